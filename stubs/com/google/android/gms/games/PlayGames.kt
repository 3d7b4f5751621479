// Stand-in for Google Play Games sign-in and snapshots (not the real SDK): signs in only the player a test set; keeps snapshots in memory per player.
package com.google.android.gms.games

import android.app.Activity
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.games.snapshot.Snapshot
import com.google.android.gms.games.snapshot.SnapshotContents
import com.google.android.gms.games.snapshot.SnapshotMetadata
import com.google.android.gms.games.snapshot.SnapshotMetadataChange
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object PlayGames {
    private var testPlayer: Player? = null
    private var testAuthCode = ""
    private var testError: String? = null
    internal var signedIn: Player? = null
    /** Saved games: player id -> snapshot name -> committed snapshot. */
    internal val saves = HashMap<String, HashMap<String, Snapshot>>()

    /** Test hook: the player on the device (null id: none, sign-in is cancelled); signs out the current one. */
    @JvmStatic
    fun setTestPlayer(playerId: String?, displayName: String?, serverAuthCode: String?) {
        testPlayer = playerId?.let { Player(it, displayName ?: "") }
        testAuthCode = serverAuthCode ?: ""
        signedIn = null
    }

    /** Test hook: a non-null message makes sign-in fail with it. */
    @JvmStatic
    fun setTestError(message: String?) {
        testError = message
    }

    @JvmStatic fun getGamesSignInClient(activity: Activity) = GamesSignInClient()
    @JvmStatic fun getPlayersClient(activity: Activity) = PlayersClient()
    @JvmStatic fun getSnapshotsClient(activity: Activity) = SnapshotsClient()

    internal fun <T> signInRequired(): Task<T> = Tasks.forException(ApiException(Status(CommonStatusCodes.SIGN_IN_REQUIRED, "sign-in required")))

    internal fun store(): HashMap<String, Snapshot>? = signedIn?.let { saves.getOrPut(it.playerId) { HashMap() } }

    internal fun authCode() = testAuthCode

    internal fun signIn(): Task<AuthenticationResult> {
        testError?.let { return Tasks.forException(ApiException(Status(CommonStatusCodes.INTERNAL_ERROR, it))) }
        signedIn = testPlayer
        return Tasks.forResult(AuthenticationResult(signedIn != null))
    }
}

class Player internal constructor(val playerId: String, val displayName: String)

class AuthenticationResult internal constructor(val isAuthenticated: Boolean)

class GamesSignInClient internal constructor() {
    /** Not authenticated when the user cancels (no test player). */
    fun signIn(): Task<AuthenticationResult> = PlayGames.signIn()

    /**
     * Both arguments are ignored, so every call gives the same test code, while the SDK issues a
     * code for that server client id.
     */
    fun requestServerSideAccess(serverClientId: String, forceRefreshToken: Boolean): Task<String> =
        if (PlayGames.signedIn == null) PlayGames.signInRequired() else Tasks.forResult(PlayGames.authCode())
}

class PlayersClient internal constructor() {
    val currentPlayer: Task<Player>
        get() = PlayGames.signedIn?.let { Tasks.forResult(it) } ?: PlayGames.signInRequired()
}

class SnapshotsClient internal constructor() {
    /** Always data: one in-memory store has no conflicting versions, so no policy is ever applied. */
    class DataOrConflict<T> internal constructor(val data: T)

    /** A copy of the named snapshot; a missing one is created empty when createIfNotFound, else the task fails. */
    fun open(fileName: String, createIfNotFound: Boolean, conflictPolicy: Int): Task<DataOrConflict<Snapshot>> {
        val store = PlayGames.store() ?: return PlayGames.signInRequired()
        val saved = store[fileName]
            ?: if (createIfNotFound) Snapshot(SnapshotMetadata(fileName, "", null), SnapshotContents(ByteArray(0))).also { store[fileName] = it }
            else return Tasks.forException(IllegalStateException("snapshot not found: $fileName"))
        return Tasks.forResult(DataOrConflict(Snapshot(saved.metadata, SnapshotContents(saved.snapshotContents.readFully()))))
    }

    /**
     * The snapshot can still be written and committed again after this here, while the SDK treats
     * it as closed.
     */
    fun commitAndClose(snapshot: Snapshot, change: SnapshotMetadataChange): Task<SnapshotMetadata> {
        val store = PlayGames.store() ?: return PlayGames.signInRequired()
        val old = snapshot.metadata
        val metadata = SnapshotMetadata(old.uniqueName, change.description ?: old.description, change.coverImage ?: old.coverImage)
        store[old.uniqueName] = Snapshot(metadata, SnapshotContents(snapshot.snapshotContents.readFully()))
        return Tasks.forResult(metadata)
    }

    companion object {
        const val RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3
    }
}

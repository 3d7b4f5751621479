/*
 * Turns Play Games sign-in into the ThirdLoginListener form that QuickGameManager's login, bind
 * and switch use, and reads and writes snapshots by name. Sign-in chains three tasks: sign in,
 * fetch the current player, then request a server auth code. A failure at any step goes to one
 * shared handler. The snapshot calls return or report through Play Games tasks and need a player
 * who is signed in.
 */
package com.torrora.android.sdk

import android.app.Activity
import android.graphics.Bitmap
import com.google.android.gms.games.PlayGames
import com.google.android.gms.games.SnapshotsClient
import com.google.android.gms.games.snapshot.SnapshotMetadata
import com.google.android.gms.games.snapshot.SnapshotMetadataChange
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.torrora.account.ThirdLoginListener
import com.torrora.android.sdk.listener.DataCallBack

/**
 * Google Play Games: sign-in and cloud saves (snapshots) of the signed-in player.
 */
object SnapshotsManager {
    /** The game's code for Play Games in bind and switch. */
    private const val OPEN_TYPE = "17"
    private const val SERVER_CLIENT_ID = "YOUR_SERVER_CLIENT_ID"

    /** Signs in and answers with the player id, display name and a server auth code as access token. */
    @JvmStatic
    fun signIn(activity: Activity, listener: ThirdLoginListener) {
        // One handler serves all three steps: the listener hears onLoginError with the exception's
        // message, or "" when it has none.
        val fail = OnFailureListener { listener.onLoginError(OPEN_TYPE, it.message ?: "") }
        val signInClient = PlayGames.getGamesSignInClient(activity)
        // A sign-in task that succeeds but is not authenticated counts as a cancel, not an error.
        signInClient.signIn().addOnSuccessListener { auth ->
            if (!auth.isAuthenticated) {
                listener.onLoginCancel(OPEN_TYPE)
                return@addOnSuccessListener
            }
            // The server auth code is requested only once the player is known, and the appToken
            // sent with it is always empty.
            PlayGames.getPlayersClient(activity).currentPlayer.addOnSuccessListener { player ->
                signInClient.requestServerSideAccess(SERVER_CLIENT_ID, false).addOnSuccessListener { code ->
                    listener.onLoginSuccess(player.playerId, player.displayName, code, "", OPEN_TYPE)
                }.addOnFailureListener(fail)
            }.addOnFailureListener(fail)
        }.addOnFailureListener(fail)
    }

    /** Opens (or creates) the snapshot, writes the bytes with description and cover, and commits. */
    @JvmStatic
    fun writeSnapshot(activity: Activity, name: String, data: ByteArray, cover: Bitmap?, description: String): Task<SnapshotMetadata> {
        val client = PlayGames.getSnapshotsClient(activity)
        // Passing true creates the snapshot when the name is new, and conflicts resolve to the
        // most recently modified copy. onSuccessTask chains the commit, so the returned task ends
        // with the saved metadata or with the first failure.
        return client.open(name, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED).onSuccessTask { result ->
            val snapshot = result.data
            // The contents become exactly these bytes, and the commit then stores them with the
            // new description and cover.
            snapshot.snapshotContents.writeBytes(data)
            val change = SnapshotMetadataChange.Builder().setDescription(description).setCoverImage(cover).build()
            client.commitAndClose(snapshot, change)
        }
    }

    /** Reads an existing snapshot; an unknown name or no signed-in player ends in onFailure. */
    @JvmStatic
    fun loadSnapshotByteArray(activity: Activity, name: String, conflictPolicy: Int, callback: DataCallBack<ByteArray>) {
        // Passing false means no snapshot is created; the caller chooses how conflicts resolve,
        // and the whole contents are read at once.
        PlayGames.getSnapshotsClient(activity).open(name, false, conflictPolicy)
            .addOnSuccessListener { callback.onSuccess(it.data.snapshotContents.readFully()) }
            .addOnFailureListener { callback.onFailure(it.message ?: "") }
    }
}

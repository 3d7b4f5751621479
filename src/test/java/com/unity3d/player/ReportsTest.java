/*
 * Checks what the game reports and stores outside purchases: DataReport events in Adjust,
 * DataReportFirebase events in Firebase, the Play review flow, and Play Games cloud saves read
 * back through Unity's LoadSDKSaveInfo messages. adjust returns the parameters of the first event
 * with a given token, and firebase returns the parameters of the last logged event.
 */
package com.unity3d.player;

import static com.PririRio.Base.Unity3dCallback.FunctionType.*;
import static org.junit.Assert.*;

import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torrora.android.sdk.QuickGameManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

import kotlin.Pair;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    @After
    public void reset() {
        // Clears the Play Games player so that the next test starts signed out.
        PlayGames.setTestPlayer(null, null, null);
    }

    private static Map<String, String> adjust(String token) {
        for (AdjustEvent e : new ArrayList<>(Adjust.trackedEvents)) if (e.getEventToken().equals(token)) return e.getCallbackParameters();
        return null;
    }

    private static Bundle firebase() {
        return FirebaseAnalytics.loggedEvents.get(FirebaseAnalytics.loggedEvents.size() - 1).getSecond();
    }

    @Test
    public void dataReportsReachAdjustAndFirebase() throws Exception {
        UnityPlayerActivity game = GameHarness.startGame();
        game.DataReport("tok_a", null);
        game.DataReport("tok_b", "");
        // Reports made before InitSDK with a null or empty extra are still tracked, but with no
        // callback parameters.
        assertTrue(adjust("tok_a").isEmpty());
        assertTrue(adjust("tok_b").isEmpty());
        game.InitSDK("https://game.example/recharge");
        game.DataReport("tok_c", "42");
        // After init, a non-empty extra becomes the extra_data parameter.
        assertEquals(Map.of("extra_data", "42"), adjust("tok_c"));

        game.DataReportFirebase("level_start", 3);
        Pair<String, Bundle> last = FirebaseAnalytics.loggedEvents.get(FirebaseAnalytics.loggedEvents.size() - 1);
        assertEquals("level_start", last.getFirst());
        // Id is the only parameter logged.
        assertEquals(1, last.getSecond().size());
        assertEquals(3, last.getSecond().getInt("Id"));
        game.DataReportFirebase("level_start", 0);
        // An id of 0 still logs the event but with no parameters, so the last bundle is null; the
        // same holds below when either the id or the level is 0.
        assertNull(firebase());
        game.DataReportFirebase_Level("level_end", 3, 7);
        assertEquals(3, firebase().getInt("Id"));
        assertEquals(7, firebase().getInt("Level"));
        game.DataReportFirebase_Level("level_end", 0, 7);
        assertNull(firebase());
        game.DataReportFirebase_Level("level_end", 3, 0);
        assertNull(firebase());
    }

    @Test
    public void reviewFlowOpensForThisAppAndFinishes() throws Exception {
        UnityPlayerActivity game = GameHarness.startGame();
        // launchedFor is static, so it is emptied before this test reads it.
        ReviewManager.launchedFor.clear();
        game.SDKOpenReview();
        GameHarness.await(() -> !ReviewManager.launchedFor.isEmpty());
        assertEquals(game.getPackageName(), ReviewManager.launchedFor.get(0));
        boolean[] finished = {false};
        // The review flow reports its end through the callback given to openReview.
        QuickGameManager.getInstance().openReview(game, () -> finished[0] = true);
        GameHarness.await(() -> finished[0]);
    }

    private static long loads() {
        // The trailing comma keeps, say, ordinal 1 from also matching messages whose FunctionType
        // is 12.
        return UnityPlayer.messages.stream().filter(m -> m.contains("\"FunctionType\":" + LoadSDKSaveInfo.ordinal() + ",")).count();
    }

    @Test
    public void cloudSaveRoundTripsForTheSignedInPlayer() throws Exception {
        UnityPlayerActivity game = GameHarness.startGame();
        PlayGames.setTestPlayer("p-cloud", "Cloud", "code");
        game.InitSDK("https://game.example/recharge");
        GameHarness.awaitMessage(INIT);
        game.LoginSDK(3);
        assertEquals(0, GameHarness.awaitMessage(LOGIN).getInt("Code"));
        String json = "{\"gold\":5,\"name\":\"Zoë\"}";
        game.SaveGooglePlayCloud("slot1", json);
        // Idles the main looper once, so the save's posted work runs before the slot is read back.
        GameHarness.await(() -> true);
        Snapshot saved = PlayGames.getSnapshotsClient(game).open("slot1", false, 3).getResult().getData();
        assertArrayEquals(json.getBytes(StandardCharsets.UTF_8), saved.getSnapshotContents().readFully());
        // The save writes the fixed description InfoData and a cover image.
        assertEquals("InfoData", saved.getMetadata().getDescription());
        assertNotNull(saved.getMetadata().getCoverImage());

        game.LoadGooglePlayCloudSave("slot1");
        assertEquals(0, GameHarness.awaitMessage(LoadSDKSaveInfo).getInt("Code"));
        // Data gives back the saved JSON text unchanged, including the non-ASCII name.
        assertEquals(json, GameHarness.message(LoadSDKSaveInfo).getString("Data"));

        game.SaveGooglePlayCloud("empty", "");
        game.LoadGooglePlayCloudSave("empty");
        game.LoadGooglePlayCloudSave("unknown");
        // Waits for the second LoadSDKSaveInfo message; the latest one must then carry Code 1.
        GameHarness.await(() -> loads() == 2);
        assertEquals(1, GameHarness.message(LoadSDKSaveInfo).getInt("Code"));

        PlayGames.setTestPlayer(null, null, null);
        // Signed out, loading a slot that holds data must still fail with Code 1.
        game.LoadGooglePlayCloudSave("slot1");
        GameHarness.await(() -> loads() == 3);
        assertEquals(1, GameHarness.message(LoadSDKSaveInfo).getInt("Code"));
    }
}

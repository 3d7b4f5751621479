package com.unity3d.player;

import static com.PririRio.Base.Unity3dCallback.FunctionType.INIT;
import static com.PririRio.Base.Unity3dCallback.FunctionType.LOGIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    @Test
    public void startsThenInitAndGuestLoginReachUnity() throws Exception {
        UnityPlayerActivity game = GameHarness.startGame();
        assertSame(game.mUnityPlayer, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
        game.InitSDK("https://game.example/recharge");
        assertEquals(0, GameHarness.awaitMessage(INIT).getInt("Code"));
        game.LoginSDK(0);
        JSONObject login = GameHarness.awaitMessage(LOGIN);
        assertEquals(0, login.getInt("Code"));
        JSONObject data = new JSONObject(login.getString("Data"));
        assertEquals("1", data.getString("Logintype"));
        assertFalse(data.getString("UID").isEmpty());
        assertEquals(GameHarness.server().users.get(data.getString("UID")).uid, data.getString("UID"));
    }
}

/*
 * Waits for INIT before logging in and for LOGIN before printing, so the output shows both answers
 * in arrival order, each as raw text with its JSON after the first colon.
 */
package com.unity3d.player;

import static com.PririRio.Base.Unity3dCallback.FunctionType.INIT;
import static com.PririRio.Base.Unity3dCallback.FunctionType.LOGIN;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: does the Unity engine's part. Starts the game activity, calls InitSDK and
 * LoginSDK(0) (guest) against the account server stand-in, and prints what Unity receives.
 * Run: mvn -B test -Dtest=UnityEngineExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityEngineExample {
    @Test
    public void run() throws Exception {
        // startGame clears earlier messages, so only this run's messages are printed.
        UnityPlayerActivity game = GameHarness.startGame();
        game.InitSDK("https://game.example/recharge");
        GameHarness.awaitMessage(INIT);
        game.LoginSDK(0);
        GameHarness.awaitMessage(LOGIN);
        System.out.println("Messages received by Unity:");
        for (String message : UnityPlayer.messages) {
            System.out.println("  " + message);
        }
    }
}

package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.PririRio.Base.Unity3dCallback;
import com.torrora.server.AccountServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** Plays the Unity engine's part: starts the game activity against the server stand-in and reads Unity's messages. */
public final class GameHarness {
    /** The manifest's Sdk_ServerUrl points here. */
    public static final int PORT = 18080;
    public static final String PRODUCT_CODE = "YOUR_QUICKGAME_PRODUCT_CODE";
    private static AccountServer server;

    private GameHarness() {
    }

    /**
     * The server is built once and kept for every later test, so a test that changes its products
     * or countries must put them back, as GameSessionTest.reset does.
     */
    public static synchronized AccountServer server() throws Exception {
        if (server == null) {
            server = new AccountServer().start(PORT);
            server.products.add(PRODUCT_CODE);
            server.countries.put("127.0.0.1", "JP");
        }
        return server;
    }

    public static UnityPlayerActivity startGame() throws Exception {
        server();
        UnityPlayer.messages.clear();
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling runs whatever the SDK posted to the main looper; the sleep gives other
            // threads time to post more before the next pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(5);
        }
    }

    /** The latest message of that type, or null. */
    public static JSONObject message(Unity3dCallback.FunctionType type) throws Exception {
        JSONObject found = null;
        synchronized (UnityPlayer.class) {
            for (String m : UnityPlayer.messages) {
                // A message without a colon gives indexOf -1, so the whole string is parsed.
                JSONObject json = new JSONObject(m.substring(m.indexOf(':') + 1));
                if (json.getInt("FunctionType") == type.ordinal()) found = json;
            }
        }
        return found;
    }

    public static JSONObject awaitMessage(Unity3dCallback.FunctionType type) throws Exception {
        await(() -> {
            try {
                return message(type) != null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return message(type);
    }
}

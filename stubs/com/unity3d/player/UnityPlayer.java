// Stand-in for the Unity engine's player view (not the real engine): a plain FrameLayout that
// records the calls the activity passes on and keeps every UnitySendMessage for a run to read.
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** Every message sent to Unity, as "object.method:payload". */
    public static final List<String> messages = new ArrayList<>();
    /** The calls this view received, by name, in order. */
    public final List<String> calls = new ArrayList<>();
    private final IUnityPlayerLifecycleEvents events;

    public UnityPlayer(Activity activity, IUnityPlayerLifecycleEvents events) {
        super(activity);
        this.events = events;
        setFocusable(true);
    }

    /**
     * Here the message is only appended to the list, whereas Unity delivers it to the named method
     * on the named GameObject.
     */
    public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(gameObject + "." + method + ":" + message);
    }

    /**
     * This and the lifecycle methods below only record their name, where Unity passes them on to
     * the engine.
     */
    public void newIntent(Intent intent) { calls.add("newIntent"); }

    public void destroy() {
        calls.add("destroy");
        events.onUnityPlayerQuitted();
    }

    public void onStop() { calls.add("onStop"); }

    public void onStart() { calls.add("onStart"); }

    public void onPause() { calls.add("onPause"); }

    public void onResume() { calls.add("onResume"); }

    public void windowFocusChanged(boolean hasFocus) { calls.add("windowFocusChanged"); }

    public void lowMemory() { calls.add("lowMemory"); }

    public void configurationChanged(Configuration newConfig) { calls.add("configurationChanged"); }

    public boolean injectEvent(KeyEvent event) {
        calls.add("injectEvent");
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        calls.add("onKeyUp");
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        calls.add("onKeyDown");
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        calls.add("onTouchEvent");
        return true;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        calls.add("onGenericMotionEvent");
        return true;
    }
}

// Stand-in for Unity LevelPlay SDK (not the real SDK): init and impression listeners; holds the test switches of the LevelPlay stand-ins.
package com.unity3d.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LevelPlay {
    /** Test switches: the next n ad loads / ad shows fail; the revenue (USD) of every impression; capped placements. */
    public static int failNextLoads;
    public static int failNextShows;
    public static double adRevenue = 0.004;
    public static final Set<String> cappedPlacements = new HashSet<>();

    static boolean initialized;
    static final List<LevelPlayImpressionDataListener> impressionListeners = new ArrayList<>();

    public static void addImpressionDataListener(LevelPlayImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    /**
     * Unlike the real SDK, the context and the request's user id are ignored, and init succeeds on
     * the main thread whenever an app key is set.
     */
    public static void init(Context context, LevelPlayInitRequest request, LevelPlayInitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(request.appKey)) {
                listener.onInitFailed(new LevelPlayInitError(508, "Missing app key"));
                return;
            }
            initialized = true;
            listener.onInitSuccess(new LevelPlayConfiguration());
        });
    }
}

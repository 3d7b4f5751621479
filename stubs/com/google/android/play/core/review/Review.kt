// Stand-in for the Play in-app review API (not the real SDK): the review flow is "shown" by recording the package it was asked for in launchedFor.
package com.google.android.play.core.review

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class ReviewInfo internal constructor(val packageName: String)

class ReviewManager internal constructor(private val context: Context) {
    /**
     * Always succeeds here, while the SDK's request can fail, for example without the Play Store.
     */
    fun requestReviewFlow(): Task<ReviewInfo> = Tasks.forResult(ReviewInfo(context.packageName))

    fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void> {
        launchedFor.add(reviewInfo.packageName)
        return Tasks.forResult(null)
    }

    companion object {
        /** Test hook: package names whose review flow was launched, in order. */
        @JvmField val launchedFor = mutableListOf<String>()
    }
}

object ReviewManagerFactory {
    @JvmStatic fun create(context: Context) = ReviewManager(context)
}

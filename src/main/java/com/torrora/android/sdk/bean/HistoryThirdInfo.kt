package com.torrora.android.sdk.bean

/** A stored third-party login as the game lists it; currentUser marks the logged-in one. */
data class HistoryThirdInfo(
    val uid: String = "",
    val openType: String = "",
    val otherAccountName: String = "",
    var currentUser: Boolean = false
)

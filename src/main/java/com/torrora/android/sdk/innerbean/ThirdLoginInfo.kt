package com.torrora.android.sdk.innerbean

/** One stored third-party login: enough to log that user in again with its token. */
data class ThirdLoginInfo(
    val uid: String = "",
    val openType: String = "",
    val otherAccountName: String = "",
    val authToken: String = ""
)

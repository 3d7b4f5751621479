package com.torrora.android.sdk.innerbean

/** Bind entries by login openType: "6" Facebook, "8" Google, "17" Google Play Games. */
fun BindInfo.toMap(): Map<String, BindInfo.Item?> =
    mapOf("6" to bindFB, "8" to bindGoogle, "17" to bindPlay)

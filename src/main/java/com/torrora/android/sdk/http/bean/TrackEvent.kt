package com.torrora.android.sdk.http.bean

import android.os.Bundle

/** One analytics event: its name and optional parameters. */
class TrackEvent(val eventName: String, val params: Bundle?)

package com.torrora.android.sdk.http.bean;

/** The user center page data; kept as the server sends it. */
public class UserCenterData {
}

// Stand-in for Google Mobile Ads SDK (not the real SDK): paid event callback.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}

// Stand-in for TikTok Business SDK (not the real SDK): content event constants.
package com.tiktok.appevents.contents;

public class TTContentsEventConstants {
    /**
     * Only a few currencies here, while the SDK lists many more.
     */
    public enum Currency { USD, EUR, GBP, JPY, KRW, CNY, HKD, TWD }
}

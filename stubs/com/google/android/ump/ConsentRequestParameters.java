// Stand-in for Google User Messaging Platform (not the real SDK): consent request settings (none are kept).
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        /**
         * No settings can be given here, unlike the SDK's builder.
         */
        public ConsentRequestParameters build() { return new ConsentRequestParameters(); }
    }
}

// Stand-in for Google's ads SDK, which is not served here (see AdView).
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Full screen width, height by screen size.
     */
    public static final AdSize SMART_BANNER = new AdSize();

    AdSize() {
    }
}

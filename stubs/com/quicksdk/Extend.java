/* Stand-in for the QuickSDK channel SDK (sign-in and billing), which no registry serves: just what MainActivity calls. */
package com.quicksdk;

public class Extend {
    /** The stand-in channel's type number. */
    public static final int CHANNEL_TYPE = 0;
    private static final Extend INSTANCE = new Extend();

    public static Extend getInstance() {
        return INSTANCE;
    }

    /**
     * Fixed at 0 here; QuickSDK returns the packaged channel's type.
     */
    public int getChannelType() {
        return CHANNEL_TYPE;
    }
}

package com.ixlerel.dev19481.app134640;

/** The app's ad settings. */
public final class AdConfig {
    public static final class AdSettings {
        public static int adType;
    }
}

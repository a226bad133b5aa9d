/* Stand-in for the ad service, which is not to be had here: it counts the loads asked for and loads no ad. */
package com.ixlerel.dev19481.app134640;

public final class AdLoader {
    static int requests;

    public static void load() {
        ++requests;
    }
}

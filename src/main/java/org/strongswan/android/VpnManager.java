/*
 * Shares one Context app-wide through a static field that callers assign directly.
 */
package org.strongswan.android;

import android.content.Context;

public class VpnManager {
    public static Context context;

    public static Context getContext() {
        return context;
    }
}

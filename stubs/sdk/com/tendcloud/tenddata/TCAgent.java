/*
 * Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata.TCAgent), which no registry
 * serves. Analytics does nothing here: no event is recorded or sent anywhere. Only the members the
 * app calls are present.
 */
package com.tendcloud.tenddata;

import android.content.Context;

public final class TCAgent {

    /** Whether the SDK would log; read by nothing here. */
    public static boolean LOG_ON = false;

    private TCAgent() {
    }

    public static void init(Context context) {
    }

    public static void setReportUncaughtExceptions(boolean report) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}

/*
 * Stand-in for TalkingData's analytics SDK, com.tendcloud.tenddata.TCAgent, which no registry serves.
 * Only the members the app calls (events; page start and end in BaseActivity); it records nothing
 * and sends nothing.
 */
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}

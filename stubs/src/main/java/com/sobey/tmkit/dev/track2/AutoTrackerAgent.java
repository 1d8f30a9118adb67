/*
 * Stand-in for the click tracker of Sobey's tmkit (com.sobey.tmkit.dev.track2.AutoTrackerAgent),
 * an outside analytics service that no registry serves. It only logs the click so the app's
 * click handlers run; nothing is sent anywhere.
 */
package com.sobey.tmkit.dev.track2;

import android.util.Log;
import android.view.View;

public class AutoTrackerAgent {

    public static void onViewClick(View view) {
        Log.d("AutoTrackerAgent", "click " + (view == null ? "null" : view.getClass().getSimpleName()));
    }
}

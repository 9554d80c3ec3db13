/*
 * Initializes the OneSignal push SDK when the app process starts, before any activity runs.
 */
package com.gallarex.bloodpressure;

import android.app.Application;

import com.onesignal.OneSignal;

public class MApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        OneSignal.startInit(this).init();
    }
}

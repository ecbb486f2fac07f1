/*
 * Application subclass whose context-attach and create hooks only call the Android base versions
 * and add no setup.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.app.Application;
import android.content.Context;

public class AnalyticsApplication extends Application {
    @Override
    public final void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    @Override // android.app.Application
    public final void onCreate() {
        super.onCreate();
    }
}

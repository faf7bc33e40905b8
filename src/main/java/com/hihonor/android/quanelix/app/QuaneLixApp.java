package com.hihonor.android.quanelix.app;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

/**
 * The application: keeps itself, its context and the wizard's activities for app-wide access.
 */
public class QuaneLixApp extends Application {
    public static QuaneLixApp instance;

    public static Context context;

    public ArrayList activityList = new ArrayList();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
    }
}

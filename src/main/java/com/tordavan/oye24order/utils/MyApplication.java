/*
 * Application subclass that installs MultiDex and, on creation, builds an AppServices that it
 * keeps in a static field for other code to read.
 */
package com.tordavan.oye24order.utils;

import android.content.Context;

import unnamed.AppServices;
import android.app.Application;
import android.support.multidex.MultiDex;

public class MyApplication extends Application {

    public static final String TAG = "MyApplication";
    private static MyApplication instance = null;
    public static AppServices services;


    public void initServices() {
        services = AppServices.create(getApplicationContext());

    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Must run in attachBaseContext, before onCreate, so classes in secondary dex files can
        // load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initServices();
    }



}

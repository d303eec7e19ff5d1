/*
 * Application subclass whose onCreate only calls the superclass; it extends MultiDexApplication
 * and implements PlaybackView.
 */
package com.landelor.cyberfm;

import androidx.multidex.MultiDexApplication;

import unnamed.PlaybackView;

public class CyberFMApplication extends MultiDexApplication implements PlaybackView {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}

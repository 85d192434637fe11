// Stand-in for the analytics library's ATInternet: the Application holding the app's tracker.
package com.atinternet.tracker;

import android.app.Application;

public class ATInternet extends Application {

    private Tracker tracker;

    public Tracker getDefaultTracker() {
        if (tracker == null) tracker = new Tracker();
        return tracker;
    }
}

package com.pelbelor.wizuser.utils;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The one event bus of the process. Events are posted from worker threads too, so the bus does
 * not enforce the main thread; subscribers move to the UI thread themselves.
 */
public class OttoBus {

    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    private OttoBus() {
    }

    public static Bus getBus() {
        return BUS;
    }
}

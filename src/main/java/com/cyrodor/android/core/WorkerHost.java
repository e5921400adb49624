/*
 * Interface the workers call back into: they read the activity from it and flag whether one of
 * their screens is running.
 */
package com.cyrodor.android.core;

import android.app.Activity;

/** What the billing, reward and promotion workers run in: the controller of the running activity. */
public interface WorkerHost {

    Activity getActivity();

    void setActive(boolean active);
}

/*
 * Base for the reward worker: subclasses say whether a reward is ready and show it, and
 * prepareLaunch marks the host active first.
 */
package com.cyrodor.android.core.reward;

import com.cyrodor.android.core.WorkerHost;

/** The reward part: whether a reward waits, and its screen. */
public abstract class RewardWorkerBase {

    protected WorkerHost host;

    public RewardWorkerBase(WorkerHost parent) {
        host = parent;
    }

    public abstract boolean hasReward();

    public abstract void showReward();

    /** Marks the host active before the reward screen starts. */
    protected void prepareLaunch() {
        host.setActive(true);
    }
}

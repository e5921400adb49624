/*
 * Controller shared by the host activity and the ex screens. It holds the activity, the billing,
 * reward and promotion workers, and public flags that screens write through the setters and the
 * engine reads. The workers reach it only as a WorkerHost, so their setActive calls land on this
 * same active flag. onDialogCreate has to run when a screen opens, so results from an earlier
 * screen do not carry over.
 */
package com.cyrodor.android.framework;

import android.app.Activity;

import com.cyrodor.android.billing.store.BillingBase;
import com.cyrodor.android.core.WorkerHost;
import com.cyrodor.android.core.promotion.PromotionWorkerBase;
import com.cyrodor.android.core.reward.RewardWorkerBase;
import com.cyrodor.android.ui.ScriptHost;

/**
 * The ex part's controller: the activity it runs in, its workers, and the flags its screens set for
 * the engine to read.
 */
public abstract class BaseController implements WorkerHost, ScriptHost {

    protected Activity activity;

    /**
     * Public, and not set by this class; they stay null until assigned from outside.
     */
    public BillingBase billing;
    public RewardWorkerBase reward;
    public PromotionWorkerBase promotion;

    /** Set by the screens: the user left without finishing, the work was done, a screen is up. */
    public boolean canceled, completed, active, rewardClosed, forceMode;

    public BaseController(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void notifyRewardClosed(boolean closed) {
        rewardClosed = closed;
    }

    public void setForceMode(boolean forceMode) {
        this.forceMode = forceMode;
    }

    /** A new ex screen starts with no result yet. */
    public void onDialogCreate() {
        // Only canceled, completed and active are reset here; rewardClosed and forceMode keep
        // their values from earlier screens until set again.
        canceled = false;
        completed = false;
        active = true;
    }

    public abstract boolean isNetworkAvailable();
}

/*
 * Controller created per activity that builds its feature helpers on demand and stores them in
 * fields inherited from BaseController. initReward builds a reward launcher, initPromotion a
 * promotion worker and initBilling a billing controller. It also starts push registration, opens
 * pages in WebpageMode and reports whether a network connection is up. The constructor publishes
 * the instance as ExDialogWorker.helper, and each init method replaces any earlier helper rather
 * than reusing it.
 */
package com.evvevia.android_ex;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyrodor.android.framework.BaseController;
import com.cyrodor.android.novel.GameConfig;
import com.evvevia.android_ex.billing_v3.BillingController;
import com.evvevia.android_ex.promotion.PromotionWorker;
import com.evvevia.android_ex.push.PushRegistrar;
import com.evvevia.android_ex.reward.RewardLauncher;
import com.evvevia.android_ex.ui.ExDialogWorker;
import com.evvevia.android_ex.ui.WebpageMode;

/**
 * ExController - app's own ExController which inherits the framework's BaseController
 */
public final class ExController extends BaseController
{
    /**
     * Constructor >> void( Activity )
     * Constructor constructs the instance with Activity passed to
     */
    public ExController(Activity activity)
    {
        super(activity);
        // The static field is overwritten by every new controller, so dialog code always uses the
        // latest one.
        ExDialogWorker.helper = this;
    }

    /**
     * openWebpage >> void( String )
     */
    public void openWebpage(String page)
    {
        // The page goes under the "product_url" extra, the same key ExActivity reads.
        Intent i = new Intent(activity, WebpageMode.class);
        i.putExtra("product_url", page);
        activity.startActivity(i);
    }
    
    /**
     * initReward >> void(void)
     */
    public void initReward()
    {
        // Builds a fresh RewardLauncher and gives it the "reward_params" value from GameConfig as
        // its reward message.
        reward = new RewardLauncher(this);

        ((RewardLauncher)reward).setRewardMessage(GameConfig.getValue("reward_params"));
    }
    
    
    /**
     * initPromotion >> void(void)
     */
    public void initPromotion()
    {
        promotion = new PromotionWorker(this);
    }
    
    /**
     * initPush >> void(void)
     */
    public void initPush(){
    	// Delegates to PushRegistrar, which asks GCM for a registration ID only when none is
    	// stored.
    	PushRegistrar.checkRegistration(activity);
    }
    
    /**
     * initBilling >> void(void)
     */
    public void initBilling()
    {
        billing = new BillingController(this);
    }
    
    /**
     * @see com.cyrodor.android.framework.BaseController#setForceMode(boolean)
     */
    @Override
    public void setForceMode(boolean forceMode)
    {
        super.setForceMode(forceMode);
    }

    /**
     * @see com.cyrodor.android.framework.BaseController#isNetworkAvailable()
     * @return true if network is available.
     */
    @Override
    public boolean isNetworkAvailable()
    {
        // Only the active network is checked.
        ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Returns true for any connected active network whatever its type, and false when there is
        // no active network or it is not connected.
        if (info != null)
        {
            if (info.isConnected())
            {
                if (info.getTypeName().equals("WIFI") == false)
                {
                    info.getTypeName().equals("mobile");
                }
                return true;
            }
        }
        return false;
    }
}

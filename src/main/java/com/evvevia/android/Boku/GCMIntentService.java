/*
 * Points the push service at this app's notification icon and app name, and makes a tapped
 * notification open ExDialogLauncher.
 */
package com.evvevia.android.Boku;

import com.evvevia.android_ex.push.PushService;

public class GCMIntentService extends PushService
{
    @Override
    public int getIconResId(){
        return R.drawable.icon_push;
    }
    @Override
    public int getAppNameResId(){
        return R.string.app_name;
    }
    @Override
    public Class<?> getActivityClass(){
    	return ExDialogLauncher.class;
    }
}

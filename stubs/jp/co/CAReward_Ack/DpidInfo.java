// Stand-in for the CAReward ack SDK client: updates the advertising id values, reads them back, tells its listener when ready.
package jp.co.CAReward_Ack;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import jp.co.valmedex.AdListenerBase.OnReadyListener;
import jp.co.valmedex.AdvertisingIdHelper;
import jp.co.valmedex.storage.AdIdStorage;

public class DpidInfo {

    private final Context context;

    private final OnReadyListener listener;

    private DpidInfo(Context context, OnReadyListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static DpidInfo create(Context context, OnReadyListener listener) {
        return new DpidInfo(context, listener);
    }

    /** Updates the ids off the main thread, then calls the listener on the main thread. */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdHelper.updateAdvertisingIds(context);
                } catch (Exception e) {
                    Log.w("CAReward", "advertising id not available", e);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSDKReady();
                    }
                });
            }
        }).start();
    }

    /** 1 when an advertising id is available, else 0. */
    public int getDpidState() {
        return AdIdStorage.getBoolean(context, "idfa-enabled") ? 1 : 0;
    }

    public String getDpid() {
        return AdIdStorage.getString(context, "dpid");
    }

    /** 1 when the user limits ad tracking, else 0. */
    public int getDeviceOut() {
        return AdIdStorage.getBoolean(context, "output") ? 1 : 0;
    }
}

/*
 * Tests the v3 billing flow as the app reaches it. launch resets BillingIabHelper, marks the
 * device online, sets ANDROID_ID and starts NovelEngine, whose ExController supplies
 * controller.billing. The purchase helper asks the billing controller to buy, takes the activity
 * started for result and builds BillingMode from that intent, so each test sees the screen exactly
 * as the controller opened it. An item counts as bought only after
 * BillingIabHelper.recordPurchase.
 */
package com.evvevia.android_ex.billing_v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.cyrodor.android.core.ResourceIds;
import com.evvevia.android.Boku.NovelEngine;
import com.evvevia.android_ex.ExController;
import com.evvevia.android_ex.ui.ExDialogWorker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Store billing v3 through the app's start: the stand-in store answers unpaid unless the test records a purchase. */
@RunWith(RobolectricTestRunner.class)
public class BillingModeTest {

    private NovelEngine engine;
    private ExController controller;

    @Before
    public void launch() {
        // Reset happens before the engine is built, so every test starts from the same
        // BillingIabHelper state.
        BillingIabHelper.reset();
        setOnline(true);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        engine = Robolectric.buildActivity(NovelEngine.class).setup().get();
        controller = (ExController) ExDialogWorker.helper;
    }

    /** Online is a connected Wi-Fi network as a device reports it; offline is none. */
    private static void setOnline(boolean online) {
        // The type name is set by reflection so the connected network reads as WIFI; offline
        // passes null, meaning no active network.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(online ? wifi : null);
    }

    /** BillingController.purchase, then the screen as Android starts it from that intent. */
    private BillingMode purchase(String item) {
        controller.billing.purchase(item, "Item", "http://and.vendor.example/item.html");
        // Robolectric's getNextStartedActivityForResult takes the start the controller made; its
        // component must be BillingMode.
        Intent intent = shadowOf(engine).getNextStartedActivityForResult().intent;
        assertEquals(BillingMode.class.getName(), intent.getComponent().getClassName());
        BillingMode mode = Robolectric.buildActivity(BillingMode.class, intent).setup().get();
        // Idling lets work posted during setup, such as the restore, finish before the test acts.
        shadowOf(Looper.getMainLooper()).idle();
        return mode;
    }

    /**
     * Fails on a missing or hidden dialog, presses the button, idles, and returns the dialog so
     * its texts can still be read.
     */
    private static AlertDialog click(Activity screen, int id, int button) {
        AlertDialog dialog = (AlertDialog) shadowOf(screen).getDialogById(id);
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void purchaseTheStoreLeavesUnpaid() {
        BillingMode mode = purchase("item.unpaid");
        assertTrue(mode.primaryButton.isEnabled());
        mode.primaryButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An unpaid answer shows no alert at all, nothing is stored and the screen stays open.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(controller.billing.isPurchased("item.unpaid"));
        assertFalse(mode.isFinishing());
        // leaving asks first (101); with the reward opened once, its button is announced (108)
        mode.getSharedPreferences("REWARD", 0).edit().putInt("Reward_Flag", 1).commit();
        mode.findViewById(ResourceIds.Id.buttonNegative).performClick();
        click(mode, 101, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, mode.getSharedPreferences("REWARD", 0).getInt("Reward_Flag", 0));
        click(mode, 108, DialogInterface.BUTTON_POSITIVE);
        assertTrue(mode.isFinishing());
        assertTrue(controller.completed);
    }

    @Test
    public void purchaseATestRecorded() {
        BillingMode mode = purchase("item.bought");
        // The purchase is recorded after the screen opened, so Buy is what finds it, not the
        // restore on open.
        BillingIabHelper.recordPurchase("item.bought");
        mode.primaryButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both the PurchaseDatabase and the controller report the item before 102 is confirmed.
        assertTrue(new PurchaseDatabase(mode).isPurchased("item.bought"));
        assertTrue(controller.billing.isPurchased("item.bought"));
        click(mode, 102, DialogInterface.BUTTON_POSITIVE);
        assertTrue(mode.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mode).getResultCode());
        // The item id stays readable until finishPurchase clears it.
        assertEquals("item.bought", mode.getPurchaseItemId());
        controller.billing.finishPurchase(false);
        assertNull(mode.getPurchaseItemId());
        // the stored row is encoded with the device's id: that id reads it back, another does not
        Cursor c = mode.openOrCreateDatabase("evvevia.db", 0, null)
                .rawQuery("SELECT state FROM purchased_items WHERE _id=?", new String[] { "item.bought" });
        assertTrue(c.moveToNext());
        String state = c.getString(0);
        c.close();
        assertFalse(state.contains("PURCHASED"));
        assertEquals("PURCHASED", Security.decode(state, "device-1"));
        assertNotEquals("PURCHASED", Security.decode(state, "device-2"));
    }

    @Test
    public void restoreOnOpen() {
        // Recorded before the screen opens, the item is not yet purchased for the controller.
        // Opening restores it and shows 109 naming the item in brackets; confirming finishes the
        // screen with the item stored.
        BillingIabHelper.recordPurchase("item.owned");
        assertFalse(controller.billing.isPurchased("item.owned"));
        BillingMode mode = purchase("item.owned");
        assertEquals("\u3010item.owned\u3011 has been restored.",
                shadowOf(click(mode, 109, DialogInterface.BUTTON_POSITIVE)).getMessage());
        assertTrue(mode.isFinishing());
        assertTrue(controller.billing.isPurchased("item.owned"));
    }

    @Test
    public void offlineOpensTheNetworkErrorScreen() {
        setOnline(false);
        // Offline, opening BillingMode also starts NetworkErrorMode for result.
        BillingMode mode = purchase("item.offline");
        Intent error = shadowOf(mode).getNextStartedActivityForResult().intent;
        assertEquals(NetworkErrorMode.class.getName(), error.getComponent().getClassName());
        mode.primaryButton.performClick(); // Buy while offline: the network error dialog (1); its OK closes it
        // Dialog 1's negative button closes it but keeps the screen open.
        AlertDialog offline = click(mode, 1, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Network error", shadowOf(offline).getTitle().toString());
        assertFalse(offline.isShowing());
        assertFalse(mode.isFinishing());

        NetworkErrorMode screen = Robolectric.buildActivity(NetworkErrorMode.class, error).setup().get();
        screen.primaryButton.performClick(); // retry, still offline
        assertTrue(shadowOf(screen).getDialogById(1).isShowing());
        // Once online, retry finishes the error screen without marking a cancel.
        setOnline(true);
        screen.primaryButton.performClick();
        assertTrue(screen.isFinishing());
        assertFalse(controller.canceled);

        // A second error screen from the same intent: leaving through 101 marks the controller
        // canceled.
        screen = Robolectric.buildActivity(NetworkErrorMode.class, error).setup().get();
        screen.findViewById(ResourceIds.Id.buttonNegative).performClick();
        click(screen, 101, DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        assertTrue(controller.canceled);
        // Handing RESULT_CANCELED back to BillingMode finishes it as well.
        shadowOf(mode).receiveResult(error, Activity.RESULT_CANCELED, null);
        assertTrue(mode.isFinishing());
    }
}

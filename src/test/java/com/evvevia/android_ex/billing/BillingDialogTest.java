/*
 * Drives BillingDialogActivity, the older billing's purchase screen, under Robolectric. launch
 * marks the device online over Wi-Fi, turns MarketBillingService support on, sets ANDROID_ID and
 * starts NovelEngine once. Each test opens the screen with an item and the product URL, idles the
 * main looper, and checks which numbered dialog shows and what purchase state is stored. That
 * state goes into the purchased_items table, encoded with the device id.
 */
package com.evvevia.android_ex.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.android.vending.billing.MarketBillingService;
import com.cyrodor.android.core.ResourceIds;
import com.evvevia.android.Boku.NovelEngine;
import com.evvevia.android_ex.billing_v3.Security;
import com.evvevia.android_ex.ui.ExDialogWorker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Map;

/** The older billing's purchase dialog, started by its intent; the market stand-in answers unpaid unless the test pays. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BillingDialogTest.ArgsDialogShadow.class)
public class BillingDialogTest {

    /** showDialog(id, args) creating the dialog through onCreateDialog(id, args), as Android does (Robolectric's calls onCreateDialog(id)). */
    @Implements(Activity.class)
    public static class ArgsDialogShadow extends ShadowActivity {
        @RealObject private Activity real;

        /**
         * Returns the dialog already cached for an id, so onCreateDialog runs once per id, as on a
         * device; the args are used only at that first creation.
         */
        @Implementation
        protected boolean showDialog(int id, Bundle args) {
            // dialogForId is ShadowActivity's own map, read by reflection, so getDialogById later
            // finds the dialogs made here.
            Map<Integer, Dialog> dialogs = ReflectionHelpers.getField(this, "dialogForId");
            if (!dialogs.containsKey(id)) {
                dialogs.put(id, ReflectionHelpers.callInstanceMethod(real, "onCreateDialog",
                        ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args)));
            }
            dialogs.get(id).show();
            return true;
        }
    }

    private static final String URL = "http://and.vendor.example/item.html";
    private Context app;

    @Before
    public void launch() {
        app = RuntimeEnvironment.getApplication();
        setOnline(true);
        MarketBillingService.setSupported(true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Robolectric.buildActivity(NovelEngine.class).setup(); // registers the dialog's ids
    }

    private void setOnline(boolean online) {
        // A connected Wi-Fi NetworkInfo; the type name is set by reflection so the info reads as
        // WIFI.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // Offline passes null, meaning there is no active network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online ? wifi : null);
    }

    private static BillingDialogActivity open(String item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillingDialogActivity.class);
        // The screen reads both extras: the item to buy, and the page its WebView loads, which the
        // first test checks.
        intent.putExtra("purchase_item", item).putExtra("product_url", URL);
        BillingDialogActivity dialog = Robolectric.buildActivity(BillingDialogActivity.class, intent).setup().get();
        // Idling lets work posted during setup, such as the restore, finish before the test
        // inspects the screen.
        idle();
        return dialog;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The purchase state is stored from a thread of its own; waits (bounded) until the check gives want. */
    private void awaitPurchased(String item, boolean want) throws InterruptedException {
        // Polls up to 100 times, 20 ms apart, for about two seconds at most, idling in between so
        // main-thread callbacks can run. The final assert fails if the state never matched.
        for (int i = 0; i < 100 && BillingUtils.isItemPurchased(app, item) != want; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(want, BillingUtils.isItemPurchased(app, item));
    }

    private static AlertDialog shown(Activity screen, int id) {
        // An id that was never shown gives null here, so the next line fails with a
        // NullPointerException.
        AlertDialog dialog = (AlertDialog) shadowOf(screen).getDialogById(id);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void click(AlertDialog dialog, int button) {
        // The click may post work, so the main looper is idled before the test goes on.
        dialog.getButton(button).performClick();
        idle();
    }

    private String storedState(String item) {
        // Opens the same evvevia.db the app writes and reads the raw state for one item id;
        // returns null when there is no row.
        Cursor c = app.openOrCreateDatabase("evvevia.db", 0, null)
                .rawQuery("SELECT state FROM purchased_items WHERE _id=?", new String[] { item });
        String state = c.moveToNext() ? c.getString(0) : null;
        c.close();
        return state;
    }

    @Test
    public void purchaseATestPaysForThenRestoreAndRefund() throws Exception {
        BillingDialogActivity dialog = open("item.paid");
        // The WebView shows the product URL passed in the intent.
        assertEquals(URL, shadowOf(dialog.webView).getLastLoadedUrl());
        assertEquals("Buy", dialog.primaryButton.getText().toString());
        assertTrue(dialog.primaryButton.isEnabled());
        assertNull(shadowOf(dialog).getDialogById(102)); // the restore found nothing

        // Paying before the click makes the market answer with a purchase. Dialog 102 then shows,
        // and its positive button finishes the screen with RESULT_OK.
        MarketBillingService.pay("item.paid");
        dialog.primaryButton.performClick();
        idle();
        click(shown(dialog, 102), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertTrue(dialog.isFinishing());
        // After a completed purchase, the shared helper is not marked canceled.
        assertFalse(ExDialogWorker.helper.canceled);
        awaitPurchased("item.paid", true);
        // stored encoded with the device's id: that id reads it back, another does not
        String state = storedState("item.paid");
        assertFalse(state.contains("PURCHASED"));
        assertEquals("PURCHASED", Security.decode(state, "device-1"));
        assertNotEquals("PURCHASED", Security.decode(state, "device-2"));

        // a later dialog for the item: the restore finds it purchased
        ActivityController<BillingDialogActivity> again = Robolectric.buildActivity(BillingDialogActivity.class, dialog.getIntent()).setup();
        idle();
        shown(again.get(), 102);
        // refunded while no dialog is open (after the restore's own state change is stored): nobody hears it
        Thread.sleep(100);
        idle();
        again.destroy();
        MarketBillingService.refund("item.paid");
        idle();
        assertTrue(BillingUtils.isItemPurchased(app, "item.paid"));
        // the next dialog's restore hears it and removes the item
        open("item.paid");
        awaitPurchased("item.paid", false);
        // The refund deletes the row itself rather than storing another state.
        assertNull(storedState("item.paid"));
    }

    @Test
    public void purchaseTheMarketRefusesAndLeaving() {
        // item.unpaid is never paid, so the purchase ends in dialog 103.
        BillingDialogActivity dialog = open("item.unpaid");
        dialog.primaryButton.performClick();
        idle();
        AlertDialog refused = shown(dialog, 103);
        assertEquals("Canceled", shadowOf(refused).getTitle().toString());
        assertEquals("The purchase was canceled.", shadowOf(refused).getMessage().toString());
        click(refused, DialogInterface.BUTTON_POSITIVE);
        assertFalse(BillingUtils.isItemPurchased(app, "item.unpaid"));

        // the cancel button and the back key ask first (101): no stays, yes leaves
        dialog.findViewById(ResourceIds.Id.buttonNegative).performClick();
        click(shown(dialog, 101), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isFinishing());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(shown(dialog, 101), DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialog.isFinishing());
        // Confirming the leave marks the shared helper as canceled.
        assertTrue(ExDialogWorker.helper.canceled);
    }

    @Test
    public void billingUnsupported() {
        // With billing unsupported, opening the screen shows dialog 100 at once.
        MarketBillingService.setSupported(false);
        AlertDialog dialog = shown(open("item.any"), 100);
        assertEquals("In-app purchases are not supported on this device.", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void offline() {
        // Set before open, so the screen's setup finds no active network. Dialog 1 shows, Buy
        // stays disabled and layoutDouble is visible.
        setOnline(false);
        BillingDialogActivity dialog = open("item.offline");
        shown(dialog, 1);
        assertFalse(dialog.primaryButton.isEnabled());
        assertEquals(View.VISIBLE, dialog.findViewById(ResourceIds.Id.layoutDouble).getVisibility());
    }
}

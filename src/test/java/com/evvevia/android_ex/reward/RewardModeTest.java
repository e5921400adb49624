package com.evvevia.android_ex.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.evvevia.android.Boku.NovelEngine;
import com.evvevia.android.Boku.R;
import com.evvevia.android_ex.ExController;
import com.evvevia.android_ex.billing.BillingDialogTest;
import com.evvevia.android_ex.billing_v3.PurchaseDatabase;
import com.evvevia.android_ex.ui.ExDialogWorker;

import net.jalnedor.appdriver.sdk.reward.RewardActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.ServerRule;
import server.StandInServer;

/** The reward service is down here (its host name points at a closed local port) unless a test starts its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RewardModeTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * The page RewardMode loads once it is ready; open waits until the web view shows it.
     */
    private static final String PAGE = "https://app.example/reward/html/index.html";
    private NovelEngine engine;
    private ExController controller;

    @Before
    public void launch() {
        // Each test starts online, with a fresh main activity and the controller taken from the
        // shared helper.
        setOnline(true);
        engine = Robolectric.buildActivity(NovelEngine.class).setup().get();
        controller = (ExController) ExDialogWorker.helper;
        // The progress dialog is static, so any dialog left over from an earlier test is cleared
        // here.
        RewardMode.progressDialog = null;
    }

    /** Online is a connected Wi-Fi network as a device reports it; offline is none. */
    private static void setOnline(boolean online) {
        // A connected Wi-Fi network info built through the shadow; the factory takes no type name,
        // so the name field is set directly.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // A null active network is how offline is reported.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(online ? wifi : null);
    }

    /** Starts the screen as Android does and waits for its advertising id, first start and resume. */
    private RewardMode open(Intent intent) throws InterruptedException {
        RewardMode mode = Robolectric.buildActivity(RewardMode.class, intent).setup().get();
        // The advertising id arrives on another thread, so the loop sleeps 50 ms and idles the
        // main looper up to 100 times, about five seconds in all, until a page URL appears.
        for (int i = 0; i < 100 && shadowOf(mode.webView).getLastLoadedUrl() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(PAGE, shadowOf(mode.webView).getLastLoadedUrl());
        return mode;
    }

    private static AlertDialog clickLatest(int button) {
        // Clicks a button on the newest alert and idles, so the follow-up dialog or state change
        // has happened; the clicked dialog is returned for checks.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private RewardMode openWithItem() throws InterruptedException {
        ((RewardLauncher) controller.reward).setRewardMessage("GREE@12@http://wall.example@key,APPDRIVER@3@45@adkey");
        // Starting with an item opens the exchange path for that ticket id.
        RewardLauncher.startRewardWithItem("ticket1", engine);
        return open(shadowOf(engine).getNextStartedActivity());
    }

    @Test
    public void showRewardWithNoServiceOpensMaintenance() throws Exception {
        RewardLauncher reward = (RewardLauncher) controller.reward;
        // No reward state exists until showReward runs.
        assertFalse(reward.hasReward());
        reward.showReward();
        // With no service the flag fetch records -99, and the screen is started in MODE_ALT.
        assertEquals("-99", RewardMode.rewardFlag);
        Intent intent = shadowOf(engine).getNextStartedActivity();
        assertEquals(RewardMode.MODE_ALT, intent.getIntExtra("reward_start_mode", -1));
        RewardMode mode = open(intent);
        // Opening the screen creates the reward state and marks the controller active.
        assertTrue(reward.hasReward());
        assertTrue(controller.active);
        // The latest alert is the maintenance notice; its positive button clears the active flag
        // and finishes the screen.
        AlertDialog dialog = clickLatest(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ExDialogWorker.langStrings.getString("reward:dialog_message_maint"), shadowOf(dialog).getMessage());
        assertFalse(controller.active);
        assertTrue(mode.isFinishing());
    }

    @Test
    public void noRewardSettingsShowMaintenance() throws Exception {
        ((RewardLauncher) controller.reward).setRewardMessage(null);
        RewardLauncher.startRewardWithItem("ticket1", engine);
        open(shadowOf(engine).getNextStartedActivity());
        assertEquals(ExDialogWorker.langStrings.getString("reward:dialog_message_maint"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void buttonsWithNoService() throws Exception {
        RewardMode mode = openWithItem();
        // These values come from the reward message; the progress dialog is still showing because
        // nothing has answered.
        assertEquals("12", RewardMode.greeId);
        assertEquals("adkey", RewardMode.appDriverKey);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);

        // walls list: the list request fails, an error alert shows over the list
        mode.findViewById(R.id.reward_ex_dialog_reward_buttonREWARD).performClick();
        // The failed list request leaves -99 as the last response.
        assertEquals("-99", RewardListDialog.lastResponse);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RewardListDialog);
        // The positive button dismisses the error alert.
        assertFalse(clickLatest(DialogInterface.BUTTON_POSITIVE).isShowing());

        // visitor id, as the page asks for it: copy puts it on the clipboard
        mode.new JavascriptInterface().showUserIdDialog();
        clickLatest(DialogInterface.BUTTON_POSITIVE);
        ClipboardManager clip = (ClipboardManager) mode.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is askIdMessage formatted with the advertising id, and a toast confirms
        // the copy.
        assertEquals(String.format(RewardMode.askIdMessage, RewardMode.adId), clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(RewardMode.visitorIdCopyMessage, ShadowToast.getTextOfLatestToast());

        // exchange (enabled once the points cover the ticket): the request fails, nothing is written, dialog 110
        assertFalse(ExDialogWorker.reYesButton.isEnabled());
        // The button is enabled by hand because, with no service, no points arrived; the positive
        // answer then sends the exchange.
        ExDialogWorker.reYesButton.setEnabled(true);
        ExDialogWorker.reYesButton.performClick();
        clickLatest(DialogInterface.BUTTON_POSITIVE);
        // Both results stay -99 when the request fails, and the page receives the script
        // buildScript makes from 0 and an empty value.
        assertEquals(-99, RewardMode.stampUsedResult);
        assertEquals(-99, RewardMode.myStamp);
        assertEquals(RewardMode.buildScript(0, ""), shadowOf(mode.webView).getLastLoadedUrl());
        // No purchase is recorded for the ticket.
        assertFalse(new PurchaseDatabase(mode).isPurchased("ticket1"));
        // Robolectric's showDialog(id, args) skips onCreateDialog(id, args): build the one it asked for
        assertEquals(110, (int) shadowOf(mode).getLastShownDialogId());
        Bundle args = new Bundle();
        // The item_name argument is placed in front of the failure text in the message.
        args.putString("item_name", "Ticket");
        mode.onCreateDialog(110, args).show();
        AlertDialog result = clickLatest(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Ticket" + ExDialogWorker.langStrings.getString("reward:dialog_message_exchange_ng"),
                shadowOf(result).getMessage());
        // Answering the failure dialog finishes the screen.
        assertTrue(mode.isFinishing());
    }

    @Test
    public void networkErrorDialogs() throws Exception {
        RewardMode mode = openWithItem();
        // Once offline, the walls button shows the network error alert instead of sending a
        // request.
        setOnline(false);
        mode.findViewById(R.id.reward_ex_dialog_reward_buttonREWARD).performClick();
        // The negative button closes the network alert.
        AlertDialog alert = clickLatest(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ExDialogWorker.langStrings.getString("dialog_msg_network_error"), shadowOf(alert).getMessage());
        assertFalse(alert.isShowing());

        // offline between the exchange question and its answer: dialog 1, the screen stays
        setOnline(true);
        // The exchange question is shown while online; going offline before the positive answer
        // turns that answer into the network error.
        ExDialogWorker.reYesButton.performClick();
        setOnline(false);
        clickLatest(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ExDialogWorker.langStrings.getString("dialog_msg_network_error"),
                shadowOf(clickLatest(DialogInterface.BUTTON_NEGATIVE)).getMessage());
        assertFalse(mode.isFinishing());
        // Dialog 2 is shown next, and its negative button finishes the screen.
        mode.showDialog(2);
        clickLatest(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(mode.isFinishing());

        // a page that fails to load shows the network error in its place
        shadowOf(mode.webView).getWebViewClient().onReceivedError(mode.webView, -2, "offline", PAGE);
        // The error text replaces the page as loaded data, even after the screen has been told to
        // finish.
        assertTrue(shadowOf(mode.webView).getLastLoadData().data.contains(ExDialogWorker.langStrings.getString("dialog_msg_network_error")));
    }

    @Test
    public void showRewardFollowsTheFlagThenListsPointsAndTickets() throws Exception {
        StandInServer service = server.start();
        RewardLauncher reward = (RewardLauncher) controller.reward;
        // The flag key is flag. followed by the app name; when the flag holds a URL, showReward
        // opens it in the browser instead of the screen.
        service.set("flag.Boku", "http://app.example/campaign.html");
        reward.showReward();
        Intent browser = shadowOf(engine).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://app.example/campaign.html", browser.getAction() + " " + browser.getDataString());

        // A flag of 1 starts the screen in MODE_CLOSE.
        service.set("flag.Boku", "1");
        reward.showReward();
        Intent close = shadowOf(engine).getNextStartedActivity();
        assertEquals(RewardMode.MODE_CLOSE, close.getIntExtra("reward_start_mode", -1));
        RewardMode mode = open(close);
        // Points are keyed by the advertising id, so they can only be set after open has fetched
        // it.
        service.set("points." + RewardMode.adId, "70");
        RewardMode.putFeeAttainment2("ticket_01", mode); // an attained ticket is listed by its name
        Thread page = new Thread(mode.new JavascriptInterface()::refresh); // the page calls on its own thread
        page.start();
        page.join();
        assertEquals(PAGE, shadowOf(mode.webView).getLastLoadedUrl()); // the view waits for the UI thread
        // Idling runs the posted loads; the final URL is the points script followed by the ticket
        // list script.
        shadowOf(Looper.getMainLooper()).idle();
        String unknown = ExDialogWorker.langStrings.getString("reward:dialog_message_question");
        // The attained ticket is listed by its name and the other entry by the question text, each
        // followed by the number after @.
        assertEquals(RewardMode.buildScript(1, "70") + RewardMode.buildScript(3, "Chapter 2 ticket@50," + unknown + "@120"),
                shadowOf(mode.webView).getLastLoadedUrl());
    }

    @Test
    @Config(shadows = BillingDialogTest.ArgsDialogShadow.class)
    public void exchangeSpendsPointsOnlyWhenTheyCover() throws Exception {
        StandInServer service = server.start();
        // Started with this item, the list shows only that ticket, and 60 points against its 50
        // turn the exchange button on.
        RewardLauncher.startRewardWithItem("ticket_01", engine);
        RewardMode mode = open(shadowOf(engine).getNextStartedActivity());
        String points = "points." + RewardMode.adId;
        service.set(points, "60");
        mode.new JavascriptInterface().refresh();
        assertEquals(RewardMode.buildScript(1, "60") + RewardMode.buildScript(2, "Chapter 2 ticket@50"),
                shadowOf(mode.webView).getLastLoadedUrl());
        assertTrue(ExDialogWorker.reYesButton.isEnabled());

        // spent elsewhere before the exchange: the service refuses, nothing is written, dialog 110
        service.set(points, "20");
        ExDialogWorker.reYesButton.performClick();
        // The points dropped to 20 on the service between the refresh and the answer, so the
        // exchange is refused and the button is turned off.
        clickLatest(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new PurchaseDatabase(mode).isPurchased("ticket_01"));
        assertEquals("Chapter 2 ticket" + ExDialogWorker.langStrings.getString("reward:dialog_message_exchange_ng"),
                shadowOf((AlertDialog) shadowOf(mode).getDialogById(110)).getMessage());
        assertFalse(ExDialogWorker.reYesButton.isEnabled());

        // After a refresh at 60 the exchange succeeds: 50 is taken, leaving 10, the ticket is
        // recorded and dialog 109 reports success.
        service.set(points, "60");
        mode.new JavascriptInterface().refresh();
        ExDialogWorker.reYesButton.performClick();
        clickLatest(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new PurchaseDatabase(mode).isPurchased("ticket_01"));
        assertEquals("10", service.get(points));
        assertEquals(RewardMode.buildScript(1, "10") + RewardMode.buildScript(2, "Chapter 2 ticket@50"),
                shadowOf(mode.webView).getLastLoadedUrl());
        assertEquals("Chapter 2 ticket" + ExDialogWorker.langStrings.getString("reward:dialog_message_exchange_ok"),
                shadowOf((AlertDialog) shadowOf(mode).getDialogById(109)).getMessage());
    }

    @Test
    public void wallsListRowsStartTheirSdk() throws Exception {
        server.start(); // its walls: AppDriver, GREE, CAReward, Metaps
        RewardMode mode = openWithItem();
        mode.findViewById(R.id.reward_ex_dialog_reward_buttonREWARD).performClick();
        RewardListDialog walls = (RewardListDialog) ShadowDialog.getLatestDialog();
        // The list request fills these static arrays in row order, with one star count and one
        // note per wall.
        assertEquals("[AppDriver, GREE, CAReward, Metaps]", java.util.Arrays.toString(RewardListDialog.wallNetworks));
        assertEquals("[3, 2, 0, 1]", java.util.Arrays.toString(RewardListDialog.wallStars));
        assertEquals("Install apps\nand earn points", RewardListDialog.wallNotes[0]);
        ListView rows = walls.findViewById(R.id.reward_walls_list_listView);
        assertEquals(4, rows.getAdapter().getCount());

        // the AppDriver row: its SDK asks the ad server, then opens its reward screen
        shadowOf(mode).clearNextStartedActivities();
        rows.performItemClick(null, 0, 0);
        // The row click closes the walls dialog first.
        assertFalse(walls.isShowing());
        ShadowActivity.IntentForResult started = null;
        // The SDK's ad request is asynchronous, so the loop polls for up to about five seconds for
        // a start-for-result.
        for (int i = 0; i < 100 && (started = shadowOf(mode).getNextStartedActivityForResult()) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(RewardActivity.class.getName(), started.intent.getComponent().getClassName());
    }
}

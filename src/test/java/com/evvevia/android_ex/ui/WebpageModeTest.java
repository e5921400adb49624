package com.evvevia.android_ex.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.evvevia.android.Boku.NovelEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** openWebpage and its OK button; the network error dialog (id 1) when offline. */
@RunWith(RobolectricTestRunner.class)
public class WebpageModeTest {

    private static final String PAGE = "http://app.example/reward/html/index.html";

    private WebpageMode open() {
        NovelEngine engine = Robolectric.buildActivity(NovelEngine.class).setup().get();
        ExDialogWorker.helper.openWebpage(PAGE);
        Intent intent = shadowOf(engine).getNextStartedActivity();
        assertEquals(WebpageMode.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebpageMode.class, intent).setup().get();
    }

    @Test
    public void openWebpageShowsPageAndOkCloses() {
        WebpageMode page = open();
        assertEquals(PAGE, shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("OK", page.tertiaryButton.getText().toString());
        page.primaryButton.performClick();
        assertFalse(page.isFinishing());
        page.tertiaryButton.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void purchaseOfflineShowsNetworkErrorDialog() {
        WebpageMode page = open();
        shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(ExDialogWorker.helper.isNetworkAvailable());
        page.tertiaryButton.setTag("dialog_button_purchase");
        page.tertiaryButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Network error", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(page.isFinishing());
    }
}

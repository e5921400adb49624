/*
 * Checks that openWebpage on the shared helper starts WebpageMode, which loads the page in its web
 * view and closes on its OK button, in portrait and under the landscape qualifier. In landscape
 * the button panel must sit to the right of the page, with the OK button fully on screen.
 */
package com.evvevia.android_ex.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import com.cyrodor.android.core.ResourceIds;
import com.evvevia.android.Boku.NovelEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** openWebpage and its OK button, in portrait and in landscape (the button panel beside the page). */
@RunWith(RobolectricTestRunner.class)
public class WebpageModeTest {

    private static final String PAGE = "http://app.example/reward/html/index.html";

    private WebpageMode open() {
        // A fresh main activity per call; its shadow records the intent that openWebpage starts.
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
        // The OK label is on the tertiary button, and clicking the primary button leaves the page
        // open.
        assertEquals("OK", page.tertiaryButton.getText().toString());
        page.primaryButton.performClick();
        assertFalse(page.isFinishing());
        page.tertiaryButton.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeOkBesideThePageOnScreen() {
        WebpageMode page = open();
        // Idling lets layout finish, so positions and sizes are real.
        shadowOf(Looper.getMainLooper()).idle();
        View panel = page.findViewById(ResourceIds.Id.layoutButton);
        // The panel's left edge is at or past the web view's right edge, so the two sit side by
        // side.
        assertTrue(panel.getLeft() >= page.webView.getRight());
        Rect shown = new Rect();
        // getGlobalVisibleRect returns true only if part of the button is visible; matching height
        // and width then mean none of it is clipped.
        assertTrue(page.tertiaryButton.getGlobalVisibleRect(shown));
        assertEquals(page.tertiaryButton.getHeight(), shown.height());
        assertTrue(shown.height() > 0 && shown.width() == page.tertiaryButton.getWidth());
        page.tertiaryButton.performClick();
        assertTrue(page.isFinishing());
    }
}

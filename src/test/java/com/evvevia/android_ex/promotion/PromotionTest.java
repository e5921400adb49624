package com.evvevia.android_ex.promotion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evvevia.android.Boku.NovelEngine;
import com.cyrodor.android.core.promotion.PromotionWorkerBase;
import com.evvevia.android.Boku.R;
import com.evvevia.android_ex.ui.ExDialogWorker;

import java.lang.reflect.Method;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.ServerRule;

/** hasNewProduct, the new product, product list and product info screens and their buttons. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    /**
     * Base URL for every promotion request; tests append a file or product name to it and compare
     * loaded URLs against the same prefix.
     */
    private static final String LIST = "http://and.vendor.example/list/";
    /**
     * Built by a field initializer, so each test gets a fresh, fully set-up main activity before
     * its body runs; its shadow records every activity the promotion code starts.
     */
    private final NovelEngine engine = Robolectric.buildActivity(NovelEngine.class).setup().get();

    /**
     * Nothing answers list requests until a test calls start on this rule.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /** Starts the screen last asked for, as Android would. */
    private <T extends Activity> T started(Class<T> type) {
        // Takes the next intent the engine started, so each call consumes exactly one started
        // screen; if nothing was started, the next line throws a null pointer error rather than
        // failing an assertion.
        Intent intent = shadowOf(engine).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built from that very intent so its extras reach onCreate, and idling the
        // main looper afterwards lets posted work such as page loads finish before the test checks
        // it.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static String click(Activity a, int id) {
        a.findViewById(id).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The finishing check comes first, so a button that closes the screen reports finish;
        // otherwise the result is the action and data of the started intent, for example the view
        // action plus a market details URI for the install button.
        return a.isFinishing() ? "finish" : next.getAction() + " " + next.getDataString();
    }

    @Test
    public void hasNewProductIsFalseWithNoServer() {
        // With no server the fetch fails, and a failed fetch counts as no new product.
        assertFalse(ExDialogWorker.helper.promotion.hasNewProduct(LIST + "new_work.txt"));
    }

    @Test
    public void hasNewProductThroughServer() throws Exception {
        server.start(); // its new_work.txt names "Hoshi"
        PromotionWorkerBase promotion = ExDialogWorker.helper.promotion;
        // A product that has never been prompted for and is not installed counts as new.
        assertTrue(promotion.hasNewProduct(LIST + "new_work.txt"));
        ExDialogWorker.setSavedPackageName(engine, "Hoshi");
        ExDialogWorker.setPromptValue(engine, "Hoshi", 2);
        // A prompt count of 2 still leaves the product new, while 3 turns it off, so the limit is
        // three prompts.
        assertTrue(promotion.hasNewProduct(LIST + "new_work.txt"));
        ExDialogWorker.setPromptValue(engine, "Hoshi", 3);
        assertFalse(promotion.hasNewProduct(LIST + "new_work.txt"));
        // Resetting the count to 0 isolates the last check, so only the installed package can make
        // the product not new.
        ExDialogWorker.setPromptValue(engine, "Hoshi", 0);
        PackageInfo installed = new PackageInfo();
        // The package name is the app's package prefix followed by the product name, which the
        // market link in the next test also shows.
        installed.packageName = "com.evvevia.android.Hoshi";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(engine.getPackageManager()).installPackage(installed);
        assertFalse(promotion.hasNewProduct(LIST + "new_work.txt"));
    }

    @Test
    public void newProductScreenLoadsThePageTheServerNames() throws Exception {
        server.start();
        // Async tasks now run inline on the calling thread, so the fetch and the screen start are
        // done by the time showNewProduct returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ExDialogWorker.helper.promotion.showNewProduct(LIST + "new_work.txt");
        NewProductInfoMode screen = started(NewProductInfoMode.class);
        // The page URL is the list base plus the fetched product name and new=1, and showing the
        // page counts as one prompt.
        assertEquals(LIST + "Hoshi?new=1", shadowOf(screen.webView).getLastLoadedUrl());
        assertEquals(1, ExDialogWorker.getPromptValue(engine, "Hoshi"));
    }

    @Test
    public void newProductPromptsUpToThreeTimes() {
        // Inline async tasks keep each round synchronous.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // no server: the screen falls back on the product an earlier fetch saved
        ExDialogWorker.setSavedPackageName(engine, "Sample");
        // Rounds 1 to 3 load the page and raise the stored count to n; in round 4 the count is
        // already three, so the screen finishes at once.
        for (int n = 1; n <= 4; n++) {
            ExDialogWorker.helper.promotion.showNewProduct(LIST + "new_work.txt");
            // The helper is marked active on every call, including the fourth, whose screen closes
            // itself.
            assertTrue(ExDialogWorker.helper.active);
            NewProductInfoMode screen = started(NewProductInfoMode.class);
            assertEquals(n == 4, screen.isFinishing());
            if (n == 4) {
                break;
            }
            WebView page = screen.webView;
            assertEquals(LIST + "Sample?new=1", shadowOf(page).getLastLoadedUrl());
            assertEquals(n, ExDialogWorker.getPromptValue(engine, "Sample"));
            // The install button opens the market details page for the product's package and
            // leaves the screen open.
            assertEquals(Intent.ACTION_VIEW + " market://details?id=com.evvevia.android.Sample",
                    click(screen, R.id.buttonPositive));
            // a page that fails to load shows the network error and turns the install button off
            shadowOf(page).getWebViewClient().onReceivedError(page, -2, "", "");
            // After the error the install button is disabled, and the error text is loaded as data
            // in place of a URL.
            assertFalse(screen.primaryButton.isEnabled());
            assertTrue(shadowOf(page).getLastLoadData().data.contains("Network error"));
            // The negative button closes the screen, so the next round starts a fresh one.
            assertEquals("finish", click(screen, R.id.buttonNegative));
        }
    }

    @Test
    public void productListBannerOpensProductInfo() throws Exception {
        ExDialogWorker.helper.promotion.showProductList(LIST + "index.html");
        ProductListMode list = started(ProductListMode.class);
        // Page script reaches Java through the object registered under the name android; the test
        // calls its method by reflection, as the page would.
        Object js = shadowOf(list.webView).getJavascriptInterface("android");
        Method banner = js.getClass().getMethod("onClickBanner", String.class, String.class);
        // Without this annotation, a WebView on API 17 and later hides the method from script.
        assertNotNull(banner.getAnnotation(JavascriptInterface.class));
        // The interface object's class need not be public, so access is forced before invoking.
        banner.setAccessible(true);
        banner.invoke(js, "Sample", LIST + "Sample?new=1");
        // The banner starts the info screen from the list screen, passing the product name as an
        // extra.
        Intent info = shadowOf(list).getNextStartedActivity();
        assertEquals("Sample", info.getStringExtra("product_name"));
        // The screen is built directly from this intent rather than through started, because
        // started reads the engine's intents and this one came from the list.
        ProductInfoMode screen = Robolectric.buildActivity(ProductInfoMode.class, info).setup().get();
        assertEquals(LIST + "Sample?new=1", shadowOf(screen.webView).getLastLoadedUrl());
        assertEquals("finish", click(screen, R.id.buttonNegative));
        // Closing the info screen leaves the list open; the list's single button then closes the
        // list.
        assertEquals("finish", click(list, R.id.buttonSingle));
    }
}

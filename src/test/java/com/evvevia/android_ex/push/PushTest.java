/*
 * Covers the push flow under Robolectric. Starting the main activity makes the push client queue a
 * start of GCMIntentService; the test runs that service by hand, and the service registers first
 * with the push client and then with the push server. A delivered message takes the same path and
 * may end in a notification whose intent opens ExDialogLauncher, which forwards its mode and
 * product URL to the new product screen. PushRegistrar.lastResult and PushService.lastResult keep
 * the last server answer, and the tests read them to tell apart no server, a refusal and success.
 */
package com.evvevia.android_ex.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.evvevia.android.Boku.ExDialogLauncher;
import com.evvevia.android.Boku.GCMIntentService;
import com.evvevia.android.Boku.NovelEngine;
import com.evvevia.android_ex.ExActivity;
import com.evvevia.android_ex.promotion.NewProductInfoMode;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

import server.ServerRule;
import server.StandInServer;

/** Registration at the start, a pushed message, and the screen its notification opens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The app context that the push client and the service use; started services and posted
     * notifications are read from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final ServerRule server = new ServerRule();

    /** Runs the app's push service on the intent the push client started it with, to its end. */
    private Intent runService() {
        // Takes the next service start the app queued; it must be the app's push service, so a
        // call with nothing pending fails here.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), intent.getComponent().getClassName());
        // Delivers one start command to a service built from that intent, then idles every looper
        // so work the service handed to other threads has finished before results are read.
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        // Returned so callers can read the extras the push client put on it, such as the
        // registration id.
        return intent;
    }

    @Test
    public void startRegistersWithPushServiceThenServer() {
        // The first start has no registration id yet, so it asks the push client to register,
        // which queues the service start.
        Robolectric.buildActivity(NovelEngine.class).setup();
        Intent registration = runService();
        // The push client stores the id the service received, but the server step failed, so the
        // app is not marked as registered on the server and the result is -99.
        assertEquals(registration.getStringExtra("registration_id"), GCMRegistrar.getRegistrationId(app));
        assertFalse(GCMRegistrar.isRegisteredOnServer(app));
        assertEquals("-99", PushRegistrar.lastResult); // no push server
        // registered: the next start asks for no new id
        Robolectric.buildActivity(NovelEngine.class).setup();
        // Nothing is queued on the second start.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** The push service hands the app a message; returns the notifications shown. */
    private List<Notification> push(String message) {
        Bundle data = new Bundle();
        // The text travels under the key message in the data bundle, which is where the service
        // reads it.
        data.putString("message", message);
        // The push client queues a service start carrying the bundle, and runService then handles
        // it.
        GCMRegistrar.deliverMessage(app, data);
        runService();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns every notification posted so far, so tests read the list right after a single
        // push.
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void messageWithNoServerShowsNoNotification() {
        // The service posts only after the receive log answers, so with no server the result is
        // -99 and nothing is shown.
        assertTrue(push("A new title is out").isEmpty());
        assertEquals("-99", PushService.lastResult);
    }

    @Test
    public void registrationReachesServer() throws Exception {
        StandInServer push = server.start();
        Robolectric.buildActivity(NovelEngine.class).setup();
        Intent registration = runService();
        Map<String, String> recorded = push.registrations().get(0);
        // The first recorded registration carries the device id from the service intent, together
        // with the app name.
        assertEquals(registration.getStringExtra("registration_id"), recorded.get("deviceId"));
        assertEquals("Boku", recorded.get("appName"));
        // 1 is the server's success answer.
        assertEquals("1", PushRegistrar.lastResult);
    }

    @Test
    public void messageLoggedShowsNotificationWhenAnswered1() throws Exception {
        StandInServer push = server.start();
        // not registered: the receive log answers "0", no notification
        assertTrue(push("A new title is out").isEmpty());
        assertEquals("0", PushService.lastResult);
        PushRegistrar.register(app, "device-1");
        List<Notification> shown = push("A new title is out");
        assertEquals("1", PushService.lastResult);
        // Index 1 is the second receive log, the one for this push, and it names the app.
        assertEquals("Boku", push.receiveLogs().get(1).get("app_id"));
        // The notification's pending intent opens the launcher in the new product mode.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(ExDialogLauncher.class.getName(), open.getComponent().getClassName());
        assertEquals("NewProductInfoMode", open.getStringExtra("mode"));
    }

    @Test
    public void notificationScreenShowsNewProduct() {
        // Builds the intent a notification would fire, carrying a mode and a product URL.
        Intent push = new Intent(app, ExDialogLauncher.class).putExtra("mode", "NewProductInfoMode")
                .putExtra("product_url", "http://and.vendor.example/list/new_work.txt");
        ExDialogLauncher launcher = Robolectric.buildActivity(ExDialogLauncher.class, push).setup().get();
        // The launcher hands the work on and finishes at once, after marking the controller
        // active.
        assertTrue(launcher.isFinishing());
        assertTrue(ExActivity.controller.active);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(NewProductInfoMode.class.getName(), next.getComponent().getClassName());
        // The product URL is passed through unchanged.
        assertEquals("http://and.vendor.example/list/new_work.txt", next.getStringExtra("product_url"));

        // started with no mode, as from a launcher: nothing is opened and the screen stays
        assertFalse(Robolectric.buildActivity(ExDialogLauncher.class).setup().get().isFinishing());
    }
}

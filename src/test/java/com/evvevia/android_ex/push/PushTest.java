package com.evvevia.android_ex.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Registration at the start, a pushed message, and the screen its notification opens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the app's push service on the intent the push client started it with, to its end. */
    private Intent runService() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        return intent;
    }

    @Test
    public void startRegistersWithPushServiceThenServer() {
        Robolectric.buildActivity(NovelEngine.class).setup();
        Intent registration = runService();
        assertEquals(registration.getStringExtra("registration_id"), GCMRegistrar.getRegistrationId(app));
        assertTrue(GCMRegistrar.isRegisteredOnServer(app));
        assertEquals("-99", PushRegistrar.lastResult); // no push server
        // registered: the next start asks for no new id
        Robolectric.buildActivity(NovelEngine.class).setup();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void messageWithNoServerShowsNoNotification() {
        Bundle data = new Bundle();
        data.putString("message", "A new title is out");
        GCMRegistrar.deliverMessage(app, data);
        runService();
        assertEquals("-99", PushService.lastResult);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void notificationScreenShowsNewProduct() {
        Intent push = new Intent(app, ExDialogLauncher.class).putExtra("mode", "NewProductInfoMode")
                .putExtra("product_url", "http://and.vendor.example/list/new_work.txt");
        ExDialogLauncher launcher = Robolectric.buildActivity(ExDialogLauncher.class, push).setup().get();
        assertTrue(launcher.isFinishing());
        assertTrue(ExActivity.controller.active);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(NewProductInfoMode.class.getName(), next.getComponent().getClassName());
        assertEquals("http://and.vendor.example/list/new_work.txt", next.getStringExtra("product_url"));
    }
}

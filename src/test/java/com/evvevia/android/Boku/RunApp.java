/*
 * Runs the app once under Robolectric against the StandInServer that ServerRule starts, then
 * prints the state, the screen text, the ExController's parts and what the server recorded, with
 * no assertions. Services the start asked for are built and started one by one, and every looper
 * is idled after each one.
 */
package com.evvevia.android.Boku;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.evvevia.android_ex.ExController;
import com.evvevia.android_ex.ui.ExDialogWorker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.ServerRule;
import server.StandInServer;

/** Starts the stand-in server, then the app in its host as Android would, and prints what both show (README: Start; not a test). */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        // The server is started first, so its recordings cover the app's whole start.
        StandInServer backEnds = server.start();
        NovelEngine engine = Robolectric.buildActivity(NovelEngine.class).setup().get();
        // the services the app's start asked for (the push registration) run as Android runs them
        Intent service;
        // Robolectric's getNextStartedService removes each intent as it returns it. The loop
        // therefore ends only when no started service is left, including any that a service
        // started in turn.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // The class is loaded from the intent's component name. startCommand(0, 1) passes
            // flags 0 and start id 1.
            Class<?> type = Class.forName(service.getComponent().getClassName());
            Robolectric.buildService((Class<? extends Service>) type, service).create().startCommand(0, 1);
            // Idling every looper, not only the main one, lets work posted to background loopers
            // run before the next service is taken.
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
        }
        // This is the same object as the engine's host, as NovelEngineStartTest checks.
        ExController controller = (ExController) ExDialogWorker.helper;
        System.out.println("state " + engine.state + " (last " + engine.lastState + ")");
        System.out.println("shows: " + engine.screen.text);
        System.out.println("ex: billing " + controller.billing.getClass().getSimpleName() + ", reward "
                + controller.reward.getClass().getSimpleName() + ", promotion "
                + controller.promotion.getClass().getSimpleName());
        System.out.println("StandInServer on port " + backEnds.port() + " recorded: push registrations "
                + backEnds.registrations() + ", receive logs " + backEnds.receiveLogs() + ", ad requests "
                + backEnds.adRequests());
    }
}

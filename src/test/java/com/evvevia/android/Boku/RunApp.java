package com.evvevia.android.Boku;

import com.evvevia.android_ex.ExController;
import com.evvevia.android_ex.ui.ExDialogWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app in its host as Android would and prints what it shows (README: Start; not a test). */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() {
        NovelEngine engine = Robolectric.buildActivity(NovelEngine.class).setup().get();
        ExController controller = (ExController) ExDialogWorker.helper;
        System.out.println("state " + engine.state + " (last " + engine.lastState + ")");
        System.out.println("shows: " + engine.screen.text);
        System.out.println("ex: billing " + controller.billing.getClass().getSimpleName() + ", reward "
                + controller.reward.getClass().getSimpleName() + ", promotion "
                + controller.promotion.getClass().getSimpleName());
    }
}

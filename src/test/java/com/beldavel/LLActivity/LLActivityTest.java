/*
 * Checks how LLActivity relays lifecycle events and activity results to the listeners added with
 * AddHandler. Each test registers RecordingListener instances, which append "name event" strings
 * to one shared calls list. The test then drives the activity through Robolectric's controller or
 * shadow and compares the whole list, so it checks both which listeners ran and in what order.
 */
package com.beldavel.LLActivity;

import android.content.Intent;

import com.beldavel.LLActivity.util.LLInterfaces;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LLActivityTest {
    /**
     * All listeners of one test share this list. It starts empty for each test because JUnit
     * creates a new test instance for every test method.
     */
    private final List<String> calls = new ArrayList<>();

    private class RecordingListener implements LLInterfaces.ILLActivityListener {
        private final String name;
        /**
         * This is the value onActivityResult returns; true marks the result as handled, which
         * stops dispatch to later listeners.
         */
        private final boolean handlesResults;

        RecordingListener(String name, boolean handlesResults) {
            this.name = name;
            this.handlesResults = handlesResults;
        }

        @Override public void onPause() { calls.add(name + " pause"); }
        @Override public void onResume() { calls.add(name + " resume"); }
        @Override public void onStop() { calls.add(name + " stop"); }
        @Override public void onDestroy() { calls.add(name + " destroy"); }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // Calling data.getAction() needs a non-null Intent, and every test passes one.
            calls.add(name + " result " + requestCode + " " + resultCode + " " + data.getAction());
            return handlesResults;
        }
    }

    @Test
    public void forwardsEachLifecycleCallToEveryListener() {
        ActivityController<LLActivity> controller = Robolectric.buildActivity(LLActivity.class).setup();
        // setup() runs onCreate, which the test expects to store the activity in the static
        // selfInstance.
        assertSame(controller.get(), LLActivity.selfInstance);
        controller.get().AddHandler(new RecordingListener("a", false));
        controller.get().AddHandler(new RecordingListener("b", false));

        // The pause, resume, pause sequence checks that a repeated event reaches the listeners
        // again, each time in registration order.
        controller.pause().resume().pause().stop().destroy();

        assertEquals(Arrays.asList("a pause", "b pause", "a resume", "b resume", "a pause", "b pause",
                "a stop", "b stop", "a destroy", "b destroy"), calls);
    }

    @Test
    public void resultDispatchStopsAtTheFirstListenerThatHandlesIt() {
        LLActivity activity = Robolectric.buildActivity(LLActivity.class).setup().get();
        activity.AddHandler(new RecordingListener("a", false));
        activity.AddHandler(new RecordingListener("b", true));
        activity.AddHandler(new RecordingListener("c", false));

        // Listener b returns true, so c must never see this result, while a, which is called
        // before b, still does.
        shadowOf(activity).callOnActivityResult(5000, 7, new Intent("data"));

        assertEquals(Arrays.asList("a result 5000 7 data", "b result 5000 7 data"), calls);
    }

    @Test
    public void aListenerThatRemovesItselfOnDestroyLeavesTheOthersCalled() {
        ActivityController<LLActivity> controller = Robolectric.buildActivity(LLActivity.class).setup();
        final LLActivity activity = controller.get();
        activity.AddHandler(new RecordingListener("a", false) {
            @Override
            public void onDestroy() {
                super.onDestroy();
                // Listener a removes itself while the destroy dispatch is running. The expected
                // list still requires b to get onDestroy afterwards.
                activity.RemoveHandler(this);
            }
        });
        activity.AddHandler(new RecordingListener("b", false));

        controller.pause().stop().destroy();
        // A result delivered after destroy reaches only b, because a removed itself.
        shadowOf(activity).callOnActivityResult(1, 0, new Intent("late"));

        assertEquals(Arrays.asList("a pause", "b pause", "a stop", "b stop", "a destroy", "b destroy",
                "b result 1 0 late"), calls);
    }
}

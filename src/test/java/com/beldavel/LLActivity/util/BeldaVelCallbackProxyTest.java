/*
 * Checks on which thread BeldaVelCallbackProxy delivers OnCallback arguments to the wrapped
 * ILLLibSetCallback. The recorder writes the delivering thread's name and the arguments into a
 * blocking queue, so a test can wait for deliveries made on other threads. makeOn builds a proxy
 * on a chosen looper's thread, because in SaveThread mode the thread that constructs the proxy
 * decides where delivery happens.
 */
package com.beldavel.LLActivity.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.beldavel.LLActivity.ILLLibSetCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BeldaVelCallbackProxyTest {
    /**
     * A thread-safe queue is needed because deliveries can come from the worker thread while the
     * test thread polls.
     */
    private final BlockingQueue<String> deliveries = new LinkedBlockingQueue<>();

    private final ILLLibSetCallback recorder = new ILLLibSetCallback() {
        @Override
        public void OnCallback(Object... args) {
            List<Object> values = new ArrayList<>();
            Collections.addAll(values, args);
            deliveries.add(Thread.currentThread().getName() + " " + values);
        }
    };

    /**
     * Posts the constructor call to the looper's thread and waits up to 5 seconds for the result.
     * If nothing is made in that time, poll returns null.
     */
    private BeldaVelCallbackProxy makeOn(Looper looper, final BeldaVelCallbackProxy.HandlerMode mode) throws InterruptedException {
        final BlockingQueue<BeldaVelCallbackProxy> made = new LinkedBlockingQueue<>();
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                made.add(new BeldaVelCallbackProxy(recorder, mode));
            }
        });
        return made.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void saveThreadDeliversOnTheLooperOfTheThreadThatMadeIt() throws InterruptedException {
        HandlerThread worker = new HandlerThread("worker");
        worker.start();
        BeldaVelCallbackProxy proxy = makeOn(worker.getLooper(), BeldaVelCallbackProxy.HandlerMode.SaveThread);

        // The expected text "worker [a, true, 3]" shows the arguments arrive unchanged and in
        // order, on the worker thread.
        proxy.OnCallback("a", true, 3);

        assertEquals("worker [a, true, 3]", deliveries.poll(5, TimeUnit.SECONDS));
        worker.quit();
    }

    @Test
    public void uiThreadAndALooperlessSaveThreadDeliverOnTheMainLooper() throws InterruptedException {
        HandlerThread worker = new HandlerThread("worker");
        worker.start();
        BeldaVelCallbackProxy ui = makeOn(worker.getLooper(), BeldaVelCallbackProxy.HandlerMode.UiThread);
        final List<BeldaVelCallbackProxy> fromPlainThread = new ArrayList<>();
        Thread plain = new Thread(new Runnable() {
            @Override
            public void run() {
                // A plain Thread has no Looper, so a SaveThread proxy built here has no looper of
                // its own to deliver on.
                fromPlainThread.add(new BeldaVelCallbackProxy(recorder, BeldaVelCallbackProxy.HandlerMode.SaveThread));
            }
        });
        plain.start();
        plain.join();

        ui.OnCallback("ui");
        fromPlainThread.get(0).OnCallback();
        // Both calls only post to the main looper, so nothing is delivered until the test idles
        // that looper.
        assertTrue(deliveries.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        String main = Looper.getMainLooper().getThread().getName();
        // Posted tasks run in call order, so the "ui" delivery comes before the empty-argument
        // one.
        assertEquals(main + " [ui]", deliveries.poll());
        assertEquals(main + " []", deliveries.poll());
        worker.quit();
    }

    @Test
    public void aProxyWithoutCallbackDoesNothing() {
        // Both the no-argument constructor and a null callback must drop the call without posting
        // anything to the main looper.
        new BeldaVelCallbackProxy().OnCallback("dropped");
        new BeldaVelCallbackProxy(null, BeldaVelCallbackProxy.HandlerMode.SaveThread).OnCallback(false);

        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }
}

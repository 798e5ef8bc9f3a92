/*
 * Tests the center getInstance returns: delivery only to observers of the posted id, delivery on
 * the main thread even when posting from another thread, removal, and observers that do not
 * implement the delegate interface. Every registration goes through add(), which records it so
 * removeAll can undo it after each test. Otherwise the recorders would stay registered with that
 * instance and could receive what a later test posts.
 */
package com.solnolin.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {

    /** Records each delivery and the thread it came on. */
    static class Recorder implements NotificationCenter.NotificationCenterDelegate {
        final List<Object[]> received = new ArrayList<>();
        /**
         * The thread of the latest delivery; null until one arrives.
         */
        Thread thread;

        @Override
        public void didReceivedNotification(int id, Object... args) {
            received.add(args);
            thread = Thread.currentThread();
        }
    }

    private final NotificationCenter center = NotificationCenter.getInstance();
    private final List<Object[]> registered = new ArrayList<>();

    private void add(Object observer, int id) {
        center.addObserver(observer, id);
        // Stores the observer and id as a pair so removeAll can unregister with the same id.
        registered.add(new Object[]{observer, id});
    }

    @After
    public void removeAll() {
        for (Object[] r : registered) {
            center.removeObserver(r[0], (Integer) r[1]);
        }
    }

    @Test
    public void deliversToDelegatesOfThatIdOnTheMainThread() {
        Recorder observer = new Recorder();
        Recorder other = new Recorder();
        add(observer, NotificationCenter.selectCall);
        add(other, NotificationCenter.successAPi);

        // Robolectric runs the test on the main looper's thread, and the asserts follow without
        // idling the looper. A post from the main thread is therefore expected to be delivered
        // within this call.
        center.postNotificationName(NotificationCenter.selectCall, "0123456789");

        assertEquals(1, observer.received.size());
        assertArrayEquals(new Object[]{"0123456789"}, observer.received.get(0));
        assertSame(Looper.getMainLooper().getThread(), observer.thread);
        assertEquals(0, other.received.size());
    }

    @Test
    public void postFromAnotherThreadArrivesOnTheMainThread() throws Exception {
        Recorder observer = new Recorder();
        add(observer, NotificationCenter.alertStatus);

        // The post comes from another thread; join makes sure it has returned before the main
        // looper is idled. Delivery is then expected on the main thread, which the assert below
        // checks.
        Thread worker = new Thread(() -> center.postNotificationName(NotificationCenter.alertStatus));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, observer.received.size());
        assertSame(Looper.getMainLooper().getThread(), observer.thread);
    }

    @Test
    public void removedObserverGetsNothing() {
        Recorder observer = new Recorder();
        add(observer, NotificationCenter.refreshs);
        // The observer is removed before the post, so an empty list shows removal works rather
        // than a missed delivery.
        center.removeObserver(observer, NotificationCenter.refreshs);

        center.postNotificationName(NotificationCenter.refreshs);

        assertEquals(0, observer.received.size());
    }

    @Test
    public void nonDelegateObserverIsAcceptedAndSkipped() {
        Object plain = new Object();
        Recorder observer = new Recorder();
        // A plain Object is registered beside a real delegate; the post must skip it and still
        // reach the Recorder.
        add(plain, NotificationCenter.collectAmount);
        add(observer, NotificationCenter.collectAmount);

        center.postNotificationName(NotificationCenter.collectAmount);
        center.removeObserver(plain, NotificationCenter.collectAmount);

        assertEquals(1, observer.received.size());
    }
}

/*
 * Carries in-app events between screens through one shared instance. Observers are kept in a list
 * per event id, guarded by the instance's lock. A post takes a snapshot of that id's list and
 * calls each entry that is still registered and implements the delegate, always on the main
 * thread, with the post's arguments. An event posted on the main thread is handled before the post
 * returns; one posted elsewhere waits for the main looper.
 */
package com.solnolin.main;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * In-app notifications between screens. Observers register for an id; a post reaches, on the
 * main thread, each observer of that id that implements {@link NotificationCenterDelegate}.
 * Other registered objects are accepted and skipped.
 */
public class NotificationCenter {

    /**
     * Event ids, all distinct, used as keys of observers; a post reaches only observers added
     * under the same number.
     */
    public static final int albumsDidLoaded = 1;
    public static final int alertStatus = 2;
    public static final int alertStatusForComplete = 3;
    public static final int assignMemberDaily = 4;
    public static final int assignMemberWeekly = 5;
    public static final int assignMemberMonthly = 6;
    public static final int cameraInitied = 7;
    public static final int collectAmount = 8;
    public static final int collectCash = 9;
    public static final int completeWash = 10;
    public static final int imageCapture = 11;
    public static final int imageCaptureSupervisor = 12;
    public static final int markAbsent = 13;
    public static final int otherStatus = 14;
    public static final int refresh = 15;
    public static final int refreshApi = 16;
    public static final int refreshApiNew = 17;
    public static final int refreshs = 18;
    public static final int selectCall = 19;
    public static final int selectServiceNew = 20;
    public static final int success = 21;
    public static final int successAPi = 22;

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, Object... args);
    }

    /**
     * volatile, so a thread that sees the reference in getInstance's unlocked check also sees the
     * fully built object.
     */
    private static volatile NotificationCenter instance;

    /**
     * A list stays in the array once created, even after removeObserver has emptied it.
     */
    private final SparseArray<ArrayList<Object>> observers = new SparseArray<>();
    /**
     * Bound to the main looper when the instance is built, so getInstance and posting work from
     * any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static NotificationCenter getInstance() {
        // The volatile field is read once into a local. The lock is taken only while no instance
        // exists, and the second check inside it keeps two racing first callers from building two
        // instances.
        NotificationCenter local = instance;
        if (local == null) {
            synchronized (NotificationCenter.class) {
                local = instance;
                if (local == null) {
                    instance = local = new NotificationCenter();
                }
            }
        }
        return local;
    }

    public synchronized void addObserver(Object observer, int id) {
        ArrayList<Object> list = observers.get(id);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(id, list);
        }
        // Adding the same observer twice for one id keeps a single entry, so it is called once per
        // post.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public synchronized void removeObserver(Object observer, int id) {
        ArrayList<Object> list = observers.get(id);
        if (list != null) {
            list.remove(observer);
        }
    }

    private synchronized boolean isObserving(Object observer, int id) {
        ArrayList<Object> list = observers.get(id);
        return list != null && list.contains(observer);
    }

    private synchronized ArrayList<Object> observersOf(int id) {
        ArrayList<Object> list = observers.get(id);
        // Returns a new list so that deliver can iterate without holding the lock; an id never
        // added gives an empty list.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * Delivers at once when called on the main thread, otherwise posts the delivery to it.
     */
    public void postNotificationName(final int id, final Object... args) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(id, args);
        } else {
            mainHandler.post(() -> deliver(id, args));
        }
    }

    private void deliver(int id, Object... args) {
        // A copy, so observers may add or remove themselves while it runs; one removed meanwhile
        // is not called.
        for (Object observer : observersOf(id)) {
            if (observer instanceof NotificationCenterDelegate && isObserving(observer, id)) {
                ((NotificationCenterDelegate) observer).didReceivedNotification(id, args);
            }
        }
    }
}

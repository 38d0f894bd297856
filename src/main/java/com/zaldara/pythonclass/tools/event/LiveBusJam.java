/*
 * Keeps a static map from key to listeners, guarded by locking the map. Registration adds a
 * listener and attaches a lifecycle observer that removes it on ON_DESTROY. Sending posts to the
 * main looper; when that runs, the current listeners for the key are copied under the lock and
 * called outside it, so a listener may register or leave during delivery.
 */
package com.zaldara.pythonclass.tools.event;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide event bus. A screen registers for a key with its lifecycle; every event sent under
 * that key reaches it on the main thread until the screen is destroyed.
 */
public class LiveBusJam {

    public interface OnLiveEventListener {
        void onLiveEvent(LiveEventMessage message);
    }

    private static final Map<String, List<OnLiveEventListener>> listeners = new HashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void registerLiveBus(String key, LifecycleOwner owner, OnLiveEventListener listener) {
        // A destroyed owner would never send ON_DESTROY again, so its listener would never be
        // removed; it is not added at all.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
        synchronized (listeners) {
            // A key's list is created on first registration and stays in the map even after it
            // empties.
            if (!listeners.containsKey(key)) listeners.put(key, new ArrayList<>());
            listeners.get(key).add(listener);
        }
        owner.getLifecycle().addObserver((GenericLifecycleObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                synchronized (listeners) {
                    // Removes one occurrence, so each registration of the same listener is undone
                    // by its own observer.
                    listeners.get(key).remove(listener);
                }
            }
        });
    }

    public static void sendLiveBus(String key) {
        sendLiveBus(0, key, null);
    }

    public static void sendLiveBus(int result, String key) {
        sendLiveBus(result, key, null);
    }

    public static void sendLiveBus(int result, String key, String message) {
        LiveEventMessage event = new LiveEventMessage(key, result, message);
        // Delivery is deferred even when called on the main thread. A key with no list at run time
        // drops the event, and it is not kept for later registrations.
        mainHandler.post(() -> {
            List<OnLiveEventListener> receivers;
            synchronized (listeners) {
                if (!listeners.containsKey(key)) return;
                receivers = new ArrayList<>(listeners.get(key));
            }
            for (OnLiveEventListener listener : receivers) {
                listener.onLiveEvent(event);
            }
        });
    }
}

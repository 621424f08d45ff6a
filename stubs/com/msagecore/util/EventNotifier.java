// Stand-in for com.msagecore.util.EventNotifier, part of the JS ad engine library that the SDK is built on:
// hands what the engine notifies under a key to the observers registered under it, on the caller's thread.
package com.msagecore.util;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventNotifier {
    public interface Observer {
        void onNotify(Object data);
    }

    private static final EventNotifier sInstance = new EventNotifier();
    private final Map<String, List<Observer>> mObservers = new ConcurrentHashMap<String, List<Observer>>();

    public static EventNotifier getInstance() {
        return sInstance;
    }

    public void register(String key, Observer observer) {
        List<Observer> list = mObservers.get(key);
        if (list == null) {
            list = new CopyOnWriteArrayList<Observer>();
            mObservers.put(key, list);
        }
        list.add(observer);
    }

    public void unregister(String key, Observer observer) {
        List<Observer> list = mObservers.get(key);
        if (list != null) {
            list.remove(observer);
        }
    }

    public void notify(String key, Object data) {
        List<Observer> list = mObservers.get(key);
        if (list != null) {
            for (Observer observer : list) {
                observer.onNotify(data);
            }
        }
    }
}

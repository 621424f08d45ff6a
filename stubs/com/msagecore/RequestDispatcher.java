// Stand-in for com.msagecore.RequestDispatcher, part of the JS ad engine library that the SDK is built on:
// runs each request on a background thread pool.
package com.msagecore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RequestDispatcher {
    private static final RequestDispatcher sInstance = new RequestDispatcher();
    private final ExecutorService mPool = Executors.newCachedThreadPool();

    public static RequestDispatcher getInstance() {
        return sInstance;
    }

    public void addRequest(Runnable request) {
        mPool.execute(request);
    }
}

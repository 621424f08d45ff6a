/*
 * Creates listener objects for tests that record each interface call into a shared list.
 */
package com.jallatix.android;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/** The app's side of the ads: a listener that records each call as its name and its arguments. */
public final class Recording {
    /**
     * type must be an interface. Each call adds "name arg1 arg2…" to calls and returns null, so a
     * listener method with a primitive return type would throw NullPointerException.
     */
    public static <T> T listener(Class<T> type, final List<String> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        StringBuilder call = new StringBuilder(method.getName());
                        // args is null for a method with no parameters, hence the check.
                        for (int i = 0; args != null && i < args.length; i++) {
                            call.append(' ').append(args[i]);
                        }
                        calls.add(call.toString());
                        return null;
                    }
                }));
    }
}

package com.ixrovo.aidemedical.v7.testing;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Records the calls made on a callback interface, in order. */
public final class Calls implements InvocationHandler {

    private final List<String> mNames = new ArrayList<>();
    private final List<Object[]> mArgs = new ArrayList<>();

    /** A callback of that interface whose calls this records. */
    @SuppressWarnings("unchecked")
    public <T> T of(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        mNames.add(method.getName());
        mArgs.add(args == null ? new Object[0] : args);
        return null;
    }

    /** The names of the methods called, in order. */
    public List<String> names() {
        return new ArrayList<>(mNames);
    }

    /** The arguments of the last call of that method. */
    public Object[] args(String name) {
        int index = mNames.lastIndexOf(name);
        if (index < 0) {
            throw new AssertionError(name + " was not called: " + mNames);
        }
        return mArgs.get(index);
    }
}

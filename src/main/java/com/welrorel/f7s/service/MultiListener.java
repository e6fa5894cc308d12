/*
 * Keeps a list of listeners of type T and calls a chosen interface method on each of them by
 * reflection. The constructor maps every method declared on getListenerType() that carries
 * @ListenerMethod to its id, so subclasses fire an event with callListener(id, args).
 * getListenerType runs from this constructor, before subclass fields are initialized, so it must
 * not depend on them.
 */
package com.welrorel.f7s.service;

import android.support.annotation.CallSuper;
import android.support.v4.util.SparseArrayCompat;

import com.welrorel.f7s.service.annotation.ListenerMethod;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class MultiListener<T> {

    private List<T> listenerList = new ArrayList<>();
    /**
     * Built once, in the constructor. If two annotated methods share an id, the one reached later
     * in getDeclaredMethods order wins, and that order is unspecified.
     */
    private SparseArrayCompat<Method> methodMap;

    public MultiListener() {
        Method[] methods = getListenerType().getDeclaredMethods();
        methodMap = new SparseArrayCompat<>();
        for (Method method : methods) {
            ListenerMethod m = method.getAnnotation(ListenerMethod.class);
            if (m != null) {
                methodMap.put(m.id(), method);
            }
        }
    }

    public void addListener(T listener) {
        if (listenerList != null && listener != null && !listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    /**
     * Matches by identity (==), whereas addListener's duplicate check uses equals; only the first
     * match is removed.
     */
    public void removeListener(T listener) {
        Iterator<T> iterator = listenerList.iterator();
        while (iterator.hasNext()) {
            T l = iterator.next();
            if (l == listener) {
                iterator.remove();
                break;
            }
        }
    }

    private Object callListenerMethod(T listener, int id, Object...params) {
        Object o = null;
        Method method = methodMap.get(id);
        if (method != null) {
            try {
                o = method.invoke(listener, params);
            } catch (Exception ignore) {}
        }
        return o;
    }

    /**
     * Any exception from invoke, including one the listener itself throws, is swallowed, so one
     * failing listener does not stop the rest. A null method or listener makes this a no-op that
     * returns null.
     */
    private Object callListenerMethod(T listener, Method method, Object...params) {
        Object o = null;
        if (listener != null && method != null) {
            try {
                o = method.invoke(listener, params);
            } catch (Exception ignore) {}
        }
        return o;
    }

    @CallSuper
    public void release() {
        listenerList.clear();
    }

    protected abstract Class<T> getListenerType();

    protected List<T> copyListenerList() {
        List<T> temp;
        if (listenerList != null) {
            temp = new ArrayList<>(listenerList.size());
            temp.addAll(listenerList);
        } else {
            temp = new ArrayList<>(0);
        }
        return temp;
    }

    /**
     * Iterates over a copy, so listeners may add or remove listeners from inside a callback. An id
     * with no annotated method gives a null method, and no listener is called; return values are
     * discarded.
     */
    protected void callListener(int id, Object...params) {
        List<T> list = copyListenerList();
        Method method = methodMap.get(id);
        for (T l : list) {
            callListenerMethod(l, method, params);
        }
    }
}

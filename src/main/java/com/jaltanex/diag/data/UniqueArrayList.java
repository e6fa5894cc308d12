package com.jaltanex.diag.data;

import java.util.ArrayList;
import java.util.Collection;

/**
 * ArrayList that keeps each element once: adding an element already present (by equals) does
 * nothing.
 */
public class UniqueArrayList<T> extends ArrayList<T> {

    @Override
    public boolean add(T t) {
        if (contains(t)) return false;
        return super.add(t);
    }

    @Override
    public void add(int index, T t) {
        if (contains(t)) return;
        super.add(index, t);
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        boolean changed = false;
        for (T t : c) {
            changed |= add(t);
        }
        return changed;
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        int pos = index;
        for (T t : c) {
            if (!contains(t)) {
                super.add(pos++, t);
            }
        }
        return pos != index;
    }
}

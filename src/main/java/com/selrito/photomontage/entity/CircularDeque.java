/*
 * Keeps at most the given number of Optimizable items when filled through addLast, removing the
 * oldest first.
 */
package com.selrito.photomontage.entity;

import java.util.ArrayDeque;

public class CircularDeque<E extends Optimizable> extends ArrayDeque<E> {

    private int mCapacity;

    public CircularDeque(int capacity)
    {
        mCapacity = capacity;
    }

    @Override
    public void addLast(E e) {

        // At capacity the oldest item is removed and cancelled before the new item is added, and
        // the new item is then optimized.
        if (size() == mCapacity) {
            pollFirst().cancel();
        }
        super.addLast(e);
        e.optimize();
    }
}

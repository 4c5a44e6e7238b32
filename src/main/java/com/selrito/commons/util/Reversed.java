package com.selrito.commons.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Reversed {

    /**
     * A reversed copy, so the last element comes first and the list may change while iterating.
     */
    public static <T> Iterable<T> reversed(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }
}

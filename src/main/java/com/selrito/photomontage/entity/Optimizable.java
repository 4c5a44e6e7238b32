/*
 * Hooks CircularDeque calls: optimize on insertion, cancel on eviction.
 */
package com.selrito.photomontage.entity;

public interface Optimizable {

    void optimize();

    void cancel();

}

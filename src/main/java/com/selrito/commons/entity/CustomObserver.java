package com.selrito.commons.entity;

/**
 * A class can implement the <code>CustomObserver</code> interface when it
 * wants to be informed of changes in observable objects.
 *
 * @see CustomObservable CustomObservable
 */
public interface CustomObserver {
    /**
     * This method is called whenever the observed object is changed. An
     * application calls an <tt>CustomObservable</tt> object's
     * <code>notifyObservers</code> method to have all the object's
     * observers notified of the change.
     *
     * @param observable the observable object.
     * @param data       an argument passed to the <code>notifyObservers</code>
     *                   method.
     */
    void update(CustomObservable observable, Object data);
}

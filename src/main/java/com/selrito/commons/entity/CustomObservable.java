package com.selrito.commons.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents an observable object, or "data" in the model-view
 * paradigm. It can be subclassed to represent an object that the
 * application wants to have observed.
 * <p>
 * An observable object can have one or more observers. An observer
 * may be any object that implements interface <tt>CustomObserver</tt>. After an
 * observable instance changes, an application calling the
 * <code>Observable</code>'s <code>notifyObservers</code> method
 * causes all of its observers to be notified of the change by a call
 * to their <code>update</code> method.
 * <p>
 * The order in which notifications will be delivered is unspecified.
 * The default implementation provided in the Observable class will
 * notify Observers in the order in which they registered interest, but
 * subclasses may change this order, use no guaranteed order, deliver
 * notifications on separate threads, or may guarantee that their
 * subclass follows this order, as they choose.
 * <p>
 * Note that this notification mechanism has nothing to do with threads
 * and is completely separate from the <tt>wait</tt> and <tt>notify</tt>
 * mechanism of class <tt>Object</tt>.
 * <p>
 * When an observable object is newly created, its set of observers is
 * empty. Two observers are considered the same if and only if the
 * <tt>equals</tt> method returns true for them.
 *
 * @see CustomObserver CustomObserver
 */
public class CustomObservable {

    /**
     * Create a new observable object.
     */
    public CustomObservable() {
        mCustomObservers = new ArrayList<>();
    }

    /**
     * Guarded by this object's monitor, and only read or changed inside synchronized code in this
     * class.
     */
    final transient List<CustomObserver> mCustomObservers;
    boolean mChanged = false;

    /**
     * Adds the specified observer to the list of observers. If it is already
     * registered, it is not added a second time.
     */
    public void addObserver(CustomObserver observer) {
        // Rejected up front so notifyObservers never calls update on null.
        if (observer == null)
            throw new NullPointerException("CustomObserver == null");
        synchronized (this) {
            // Duplicates are judged by equals, so an observer equal to a registered one is not
            // added.
            if (!mCustomObservers.contains(observer))
                mCustomObservers.add(observer);
        }
    }

    /**
     * Indicates that this object no longer has changed.
     */
    protected void clearChanged() {
        mChanged = false;
    }

    /**
     * Deletes a registered observer for this CustomObservable.
     *
     * @param observer a registered observer to delete.
     */
    public synchronized void deleteCustomObserver(CustomObserver observer) {
        // Matches by equals, and removing an observer that is not registered does nothing.
        mCustomObservers.remove(observer);
    }

    /**
     * Returns the changed flag for this observable.
     *
     * @return <code>true</code> if this object changed; false otherwise.
     */
    public boolean hasChanged() {
        return mChanged;
    }

    /**
     * If this object has changed, as indicated by the
     * <code>hasChanged</code> method, then notify all of its observers
     * and then call the <code>clearChanged</code> method to
     * indicate that this object has no longer changed.
     * <p>
     * This is equivalent to calling <code>notifyObservers(null)</code>.
     *
     * @see CustomObservable#clearChanged()
     * @see CustomObservable#hasChanged()
     * @see CustomObserver CustomObserver
     */
    public void notifyObservers() {
        // Every update receives null as its data argument.
        notifyObservers(null);
    }

    /**
     * If this object has changed, as indicated by the
     * <code>hasChanged</code> method, then notify all of its observers
     * and then call the <code>clearChanged</code> method to indicate
     * that this object has no longer changed.
     * <p>
     * Each observer has its <code>update</code> method called with two
     * arguments: this observable object and the <code>data</code> argument.
     *
     * @param data any object.
     * @see CustomObservable#clearChanged()
     * @see CustomObservable#hasChanged()
     * @see CustomObserver CustomObserver
     */
    public void notifyObservers(Object data) {
        // Stays null when nothing changed, so no observer is called.
        CustomObserver[] arraysLocal = null;
        synchronized (this) {
            if (hasChanged()) {
                // Cleared before the callbacks run, so a setChanged made from inside update is
                // kept for the next notifyObservers call.
                clearChanged();
                arraysLocal = new CustomObserver[mCustomObservers.size()];
                // The snapshot is taken under the lock so update runs without holding it, and
                // observers added or removed during this round do not affect it.
                mCustomObservers.toArray(arraysLocal);
            }
        }
        if (arraysLocal != null)
            for (CustomObserver observer : arraysLocal)
                observer.update(this, data);
    }

    /**
     * Marks this <tt>Observable</tt> object as having been changed; the
     * <tt>hasChanged</tt> method will now return <tt>true</tt>.
     */
    protected void setChanged() {
        mChanged = true;
    }
}

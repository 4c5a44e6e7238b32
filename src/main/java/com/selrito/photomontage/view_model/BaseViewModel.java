/*
 * Serializable contract for a view model that exposes the object it wraps through getObject.
 */
package com.selrito.photomontage.view_model;

import java.io.Serializable;

public interface BaseViewModel<T> extends Serializable {
    T getObject();
}

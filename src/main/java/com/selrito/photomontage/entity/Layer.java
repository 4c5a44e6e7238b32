/*
 * Serializable wrapper around one public GenericGraphicalObject. Hit testing and selection are
 * delegated straight to that object, so a Layer keeps no state of its own beyond the reference.
 */
package com.selrito.photomontage.entity;

import java.io.Serializable;

public class Layer implements Serializable {

    public GenericGraphicalObject genericGraphicalObject;

    public Layer(GenericGraphicalObject genericGraphicalObject) {
        this.genericGraphicalObject = genericGraphicalObject;
    }


    public GenericGraphicalObject getGenericGraphicalObject() {
        return genericGraphicalObject;
    }

    public boolean isTouched(float x, float y)
    {
        return getGenericGraphicalObject().isTouched(x, y);
    }

    public boolean isSelected() {
        return genericGraphicalObject.isSelected();
    }

    public void setSelected(boolean selected)
    {
        genericGraphicalObject.setSelected(selected);
    }
}

package com.selrito.photomontage.entity;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * Ordered layer list. addLayer puts new layers at index 0.
 */
public class Project implements Serializable {

    private LinkedList<Layer> layerList = new LinkedList<Layer>();

    /**
     * Transient, so after deserialization the flag always starts as false.
     */
    private transient boolean isChanged = false;

    /**
     * push inserts at the head, so the returned 0 is the new layer's index.
     */
    public int addLayer(Layer layer) {
            getLayerList().push(layer);
            return 0;
    }

    /**
     * With at least two layers, the layer at any existing position is swapped. A single layer at
     * position 0 is swapped too. Any other case inserts without removing: position size() appends,
     * and a position beyond size() throws IndexOutOfBoundsException.
     */
    public int replaceLayer(int position, Layer layer) {
        if (getLayerList().size() >= 2 && position < getLayerList().size()) {
            getLayerList().remove(position);
            getLayerList().add(position, layer);
            return position;
        } else if (getLayerList().size() == 1 && position == 0) {
            getLayerList().remove();
            getLayerList().add(layer);
            return 0;
        }
        else
        {
            getLayerList().add(position, layer);
            return position;
        }
    }

    public LinkedList<Layer> getLayerList() {
        return layerList;
    }

    public boolean isChanged() {
        return isChanged;
    }

    public void setChanged(boolean changed) {
        isChanged = changed;
    }
}

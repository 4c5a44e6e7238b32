/*
 * Eleven tool constants, SELECT through NONE, in declaration order.
 */
package com.selrito.photomontage.entity;

public enum Tool {

    SELECT, SCALE_ROTATE, PAINT, CLEAR, ERASE_COLOR, DARKEN, LIGHTEN, SCALE_X, SCALE_Y, PREVIEW, NONE;


}

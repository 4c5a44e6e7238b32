/*
 * Adds nothing to BasePaintOptionsDialog; all behaviour comes from it.
 */
package com.selrito.photomontage.fragment;

public class PaintOptionsDialog extends BasePaintOptionsDialog {
}

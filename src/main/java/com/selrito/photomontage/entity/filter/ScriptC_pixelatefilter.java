/*
 * Drives the pixelatefilter script: input and output Allocations go to global slots 0 and 1, the
 * square size to slot 2, and invoke_process runs invokable 0 over those values.
 */
package com.selrito.photomontage.entity.filter;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public class ScriptC_pixelatefilter extends ScriptC {
    /**
     * Starts at 20 only on the Java side; nothing is sent to the script until set_gSquareSize
     * runs.
     */
    private int squareSize = 20;
    private Element allocationElement;
    private Element i32Element;
    private Allocation inAllocation;
    private Allocation outAllocation;

    public ScriptC_pixelatefilter(RenderScript renderScript) {
        super(renderScript, "pixelatefilter", pixelatefilterBitCode.getBitCode32(), pixelatefilterBitCode.getBitCode64());
        allocationElement = Element.ALLOCATION(renderScript);


        i32Element = Element.I32(renderScript);
    }

    public synchronized void set_gIn(Allocation allocation) {
        setVar(0, allocation);
        inAllocation = allocation;
    }

    public synchronized void set_gOut(Allocation allocation) {
        setVar(1, allocation);
        outAllocation = allocation;
    }

    /**
     * Each setVar index must match the slot the script compiled for that global, so shifting one
     * binds the value to the wrong variable.
     */
    public synchronized void set_gSquareSize(int value) {
        setVar(2, value);
        squareSize = value;
    }

    public void invoke_process() {
        invoke(0);
    }
}

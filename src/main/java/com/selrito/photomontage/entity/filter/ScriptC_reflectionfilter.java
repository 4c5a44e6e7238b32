/*
 * Wraps the reflectionfilter script: set_gIn and set_gOut bind the source and target Allocations
 * to slots 0 and 1, set_gIsHorizontal writes an int flag to slot 2, and invoke_process runs
 * invokable 0.
 */
package com.selrito.photomontage.entity.filter;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public class ScriptC_reflectionfilter extends ScriptC {
    private Allocation inAllocation;
    private Allocation outAllocation;
    private Element allocationElement;
    private int isHorizontal;
    private Element i32Element;
    private float offset;
    private Element f32Element;


    public ScriptC_reflectionfilter(RenderScript renderScript) {

        super(renderScript, "reflectionfilter", reflectionfilterBitCode.getBitCode32(), reflectionfilterBitCode.getBitCode64());
        allocationElement = Element.ALLOCATION(renderScript);
        // These starting values, 1 for the flag and 0.5 for offset, are held in Java only; offset
        // is never pushed by this class, so whatever the script holds for it stays in effect.
        isHorizontal = 1;
        i32Element = Element.I32(renderScript);

        offset = 0.5F;
        f32Element = Element.F32(renderScript);
    }


    public synchronized void set_gIn(Allocation allocation) {
        setVar(0, allocation);
        inAllocation = allocation;
    }

    public synchronized void set_gOut(Allocation allocation) {
        setVar(1, allocation);
        outAllocation = allocation;
    }

    public synchronized void set_gIsHorizontal(int value) {
        setVar(2, value);
        isHorizontal = value;
    }

    public void invoke_process() {
        invoke(0);
    }
}

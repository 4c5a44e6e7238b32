/*
 * Wraps the compiled RenderScript kernel named nightvisionfilter so Java code can bind an input
 * and an output Allocation, push brightness, contrast and saturation floats into the script's
 * global slots 0 to 4, and then run it. Callers use the synchronized setters first, then call
 * invoke_process, which runs the script against whatever values were last pushed.
 */
package com.selrito.photomontage.entity.filter;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public class ScriptC_nightvisionfilter extends ScriptC {
    private Allocation inAllocation;
    private Allocation outAllocation;
    private float brightnessFactor;
    private float contrastFactor;
    private float sat;
    private Element allocationElement;
    private Element f32Element;
    private Element u8x4Element;

    public ScriptC_nightvisionfilter(RenderScript renderScript) {
        super(renderScript, "nightvisionfilter", nightvisionfilterBitCode.getBitCode32(),
                nightvisionfilterBitCode.getBitCode64());
        allocationElement = Element.ALLOCATION(renderScript);
        // The constructor never calls setVar, so these Java copies (0, 1 and 1) only record
        // starting values; the script keeps its own initial globals until a setter pushes one.
        brightnessFactor = 0.0F;
        f32Element = Element.F32(renderScript);
        contrastFactor = 1.0F;
        sat = 1.0F;
        u8x4Element = Element.U8_4(renderScript);
    }

    public synchronized void set_gIn(Allocation allocation) {
        setVar(0, allocation);
        inAllocation = allocation;
    }

    public synchronized void set_gOut(Allocation allocation) {
        setVar(1, allocation);
        outAllocation = allocation;
    }

    public synchronized void set_gBrightnessFactor(float value) {
        setVar(2, value);
        brightnessFactor = value;
    }

    public synchronized void set_gContrastFactor(float value) {
        setVar(3, value);
        contrastFactor = value;
    }

    public synchronized void set_gSat(float value) {
        setVar(4, value);
        sat = value;
    }

    public void invoke_process() {
        invoke(0);
    }
}

/*
 * Binds input and output Allocations to the thresholdfilter script's slots 0 and 1 and a float
 * threshold to slot 2, then runs invokable 0 through invoke_process.
 */
package com.selrito.photomontage.entity.filter;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public class ScriptC_thresholdfilter extends ScriptC {
    private Allocation inAllocation;
    private Allocation outAllocation;
    private Element allocationElement;
    /**
     * Stays 0.0 on the Java side until set_gThreshold runs; the script keeps its own initial
     * threshold until that setter pushes one.
     */
    private float threshold;
    private Element f32Element;
    private Element u8x4Element;


    public ScriptC_thresholdfilter(RenderScript renderScript) {
        super(renderScript, "thresholdfilter", thresholdfilterBitCode.getBitCode32(), thresholdfilterBitCode.getBitCode64());

        allocationElement = Element.ALLOCATION(renderScript);
        f32Element = Element.F32(renderScript);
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

    /**
     * The instance lock keeps two concurrent calls from interleaving the push and the stored copy.
     */
    public synchronized void set_gThreshold(float value) {
        setVar(2, value);
        threshold = value;
    }

    public void invoke_process() {
        invoke(0);
    }
}

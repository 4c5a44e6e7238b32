/*
 * Connects an input and an output Allocation to the vignettefilter script's global slots 0 and 1
 * and runs its invokable 0 via invoke_process; only these two buffers are configured from Java.
 */
package com.selrito.photomontage.entity.filter;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public class ScriptC_vignettefilter extends ScriptC {
    private Element allocationElement;
    private Element u8x4Element;
    private Allocation inAllocation;
    private Allocation outAllocation;

    public ScriptC_vignettefilter(RenderScript renderScript) {
        super(renderScript, "vignettefilter", vignettefilterBitCode.getBitCode32(), vignettefilterBitCode.getBitCode64());
        allocationElement = Element.ALLOCATION(renderScript);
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
     * Both set_gIn and set_gOut should run before this, since the script works on whatever
     * Allocations its slots currently hold.
     */
    public void invoke_process() {
        invoke(0);
    }
}

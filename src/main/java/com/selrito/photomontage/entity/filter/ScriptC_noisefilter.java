/*
 * Binds source and destination Allocations to the compiled noisefilter script in slots 0 and 1,
 * and runs its first invokable function with invoke_process; both setters should be called before
 * invoking so the script works on the intended buffers.
 */
package com.selrito.photomontage.entity.filter;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public class ScriptC_noisefilter extends ScriptC {

    public void invoke_process() {
        invoke(0);
    }

    private Element allocationElement;
    private Element u8x4Element;

    public ScriptC_noisefilter(RenderScript renderScript) {
        super(renderScript, "noisefilter", noisefilterBitCode.getBitCode32(), noisefilterBitCode.getBitCode64());
        allocationElement = Element.ALLOCATION(renderScript);
        u8x4Element = Element.U8_4(renderScript);
    }

    /**
     * Holds the instance lock so the pushed slot and the Java copy change together.
     */
    public synchronized void set_gIn(Allocation allocation) {
        setVar(0, allocation);
        inAllocation = allocation;
    }

    public synchronized void set_gOut(Allocation allocation) {
        setVar(1, allocation);
        outAllocation = allocation;
    }

    private Allocation inAllocation;
    private Allocation outAllocation;
}

/*
 * Connects an input and an output Allocation to the relieffilter script's global slots 0 and 1 and
 * runs its invokable 0 through invoke_process; there are no tuning parameters, so binding both
 * buffers is the whole setup.
 */
package com.selrito.photomontage.entity.filter;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public class ScriptC_relieffilter extends ScriptC {
    private Allocation inAllocation;
    private Allocation outAllocation;
    private Element u8x4Element;
    private Element allocationElement;

    public ScriptC_relieffilter(RenderScript renderScript) {
        super(renderScript, "relieffilter", relieffilterBitCode.getBitCode32(), relieffilterBitCode.getBitCode64());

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
     * Not synchronized, so it does not wait on a setter running in another thread.
     */
    public void invoke_process() {
        invoke(0);
    }
}

/*
 * Feeds the posterizefilter script an input Allocation, an output Allocation and an int level
 * through global slots 0, 1 and 2, then runs it with invoke_filter, which calls invokable 0 even
 * though its name differs from the other filters' invoke_process.
 */
package com.selrito.photomontage.entity.filter;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public class ScriptC_posterizefilter extends ScriptC {
    private Allocation inAllocation;
    private Allocation outAllocation;
    private Element allocationElement;
    private Element i32Element;
    /**
     * Left at 0 until set_gLevel pushes a value; the constructor sends nothing, so the script uses
     * its own initial level until then.
     */
    private int level;
    private Element u8x4Element;

    public ScriptC_posterizefilter(RenderScript renderScript) {
        super(renderScript, "posterizefilter", posterizefilterBitCode.getBitCode32(), posterizefilterBitCode.getBitCode64());
        allocationElement = Element.ALLOCATION(renderScript);
        i32Element = Element.I32(renderScript);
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

    public synchronized void set_gLevel(int value) {
        setVar(2, value);
        level = value;
    }

    public void invoke_filter() {
        invoke(0);
    }
}

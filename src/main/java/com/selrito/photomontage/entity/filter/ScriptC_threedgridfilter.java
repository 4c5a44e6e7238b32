/*
 * Feeds the threedgridfilter script an input and output Allocation in slots 0 and 1, an int size
 * in slot 2 and a float depth in slot 3, then runs invokable 0 through invoke_process.
 */
package com.selrito.photomontage.entity.filter;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public class ScriptC_threedgridfilter extends ScriptC {
    /**
     * Java copies of the last pushed size and depth; both are 0 until a setter runs, and the
     * constructor sends nothing to the script.
     */
    private int size;
    private float depth;
    private Element allocationElement;
    private Element i32Element;
    private Element f32Element;
    private Element u8x4Element;
    private Allocation inAllocation;
    private Allocation outAllocation;

    public ScriptC_threedgridfilter(RenderScript renderScript) {
        super(renderScript, "threedgridfilter", threedgridfilterBitCode.getBitCode32(), threedgridfilterBitCode.getBitCode64());
        allocationElement = Element.ALLOCATION(renderScript);

        i32Element = Element.I32(renderScript);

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
     * The parameter shadows the field, hence this.size on the assignment.
     */
    public synchronized void set_gSize(int size) {
        setVar(2, size);
        this.size = size;
    }

    public synchronized void set_gDepth(float depth) {
        setVar(3, depth);
        this.depth = depth;
    }

    public void invoke_process() {
        invoke(0);
    }
}

/*
 * Drives the sobelfilter script, which takes an input and output Allocation, six float3 kernel
 * rows, a factor, an offset and an int flag. Scalar and Allocation setters push with plain setVar,
 * while each kernel-row setter packs its Float3 into a FieldPacker and sends it with the float3
 * Element. Slots used here run from 3 to 13 rather than starting at 0 as in the other filters.
 * invoke_filter runs invokable 0 on whatever was last pushed.
 */
package com.selrito.photomontage.entity.filter;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.Float3;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public class ScriptC_sobelfilter extends ScriptC {
    private Allocation inAllocation;
    private Allocation outAllocation;
    private Element allocationElement;
    private Element f32x3Element;
    /**
     * The three static rows are built as an identity kernel and have no setter, so they exist only
     * on the Java side.
     */
    private Float3 staticKernel1stLine1 = new Float3();
    private Float3 staticKernel2ndLine1;
    private Float3 staticKernel3rdLine1;
    private Float3 kernel1stLine;
    private Float3 kernel2ndLine;
    private Float3 kernel3rdLine;
    private Float3 kernel1stLine1;
    private Float3 kernel2ndLine1;
    private Float3 kernel3rdLine1;
    private float factor;
    private Element f32Element;
    private float offset;
    private Element i32Element;
    private int useBrightness;
    private Element u8x4Element;

    public ScriptC_sobelfilter(RenderScript renderScript) {
        super(renderScript, "sobelfilter", sobelfilterBitCode.getBitCode32(), sobelfilterBitCode.getBitCode64());

        staticKernel1stLine1.x = 0.0F;
        staticKernel1stLine1.y = 0.0F;
        staticKernel1stLine1.z = 0.0F;
        f32x3Element = Element.F32_3(renderScript);
        staticKernel2ndLine1 = new Float3();
        staticKernel2ndLine1.x = 0.0F;
        staticKernel2ndLine1.y = 1.0F;
        staticKernel2ndLine1.z = 0.0F;
        staticKernel3rdLine1 = new Float3();
        staticKernel3rdLine1.x = 0.0F;
        staticKernel3rdLine1.y = 0.0F;
        staticKernel3rdLine1.z = 0.0F;
        allocationElement = Element.ALLOCATION(renderScript);
        // Both row sets start as identity kernels: with rows (0,0,0), (0,1,0), (0,0,0), a centre
        // pixel of 120 gives 0 for every neighbour plus 1·120 = 120, leaving the image unchanged;
        // these are Java copies until the row setters run.
        kernel1stLine = new Float3();
        kernel1stLine.x = 0.0F;
        kernel1stLine.y = 0.0F;
        kernel1stLine.z = 0.0F;
        kernel2ndLine = new Float3();
        kernel2ndLine.x = 0.0F;
        kernel2ndLine.y = 1.0F;
        kernel2ndLine.z = 0.0F;
        kernel3rdLine = new Float3();
        kernel3rdLine.x = 0.0F;
        kernel3rdLine.y = 0.0F;
        kernel3rdLine.z = 0.0F;
        kernel1stLine1 = new Float3();
        kernel1stLine1.x = 0.0F;
        kernel1stLine1.y = 0.0F;
        kernel1stLine1.z = 0.0F;
        kernel2ndLine1 = new Float3();
        kernel2ndLine1.x = 0.0F;
        kernel2ndLine1.y = 1.0F;
        kernel2ndLine1.z = 0.0F;
        kernel3rdLine1 = new Float3();
        kernel3rdLine1.x = 0.0F;
        kernel3rdLine1.y = 0.0F;
        kernel3rdLine1.z = 0.0F;
        // factor 1, offset 0.1 and useBrightness 0 are Java-side starting values only; the
        // constructor pushes none of them.
        factor = 1.0F;
        f32Element = Element.F32(renderScript);
        offset = 0.1F;
        useBrightness = 0;
        i32Element = Element.I32(renderScript);
        u8x4Element = Element.U8_4(renderScript);


    }

    /**
     * gIn sits in slot 3 and gOut in slot 4; slots 0 to 2 are not written by this class.
     */
    public synchronized void set_gIn(Allocation allocation) {
        setVar(3, allocation);
        inAllocation = allocation;
    }

    public synchronized void set_gOut(Allocation allocation) {
        setVar(4, allocation);
        outAllocation = allocation;
    }

    /**
     * Stores the caller's Float3 reference, then packs its x, y and z for slot 5.
     */
    public synchronized void set_gKernel1stLine(Float3 kernelLine) {
        kernel1stLine = kernelLine;
        // A float3 occupies 16 bytes in a script, padded to four floats, so one row needs 16 bytes.
        FieldPacker data = new FieldPacker(16);
        data.addF32(kernelLine);
        // A dims array of {1} describes the global as a single float3.
        int[] dims = new int[1];
        dims[0] = 1;
        setVar(5, data, f32x3Element, dims);
    }

    public synchronized void set_gKernel2ndLine(Float3 kernelLine) {
        kernel2ndLine = kernelLine;
        FieldPacker data = new FieldPacker(16);
        data.addF32(kernelLine);
        int[] dims = new int[1];
        dims[0] = 1;
        setVar(6, data, f32x3Element, dims);
    }

    public synchronized void set_gKernel3rdLine(Float3 kernelLine) {
        kernel3rdLine = kernelLine;
        FieldPacker data = new FieldPacker(16);
        data.addF32(kernelLine);
        int[] dims = new int[1];
        dims[0] = 1;
        setVar(7, data, f32x3Element, dims);
    }

    /**
     * Same packing as the first row set, but slots 8 to 10 hold a second set of three rows.
     */
    public synchronized void set_gKernel1stLine1(Float3 kernelLine) {
        kernel1stLine1 = kernelLine;
        FieldPacker data = new FieldPacker(16);
        data.addF32(kernelLine);
        int[] dims = new int[1];
        dims[0] = 1;
        setVar(8, data, f32x3Element, dims);
    }

    public synchronized void set_gKernel2ndLine1(Float3 kernelLine) {
        kernel2ndLine1 = kernelLine;
        FieldPacker data = new FieldPacker(16);
        data.addF32(kernelLine);
        int[] dims = new int[1];
        dims[0] = 1;
        setVar(9, data, f32x3Element, dims);
    }

    public synchronized void set_gKernel3rdLine1(Float3 kernelLine) {
        kernel3rdLine1 = kernelLine;
        FieldPacker data = new FieldPacker(16);
        data.addF32(kernelLine);
        int[] dims = new int[1];
        dims[0] = 1;
        setVar(10, data, f32x3Element, dims);
    }

    /**
     * Slots 11, 12 and 13 carry factor, offset and useBrightness, in that order.
     */
    public synchronized void set_gFactor(float value) {
        setVar(11, value);
        factor = value;
    }

    public synchronized void set_gOffset(float value) {
        setVar(12, value);
        offset = value;
    }

    public synchronized void set_gUseBrightness(int value) {
        setVar(13, value);
        useBrightness = value;
    }

    /**
     * Kernel rows must be pushed before this if the script is to use values other than its own
     * initial ones.
     */
    public void invoke_filter() {
        invoke(0);
    }
}

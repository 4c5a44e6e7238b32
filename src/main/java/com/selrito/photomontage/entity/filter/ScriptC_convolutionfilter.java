/*
 * Sends a RenderScript script an input and output allocation, three float3 kernel rows, a factor,
 * an offset and an int flag through numbered global slots. invoke_process then runs invokable slot
 * 0. The slot numbers must match the script's global order, so reordering setters is harmless but
 * changing an index is not.
 */
package com.selrito.photomontage.entity.filter;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.Float3;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public class ScriptC_convolutionfilter extends ScriptC {
	private Element __ALLOCATION;
	private Element __F32;
	private Element __F32_3;
	private Element __I32;
	private Element __U8_4;
	private Allocation gIn;
	private Allocation gOut;
	private Float3 gKernel1stLine;
	private Float3 gKernel2ndLine;
	private Float3 gKernel3rdLine;
	private float gFactor;
	private float gOffset;
	private int gUseBrightness;

  public ScriptC_convolutionfilter(RenderScript rs) {
    super(rs, "convolutionfilter", convolutionfilterBitCode.getBitCode32(), convolutionfilterBitCode.getBitCode64());

	// These assignments set Java-side mirrors only; no setVar runs here, so they leave the
	// script's globals unchanged.
	__ALLOCATION = Element.ALLOCATION(rs);
	gKernel1stLine = new Float3();
	gKernel1stLine.x = 0.000000f;
	gKernel1stLine.y = 0.000000f;
	gKernel1stLine.z = 0.000000f;
	__F32_3 = Element.F32_3(rs);
	// Together the three rows mirror the 3x3 identity kernel: a 1 in the centre and 0 elsewhere.
	gKernel2ndLine = new Float3();
	gKernel2ndLine.x = 0.000000f;
	gKernel2ndLine.y = 1.000000f;
	gKernel2ndLine.z = 0.000000f;
	gKernel3rdLine = new Float3();
	gKernel3rdLine.x = 0.000000f;
	gKernel3rdLine.y = 0.000000f;
	gKernel3rdLine.z = 0.000000f;
	gFactor = 1.000000f;
	__F32 = Element.F32(rs);
	gOffset = 0.100000f;
	gUseBrightness = 0;
	__I32 = Element.I32(rs);
	__U8_4 = Element.U8_4(rs);
  }

  public synchronized void set_gIn(Allocation gIn) {
    setVar(0, gIn);

	this.gIn = gIn;
  }

  public synchronized void set_gOut(Allocation gOut) {
    setVar(1, gOut);

	this.gOut = gOut;
  }

  public synchronized void set_gKernel1stLine(Float3 v) {
  	  this.gKernel1stLine = v;
      // 16 bytes is float3's size in RenderScript; addF32 writes x, y, z into the first 12. Values
      // are copied now, so mutating v later changes only the stored reference's contents, not the
      // script.
      FieldPacker fp = new FieldPacker(16);

    fp.addF32(v);
    int[] dims = {1};
    setVar(2, fp, __F32_3, dims);

  }

  public synchronized void set_gKernel2ndLine(Float3 v) {
  	  this.gKernel2ndLine = v;
      FieldPacker fp = new FieldPacker(16);

    fp.addF32(v);
    int[] dims = {1};
    // The second row goes to slot 3, between the first row at 2 and the third at 4.
    setVar(3, fp, __F32_3, dims);

  }

  public synchronized void set_gKernel3rdLine(Float3 v) {
  	  this.gKernel3rdLine = v;
      FieldPacker fp = new FieldPacker(16);

    fp.addF32(v);
    int[] dims = {1};
    setVar(4, fp, __F32_3, dims);

  }

  public synchronized void set_gFactor(float v) {
    setVar(5, v);

	this.gFactor = v;
  }

  public synchronized void set_gOffset(float v) {
    setVar(6, v);

	this.gOffset = v;
  }

  public synchronized void set_gUseBrightness(int v) {
    // Sent as a plain int at slot 7; the script decides how nonzero values are read.
    setVar(7, v);

	this.gUseBrightness = v;
  }

  /**
   * Not synchronized, so it does not wait for a setter running on another thread.
   */
  public void invoke_process() {
    invoke(0);
  }

}

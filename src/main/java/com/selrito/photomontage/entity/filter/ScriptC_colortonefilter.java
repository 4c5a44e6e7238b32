/*
 * Wraps a RenderScript script that takes 32-bit and 64-bit bitcode, and sends it an input
 * allocation, an output allocation, a float3 tone and a saturation value by global slot index.
 * invoke_process then runs the script's invokable at slot 0, so all setters must be called first.
 * The private fields only mirror the last value sent.
 */
package com.selrito.photomontage.entity.filter;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.Float3;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public class ScriptC_colortonefilter extends ScriptC {
	private Element __ALLOCATION;
	private Element __F32;
	private Element __F32_3;
	private Element __U8_4;
	private Allocation gIn;
	private Allocation gOut;
	private Float3 gTone;
	private float gSaturation;

  public ScriptC_colortonefilter(RenderScript rs) {
    super(rs, "colortonefilter", colortonefilterBitCode.getBitCode32(), colortonefilterBitCode.getBitCode64());

	__ALLOCATION = Element.ALLOCATION(rs);
	__F32_3 = Element.F32_3(rs);
	__F32 = Element.F32(rs);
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

  public synchronized void set_gTone(Float3 v) {
  	  this.gTone = v;
      // Sized 16 bytes, the space a float3 takes in RenderScript; addF32 fills the first 12 with
      // x, y, z. The values are read now, so later changes to v show in gTone but never reach the
      // script.
      FieldPacker fp = new FieldPacker(16);

    fp.addF32(v);
    int[] dims = {1};
    // Slot 2 with one F32_3 element: dims {1} describes a single float3, not an array.
    setVar(2, fp, __F32_3, dims);

  }

  public synchronized void set_gSaturation(float v) {
    setVar(3, v);

	this.gSaturation = v;
  }

  public void invoke_process() {
    invoke(0);
  }

}

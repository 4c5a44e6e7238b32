/*
 * Blends two input allocations into an output with a RenderScript script. It sets both inputs, the
 * output, an int blend mode and a float mixture at slots 0 to 4, then runs invokable slot 0. The
 * defaults of mode 3 and mixture 0.9 are Java-side mirrors until the setters are called.
 */
package com.selrito.photomontage.entity.filter;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public class ScriptC_imageblenderfilter extends ScriptC {
	private Element __ALLOCATION;
	private Element __F32;
	private Element __I32;
	private Element __U8_4;
	private Allocation gIn1;
	private Allocation gIn2;
	private Allocation gOut;
	private int gBlendMode;
	private float gMixture;

  public ScriptC_imageblenderfilter(RenderScript rs) {
    super(rs, "imageblenderfilter", imageblenderfilterBitCode.getBitCode32(), imageblenderfilterBitCode.getBitCode64());

	__ALLOCATION = Element.ALLOCATION(rs);
	gBlendMode = 3;
	__I32 = Element.I32(rs);
	gMixture = 0.900000f;
	__F32 = Element.F32(rs);
	__U8_4 = Element.U8_4(rs);
  }

  public synchronized void set_gIn1(Allocation gIn1) {
    setVar(0, gIn1);

	this.gIn1 = gIn1;
  }

  public synchronized void set_gIn2(Allocation gIn2) {
    // The second input is slot 1 and the output slot 2, so the order gIn1, gIn2, gOut must follow
    // the script's globals.
    setVar(1, gIn2);

	this.gIn2 = gIn2;
  }

  public synchronized void set_gOut(Allocation gOut) {
    setVar(2, gOut);

	this.gOut = gOut;
  }

  public synchronized void set_gBlendMode(int v) {
    // Passed as a raw int; no range check happens here, and the script decides what each mode
    // number means.
    setVar(3, v);

	this.gBlendMode = v;
  }

  public synchronized void set_gMixture(float v) {
    setVar(4, v);

	this.gMixture = v;
  }

  public void invoke_process() {
    invoke(0);
  }

}

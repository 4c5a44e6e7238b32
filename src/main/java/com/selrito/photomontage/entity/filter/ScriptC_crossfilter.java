/*
 * Drives a RenderScript script by setting input and output allocations and three floats
 * (brightness, contrast, saturation) at global slots 0 to 4, then running its slot-0 invokable.
 * The constructor values 0, 1 and 1 are mirrors only. The script receives a value only once its
 * setter is called.
 */
package com.selrito.photomontage.entity.filter;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public class ScriptC_crossfilter extends ScriptC {
	private Element __ALLOCATION;
	private Element __F32;
	private Element __U8_4;
	private Allocation gIn;
	private Allocation gOut;
	private float gBrightnessFactor;
	private float gContrastFactor;
	private float gSat;

  public ScriptC_crossfilter(RenderScript rs) {
    super(rs, "crossfilter", crossfilterBitCode.getBitCode32(), crossfilterBitCode.getBitCode64());

	__ALLOCATION = Element.ALLOCATION(rs);
	gBrightnessFactor = 0.000000f;
	__F32 = Element.F32(rs);
	gContrastFactor = 1.000000f;
	gSat = 1.000000f;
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

  public synchronized void set_gBrightnessFactor(float v) {
    // Each float setter calls setVar first and updates the mirror after, so the mirror always
    // holds the value last sent.
    setVar(2, v);

	this.gBrightnessFactor = v;
  }

  public synchronized void set_gContrastFactor(float v) {
    setVar(3, v);

	this.gContrastFactor = v;
  }

  public synchronized void set_gSat(float v) {
    setVar(4, v);

	this.gSat = v;
  }

  public void invoke_process() {
    invoke(0);
  }

}

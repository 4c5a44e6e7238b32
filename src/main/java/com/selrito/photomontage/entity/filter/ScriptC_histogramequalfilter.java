/*
 * Sets input and output allocations and binds a working array on a RenderScript script, and sends
 * a contrast intensity float. invoke_process runs invokable slot 0. The array is bound as a
 * pointer global, and the default intensity 1.0 is only a mirror.
 */
package com.selrito.photomontage.entity.filter;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public class ScriptC_histogramequalfilter extends ScriptC {
	private Element __ALLOCATION;
	private Element __F32;
	private Element __U8_4;
	private Allocation gIn;
	private Allocation gOut;
	private Allocation pixelGrayscaleArray;
	private float gContrastIntensity;

  public ScriptC_histogramequalfilter(RenderScript rs) {
    super(rs, "histogramequalfilter", histogramequalfilterBitCode.getBitCode32(), histogramequalfilterBitCode.getBitCode64());

	__ALLOCATION = Element.ALLOCATION(rs);
	gContrastIntensity = 1.000000f;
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

  /**
   * Uses bindAllocation at slot 2, so the script reaches the array's memory through a pointer;
   * call it before invoke_process.
   */
  public void bind_pixelGrayscaleArray(Allocation va) {
    pixelGrayscaleArray = va;
    bindAllocation(va, 2);
  }

  public synchronized void set_gContrastIntensity(float v) {
    // Slot 3 comes after the bound array, so the slot order mixes set and bound globals.
    setVar(3, v);

	this.gContrastIntensity = v;
  }

  public void invoke_process() {
    invoke(0);
  }

}

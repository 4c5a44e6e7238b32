/*
 * Configures a RenderScript script with input and output allocations set by value, two working
 * buffers bound as pointers, and a sigma float and padding int. invoke_process then runs invokable
 * slot 0. Every setter and both bind calls must happen before the invoke, because the script only
 * sees buffers already bound.
 */
package com.selrito.photomontage.entity.filter;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public class ScriptC_gaussianblurfilter extends ScriptC {
	private Element __ALLOCATION;
	private Element __F32;
	private Element __I32;
	private Element __U8_4;
	private Allocation gIn;
	private Allocation gOut;
	private Allocation gImageWithPaddingBuffer;
	private Allocation gTempBuffer;
	private float gSigma;
	private int gPadding;

  public ScriptC_gaussianblurfilter(RenderScript rs) {
    super(rs, "gaussianblurfilter", gaussianblurfilterBitCode.getBitCode32(), gaussianblurfilterBitCode.getBitCode64());

	__ALLOCATION = Element.ALLOCATION(rs);
	__F32 = Element.F32(rs);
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

  /**
   * bindAllocation attaches the allocation to a pointer global at slot 2 instead of copying a
   * handle with setVar. The field is assigned before binding and, unlike the setters, this method
   * is not synchronized.
   */
  public void bind_gImageWithPaddingBuffer(Allocation va) {
    gImageWithPaddingBuffer = va;
    bindAllocation(va, 2);
  }

  public void bind_gTempBuffer(Allocation va) {
    gTempBuffer = va;
    bindAllocation(va, 3);
  }

  public synchronized void set_gSigma(float v) {
    setVar(4, v);

	this.gSigma = v;
  }

  public synchronized void set_gPadding(int v) {
    // Padding is an int at slot 5, next to sigma at slot 4.
    setVar(5, v);

	this.gPadding = v;
  }

  public void invoke_process() {
    invoke(0);
  }

}

/*
 * Sends input and output allocations to a RenderScript script at slots 0 and 1, then runs its
 * slot-0 invokable. gAmount starts at 1.0 only in the Java mirror.
 */
package com.selrito.photomontage.entity.filter;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public class ScriptC_illusionfilter extends ScriptC {
	private Element __ALLOCATION;
	private Element __F32;
	private Element __U8_4;
	private Allocation gIn;
	private Allocation gOut;
	private float gAmount;

  public ScriptC_illusionfilter(RenderScript rs) {
    super(rs, "illusionfilter", illusionfilterBitCode.getBitCode32(), illusionfilterBitCode.getBitCode64());

	__ALLOCATION = Element.ALLOCATION(rs);
	gAmount = 1.000000f;
	__F32 = Element.F32(rs);
	__U8_4 = Element.U8_4(rs);
  }

  public synchronized void set_gIn(Allocation gIn) {
    setVar(0, gIn);

	this.gIn = gIn;
  }

  /**
   * Like set_gIn, it sends the value to the script before updating the mirror.
   */
  public synchronized void set_gOut(Allocation gOut) {
    setVar(1, gOut);

	this.gOut = gOut;
  }

  public void invoke_process() {
    invoke(0);
  }

}

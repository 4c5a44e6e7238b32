/*
 * Java binding for the bigbrotherfilter RenderScript script. The constructor loads the script by
 * its resource name, each setter pushes an allocation into a script global by slot number, and
 * invoke_process starts the script's function 0 on whatever was bound last.
 */
package com.selrito.photomontage.entity.filter;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

/**
 * Wrapper for "bigbrotherfilter". Set gIn at slot 0 and gOut at slot 1, then invoke_process runs
 * exported function 0.
 */
public class ScriptC_bigbrotherfilter extends ScriptC {
	private Element __ALLOCATION;
	private Element __U8_4;
	private Allocation gIn;
	private Allocation gOut;

  public ScriptC_bigbrotherfilter(RenderScript rs) {
    super(rs, "bigbrotherfilter", bigbrotherfilterBitCode.getBitCode32(), bigbrotherfilterBitCode.getBitCode64());

	__ALLOCATION = Element.ALLOCATION(rs);
	__U8_4 = Element.U8_4(rs);
  }

  /**
   * This is synchronized so that the setVar call and the cached field change together. The field
   * only mirrors what was sent to the script.
   */
  public synchronized void set_gIn(Allocation gIn) {
    setVar(0, gIn);

	this.gIn = gIn;
  }

  public synchronized void set_gOut(Allocation gOut) {
    setVar(1, gOut);

	this.gOut = gOut;
  }

  public void invoke_process() {
    invoke(0);
  }

}

/*
 * Binds an input and output allocation to script global slots 0 and 1 and runs the script's slot-0
 * invokable, with no other parameters. Both setters must be called before invoke_process.
 */
package com.selrito.photomontage.entity.filter;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public class ScriptC_featherfilter extends ScriptC {
	private Element __ALLOCATION;
	private Element __U8_4;
	private Allocation gIn;
	private Allocation gOut;

  public ScriptC_featherfilter(RenderScript rs) {
    super(rs, "featherfilter", featherfilterBitCode.getBitCode32(), featherfilterBitCode.getBitCode64());

	__ALLOCATION = Element.ALLOCATION(rs);
	__U8_4 = Element.U8_4(rs);
  }

  public synchronized void set_gIn(Allocation gIn) {
    setVar(0, gIn);

	this.gIn = gIn;
  }

  /**
   * setVar sends the allocation handle; the script reads or writes its pixels only when
   * invoke_process runs.
   */
  public synchronized void set_gOut(Allocation gOut) {
    setVar(1, gOut);

	this.gOut = gOut;
  }

  public void invoke_process() {
    invoke(0);
  }

}

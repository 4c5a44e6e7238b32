/*
 * Sets three allocations (input, pattern, output) and a mixture float on a RenderScript script,
 * then runs its invokable at slot 0 through invoke_filter. The pattern is a second image
 * allocation alongside the input, and the default mixture 0.3 is only a Java-side mirror.
 */
package com.selrito.photomontage.entity.filter;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public class ScriptC_fillpatternfilter extends ScriptC {
	private Element __ALLOCATION;
	private Element __F32;
	private Element __SCRIPT;
	private Element __U8_4;
	private Allocation gIn;
	private Allocation gPattern;
	private Allocation gOut;
	private float gMixture;

  public ScriptC_fillpatternfilter(RenderScript rs) {
    super(rs, "fillpatternfilter", fillpatternfilterBitCode.getBitCode32(), fillpatternfilterBitCode.getBitCode64());

	__ALLOCATION = Element.ALLOCATION(rs);
	__SCRIPT = Element.SCRIPT(rs);
	gMixture = 0.300000f;
	__F32 = Element.F32(rs);
	__U8_4 = Element.U8_4(rs);
  }

  public synchronized void set_gIn(Allocation gIn) {
    setVar(0, gIn);

	this.gIn = gIn;
  }

  public synchronized void set_gPattern(Allocation gPattern) {
    setVar(1, gPattern);

	this.gPattern = gPattern;
  }

  public synchronized void set_gOut(Allocation gOut) {
    // Output sits at slot 2, after the pattern at slot 1.
    setVar(2, gOut);

	this.gOut = gOut;
  }

  public synchronized void set_gMixture(float v) {
    // Slot 4, not 3: indexes follow the script's global order, and this class sends nothing to
    // slot 3.
    setVar(4, v);

	this.gMixture = v;
  }

  /**
   * Named invoke_filter rather than invoke_process, but like the others it runs invokable slot 0.
   */
  public void invoke_filter() {
    invoke(0);
  }

}

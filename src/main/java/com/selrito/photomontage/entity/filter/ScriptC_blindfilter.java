package com.selrito.photomontage.entity.filter;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.Float3;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

/**
 * Wrapper for the "blindfilter" script. Each setter writes one script global by slot index, and
 * invoke_process runs exported function 0.
 */
public class ScriptC_blindfilter extends ScriptC {
	private Element __ALLOCATION;
	private Element __F32;
	private Element __F32_3;
	private Element __I32;
	private Element __U8_4;
	private Allocation gIn;
	private Allocation gOut;
	private Float3 gBlindColor;
	private int gIsHorizontal;
	private int gWidth;
	private float gOpacity;

  public ScriptC_blindfilter(RenderScript rs) {
    super(rs, "blindfilter", blindfilterBitCode.getBitCode32(), blindfilterBitCode.getBitCode64());

	__ALLOCATION = Element.ALLOCATION(rs);
	__F32_3 = Element.F32_3(rs);
	__I32 = Element.I32(rs);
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
   * The Float3 is packed into 16 bytes because a script float3 takes the space of four floats.
   */
  public synchronized void set_gBlindColor(Float3 v) {
  	  this.gBlindColor = v;
      FieldPacker fp = new FieldPacker(16);

    fp.addF32(v);
    int[] dims = {1};
    setVar(2, fp, __F32_3, dims);

  }

  public synchronized void set_gIsHorizontal(int v) {
    setVar(3, v);

	this.gIsHorizontal = v;
  }

  public synchronized void set_gWidth(int v) {
    setVar(4, v);

	this.gWidth = v;
  }

  public synchronized void set_gOpacity(float v) {
    setVar(5, v);

	this.gOpacity = v;
  }

  public void invoke_process() {
    invoke(0);
  }

}

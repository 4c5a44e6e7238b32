// RenderScript stand-in (no driver here): Robolectric shadow of Script that keeps the globals a
// wrapper sets, by slot, and runs the script's kernel (Kernels) on invoke and forEach.
package renderscript;

import android.renderscript.Allocation;
import android.renderscript.BaseObj;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.Script;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stores globals and bound allocations by slot in one map that invoke and forEach hand to Kernels.
 */
@Implements(Script.class)
public class ShadowScript {
    @RealObject
    private Script real;
    /** The script's name, e.g. "crossfilter"; intrinsics go by their class name. */
    String name;
    final Map<Integer, Object> vars = new HashMap<>();

    @Implementation
    protected void setVar(int index, float v) {
        vars.put(index, v);
    }

    @Implementation
    protected void setVar(int index, int v) {
        vars.put(index, v);
    }

    @Implementation
    protected void setVar(int index, BaseObj o) {
        vars.put(index, o);
    }

    @Implementation
    protected void setVar(int index, FieldPacker v) {
        vars.put(index, floats(v));
    }

    @Implementation
    protected void setVar(int index, FieldPacker v, Element e, int[] dims) {
        vars.put(index, floats(v));
    }

    @Implementation
    protected void bindAllocation(Allocation va, int slot) {
        vars.put(slot, va);
    }

    @Implementation
    protected void invoke(int slot) {
        Kernels.run(name, vars);
    }

    /**
     * Slot, FieldPacker and launch options are ignored here, while real Script passes them to the
     * kernel launch.
     */
    @Implementation
    protected void forEach(int slot, Allocation ain, Allocation aout, FieldPacker v, Script.LaunchOptions sc) {
        Kernels.intrinsic(real.getClass().getSimpleName(), vars, ain, aout);
    }

    private static float[] floats(FieldPacker fp) {
        ByteBuffer buffer = ByteBuffer.wrap(fp.getData()).order(ByteOrder.LITTLE_ENDIAN);
        float[] values = new float[fp.getData().length / 4];
        for (int i = 0; i < values.length; i++) values[i] = buffer.getFloat();
        return values;
    }
}

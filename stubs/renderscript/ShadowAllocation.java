// RenderScript stand-in (no driver here): Robolectric shadow of Allocation that keeps its cells in
// Java arrays. Registered in src/test/resources/robolectric.properties; see Kernels.
package renderscript;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.Type;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

@Implements(Allocation.class)
public class ShadowAllocation {
    @RealObject
    private Allocation real;
    /** One ARGB int per cell (uchar4, uchar cells); float cells in floats. */
    private int[] cells;
    private float[] floats;

    /** An RGBA_8888 allocation of the bitmap's size holding its pixels. */
    @Implementation
    protected static Allocation createFromBitmap(RenderScript rs, Bitmap b, Allocation.MipmapControl mips, int usage) {
        Type type = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(b.getWidth()).setY(b.getHeight()).create();
        Allocation a = Allocation.createTyped(rs, type, mips, usage);
        b.getPixels(pixels(a), 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return a;
    }

    @Implementation
    protected void copyTo(Bitmap b) {
        int w = real.getType().getX();
        b.setPixels(pixels(real), 0, w, 0, 0, w, Math.max(1, real.getType().getY()));
    }

    static int[] pixels(Allocation a) {
        ShadowAllocation s = Shadow.extract(a);
        if (s.cells == null) s.cells = new int[a.getType().getCount()];
        return s.cells;
    }

    static float[] floats(Allocation a) {
        ShadowAllocation s = Shadow.extract(a);
        if (s.floats == null) s.floats = new float[a.getType().getCount()];
        return s.floats;
    }
}

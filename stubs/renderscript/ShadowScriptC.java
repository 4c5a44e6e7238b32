// RenderScript stand-in (no driver here): Robolectric shadow of ScriptC that loads no bitcode and
// keeps the script's name, by which Kernels runs it.
package renderscript;

import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ScriptC.class)
public class ShadowScriptC extends ShadowScript {
    @Implementation
    protected void __constructor__(RenderScript rs, String internalName, byte[] bitcode32, byte[] bitcode64) {
        name = internalName;
    }
}

// The compiled bitcode is not available; the stand-in RenderScript runtime runs the script by name.
package com.selrito.photomontage.entity.filter;

class blackwhitefilterBitCode {
    static byte[] getBitCode32() {
        return new byte[0];
    }

    static byte[] getBitCode64() {
        return new byte[0];
    }
}

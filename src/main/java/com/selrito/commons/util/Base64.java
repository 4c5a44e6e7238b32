package com.selrito.commons.util;

public class Base64 {

    /**
     * Standard Base64 (padding and line breaks allowed). Malformed input throws the checked
     * Base64DecoderException instead of IllegalArgumentException.
     */
    public static byte[] decode(String source) throws Base64DecoderException {
        try {
            return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}

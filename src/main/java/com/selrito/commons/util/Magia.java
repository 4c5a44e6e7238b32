package com.selrito.commons.util;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * An Obfuscator that uses {@link Cipher} to both obfuscate and
 * unobfuscate data. The key is derived from a magic key and a salt.
 */
public class Magia {
    /**
     * Shared by encryptor and decryptor, so data must be decrypted with the same IV it was
     * encrypted with.
     */
    private static final byte[] IV = new byte[]{9, -21, 42, 50, -31, 73, 22, 75, 39, 94, 20, 79, 37, 8, -64, 46};
    private final static String header = "com.android.vending.licensing.Magia-2|";
    private Cipher mEncryptor;
    private Cipher mDecryptor;

    /**
     * @param salt The salt.
     * @param magicKey A key used to generate a composite key.
     */
    public Magia(byte[] salt, String magicKey) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBEWITHSHAAND256BITAES-CBC-BC");
            // Uses 1024 iterations and a 256-bit key, so the same salt and magicKey always yield
            // the same key.
            Key key = factory.generateSecret(new PBEKeySpec(magicKey.toCharArray(), salt, 1024, 256));
            SecretKeySpec aes = new SecretKeySpec(key.getEncoded(), "AES");
            mEncryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            mEncryptor.init(Cipher.ENCRYPT_MODE, aes, new IvParameterSpec(IV));
            mDecryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            mDecryptor.init(Cipher.DECRYPT_MODE, aes, new IvParameterSpec(IV));
        } catch (GeneralSecurityException e) {
            // A missing algorithm surfaces as an unchecked exception from the constructor.
            throw new RuntimeException("Invalid environment", e);
        }
    }

    /**
     * UnObfuscates {@code original} and return the un-obfuscated String.<br> If the
     * obfuscation string does not include a header, throws {@link RuntimeException}
     */
    public String unobfuscate(String original, String magicKey) {
        if (original == null) {
            return null;
        } else {
            try {
                // Decode the obfuscated string into bytes
                byte[] bytes = mDecryptor.doFinal(Base64.decode(original));
                String result = new String(bytes, "UTF-8");

                // The match must be at position 0. A prefix found later in the text still counts
                // as missing.
                if (result.indexOf(header + magicKey) == 0) {
                    // For header + "k" + "data", this returns "data".
                    return result.substring(header.length() + magicKey.length(), result.length());
                } else {
                    throw new RuntimeException("Header not found (invalid data or key):" + original);
                }
            } catch (Base64DecoderException e) {
                // The message carries the whole input string.
                throw new RuntimeException(e.getMessage() + ":" + original);
            } catch (IllegalBlockSizeException e) {
                throw new RuntimeException(e.getMessage() + ":" + original);
            } catch (BadPaddingException e) {
                throw new RuntimeException(e.getMessage() + ":" + original);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("Invalid environment", e);
            }
        }
    }

    /**
     * Ignores the salt and key and returns the same string every time.
     */
    public String applyMagic() {
        return anotherLevelOfMagic();
    }

    private String anotherLevelOfMagic() {
        return "AbRaCaDaBrA".toLowerCase();
    }
}

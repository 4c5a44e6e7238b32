/*
 * Lets Gson write a Bitmap as one JSON string. The image is PNG-encoded into memory, and those
 * bytes are then Base64-encoded.
 */
package com.selrito.photomontage.util.serialization;

import android.graphics.Bitmap;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;

public class BitmapSerializer implements JsonSerializer<Bitmap> {

    @Override
    public JsonElement serialize(Bitmap src, Type typeOfSrc, JsonSerializationContext context) {
        // Lossless PNG keeps the alpha channel; BitmapDeserializer reads the same Base64 string.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The quality argument 100 has no effect for PNG.
        src.compress(Bitmap.CompressFormat.PNG, 100, stream);
        // Base64.DEFAULT breaks long output into lines, so the string contains newline characters.
        return new JsonPrimitive(Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT));
    }
}

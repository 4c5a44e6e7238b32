/*
 * Gson serializer that writes a Matrix as a JSON object of its nine values under keys "1" to "9",
 * the format MatrixDeserializer reads back.
 */
package com.selrito.photomontage.util.serialization;

import android.graphics.Matrix;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class MatrixSerializer implements JsonSerializer<Matrix> {

    @Override
    public JsonElement serialize(Matrix src, Type typeOfSrc, JsonSerializationContext context) {
        float[] v = new float[9];
        src.getValues(v);

        JsonObject srcValues = new JsonObject();
        // Keys are one more than the array index, e.g. translate x at v[2] is stored under "3".
        srcValues.addProperty("1", v[0]);
        srcValues.addProperty("2", v[1]);
        srcValues.addProperty("3", v[2]);
        srcValues.addProperty("4", v[3]);
        srcValues.addProperty("5", v[4]);
        srcValues.addProperty("6", v[5]);
        srcValues.addProperty("7", v[6]);
        srcValues.addProperty("8", v[7]);
        srcValues.addProperty("9", v[8]);

        return srcValues;
    }
}

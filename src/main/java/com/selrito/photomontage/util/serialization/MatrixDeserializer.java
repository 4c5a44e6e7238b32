/*
 * Gson deserializer that rebuilds an android.graphics.Matrix from an object with keys "1" to "9",
 * the format MatrixSerializer writes.
 */
package com.selrito.photomontage.util.serialization;

import android.graphics.Matrix;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class MatrixDeserializer implements JsonDeserializer<Matrix> {

    @Override
    public Matrix deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        float[] v = new float[9];

        // Key n fills array index n-1 in Matrix.getValues order, row by row: "1" is scale x, "3"
        // translate x, "6" translate y, and "7" to "9" the perspective row. A missing key makes
        // getAsJsonPrimitive return null, so this throws NullPointerException.
        v[0] = json.getAsJsonObject().getAsJsonPrimitive("1").getAsNumber().floatValue();
        v[1] = json.getAsJsonObject().getAsJsonPrimitive("2").getAsNumber().floatValue();
        v[2] = json.getAsJsonObject().getAsJsonPrimitive("3").getAsNumber().floatValue();
        v[3] = json.getAsJsonObject().getAsJsonPrimitive("4").getAsNumber().floatValue();
        v[4] = json.getAsJsonObject().getAsJsonPrimitive("5").getAsNumber().floatValue();
        v[5] = json.getAsJsonObject().getAsJsonPrimitive("6").getAsNumber().floatValue();
        v[6] = json.getAsJsonObject().getAsJsonPrimitive("7").getAsNumber().floatValue();
        v[7] = json.getAsJsonObject().getAsJsonPrimitive("8").getAsNumber().floatValue();
        v[8] = json.getAsJsonObject().getAsJsonPrimitive("9").getAsNumber().floatValue();

        Matrix matrix = new Matrix();
        matrix.setValues(v);
        return matrix;
    }
}

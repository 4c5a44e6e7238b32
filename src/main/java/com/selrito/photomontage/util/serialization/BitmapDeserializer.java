/*
 * Gson deserializer that reads a JSON string of Base64 image bytes and decodes it into a mutable
 * ARGB_8888 bitmap marked as having alpha.
 */
package com.selrito.photomontage.util.serialization;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class BitmapDeserializer implements JsonDeserializer<Bitmap> {

    @Override
    public Bitmap deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return getBitmapFromString(json.getAsString());
    }

    private Bitmap getBitmapFromString(String bitmapString) {
        System.gc();
        byte[] data = Base64.decode(bitmapString, Base64.DEFAULT);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Mutable so the decoded bitmap can be drawn into or altered later.
        options.inMutable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap image;

        try {
            // On OutOfMemoryError the decode is retried once after a garbage-collection request; a
            // second failure propagates to the caller.
            image = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError e) {
            System.gc();
            image = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }

        // decodeByteArray returns null when the bytes are not an image, which makes this call
        // throw NullPointerException.
        image.setHasAlpha(true);
        return image;
    }
}

/*
 * Gson serializer that writes an Android Uri as a single JSON string made from Uri.toString(), so
 * it can be read back by a matching Uri deserializer.
 */
package com.pelbelor.wizuser.database.uimodels;

import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class UriSerializer implements JsonSerializer<Uri> {
    @Override
    public JsonElement serialize(Uri src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.toString());
    }
}

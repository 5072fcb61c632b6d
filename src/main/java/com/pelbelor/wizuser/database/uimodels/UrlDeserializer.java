/*
 * Gson deserializer that rebuilds an Android Uri from a JSON string with Uri.parse, the reverse of
 * the string form that UriSerializer writes.
 */
package com.pelbelor.wizuser.database.uimodels;

import android.net.Uri;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class UrlDeserializer implements JsonDeserializer<Uri>
{
    @Override
    public Uri deserialize(final JsonElement src, final Type srcType,
                            final JsonDeserializationContext context) throws JsonParseException
    {
        // getAsString expects a string value; a JSON object here throws instead of producing a
        // Uri.
        return Uri.parse(src.getAsString());
    }
}

// Stand-in for Minecraft's GsonHelper: typed member reads from a JSON object, failing with a clear message.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper {
    private GsonHelper() {}
    private static JsonElement member(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null) throw new JsonSyntaxException("Missing " + name + ", expected to find a value");
        return e;
    }
    public static String getAsString(JsonObject o, String name) {
        JsonElement e = member(o, name);
        // This and the two checks below print the element itself, where the real GsonHelper names
        // its JSON type.
        if (!e.isJsonPrimitive()) throw new JsonSyntaxException("Expected " + name + " to be a string, was " + e);
        return e.getAsString();
    }
    public static String m_13906_(JsonObject o, String name) { return getAsString(o, name); }
    public static JsonObject getAsJsonObject(JsonObject o, String name) {
        JsonElement e = member(o, name);
        if (!e.isJsonObject()) throw new JsonSyntaxException("Expected " + name + " to be a JsonObject, was " + e);
        return e.getAsJsonObject();
    }
    public static JsonObject m_13930_(JsonObject o, String name) { return getAsJsonObject(o, name); }
    public static JsonArray getAsJsonArray(JsonObject o, String name) {
        JsonElement e = member(o, name);
        if (!e.isJsonArray()) throw new JsonSyntaxException("Expected " + name + " to be a JsonArray, was " + e);
        return e.getAsJsonArray();
    }
    public static JsonArray m_13933_(JsonObject o, String name) { return getAsJsonArray(o, name); }
}

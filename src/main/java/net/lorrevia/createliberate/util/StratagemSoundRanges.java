/*
 * Loads a table of sound event names to audible ranges in blocks from a bundled JSON resource
 * once, and answers lookups scaled by volume.
 */
package net.lorrevia.createliberate.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sound range metadata loaded from sound_ranges.json.
 * Values are base audible ranges in blocks.
 */
public final class StratagemSoundRanges {
    /**
     * Filled during class initialisation. Any failure in load throws, which surfaces on first use
     * and leaves the class unusable.
     */
    private static final Map<String, Integer> RANGES = load();

    private StratagemSoundRanges() {}

    public static int baseDistance(String event) {
        // Unknown events give 0, which also makes audibleDistance 0 at any volume.
        return RANGES.getOrDefault(event, 0);
    }

    public static float audibleDistance(String event, float volume) {
        // Volumes below 1 never shrink the range: base 64 stays 64 at volume 0.5 and becomes 128
        // at volume 2.
        return baseDistance(event) * Math.max(1.0F, volume);
    }

    private static Map<String, Integer> load() {
        try (InputStream stream = StratagemSoundRanges.class.getResourceAsStream("/assets/createliberate/sound_ranges.json")) {
            if (stream == null)
                throw new IllegalStateException("Missing sound_ranges.json");
            JsonObject json = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            Map<String, Integer> ranges = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                int distance = entry.getValue().getAsInt();
                // Every value must lie from 1 to 512; one out-of-range value fails the whole load,
                // naming its key.
                if (distance <= 0 || distance > 512)
                    throw new IllegalStateException("Invalid sound range: " + entry.getKey());
                ranges.put(entry.getKey(), distance);
            }
            // Callers get an unmodifiable copy of the parsed table.
            return Map.copyOf(ranges);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read sound ranges", e);
        }
    }
}

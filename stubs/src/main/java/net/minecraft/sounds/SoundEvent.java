// Stand-in for Minecraft's SoundEvent: a sound id with a fixed or volume-based audible range.
package net.minecraft.sounds;

import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;
    @Nullable private final Float fixedRange;
    private SoundEvent(ResourceLocation location, @Nullable Float fixedRange) { this.location = location; this.fixedRange = fixedRange; }

    public static SoundEvent createVariableRangeEvent(ResourceLocation id) { return new SoundEvent(id, null); }
    public static SoundEvent m_262824_(ResourceLocation id) { return createVariableRangeEvent(id); }
    public static SoundEvent createFixedRangeEvent(ResourceLocation id, float range) { return new SoundEvent(id, range); }
    public static SoundEvent m_262856_(ResourceLocation id, float range) { return createFixedRangeEvent(id, range); }

    /** How far the host sends the sound: the fixed range, or 16 blocks scaled up by a volume above 1. */
    public float getRange(float volume) { return fixedRange != null ? fixedRange : volume > 1.0F ? 16.0F * volume : 16.0F; }
    public ResourceLocation getLocation() { return location; }
    public ResourceLocation m_11660_() { return getLocation(); }
    @Override public String toString() { return location.toString(); }
}

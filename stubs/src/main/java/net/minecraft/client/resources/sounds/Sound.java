// Stand-in for Minecraft's Sound: one clip entry of a sound event.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public class Sound {
    public enum Type { FILE, SOUND_EVENT }

    private final ResourceLocation location;
    /**
     * Volume and pitch are fixed floats here, while in Minecraft they are sampled values drawn on
     * each play.
     */
    private final float volume;
    private final float pitch;
    private final int weight;
    private final Type type;
    private final boolean stream;
    private final boolean preload;
    private final int attenuationDistance;

    public Sound(String location, float volume, float pitch, int weight, Type type, boolean stream, boolean preload, int attenuationDistance) {
        this.location = ResourceLocation.parse(location);
        this.volume = volume;
        this.pitch = pitch;
        this.weight = weight;
        this.type = type;
        this.stream = stream;
        this.preload = preload;
        this.attenuationDistance = attenuationDistance;
    }

    public ResourceLocation m_119787_() { return location; }
    public ResourceLocation m_119790_() {
        return ResourceLocation.fromNamespaceAndPath(location.m_135827_(), "sounds/" + location.m_135815_() + ".ogg");
    }
    public float m_235146_() { return volume; }
    public float m_235147_() { return pitch; }
    public int m_7789_() { return weight; }
    public Type m_119795_() { return type; }
    public boolean m_119793_() { return stream; }
    public int m_119798_() { return attenuationDistance; }
    @Override public String toString() { return "Sound[" + location + "]"; }
}

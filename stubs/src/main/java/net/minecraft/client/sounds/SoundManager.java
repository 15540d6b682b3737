// Stand-in for Minecraft's SoundManager: records (and prints) what it plays and stops, ticks tickable sounds; no audio.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;

public class SoundManager {
    public static final Sound f_120344_ = new Sound("minecraft:empty", 1.0F, 1.0F, 1, Sound.Type.FILE, false, false, 16);

    private final Map<ResourceLocation, WeighedSoundEvents> registry = new HashMap<>();
    private final List<SoundInstance> active = new ArrayList<>();
    private final List<SoundInstance> played = new ArrayList<>();
    private final List<SoundInstance> stopped = new ArrayList<>();
    private final SoundBufferLibrary buffers = new SoundBufferLibrary();

    /**
     * An unknown location gets a new entry with one weight-1 clip here, while Minecraft returns
     * null for an unregistered event.
     */
    public WeighedSoundEvents m_120384_(ResourceLocation location) {
        return registry.computeIfAbsent(location, l -> {
            WeighedSoundEvents events = new WeighedSoundEvents(l);
            events.m_120451_(new Sound(l.toString(), 1.0F, 1.0F, 1, Sound.Type.FILE, false, false, 16));
            return events;
        });
    }

    public void m_120367_(SoundInstance sound) {
        WeighedSoundEvents events = sound.m_6775_(this);
        Sound clip = sound.m_5891_();
        if (events == null || clip == f_120344_) return;
        if (!sound.m_7767_()) return;
        played.add(sound);
        if (sound instanceof TickableSoundInstance t && t.m_7801_()) return;
        active.add(sound);
        System.out.println("[sound] plays " + sound.m_7904_());
        // A streamed clip gets its channel once its stream has opened, as the sound engine would report it.
        if (clip.m_119793_()) sound.getStream(buffers, clip, sound.m_7775_()).thenRun(() ->
                net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.sound.PlayStreamingSourceEvent(sound, new com.mojang.blaze3d.audio.Channel())));
    }

    public void m_120399_(SoundInstance sound) {
        if (!active.remove(sound)) return;
        stopped.add(sound);
        System.out.println("[sound] stops " + sound.m_7904_());
    }

    public boolean m_120403_(SoundInstance sound) { return active.contains(sound); }

    public void m_120389_(boolean paused) {
        if (paused) return;
        for (SoundInstance s : new ArrayList<>(active)) {
            if (s instanceof TickableSoundInstance t) {
                if (!t.m_7801_()) t.m_7788_();
                if (t.m_7801_()) m_120399_(s);
            } else {
                m_120399_(s);
            }
        }
    }

    public List<SoundInstance> stoppedSounds() { return stopped; }
    public List<SoundInstance> activeSounds() { return active; }
}

// Stand-in for Minecraft's WeighedSoundEvents: the weighted clips of one sound event.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public class WeighedSoundEvents {
    private final ResourceLocation location;
    /**
     * Holds plain clips only, while Minecraft's entries can also be nested events that are
     * resolved in turn.
     */
    private final List<Sound> sounds = new ArrayList<>();

    public WeighedSoundEvents(ResourceLocation location) { this.location = location; }

    public void m_120451_(Sound sound) { sounds.add(sound); }
    public int m_7789_() { return sounds.stream().mapToInt(Sound::m_7789_).sum(); }
    public Sound m_213718_(RandomSource random) {
        int total = m_7789_();
        if (sounds.isEmpty() || total == 0) return SoundManager.f_120344_;
        int pick = random.m_188503_(total);
        for (Sound s : sounds) {
            pick -= s.m_7789_();
            if (pick < 0) return s;
        }
        return SoundManager.f_120344_;
    }
}

// Stand-in for Minecraft's ClientLevel: the client's level; reads game time and blocks from the server level it mirrors; local sounds go to the SoundManager.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final Level mirror;

    public ClientLevel(Level mirror) {
        super(mirror != null ? mirror.m_46472_() : Level.f_46428_, true);
        this.mirror = mirror;
    }

    public Level mirror() { return mirror; }

    @Override public long m_46467_() { return mirror != null ? mirror.m_46467_() : gameTime; }
    @Override public BlockState m_8055_(BlockPos pos) { return mirror != null ? mirror.m_8055_(pos) : super.m_8055_(pos); }

    @Override
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        super.m_7785_(x, y, z, sound, source, volume, pitch, distanceDelay);
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(sound, source, volume, pitch, f_46441_, x, y, z));
    }
}

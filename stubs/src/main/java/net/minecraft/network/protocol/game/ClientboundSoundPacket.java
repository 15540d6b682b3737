// Stand-in for Minecraft's sound packets (at a position, or following an entity): a level sound heard by a player.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

/**
 * Keeps exact double coordinates, where Minecraft's sound packet rounds them to eighths of a
 * block.
 */
public record ClientboundSoundPacket(SoundEvent sound, SoundSource source, double x, double y, double z,
        float volume, float pitch, Entity entity) implements Packet<ClientGamePacketListener> { }

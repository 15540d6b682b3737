// Stand-in for Minecraft's ClientLevel: the client's level; reads game time and blocks from the server level it mirrors and holds copies of its entities; local sounds go to the SoundManager.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.PlayLevelSoundEvent;

public class ClientLevel extends Level {
    private final Level mirror;
    // Client copies of the mirrored level's entities, as the server's spawn and data packets would make them: made each
    // client tick (or on a look-up by id), refreshed each client tick, discarded when the original goes.
    private final java.util.Map<Integer, Entity> copies = new java.util.HashMap<>();

    public ClientLevel(Level mirror) {
        super(mirror != null ? mirror.m_46472_() : Level.f_46428_, true);
        this.mirror = mirror;
    }

    public Level mirror() { return mirror; }

    @Override public long m_46467_() { return mirror != null ? mirror.m_46467_() : gameTime; }
    @Override public BlockState m_8055_(BlockPos pos) { return mirror != null ? mirror.m_8055_(pos) : super.m_8055_(pos); }

    @Override public Entity m_6815_(int id) {
        Entity own = super.m_6815_(id);
        return own != null || mirror == null ? own : copyOf(mirror.m_6815_(id));
    }

    public Entity copyOf(Entity original) {
        if (original == null || original instanceof Player || original.m_213877_()) return null;
        Entity copy = copies.get(original.m_19879_());
        if (copy == null) {
            copy = original.m_6095_().m_20615_(this);
            if (copy == null) return null;
            copy.setId(original.m_19879_());
            copy.setUUID(original.m_20148_());
            copies.put(original.m_19879_(), copy);
            // As the spawn packet would: position and Forge's extra spawn data, then the copy joins this level (the
            // join event on the client); its synched data follows, as the data packet does.
            copy.moveTo(original.m_20185_(), original.m_20186_(), original.m_20189_(), original.m_146908_(), original.m_146909_());
            if (original instanceof net.minecraftforge.entity.IEntityAdditionalSpawnData data) {
                net.minecraft.network.FriendlyByteBuf buf = new net.minecraft.network.FriendlyByteBuf(io.netty.buffer.Unpooled.buffer());
                data.writeSpawnData(buf);
                ((net.minecraftforge.entity.IEntityAdditionalSpawnData) copy).readSpawnData(buf);
            }
            m_7967_(copy);
        }
        copy.moveTo(original.m_20185_(), original.m_20186_(), original.m_20189_(), original.m_146908_(), original.m_146909_());
        copy.getEntityData().copyFrom(original.getEntityData());
        return copy;
    }

    // One client tick: a copy of every entity of the mirrored level (as the server's spawn packets make them), each
    // refreshed from its original; a copy whose original has gone is discarded (leaving this level), as the remove
    // packet does.
    public void syncCopies() {
        for (Entity original : mirror.allEntities()) copyOf(original);
        for (Entity copy : java.util.List.copyOf(copies.values())) {
            Entity original = mirror.m_6815_(copy.m_19879_());
            if (original == null || original.m_213877_()) {
                copies.remove(copy.m_19879_());
                copy.m_146870_();
            }
        }
    }

    // A sound packet: the client posts the level sound event (at its copy of the entity, or at the position) and,
    // unless a handler cancels or replaces it, plays it.
    public void playSound(ClientboundSoundPacket p) {
        Entity copy = p.entity() == null ? null : copyOf(p.entity());
        PlayLevelSoundEvent event = copy != null
                ? new PlayLevelSoundEvent.AtEntity(copy, Holder.m_205709_(p.sound()), p.source(), p.volume(), p.pitch())
                : new PlayLevelSoundEvent.AtPosition(this, new Vec3(p.x(), p.y(), p.z()), Holder.m_205709_(p.sound()), p.source(), p.volume(), p.pitch());
        if (MinecraftForge.EVENT_BUS.post(event) || event.getSound() == null) return;
        // A sound at an entity plays at the packet's position and does not follow the copy, unlike
        // Minecraft.
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(event.getSound().m_203334_(), event.getSource(),
                event.getNewVolume(), event.getNewPitch(), f_46441_, p.x(), p.y(), p.z()));
    }

    @Override
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        super.m_7785_(x, y, z, sound, source, volume, pitch, distanceDelay);
        // The distance delay is ignored; Minecraft delays far sounds by their distance.
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(sound, source, volume, pitch, f_46441_, x, y, z));
    }
}

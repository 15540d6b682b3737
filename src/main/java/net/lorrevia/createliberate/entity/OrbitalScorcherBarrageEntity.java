/*
 * A server-side entity that detonates one orbital barrage and then removes itself. On its first
 * server update it turns the stored beacon centre into a block column. It then walks the ring
 * radii from OrbitalScorcherBarrageGeometry: the centre column always gets a blast, and every
 * other ring gets a random scatter of offsets. Each chosen column gets one ground-level explosion
 * whose strength and penetration come from the stratagem's balance settings. The beacon centre,
 * owner and block-destruction flag must be set before that first update, because they are used at
 * once. The persisted fired flag keeps a reloaded entity from firing again.
 */
package net.lorrevia.createliberate.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.init.ModDamageTypes;
import net.lorrevia.createliberate.init.ModSounds;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.CBCExplosionHelper;
import net.lorrevia.createliberate.util.StratagemExplosion;
import net.lorrevia.createliberate.util.StratagemOwnerHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

public class OrbitalScorcherBarrageEntity extends Entity {

    private double beaconCenterX;
    private double beaconCenterY;
    private double beaconCenterZ;
    @Nullable
    private UUID ownerUUID;
    /**
     * Starts true and is ANDed with the stratagem's terrain-destruction setting. Loading keeps
     * this default when the tag is absent.
     */
    private boolean destroyBlocks = true;
    /**
     * Records that the barrage has gone off. It is saved and loaded with the entity.
     */
    private boolean fired;

    public OrbitalScorcherBarrageEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public void setOwnerUUID(@Nullable UUID uuid) {
        this.ownerUUID = uuid;
    }

    public void setBeaconCenter(double x, double y, double z) {
        this.beaconCenterX = x;
        this.beaconCenterY = y;
        this.beaconCenterZ = z;
    }

    public void setDestroyBlocks(boolean destroyBlocks) {
        this.destroyBlocks = destroyBlocks;
    }

    @Override
    protected void m_8097_() {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Returns on the client, so only the server places the explosions.
        if (m_9236_().f_46443_) return;
        // An entity that was restored after it had already fired is removed without detonating
        // again.
        if (fired) {
            m_146870_();
            return;
        }
        // Set before spawning, so any save made afterwards records the barrage as spent.
        fired = true;
        spawnTntRings();
        m_146870_();
    }

    private void spawnTntRings() {
        Level level = m_9236_();
        // Math.floor maps negative coordinates to the correct column. For example, -2.3 gives -3,
        // where a plain cast would give -2.
        int cx = (int) Math.floor(beaconCenterX);
        int cz = (int) Math.floor(beaconCenterZ);

        for (int radius : OrbitalScorcherBarrageGeometry.RING_RADII) {
            // The radius-0 ring skips the random scatter, so the beacon's own column always gets
            // exactly one blast.
            if (radius == 0) {
                spawnTntAt(level, cx, cz);
                continue;
            }
            // Each ring is sampled afresh from the level's random source. Every offset arrives
            // packed, with dx in the high 32 bits and dz in the low 32 bits.
            for (long packed : OrbitalScorcherBarrageGeometry.scatterRingPositions(radius, level.m_213780_())) {
                int dx = (int)(packed >> 32);
                // Casting the low half back to int restores its sign. For example, dz = -1 is
                // stored as 0xFFFFFFFF and comes back as -1.
                int dz = (int)(packed & 0xFFFFFFFFL);
                spawnTntAt(level, cx + dx, cz + dz);
            }
        }
    }

    private void spawnTntAt(Level level, int x, int z) {
        // Ground height comes from the MOTION_BLOCKING heightmap, so the blast lands on the top
        // surface of the column.
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
        BlockPos pos = new BlockPos(x, y, z);
        // Columns outside the level's world border are skipped entirely.
        if (!level.m_6857_().m_61937_(pos)) return;

        StratagemBalance balance = StratagemBalanceManager.get(level).get(StratagemType.ORBITAL_SCORCHER_BARRAGE);
        ServerPlayer owner = StratagemOwnerHelper.getOwner(level, ownerUUID);
        // The explosion is centred in the block column, one block above the heightmap height.
        double explosionX = x + 0.5;
        double explosionY = y + 1.0;
        double explosionZ = z + 0.5;
        float radius = balance.floatValue(BalanceField.EXPLOSION_RADIUS);
        boolean terrainDestructionEnabled = StratagemBalanceManager.get(level).isTerrainDestructionEnabled(StratagemType.ORBITAL_SCORCHER_BARRAGE);
        // Blocks are broken only when both this entity's flag and the balance-wide terrain setting
        // allow it. Otherwise KEEP is used.
        Explosion.BlockInteraction blockInteraction = destroyBlocks && terrainDestructionEnabled
                ? Explosion.BlockInteraction.DESTROY
                : Explosion.BlockInteraction.KEEP;
        StratagemExplosion.applyExplosionSilent(
                level, this, owner,
                explosionX, explosionY, explosionZ,
                radius,
                balance.floatValue(BalanceField.EXPLOSION_DAMAGE),
                blockInteraction,
                radius,
                balance.intValue(BalanceField.DEMOLITION),
                balance.floatValue(BalanceField.FALLOFF_START),
                ModDamageTypes.Kind.EXPLOSION,
                balance.intValue(BalanceField.EXPLOSION_PENETRATION_LEVEL)
        );
        // The visual effect and the explosion are both silent. The only sound is the napalm sound
        // played on the next line, once per blast.
        CBCExplosionHelper.playHeShellExplosionWithoutSound(level, explosionX, explosionY, explosionZ, radius);
        level.m_6263_(null, explosionX, explosionY, explosionZ,
                ModSounds.EXPLOSION_NAPALM.get(), SoundSource.BLOCKS, 1.0f, 1.0f);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128347_("BeaconX", beaconCenterX);
        tag.m_128347_("BeaconY", beaconCenterY);
        tag.m_128347_("BeaconZ", beaconCenterZ);
        // The owner key is written only when an owner is set.
        if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);
        tag.m_128379_("DestroyBlocks", destroyBlocks);
        tag.m_128379_("Fired", fired);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.beaconCenterX = tag.m_128459_("BeaconX");
        this.beaconCenterY = tag.m_128459_("BeaconY");
        this.beaconCenterZ = tag.m_128459_("BeaconZ");
        // A missing owner key restores a null owner.
        this.ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        if (tag.m_128441_("DestroyBlocks")) this.destroyBlocks = tag.m_128471_("DestroyBlocks");
        // A missing Fired tag reads as false.
        this.fired = tag.m_128471_("Fired");
    }
}

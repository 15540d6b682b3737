/*
 * Holds a shield's radius, regeneration per second, momentum retention and optional owner.
 * configure fills them from stratagem balance values, and load and save round-trip them through
 * NBT with the same clamping. resolveOwner turns the stored UUID back into an entity.
 */
package net.lorrevia.createliberate.util;

import java.util.UUID;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Mutable barrier settings with NBT persistence.
 */
public final class ShieldBarrierState {
    private double radius;
    private double regenPerSecond;
    private double momentumRetention;
    private UUID ownerUuid;

    public void configure(StratagemBalance balance, @Nullable UUID ownerUuid) {
        this.radius = Math.max(0.0D, balance.value(BalanceField.SHIELD_RADIUS));
        this.regenPerSecond = Math.max(0.0D, balance.value(BalanceField.SHIELD_REGEN));
        // Retention is forced into 0 to 1, and a non-finite value becomes 0, the same rule load
        // applies.
        this.momentumRetention = clamp01(balance.value(BalanceField.SHIELD_MOMENTUM_RETENTION));
        this.ownerUuid = ownerUuid;
    }

    public void load(CompoundTag tag) {
        this.radius = Math.max(0.0D, tag.m_128459_("Radius"));
        this.regenPerSecond = Math.max(0.0D, tag.m_128459_("RegenPerSecond"));
        this.momentumRetention = clamp01(tag.m_128459_("MomentumRetention"));
        // The owner is optional; a tag without it clears any previous owner.
        this.ownerUuid = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128347_("Radius", radius);
        tag.m_128347_("RegenPerSecond", regenPerSecond);
        tag.m_128347_("MomentumRetention", momentumRetention);
        // A null owner is left out of the tag instead of being written, and load reads that as no
        // owner.
        if (ownerUuid != null) {
            tag.m_128362_("Owner", ownerUuid);
        }
        return tag;
    }

    public double radius() { return radius; }
    public double regenPerSecond() { return regenPerSecond; }
    public double momentumRetention() { return momentumRetention; }
    public @Nullable UUID ownerUuid() { return ownerUuid; }

    public void setOwnerUuid(@Nullable UUID ownerUuid) {
        this.ownerUuid = ownerUuid;
    }

    public @Nullable Entity resolveOwner(Level level) {
        if (ownerUuid == null) {
            return null;
        }
        // A server level can find any loaded entity by UUID; on any other level only players are
        // searched, so a non-player owner resolves to null there.
        return level instanceof ServerLevel server
                ? server.m_8791_(ownerUuid)
                : level.m_46003_(ownerUuid);
    }

    private static double clamp01(double value) {
        // NaN and infinities map to 0 instead of passing through min and max.
        return Double.isFinite(value) ? Math.max(0.0D, Math.min(1.0D, value)) : 0.0D;
    }
}

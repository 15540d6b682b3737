/*
 * Drives one falling napalm shell on the server. After an optional spawn delay it drops straight
 * down, leaves a trail each tick, and on first landing deals contact damage, a silent explosion
 * and a lingering ground fire before removing itself. Unlike the liquid-nitrogen shell, only fall
 * speed, delay and owner are kept on the entity. Every other value is read from the current
 * ORBITAL_NAPALM_BARRAGE balance at the moment of landing, so balance changes made while it falls
 * take effect. The barrage controller sets fall speed and owner right after creating it.
 */
package net.lorrevia.createliberate.entity;

import java.util.UUID;

import net.lorrevia.createliberate.init.ModDamageTypes;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.CBCExplosionHelper;
import net.lorrevia.createliberate.util.LingeringFire;
import net.lorrevia.createliberate.util.StratagemDamageContext;
import net.lorrevia.createliberate.util.StratagemExplosion;
import net.lorrevia.createliberate.util.StratagemOwnerHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.util.GeckoLibUtil;

public class OrbitalNapalmBarrageShellEntity extends Entity implements StratagemGeoEntity {

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    /**
     * Default used only if neither setFallSpeed nor loading replaces it; each tick the shell moves
     * down by this many blocks.
     */
    private double fallSpeed = 3.2;
    private boolean triggered;
    private int spawnDelayTicks;
    private UUID ownerUUID;

    public void setOwnerUUID(UUID uuid) { this.ownerUUID = uuid; }
    public void setSpawnDelayTicks(int ticks) { this.spawnDelayTicks = Math.max(0, ticks); }
    public void setFallSpeed(double speed) { this.fallSpeed = speed; }

    public OrbitalNapalmBarrageShellEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override protected void m_8097_() {}

    @Override
    public void m_8119_() {
        if (this.m_9236_().f_46443_) return;

        if (this.spawnDelayTicks > 0) {
            this.spawnDelayTicks--;
            return;
        }

        this.m_20334_(0, -this.fallSpeed, 0);
        this.m_6478_(MoverType.SELF, this.m_20184_());

        if (!triggered) {
            // Either flag, read after this tick's move, counts as a landing; triggered keeps
            // onLanded from running twice.
            if (this.m_20096_() || this.f_19863_) {
                triggered = true;
                onLanded();
            } else {
                // The trail is played on every falling tick, not every second tick as in the
                // liquid-nitrogen shell.
                CBCExplosionHelper.playNapalmShellTrail(
                        this.m_9236_(), this.m_20185_(), this.m_20186_(), this.m_20189_());
            }
        }
    }

    private void onLanded() {
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();

        // A null result skips contact damage below, but the explosion and ground fire still
        // happen, with the null owner passed on.
        ServerPlayer owner = StratagemOwnerHelper.getOwner(this.m_9236_(), this.ownerUUID);

        // Contact damage — only if the owner is found (used for the DamageSource)
        if (owner != null && this.m_9236_() instanceof ServerLevel sl) {
            // The BALLISTIC source is built with the owner player, which is why contact damage
            // requires one.
            DamageSource ds = ModDamageTypes.Sources.create(sl.m_9598_(), ModDamageTypes.Kind.BALLISTIC, owner);
            // Same 1.5-block inflated contact box as the liquid-nitrogen shell; each living target
            // takes CONTACT_DAMAGE from the balance.
            AABB contactBox = this.m_20191_().m_82400_(1.5);
            for (LivingEntity living : this.m_9236_().m_6443_(LivingEntity.class, contactBox,
                    e -> e.m_6084_())) {
                StratagemBalance balance = StratagemBalanceManager.get(this.m_9236_())
                        .get(StratagemType.ORBITAL_NAPALM_BARRAGE);
                StratagemDamageContext.hurt(living, ds,
                        balance.floatValue(BalanceField.CONTACT_DAMAGE),
                        StratagemType.ORBITAL_NAPALM_BARRAGE,
                        BalanceField.BALLISTIC_PENETRATION_LEVEL);
            }
        }

        StratagemBalance balance = StratagemBalanceManager.get(this.m_9236_())
                .get(StratagemType.ORBITAL_NAPALM_BARRAGE);

        // Silent explosion; the napalm explosion effect is played via CBCExplosionHelper below.
        float explosionRadius = balance.floatValue(BalanceField.EXPLOSION_RADIUS);
        // EXPLOSION_RADIUS is passed both as the explosion radius and as the later radius
        // argument, with block interaction KEEP and penetration from EXPLOSION_PENETRATION_LEVEL.
        StratagemExplosion.applyExplosionSilent(
                this.m_9236_(), this, owner, x, y, z,
                explosionRadius,
                balance.floatValue(BalanceField.EXPLOSION_DAMAGE),
                Explosion.BlockInteraction.KEEP,
                explosionRadius,
                0,
                0f,
                ModDamageTypes.Kind.EXPLOSION,
                balance.intValue(BalanceField.EXPLOSION_PENETRATION_LEVEL));

        if (!(this.m_9236_() instanceof ServerLevel sl)) {
            this.m_146870_();
            return;
        }

        // The ground fire settings come from the same balance through
        // LingeringFire.Parameters.fromBalance, and the fire is tied to ownerUUID even when no
        // owner player was found.
        MineEntity.spawnGroundFireArea(sl, x, y, z, this.ownerUUID,
                LingeringFire.Parameters.fromBalance(balance));

        CBCExplosionHelper.playNapalmShellExplosion(this.m_9236_(), x, y, z);
        this.m_146870_();
    }

    /** Invulnerable orbital munition — ignores all incoming damage. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Only delay, fall speed and owner are saved; damage and radius values come from whatever
        // balance is in force when the reloaded shell lands.
        tag.m_128405_("SpawnDelayTicks", this.spawnDelayTicks);
        tag.m_128347_("FallSpeed", this.fallSpeed);
        if (this.ownerUUID != null) tag.m_128362_("OwnerUUID", this.ownerUUID);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // A missing key reads as 0, so a shell saved without a delay falls on its next tick.
        this.spawnDelayTicks = tag.m_128451_("SpawnDelayTicks");
        // If no FallSpeed was stored, fall back to the current balance's FALL_SPEED.
        this.fallSpeed = tag.m_128441_("FallSpeed")
                ? tag.m_128459_("FallSpeed")
                : StratagemBalanceManager.get(this.m_9236_())
                        .get(StratagemType.ORBITAL_NAPALM_BARRAGE)
                        .value(BalanceField.FALL_SPEED);
        this.ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
    }
}

package net.lorrevia.createliberate.blockentity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.init.ModBlockEntities;
import net.lorrevia.createliberate.init.ModBlocks;
import net.lorrevia.createliberate.init.ModDamageTypes;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.StratagemDamageContext;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Block entity of one napalm fire block. Each instance keeps its own burn timers, so an entity
 * that touches several fire blocks is tracked and damaged by each of them separately. The block is
 * removed once age reaches durationTicks.
 */
public class NapalmFireBlockEntity extends BlockEntity {

    // Lifetime used when no duration has been set or saved
    public static final int DEFAULT_DURATION_TICKS = 600;

    private static final int FIRE_DURATION_TICKS    = 200;
    private static final int DAMAGE_INTERVAL_TICKS  = 20;
    private static final float DAMAGE_PER_SECOND    = 6.0f;

    // Distance (blocks) within which the BE keeps tracking an entity
    // even if that entity is currently outside the fire block.
    private static final int TRACK_RADIUS = 64;

    /**
     * Server ticks lived so far. It is saved, so a reloaded fire keeps its remaining lifetime.
     */
    private int age = 0;
    // Total lifetime in ticks. Saved in NBT (only when it differs from the
    // default). Used as an end condition only — per-tick effect gates read
    // the captured values below instead.
    private int durationTicks = DEFAULT_DURATION_TICKS;
    // Per-tick effect values captured from the stratagem balance. Persisted
    // in NBT so a balance reload keeps the burn cadence stable mid-barrage.
    private int   igniteTicks;
    private int   effectIntervalTicks;
    private float effectDamage;
    // Player who called the barrage. Persisted in NBT so damage dealt after
    // a world reload is still attributed to them. Null = no owner.
    @Nullable
    private UUID ownerUUID;

    /**
     * UUID of every entity ignited by this napalm patch and the number of
     * game ticks left on their individual burn.
     */
    private final Map<UUID, Integer> entityTicksRemaining = new HashMap<>();

    public void setOwnerUUID(@Nullable UUID uuid) {
        this.ownerUUID = uuid;
    }

    public NapalmFireBlockEntity(final BlockPos pos, final BlockState state) {
        super(ModBlockEntities.NAPALM_FIRE_BE.get(), pos, state);
    }

    public void setDurationTicks(int ticks) {
        // The minimum is 1, so the fire lasts at least one tick. With 1, the first serverTick call
        // removes it.
        this.durationTicks = Math.max(1, ticks);
    }

    /** Captures per-tick effect values for this fire. */
    public void setCapturedBalance(int igniteTicks, int effectIntervalTicks, float effectDamage) {
        this.igniteTicks = igniteTicks;
        // The interval is at least 1 so the modulo in serverTick cannot divide by zero. Values
        // loaded from NBT skip this clamp, so serverTick guards again.
        this.effectIntervalTicks = Math.max(1, effectIntervalTicks);
        this.effectDamage = effectDamage;
    }

    /** Lazy fallback: reads the current orbital napalm balance when no values were captured. */
    private void captureBalance() {
        StratagemBalance bal = StratagemBalanceManager
                .get(f_58857_).get(StratagemType.ORBITAL_NAPALM_BARRAGE);
        setCapturedBalance(
                bal.intValue(BalanceField.IGNITE_DURATION_TICKS),
                bal.intValue(BalanceField.EFFECT_INTERVAL_TICKS),
                bal.floatValue(BalanceField.EFFECT_DAMAGE));
    }

    public void onEntityInside(final Entity entity) {
        if (f_58857_ == null || f_58857_.f_46443_) return;
        if (!(entity instanceof LivingEntity living)) return;
        UUID uuid = entity.m_20148_();
        // An igniteTicks of 0 counts as "not captured". A balance that really sets 0 is read again
        // on every contact.
        if (igniteTicks == 0) captureBalance(); // lazy fallback for BEs that lost their captured values
        // If the entity already has a countdown, do NOT reset it — they stay
        // on fire for their remaining ticks even after stepping out.
        // Ignite only on first entry.
        if (entityTicksRemaining.putIfAbsent(uuid, igniteTicks) == null) {
            living.m_7311_(igniteTicks);
        }
    }

    public static void serverTick(final Level level, final BlockPos pos, final BlockState state, final NapalmFireBlockEntity be) {
        be.age++;
        // On the final tick the block is removed before any burn step, and tracking ends with this
        // block entity.
        if (be.age >= be.durationTicks) {
            level.m_7471_(pos, false);
            return;
        }

        // Scan a generous radius so entities that step outside the fire
        // still get tracked until their personal burn timer runs out.
        AABB searchBox = new AABB(pos).m_82400_(TRACK_RADIUS);

        // Iterate a snapshot of tracked UUIDs — avoids concurrent modification.
        for (Map.Entry<UUID, Integer> entry : new HashMap<>(be.entityTicksRemaining).entrySet()) {
            // Each tracked entry runs its own entity search over the box of radius TRACK_RADIUS.
            UUID uuid = entry.getKey();
            int remaining = entry.getValue();

            // Resolve UUID → live entity (null if unloaded/out of range)
            Entity e = level.m_45976_(Entity.class, searchBox)
                    .stream()
                    .filter(candidate -> candidate.m_20148_().equals(uuid))
                    .findFirst()
                    .orElse(null);

            // An entity that is dead or outside the search box loses its entry. It is burned again
            // only if it touches the fire once more.
            if (e == null || !e.m_6084_()) {
                be.entityTicksRemaining.remove(uuid);
                continue;
            }

            // Underwater douses fire
            if (e.m_5842_()) {
                be.entityTicksRemaining.remove(uuid);
                continue;
            }

            // The decrement is stored before the damage check. With igniteTicks 100 and interval
            // 20, remaining runs 99 down to 1, and hits land at 80, 60, 40 and 20. That is four
            // hits; 0 is removed before it can hit. Any igniteTicks of 1 or less ends on the first
            // tick with no damage.
            remaining--;
            if (remaining <= 0) {
                be.entityTicksRemaining.remove(uuid);
                continue;
            }
            be.entityTicksRemaining.put(uuid, remaining);

            // Keep vanilla fire-overlay alive for the rest of the personal burn
            if (e instanceof LivingEntity living) {
                // Math.max never lowers a larger value the entity already has, such as one set by
                // another fire.
                living.m_7311_(Math.max(living.m_20094_(), remaining));
            }

            // Apply periodic custom damage
            int interval = be.effectIntervalTicks == 0 ? 1 : be.effectIntervalTicks;
            if (remaining > 0 && remaining % interval == 0) {
                if (e instanceof LivingEntity living) {
                    // Fire-immune or fire-resistant entities take no napalm damage
                    if (living.m_5825_() || living.m_21023_(MobEffects.f_19607_)) {
                        // The skip comes after the countdown and the line-151 call, so immune
                        // entities still run out their timer normally.
                        continue;
                    }

                    // Attribute the damage to the calling player while they are online;
                    // otherwise fall back to plain fire damage.
                    DamageSource src;
                    ServerPlayer owner;
                    // The owner is looked up on every hit. If they are offline, the hit uses the
                    // generic source even though ownerUUID is kept.
                    if (be.ownerUUID != null && level.m_7654_() != null
                            && (owner = level.m_7654_().m_6846_().m_11259_(be.ownerUUID)) != null) {
                        src = ModDamageTypes.Sources.stratagemFromOwner(
                                level.m_7654_().m_206579_(),
                                owner);
                    } else {
                        src = level.m_269111_().m_269549_();
                    }
                    // Each napalm fire block overlapping the entity's bounding box
                    // contributes to the damage.
                    AABB bb = living.m_20191_();
                    int blockCount = 0;
                    // The upper bounds are floored and inclusive. A box edge lying exactly on a
                    // block boundary also counts the next cell. blockCount can be 0 once the
                    // entity has walked out; the multiplier is still 1.
                    for (int bx = (int) Math.floor(bb.f_82288_); bx <= (int) Math.floor(bb.f_82291_); bx++)
                        for (int by = (int) Math.floor(bb.f_82289_); by <= (int) Math.floor(bb.f_82292_); by++)
                            for (int bz = (int) Math.floor(bb.f_82290_); bz <= (int) Math.floor(bb.f_82293_); bz++)
                                if (level.m_8055_(new BlockPos(bx, by, bz)).m_60734_() == ModBlocks.NAPALM_FIRE_BLOCK.get())
                                    blockCount++;
                    // sqrt scaling: each extra block adds diminishing damage
                    float multiplier = Math.max(1.0f, 0.5f * (float) Math.sqrt(blockCount));
                    // The multiplier stays 1.0 for up to 4 blocks, then reaches 1.5 at 9 and 2.0
                    // at 16. Damage per hit is effectDamage × multiplier.
                    StratagemDamageContext.hurt(
                            living, src, be.effectDamage * multiplier);
                }
            }
        }
    }

    @Override
    protected void m_183515_(final CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Age", age);
        // Duration is written only when it is not the default. Loading restores the default when
        // the key is absent.
        if (durationTicks != DEFAULT_DURATION_TICKS) tag.m_128405_("Duration", durationTicks);
        // IgniteTicks is always written. After the first save, a load therefore never falls back
        // to captureBalance.
        tag.m_128405_("IgniteTicks", igniteTicks);
        tag.m_128405_("EffectIntervalTicks", effectIntervalTicks);
        tag.m_128350_("EffectDamage", effectDamage);
        if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);
        ListTag list = new ListTag();
        for (Map.Entry<UUID, Integer> e : entityTicksRemaining.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("UUID", e.getKey());
            entry.m_128405_("Ticks", e.getValue());
            list.add(entry);
        }
        tag.m_128365_("Entities", list);
    }

    @Override
    public void m_142466_(final CompoundTag tag) {
        super.m_142466_(tag);
        age = tag.m_128451_("Age");
        durationTicks = tag.m_128441_("Duration") ? tag.m_128451_("Duration") : DEFAULT_DURATION_TICKS;
        if (tag.m_128441_("IgniteTicks")) {
            igniteTicks = tag.m_128451_("IgniteTicks");
            effectIntervalTicks = tag.m_128451_("EffectIntervalTicks");
            effectDamage = tag.m_128457_("EffectDamage");
        } else if (f_58857_ != null) {
            captureBalance(); // saves without captured values
        }
        ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        // The map is cleared first, so a load replaces tracked entities rather than merging with
        // them.
        entityTicksRemaining.clear();
        for (Tag t : tag.m_128437_("Entities", Tag.TAG_COMPOUND)) {
            // The cast holds because the list was requested with Tag.TAG_COMPOUND.
            CompoundTag entry = (CompoundTag) t;
            entityTicksRemaining.put(entry.m_128342_("UUID"), entry.m_128451_("Ticks"));
        }
    }
}

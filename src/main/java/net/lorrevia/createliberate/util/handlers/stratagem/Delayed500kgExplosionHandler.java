/*
 * Queues 500 kg airstrike detonations in a static list and fires them from the server level tick
 * once their countdown runs out. The schedule overloads all lead to the one that stores a
 * Pending500kg snapshot. The shorter overloads default to no owner and destructive mode, and read
 * the EAGLE_500KG balance for the level when the strike is scheduled. On each END tick of a
 * ServerLevel, only that level's entries are decremented; each expired entry is removed, then a
 * silent explosion is applied and the shell effect is played separately. clear drops a level's
 * entries without firing them.
 */
package net.lorrevia.createliberate.util.handlers.stratagem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.lorrevia.createliberate.init.ModDamageTypes;
import net.lorrevia.createliberate.init.ModSounds;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.CBCExplosionHelper;
import net.lorrevia.createliberate.util.StratagemExplosion;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Delayed 500 kg airstrike explosions, counted down in level ticks and
 * detonated once their delay has run out.
 */
public class Delayed500kgExplosionHandler {

    @SuppressWarnings("unused")
    private static final int LIGHT_TICKS = 80;
    @SuppressWarnings("unused")
    private static final int LIGHT_LEVEL = 15;

    @SuppressWarnings("unused")
    private static final double FIREWORK_RADIUS = 11.0;

    /**
     * Shared by all levels, with entries kept in insertion order. The tick matches each entry to
     * its level by identity, so entries of one level that expire on the same tick fire in the
     * order they were scheduled.
     */
    private static final List<Pending500kg> PENDING = new ArrayList<>();

    /**
     * Schedule a delayed 500 kg explosion without an owner, in destructive mode.
     */
    public static void schedule(ServerLevel level, double x, double y, double z, int delayTicks) {
        schedule(level, x, y, z, delayTicks, null, false);
    }

    /**
     * Variant that takes the firing player's UUID so the explosion can be
     * attributed to them if they are still online when it detonates.
     */
    public static void schedule(ServerLevel level, double x, double y, double z, int delayTicks, UUID ownerUUID) {
        schedule(level, x, y, z, delayTicks, ownerUUID, false);
    }

    public static void schedule(ServerLevel level, double x, double y, double z, int delayTicks, UUID ownerUUID, boolean safeMode) {
        // Balance values are read once here and frozen into the snapshot, so a balance change
        // after scheduling does not alter a strike that is already pending. Only the penetration
        // level is looked up again at detonation.
        StratagemBalance balance = StratagemBalanceManager.get(level).get(StratagemType.EAGLE_500KG);
        schedule(
                level,
                x,
                y,
                z,
                delayTicks,
                ownerUUID,
                safeMode,
                balance.floatValue(BalanceField.EXPLOSION_RADIUS),
                balance.floatValue(BalanceField.EXPLOSION_DAMAGE),
                balance.value(BalanceField.FALLOFF_START),
                balance.floatValue(BalanceField.BLOCK_RADIUS),
                balance.intValue(BalanceField.DEMOLITION));
    }

    /**
     * Schedule with balance values supplied by the caller, so the explosion
     * fires with exactly the values passed here.
     */
    public static void schedule(
            ServerLevel level,
            double x,
            double y,
            double z,
            int delayTicks,
            UUID ownerUUID,
            boolean safeMode,
            float explosionRadius,
            float explosionDamage,
            double falloffStart,
            float blockRadius,
            int demolition) {
        // The arguments are not checked. A delayTicks of 0 or less still waits for the next END
        // tick of its level, where the first decrement leaves it at or below zero and it fires.
        PENDING.add(new Pending500kg(
                level,
                x,
                y,
                z,
                delayTicks,
                ownerUUID,
                safeMode,
                explosionRadius,
                explosionDamage,
                falloffStart,
                blockRadius,
                demolition));
    }

    /**
     * Drops all pending explosions that belong to the given level.
     */
    public static void clear(ServerLevel level) {
        // Compares by reference, so only entries scheduled with this exact level object are
        // dropped. Dropped entries never explode.
        PENDING.removeIf(pending -> pending.level == level);
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Only the END phase counts, so each entry loses exactly one tick per level tick rather
        // than two.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.level.m_5776_()) return;
        if (!(event.level instanceof ServerLevel level)) return;

        Iterator<Pending500kg> it = PENDING.iterator();
        while (it.hasNext()) {
            Pending500kg p = it.next();
            // Entries of other levels are left untouched, so their countdown advances only on
            // their own level's tick.
            if (p.level != level) continue;
            p.remainingTicks--;
            // Worked example: a delayTicks of 3 becomes 2, then 1, then 0 on the third END tick of
            // its level, and the strike fires on that tick.
            if (p.remainingTicks > 0) continue;

            // Removing through the iterator before detonating keeps the iteration valid, and it
            // ensures the entry cannot fire a second time.
            it.remove();

            // Resolve firing operator from UUID; null owner if they disconnected.
            Entity owner = p.ownerUUID == null
                    ? null
                    : p.level.m_7654_().m_6846_().m_11259_(p.ownerUUID);

            // Silent explosion with the sound played separately below.
            // Safe mode keeps blocks intact.
            Explosion.BlockInteraction blockInteraction = p.safeMode
                    ? Explosion.BlockInteraction.KEEP
                    : Explosion.BlockInteraction.DESTROY;
            // Passes null before the owner and narrows the stored double falloffStart to float.
            // The penetration level comes from the level's current balance, not from the snapshot.
            StratagemExplosion.applyExplosionSilent(
                    p.level,
                    null,
                    owner,
                    p.x,
                    p.y,
                    p.z,
                    p.explosionRadius,
                    p.explosionDamage,
                    blockInteraction,
                    p.blockRadius,
                    p.demolition,
                    (float) p.falloffStart,
                    ModDamageTypes.Kind.EXPLOSION,
                    StratagemBalanceManager.get(p.level)
                            .get(StratagemType.EAGLE_500KG)
                            .intValue(BalanceField.EXPLOSION_PENETRATION_LEVEL));

            // HE shell explosion effect with the 500 kg sound.
            CBCExplosionHelper.playHeShellExplosion(
                    p.level,
                    p.x,
                    p.y,
                    p.z,
                    p.blockRadius,
                    ModSounds.EXPLOSION_500KG.get());
        }
    }

    /**
     * Per-strike snapshot of the 500 kg airstrike balance fields captured
     * at schedule time.
     */
    private static class Pending500kg {
        final ServerLevel level;
        final double x, y, z;
        final UUID ownerUUID;
        final boolean safeMode;
        final float explosionRadius;
        final float explosionDamage;
        final double falloffStart;
        final float blockRadius;
        final int demolition;
        /**
         * This is the only mutable field. The tick handler decrements it and removes the entry
         * once it reaches zero or below.
         */
        int remainingTicks;

        /**
         * The countdown parameter sits between the coordinates and the owner, matching the
         * position where schedule passes delayTicks.
         */
        Pending500kg(
                ServerLevel level,
                double x,
                double y,
                double z,
                int remainingTicks,
                UUID ownerUUID,
                boolean safeMode,
                float explosionRadius,
                float explosionDamage,
                double falloffStart,
                float blockRadius,
                int demolition) {
            this.level = level;
            this.x = x;
            this.y = y;
            this.z = z;
            this.ownerUUID = ownerUUID;
            this.safeMode = safeMode;
            this.explosionRadius = explosionRadius;
            this.explosionDamage = explosionDamage;
            this.falloffStart = falloffStart;
            this.blockRadius = blockRadius;
            this.demolition = demolition;
            this.remainingTicks = remainingTicks;
        }
    }
}

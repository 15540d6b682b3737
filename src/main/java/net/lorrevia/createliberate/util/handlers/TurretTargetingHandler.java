/*
 * Makes hostile mobs fight deployables under the rules loaded by DeployableTargeting, which is
 * registered as a reload listener. A Mob that implements Enemy and joins a server level gets three
 * target goals: one that retaliates against a hit from a targetable attacker, a priority-profile
 * search ahead of ordinary targeting, and a passive-profile search behind it. Damage events pass
 * attackers to the retaliation goal, and target-change events veto deployables that are no longer
 * targetable. Brain-driven mobs have their attack memories set and cleared along with the goal
 * target.
 */
package net.lorrevia.createliberate.util.handlers;

import java.util.EnumSet;

import net.lorrevia.createliberate.entity.DeployableEntity;
import net.lorrevia.createliberate.util.DeployableTargeting;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class TurretTargetingHandler {
    private TurretTargetingHandler() {
    }

    @SubscribeEvent
    public static void onReload(AddReloadListenerEvent event) {
        event.addListener(new DeployableTargeting());
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_ || !(event.getEntity() instanceof Mob mob) || !(mob instanceof Enemy)) {
            return;
        }
        // Goals already present means this mob was set up before.
        if (retaliationGoal(mob) != null) {
            return;
        }
        // Lower numbers run first. Retaliation (-2) therefore beats the priority search (-1), both
        // come before goals at 0 or above, and the passive search at Integer.MAX_VALUE - 1 comes
        // after nearly everything else.
        mob.f_21346_.m_25352_(-2, new DeployableRetaliationGoal(mob));
        mob.f_21346_.m_25352_(-1, new DeployableNearestGoal(mob, DeployableTargeting.Profile.PRIORITY));
        mob.f_21346_.m_25352_(Integer.MAX_VALUE - 1,
                new DeployableNearestGoal(mob, DeployableTargeting.Profile.PASSIVE));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamage(LivingDamageEvent event) {
        // Because this handler runs last and skips canceled or zero damage, only hits that
        // actually land are remembered. Only attackers that DeployableTargeting accepts are passed
        // on, and mobs without the retaliation goal are ignored.
        if (event.getAmount() <= 0F || event.isCanceled()
                || !(event.getEntity() instanceof Mob mob)
                || !(mob instanceof Enemy)
                || mob.m_9236_().f_46443_) {
            return;
        }
        if (event.getSource().m_7639_() instanceof LivingEntity attacker
                && DeployableTargeting.isTarget(attacker)) {
            DeployableRetaliationGoal goal = retaliationGoal(mob);
            if (goal != null) {
                goal.remember(attacker);
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || !(mob instanceof Enemy)) {
            return;
        }
        LivingEntity proposed = event.getNewTarget();
        // Only deployables are vetoed. A null target or any other entity passes, so this never
        // stops a mob from dropping its target or choosing ordinary prey.
        if (proposed instanceof DeployableEntity && !DeployableTargeting.isTarget(proposed)) {
            event.setCanceled(true);
        }
    }

    /**
     * Scans the mob's goals and returns the first DeployableRetaliationGoal, or null.
     * onEntityJoinLevel uses it as the marker that the goals were already added.
     */
    private static DeployableRetaliationGoal retaliationGoal(Mob mob) {
        for (WrappedGoal wrapped : mob.f_21346_.m_148105_()) {
            if (wrapped.m_26015_() instanceof DeployableRetaliationGoal goal) {
                return goal;
            }
        }
        return null;
    }

    private static void setBrainTarget(Mob mob, LivingEntity target) {
        // Mobs without the f_26372_ memory registered are left alone. The target first passes
        // through the change-target event, so onChangeTarget and other listeners can veto or swap
        // it, and the possibly replaced target is the one stored.
        if (mob.m_6274_().m_21876_(MemoryModuleType.f_26372_, MemoryStatus.REGISTERED)) {
            var change = ForgeHooks.onLivingChangeTarget(mob, target, LivingChangeTargetEvent.LivingTargetType.BEHAVIOR_TARGET);
            if (change.isCanceled()) {
                return;
            }
            target = change.getNewTarget();
            mob.m_6274_().m_21879_(MemoryModuleType.f_26372_, target);
            // f_26326_ is erased. Where f_26334_ is registered, the target's m_20148_ is stored
            // there with a 600-tick expiry.
            mob.m_6274_().m_21936_(MemoryModuleType.f_26326_);
            if (target != null
                    && mob.m_6274_().m_21876_(MemoryModuleType.f_26334_, MemoryStatus.REGISTERED)) {
                mob.m_6274_().m_21882_(MemoryModuleType.f_26334_, target.m_20148_(), 600L);
            }
        }
    }

    private static void clearBrainTarget(Mob mob, LivingEntity target) {
        // Each memory is erased only while it still holds this target, so a target set since then
        // by another behaviour is kept. A null target clears nothing.
        if (target != null && mob.m_6274_().m_21938_(MemoryModuleType.f_26372_, target)) {
            mob.m_6274_().m_21936_(MemoryModuleType.f_26372_);
        }
        if (target != null && mob.m_6274_().m_21938_(MemoryModuleType.f_26334_, target.m_20148_())) {
            mob.m_6274_().m_21936_(MemoryModuleType.f_26334_);
        }
    }

    /**
     * The deployable searches yield while this returns true. Any mob that owns a HurtByTargetGoal
     * returns true on every call. Otherwise it needs a non-deployable m_21188_ that passes m_6779_
     * and whose m_20280_ is within the square of the f_22277_ attribute; for example, 16 gives
     * 256.
     */
    private static boolean hasOrdinaryRetaliation(Mob mob) {
        if (mob.f_21346_.m_25386_().anyMatch(
                wrapped -> wrapped.m_26015_() instanceof HurtByTargetGoal)) {
            return true;
        }
        LivingEntity attacker = mob.m_21188_();
        return attacker != null
                && !(attacker instanceof DeployableEntity)
                && mob.m_6779_(attacker)
                && mob.m_20280_(attacker) <= Math.pow(
                        mob.m_21133_(Attributes.f_22277_),
                        2.0D);
    }

    /**
     * Searches for deployables with one targeting profile. super receives a random interval of 10
     * and the flags true and false, and the predicate drops deployables whose profile differs.
     */
    private static final class DeployableNearestGoal extends NearestAttackableTargetGoal<DeployableEntity> {
        private final DeployableTargeting.Profile profile;

        private DeployableNearestGoal(Mob mob, DeployableTargeting.Profile profile) {
            super(mob,
                    DeployableEntity.class,
                    10,
                    true,
                    false,
                    candidate -> candidate instanceof DeployableEntity deployable
                            && deployable.targetingProfile() == profile);
            this.profile = profile;
        }

        @Override
        public boolean m_8036_() {
            if (TurretTargetingHandler.hasOrdinaryRetaliation(f_26135_)) {
                return false;
            }
            // The passive search never replaces a target the mob already has.
            if (profile == DeployableTargeting.Profile.PASSIVE && f_26135_.m_5448_() != null) {
                return false;
            }
            return super.m_8036_();
        }

        @Override
        protected AABB m_7255_(double targetDistance) {
            // The search box grows the mob's bounding box by the full distance on every axis,
            // vertical included.
            return f_26135_.m_20191_().m_82400_(targetDistance);
        }

        @Override
        public boolean m_8045_() {
            // The goal keeps running only while no ordinary retaliation applies and the target
            // keeps this profile and is still the mob's current target. As soon as something else
            // changes the target, the goal stops.
            return !TurretTargetingHandler.hasOrdinaryRetaliation(f_26135_)
                    && f_26050_ instanceof DeployableEntity deployable
                    && deployable.targetingProfile() == profile
                    && f_26135_.m_5448_() == f_26050_
                    && super.m_8045_();
        }

        @Override
        public void m_8056_() {
            // Brain memories are set before super, so brain-driven mobs act on the same target.
            TurretTargetingHandler.setBrainTarget(f_26135_, f_26050_);
            super.m_8056_();
        }

        @Override
        public void m_8041_() {
            TurretTargetingHandler.clearBrainTarget(f_26135_, f_26050_);
            super.m_8041_();
            // Clearing the field after super leaves no stale target for the next start or continue
            // check.
            f_26050_ = null;
        }
    }

    /**
     * remember increments damageVersion, and starting the goal copies that value into
     * consumedVersion. Each remembered hit can therefore start the goal once, and hurtAt limits
     * that start to within 100 ticks of the hit.
     */
    private static final class DeployableRetaliationGoal extends TargetGoal {
        private static final TargetingConditions HURT_BY = TargetingConditions.m_148352_()
                .m_148355_()
                .m_26893_();

        private LivingEntity attacker;
        private int hurtAt;
        private int damageVersion;
        private int consumedVersion;
        private int observedHurtTimestamp;

        private DeployableRetaliationGoal(Mob mob) {
            super(mob, true, false);
            m_7021_(EnumSet.of(Goal.Flag.TARGET));
            m_26146_(300);
        }

        private void remember(LivingEntity source) {
            attacker = source;
            hurtAt = f_26135_.f_19797_;
            ++damageVersion;
        }

        @Override
        public boolean m_8036_() {
            // For example, a hit remembered at tick 1000 can start the goal up to tick 1100. A
            // newer hit resets hurtAt and the version, allowing another start.
            return damageVersion != consumedVersion
                    && f_26135_.f_19797_ - hurtAt <= 100
                    && DeployableTargeting.isTarget(attacker)
                    && m_26150_(attacker, HURT_BY);
        }

        @Override
        public void m_8056_() {
            f_26137_ = attacker;
            consumedVersion = damageVersion;
            // Caching m_21213_ lets the continue check detect later hits.
            observedHurtTimestamp = f_26135_.m_21213_();
            TurretTargetingHandler.setBrainTarget(f_26135_, f_26137_);
            f_26135_.m_6710_(f_26137_);
            super.m_8056_();
        }

        @Override
        public boolean m_8045_() {
            if (!DeployableTargeting.isTarget(f_26137_)) {
                return false;
            }
            // Re-assert the target after each new hit so brain-driven mobs keep retaliating.
            if (f_26135_.m_21213_() != observedHurtTimestamp
                    && f_26135_.m_6274_().m_21876_(MemoryModuleType.f_26372_, MemoryStatus.REGISTERED)) {
                observedHurtTimestamp = f_26135_.m_21213_();
                TurretTargetingHandler.setBrainTarget(f_26135_, f_26137_);
                f_26135_.m_6710_(f_26137_);
            }
            // Stops as soon as the mob has switched to another target.
            return f_26135_.m_5448_() == f_26137_ && super.m_8045_();
        }

        @Override
        public void m_8041_() {
            TurretTargetingHandler.clearBrainTarget(f_26135_, f_26137_);
            super.m_8041_();
        }
    }
}

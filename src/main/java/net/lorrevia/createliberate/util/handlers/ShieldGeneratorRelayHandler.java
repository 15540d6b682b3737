/*
 * Deflects projectiles off spherical shields projected by relay entities on the server. Join and
 * leave events keep a set of relays for each level, and level unload and server stop discard those
 * sets. At the start of each level tick, if any relay in that level has its shield active, every
 * entity in the level goes through intercept. intercept finds the nearest shield surface that the
 * entity's next step would enter and gives up if a block or another entity is hit first. Otherwise
 * it reflects the motion, scales it by the relay's momentum retention, moves the entity just
 * outside the sphere and charges the relay with an energy value.
 */
package net.lorrevia.createliberate.util.handlers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.lorrevia.createliberate.entity.DefensiveProjectileEntity;
import net.lorrevia.createliberate.entity.ShieldGeneratorRelayEntity;
import net.lorrevia.createliberate.util.ShieldIntersection;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import rbasamoyai.createbigcannons.munitions.AbstractCannonProjectile;

public final class ShieldGeneratorRelayHandler {
    /**
     * Relays for each server level. onLeave drops a set once it is empty, so intercept treats a
     * missing key and an empty set alike as no shields.
     */
    private static final Map<ServerLevel, Set<ShieldGeneratorRelayEntity>> RELAYS = new HashMap<>();

    private ShieldGeneratorRelayHandler() {
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel() instanceof ServerLevel level
                && event.getEntity() instanceof ShieldGeneratorRelayEntity relay) {
            RELAYS.computeIfAbsent(level, ignored -> new HashSet<>()).add(relay);
        }
    }

    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent event) {
        if (event.getLevel() instanceof ServerLevel level
                && event.getEntity() instanceof ShieldGeneratorRelayEntity relay) {
            Set<ShieldGeneratorRelayEntity> relays = RELAYS.get(level);
            if (relays != null) {
                relays.remove(relay);
                // Removing the emptied set keeps the map limited to levels that still hold relays.
                if (relays.isEmpty()) {
                    RELAYS.remove(level);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onUnload(LevelEvent.Unload event) {
        RELAYS.remove(event.getLevel());
    }

    /** Before the level's entities move, each projectile whose step enters an active shield is deflected. */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Only the START phase on a server level qualifies. The scan over all entities runs only
        // when at least one relay in this level reports shieldActive, and a level with no
        // registered relays falls back to an empty set.
        if (event.phase == TickEvent.Phase.START && event.level instanceof ServerLevel level
                && RELAYS.getOrDefault(level, Set.of()).stream().anyMatch(ShieldGeneratorRelayEntity::shieldActive)) {
            for (Entity entity : level.m_8583_()) intercept(entity);
        }
    }

    @SubscribeEvent
    public static void onStop(ServerStoppedEvent event) {
        RELAYS.clear();
    }

    /**
     * Returns true only when the entity was deflected. Before any geometry is computed, it rejects
     * entities outside a ServerLevel, entities for which m_213877_ is true, entities that
     * isShieldProjectile refuses, and levels with no relays.
     */
    public static boolean intercept(Entity projectile) {
        if (!(projectile.m_9236_() instanceof ServerLevel level)
                || projectile.m_213877_()
                || !isShieldProjectile(projectile)) {
            return false;
        }

        Set<ShieldGeneratorRelayEntity> relays = RELAYS.get(level);
        if (relays == null || relays.isEmpty()) {
            return false;
        }

        // The step tested is the segment from the current position to that position plus the
        // velocity.
        Vec3 start = projectile.m_20182_();
        Vec3 velocity = projectile.m_20184_();
        Vec3 end = start.m_82549_(velocity);
        ShieldGeneratorRelayEntity closest = null;
        Vec3 impact = null;
        double closestDistance = Double.MAX_VALUE;

        // Among the active shields that the segment enters, the one whose entry point lies nearest
        // start wins, measured with m_82557_ from start. For example, entries at measures 4 and 9
        // pick the first. On an exact tie the relay seen first is kept, because the comparison is
        // strict.
        for (ShieldGeneratorRelayEntity relay : relays) {
            if (!relay.shieldActive()) {
                continue;
            }
            Optional<Vec3> entry = ShieldIntersection.entry(
                    start,
                    end,
                    relay.shieldCenter(),
                    relay.shieldRadius());
            if (entry.isPresent()) {
                double distance = start.m_82557_(entry.get());
                if (distance < closestDistance) {
                    closest = relay;
                    impact = entry.get();
                    closestDistance = distance;
                }
            }
        }
        if (closest == null) {
            return false;
        }

        // Leave the projectile alone if a block or entity lies between it and the shield surface.
        BlockHitResult block = level.m_45547_(new ClipContext(
                start,
                impact,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                projectile));
        // A block hit counts only when it is nearer than the shield entry by more than 1.0E-6, so
        // a block whose hit point coincides with the shield surface does not stop the deflection.
        // The entity check below uses the same margin.
        if (block.m_6662_() != HitResult.Type.MISS
                && start.m_82557_(block.m_82450_()) < closestDistance - 1.0E-6D) {
            return false;
        }
        // The shooter is left out of the entity check, so an owner near the shot's path does not
        // cancel the deflection. Entities that are not a Projectile have no owner, so nothing is
        // left out for them. The search box covers the segment, grown by 1.0 on every side.
        Entity owner = projectile instanceof Projectile shot ? shot.m_19749_() : null;
        EntityHitResult entity = ProjectileUtil.m_37304_(
                level,
                projectile,
                start,
                impact,
                new AABB(start, impact).m_82400_(1.0D),
                candidate -> candidate != owner && candidate.m_6084_() && candidate.m_6087_() && !candidate.m_5833_());
        if (entity != null
                && start.m_82557_(entity.m_82450_()) < closestDistance - 1.0E-6D) {
            return false;
        }

        // The normal runs from the shield centre to the impact point and is normalised. Both the
        // reflection and the push-out below depend on it pointing away from the centre.
        Vec3 normal = impact.m_82546_(closest.shieldCenter()).m_82541_();
        // The energy charged to the relay depends on the projectile type. Arrows multiply m_36789_
        // by m_82553_ of the velocity, so 2.0 at 3.0 gives 6.0. Cannon projectiles use their
        // entity damage, defensive projectiles use shieldImpactDamage, and anything else uses the
        // relay's unknownProjectileCost.
        float energy = projectile instanceof AbstractArrow arrow
                ? (float) (arrow.m_36789_() * velocity.m_82553_())
                : projectile instanceof AbstractCannonProjectile cannonProjectile
                        ? cannonProjectile.getDamageProperties().entityDamage()
                        : projectile instanceof DefensiveProjectileEntity defense
                                ? defense.shieldImpactDamage()
                                : closest.unknownProjectileCost();
        double retention = closest.shieldMomentumRetention();
        Vec3 newVelocity = ShieldIntersection.reflect(velocity, normal).m_82490_(retention);
        // The entity is placed outside the surface by 0.05 plus half of m_20205_, so its next step
        // starts outside the sphere. For example, an m_20205_ of 0.5 gives 0.05 + 0.25 = 0.3.
        projectile.m_146884_(impact.m_82549_(normal.m_82490_(0.05D + projectile.m_20205_() * 0.5D)));
        projectile.m_20256_(newVelocity);
        projectile.f_19812_ = true;
        projectile.f_19864_ = true;

        // These entities carry a separate acceleration in three fields. It is reflected and scaled
        // exactly like the velocity, so it turns with the new heading.
        if (projectile instanceof AbstractHurtingProjectile fireball) {
            Vec3 acceleration = ShieldIntersection.reflect(
                    new Vec3(fireball.f_36813_, fireball.f_36814_, fireball.f_36815_),
                    normal).m_82490_(retention);
            fireball.f_36813_ = acceleration.f_82479_;
            fireball.f_36814_ = acceleration.f_82480_;
            fireball.f_36815_ = acceleration.f_82481_;
        }

        // Cannon projectiles are taken out of the in-ground state and re-oriented along the new
        // direction of travel.
        if (projectile instanceof AbstractCannonProjectile cannonProjectile) {
            cannonProjectile.setInGround(false);
            cannonProjectile.setOrientation(newVelocity.m_82541_());
        }
        // Only the single relay that deflected the shot is charged, and only after the motion
        // change has been applied.
        closest.recordImpact(impact);
        closest.absorb(energy);
        return true;
    }

    private static boolean isShieldProjectile(Entity entity) {
        if (entity instanceof Projectile
                || entity instanceof DefensiveProjectileEntity
                || entity instanceof AbstractCannonProjectile) {
            return true;
        }
        // Entities outside the three types above are matched by their simple class name. The name
        // is lowercased with Locale.ROOT so the match ignores case in every locale. A subclass
        // with a different simple name does not match, and any unlisted name returns false.
        return switch (entity.getClass().getSimpleName().toLowerCase(Locale.ROOT)) {
            case "defensiveprojectileentity",
                    "eagle110rocketentity",
                    "eagleclustersubbombentity",
                    "eaglegasshellentity",
                    "eaglehypersonicdryicebulletentity",
                    "eaglenapalmentity",
                    "eaglestrafingbulletentity",
                    "orbital120mmshellentity",
                    "orbital380mmshellentity",
                    "orbitalairburstbulletentity",
                    "orbitalairburstmainprojectileentity",
                    "orbitalemsshellentity",
                    "orbitalgatlingprojectileentity",
                    "orbitalliquidnitrogenshellentity",
                    "orbitalsmokeshellentity",
                    "orbitalnapalmbarrageshellentity",
                    "orbitalrailcannonstrikeprojectileentity",
                    "seafartilleryshellentity" -> true;
            default -> false;
        };
    }
}

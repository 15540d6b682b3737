/*
 * Gives an eagle projectile part of its carrier's horizontal momentum, then steers that drift back
 * to zero, so the projectile swerves with the aircraft yet still arrives where it was aimed.
 * inherit stores the carry in the projectile's persistent data and adds it to the current motion.
 * Each later velocity request computes an aim velocity from the base position (true position minus
 * stored drift) and passes it through step, which advances the drift curve and adds its change.
 * Projectiles never given a carry get plain aim velocities.
 */
package net.lorrevia.createliberate.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class EagleMomentumFlight {

    public static final String SAVE_KEY = "EagleCarryMotion";
    public static final double INHERITED_FRACTION = 0.35;

    private EagleMomentumFlight() {
    }

    public static void inherit(Entity projectile, Vec3 carrierVelocity) {
        // Only the horizontal part is kept, scaled by 0.35, so carrier velocity (2, -1, 0) gives
        // carry (0.7, 0, 0); a squared length under 1e-10 stores nothing, and the projectile stays
        // inactive.
        Vec3 carry = new Vec3(carrierVelocity.f_82479_, 0.0, carrierVelocity.f_82481_)
                .m_82490_(INHERITED_FRACTION);
        if (carry.m_82556_() < 1.0E-10) {
            return;
        }
        CompoundTag state = new CompoundTag();
        state.m_128347_("CarryX", carry.f_82479_);
        state.m_128347_("CarryZ", carry.f_82481_);
        projectile.getPersistentData().m_128365_(SAVE_KEY, state);
        projectile.m_20256_(projectile.m_20184_().m_82549_(carry));
    }

    public static boolean active(Entity projectile) {
        return projectile.getPersistentData().m_128425_(SAVE_KEY, Tag.TAG_COMPOUND);
    }

    /**
     * Position minus the drift recorded at the last step; with no stored state the offsets read 0
     * and this is the plain position.
     */
    public static Vec3 basePosition(Entity projectile) {
        CompoundTag state = projectile.getPersistentData().m_128469_(SAVE_KEY);
        return projectile.m_20182_().m_82492_(
                state.m_128459_("OffsetX"),
                0.0,
                state.m_128459_("OffsetZ"));
    }

    public static Vec3 aimedVelocity(Entity projectile, Vec3 target, double speed,
            double terminalHeight, double hitRadius) {
        Vec3 base = basePosition(projectile);
        Vec3 delta = target.m_82546_(base);
        double distance = delta.m_82553_();
        if (distance < 1.0E-8) {
            return step(projectile, Vec3.f_82478_, 1.0);
        }
        if (!active(projectile)) {
            return delta.m_82490_(speed / distance);
        }

        // Speed is capped at the remaining distance, so the last step ends on the target rather
        // than past it.
        Vec3 velocity = delta.m_82490_(Math.min(speed, distance) / distance);
        // Estimated ticks until within hitRadius: distance 25, hitRadius 1 and speed 4 give
        // ceil(6) = 6. A positive terminalHeight on a descending path also caps it by the ticks
        // needed to drop to that height above the target; for example, base 100, target 60, height
        // 10 and 3 blocks per tick give 10.
        double ticks = Math.max(1.0, Math.ceil((distance - hitRadius) / Math.max(speed, 1.0E-8)));
        if (terminalHeight > 0.0 && velocity.f_82480_ < -1.0E-8) {
            ticks = Math.min(
                    ticks,
                    Math.max(1.0, Math.ceil(
                            (base.f_82480_ - target.f_82480_ - terminalHeight) / -velocity.f_82480_)));
        }
        return step(projectile, velocity, ticks);
    }

    public static Vec3 fallingVelocity(Entity projectile, Vec3 target, double fallSpeed) {
        Vec3 base = basePosition(projectile);
        Vec3 velocity = EagleBombFlight.velocity(base, target, fallSpeed);
        double ticks = target == null
                ? 1.0
                : Math.max(1.0, Math.floor((base.f_82480_ - target.f_82480_) / fallSpeed) - 1.0);
        return step(projectile, velocity, ticks);
    }

    private static Vec3 step(Entity projectile, Vec3 baseVelocity, double remainingTicks) {
        if (!active(projectile)) {
            return baseVelocity;
        }

        CompoundTag state = projectile.getPersistentData().m_128469_(SAVE_KEY);
        int age = state.m_128451_("Age");
        // Duration is fixed at the first step and can only shrink, to age plus remaining ticks, so
        // the drift settles no later than the latest arrival estimate.
        double duration = state.m_128441_("Duration") ? state.m_128459_("Duration") : remainingTicks;
        duration = Math.min(duration, age + remainingTicks);

        Vec3 carry = new Vec3(state.m_128459_("CarryX"), 0.0, state.m_128459_("CarryZ"));
        Vec3 previous = new Vec3(state.m_128459_("OffsetX"), 0.0, state.m_128459_("OffsetZ"));
        Vec3 next = offset(carry, age + 1.0, duration);

        state.m_128347_("Duration", duration);
        state.m_128405_("Age", age + 1);
        state.m_128347_("OffsetX", next.f_82479_);
        state.m_128347_("OffsetZ", next.f_82481_);
        // Returning the change in offset, not the offset itself, keeps the true position equal to
        // the base path plus the current drift.
        return baseVelocity.m_82549_(next).m_82546_(previous);
    }

    public static Vec3 offset(Vec3 inherited, double ticks, double duration) {
        // Drift curve is ticks × (1 − ticks/duration)² × carry. It starts rising at about the
        // carry rate, peaks at a third of the duration and is zero from the duration on; carry
        // 0.7, duration 10 and tick 5 give 0.7 × 5 × 0.25 = 0.875.
        if (duration <= 0.0 || ticks <= 0.0 || ticks >= duration) {
            return Vec3.f_82478_;
        }
        double remaining = 1.0 - ticks / duration;
        return inherited.m_82490_(ticks * remaining * remaining);
    }
}

// Stand-in for Minecraft's TargetGoal: keeps a mob's target while it stays attackable, in range and (if required) seen.
package net.minecraft.world.entity.ai.goal.target;

import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public abstract class TargetGoal extends Goal {
    protected final Mob f_26135_;
    protected final boolean mustSee, mustReach;
    @Nullable protected LivingEntity f_26137_;
    protected int unseenMemoryTicks = 60;
    private int unseenTicks;
    public TargetGoal(Mob mob, boolean mustSee) { this(mob, mustSee, false); }
    public TargetGoal(Mob mob, boolean mustSee, boolean mustReach) { this.f_26135_ = mob; this.mustSee = mustSee; this.mustReach = mustReach; }
    protected double getFollowDistance() { return f_26135_.m_21133_(Attributes.FOLLOW_RANGE); }
    @Override
    public boolean m_8045_() {
        LivingEntity target = f_26135_.m_5448_();
        if (target == null) target = f_26137_;
        // Unlike Minecraft, no check here drops a target on the mob's own team or an invulnerable
        // player.
        if (target == null || !target.isAlive() || !f_26135_.m_6779_(target)) return false;
        double follow = getFollowDistance();
        if (f_26135_.m_20280_(target) > follow * follow) return false;
        if (mustSee) {
            if (f_26135_.hasLineOfSight(target)) unseenTicks = 0;
            else if (++unseenTicks > adjustedTickDelay(unseenMemoryTicks)) return false;
        }
        f_26135_.m_6710_(target);
        return true;
    }
    @Override public void m_8056_() { unseenTicks = 0; }
    @Override public void m_8041_() { f_26135_.m_6710_(null); f_26137_ = null; }
    protected boolean m_26150_(@Nullable LivingEntity target, TargetingConditions conditions) {
        // mustReach and the mob's home restriction go unchecked here, unlike Minecraft.
        return target != null && conditions.test(f_26135_, target);
    }
    public TargetGoal m_26146_(int ticks) { unseenMemoryTicks = ticks; return this; }
}

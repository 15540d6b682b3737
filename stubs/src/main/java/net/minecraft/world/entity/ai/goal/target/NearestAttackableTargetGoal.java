// Stand-in for Minecraft's NearestAttackableTargetGoal: picks the nearest entity of a class that passes the conditions.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.phys.AABB;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval;
    @Nullable protected LivingEntity f_26050_;
    protected TargetingConditions targetConditions;
    public NearestAttackableTargetGoal(Mob mob, Class<T> type, int interval, boolean mustSee, boolean mustReach, @Nullable Predicate<LivingEntity> selector) {
        super(mob, mustSee, mustReach);
        this.targetType = type;
        this.randomInterval = adjustedTickDelay(interval);
        m_7021_(EnumSet.of(Flag.TARGET));
        this.targetConditions = TargetingConditions.m_148352_().range(getFollowDistance()).selector(selector);
    }
    protected AABB m_7255_(double distance) { return f_26135_.m_20191_().m_82377_(distance, 4.0, distance); }
    @Override
    public boolean m_8036_() {
        if (randomInterval > 0 && f_26135_.getRandom().m_188503_(randomInterval) != 0) return false;
        findTarget();
        return f_26050_ != null;
    }
    protected void findTarget() {
        double follow = getFollowDistance();
        targetConditions.range(follow);
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (T candidate : f_26135_.m_9236_().m_6443_(targetType, m_7255_(follow), e -> true)) {
            double d = f_26135_.m_20280_(candidate);
            if (d < bestDist && targetConditions.test(f_26135_, candidate)) { best = candidate; bestDist = d; }
        }
        f_26050_ = best;
    }
    @Override public void m_8056_() { f_26135_.m_6710_(f_26050_); super.m_8056_(); }
}

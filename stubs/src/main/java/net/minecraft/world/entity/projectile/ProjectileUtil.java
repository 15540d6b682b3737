// Stand-in for Minecraft's ProjectileUtil: the entity and path hit helpers.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    public static EntityHitResult m_37304_(Level level, Entity projectile, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter) {
        return m_150175_(level, projectile, from, to, box, filter, 0.3F);
    }
    public static EntityHitResult m_150175_(Level level, Entity projectile, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, float margin) {
        double best = Double.MAX_VALUE;
        Entity hit = null;
        Vec3 at = null;
        for (Entity e : level.m_6249_(projectile, box, filter)) {
            AABB bb = e.m_20191_().m_82400_(margin);
            // A start inside the box counts as a hit here, unlike Minecraft, which only clips.
            Optional<Vec3> p = bb.m_82390_(from) ? Optional.of(from) : bb.m_82371_(from, to);
            if (p.isPresent()) {
                double d = from.m_82557_(p.get());
                if (d < best) { best = d; hit = e; at = p.get(); }
            }
        }
        // The result holds the clip point, unlike Minecraft's, which holds the entity's position.
        return hit == null ? null : new EntityHitResult(hit, at);
    }

    public static HitResult m_278158_(Entity projectile, Predicate<Entity> filter) {
        Level level = projectile.m_9236_();
        Vec3 v = projectile.m_20184_(), from = projectile.m_20182_(), to = from.m_82549_(v);
        HitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        if (hit.m_6662_() != HitResult.Type.MISS) to = hit.m_82450_();
        EntityHitResult entity = m_37304_(level, projectile, from, to, projectile.m_20191_().m_82369_(v).m_82400_(1.0), filter);
        return entity != null ? entity : hit;
    }
}

/*
 * Renders stratagem projectiles with GeckoLib, loading each model from a name placed under
 * "projectiles/", which is either fixed or computed per entity. Each frame the model is oriented
 * from the entity's motion vector. A landed Eagle500kgEntity is the exception and is posed from
 * its stored approach yaw and pitch instead.
 */
package net.lorrevia.createliberate.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Function;

import net.lorrevia.createliberate.client.model.StratagemGeoModel;
import net.lorrevia.createliberate.entity.Eagle500kgEntity;
import net.lorrevia.createliberate.util.StratagemModelPose;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.animatable.GeoEntity;

public class StratagemProjectileRenderer<T extends Entity & GeoEntity> extends TechnicalGeoEntityRenderer<T> {

    public StratagemProjectileRenderer(EntityRendererProvider.Context context, String modelName) {
        // A fixed name becomes a function that ignores the entity, so both constructors share one
        // path.
        this(context, entity -> modelName);
    }

    public StratagemProjectileRenderer(EntityRendererProvider.Context context,
                                       Function<T, String> modelName) {
        // The prefix is added per entity, so a name of "bomb" resolves to "projectiles/bomb".
        super(context, new StratagemGeoModel<>(entity -> "projectiles/" + modelName.apply(entity)));
        // Projectiles are tiny; draw no shadow circle around them.
        this.f_114477_ = 0.0f;
    }

    @Override
    protected void applyRotations(T entity, PoseStack poses, float age, float yaw, float partial) {
        // The early return means a landed bomb gets only the approach-angle rotation, never the
        // motion-based one as well.
        if (entity instanceof Eagle500kgEntity bomb && bomb.isLanded()) {
            poses.m_252781_(StratagemModelPose.landedBomb(bomb.getApproachYaw(), bomb.getApproachPitch()));
            return;
        }
        poses.m_252781_(StratagemModelPose.projectile(entity.m_20184_()));
    }

    // Cull against a generous box around the collision bounds.
    @Override
    public boolean m_5523_(T entity, Frustum frustum,
                           double camX, double camY, double camZ) {
        return frustum.m_113029_(entity.m_20191_().m_82400_(2.0));
    }
}

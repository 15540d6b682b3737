/*
 * Renders the weapon stand rising out of the ground while it deploys and sinking back while it is
 * removed. No animation file is used; each frame the Up, Down and Mid bones are all shifted by one
 * vertical offset, derived from the entity's deploy and sink tick counters.
 */
package net.lorrevia.createliberate.client.model;

import net.lorrevia.createliberate.CreateLiberateMod;
import net.lorrevia.createliberate.entity.WeaponStandEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class WeaponStandModel extends GeoModel<WeaponStandEntity> {
    /**
     * Bone offset when fully hidden: ratio 0 during deploy or ratio 1 while sinking.
     */
    private static final float HIDDEN_OFFSET = -24.0F;
    private static final int VISUAL_RISE_TICKS = 10;
    private static final int VISUAL_SINK_TICKS = 10;

    @Override
    public ResourceLocation getModelResource(WeaponStandEntity entity) {
        return CreateLiberateMod.location("geo/weapon_stand.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(WeaponStandEntity entity) {
        return CreateLiberateMod.location("textures/entity/weapon_stand.png");
    }

    @Override
    public ResourceLocation getAnimationResource(WeaponStandEntity entity) {
        return null;
    }

    @Override
    public void setCustomAnimations(WeaponStandEntity entity, long instanceId, AnimationState<WeaponStandEntity> animationState) {
        super.setCustomAnimations(entity, instanceId, animationState);
        // The max(1, …) guards keep the ratios from dividing by zero when a total is 0.
        float totalTicks = Math.max(1, entity.deployTotalTicks());
        // The rise is capped at 10 ticks even if deploying takes longer, so the stand is fully up
        // early.
        float maxVisibleTicks = Math.max(1.0F, Math.min(totalTicks, (float) VISUAL_RISE_TICKS));
        float elapsedTicks = Math.max(0.0F, totalTicks - entity.deployTicks() + animationState.getPartialTick());
        // Example: total 40 and deployTicks 35 at partial 0 give elapsed 5, divided by min(40, 10)
        // = 10, ratio 0.5, offset -12; deployTicks 0 gives ratio 1.
        float ratio = entity.deployTicks() <= 0 ? 1.0F : Math.min(1.0F, elapsedTicks / maxVisibleTicks);

        float sinkTotalTicks = Math.max(1, entity.sinkTotalTicks());
        float maxSinkTicks = Math.max(1.0F, Math.min(sinkTotalTicks, (float) VISUAL_SINK_TICKS));
        float sinkElapsedTicks = Math.max(0.0F, sinkTotalTicks - entity.sinkTicks() + animationState.getPartialTick());
        float sinkRatio = entity.isSinking() ? Math.min(1.0F, sinkElapsedTicks / maxSinkTicks) : 0.0F;

        // Sinking takes precedence over deploy; sinkRatio goes from 0 to 1, moving the offset from
        // 0 down to -24.
        float offset = entity.isSinking() ? HIDDEN_OFFSET * sinkRatio : HIDDEN_OFFSET * (1.0F - ratio);
        CoreGeoBone upper = this.getAnimationProcessor().getBone("Up");
        CoreGeoBone lower = this.getAnimationProcessor().getBone("Down");
        CoreGeoBone middle = this.getAnimationProcessor().getBone("Mid");
        if (upper != null) {
            upper.setPosY(offset);
        }
        if (lower != null) {
            lower.setPosY(offset);
        }
        if (middle != null) {
            middle.setPosY(offset);
        }
    }
}

/*
 * Drives the defensive turret's model bones each frame from the entity's aim and firing state, on
 * top of the shared stratagem assets chosen by kind id. It turns the yaw relative to the base,
 * tilts the pitch, kicks the recoil bone back after a shot and spins the rotor of a gatling
 * sentry. Any bone missing from the loaded geometry is skipped.
 */
package net.lorrevia.createliberate.client.model;

import net.lorrevia.createliberate.entity.DefensiveTurretEntity;
import net.lorrevia.createliberate.stratagem.DefensiveKind;
import net.minecraft.util.Mth;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;

public class DefensiveTurretModel extends StratagemGeoModel<DefensiveTurretEntity> {
    public DefensiveTurretModel() {
        // The kind id picks the geometry, e.g. geo/stratagem/defensive/<id>.geo.json.
        super(entity -> "defensive/" + entity.kind().id());
    }

    @Override
    public void setCustomAnimations(DefensiveTurretEntity entity, long instanceId, AnimationState<DefensiveTurretEntity> state) {
        super.setCustomAnimations(entity, instanceId, state);

        CoreGeoBone yaw = this.getAnimationProcessor().getBone("yaw");
        CoreGeoBone pitch = this.getAnimationProcessor().getBone("pitch");
        CoreGeoBone recoil = this.getAnimationProcessor().getBone("recoil");
        CoreGeoBone rotor = this.getAnimationProcessor().getBone("rotor");

        if (yaw != null) {
            // The aim is measured against baseYaw, so the bone turns relative to how the turret
            // was placed; 0.017453292 converts degrees to radians.
            float yawDegrees = -Mth.m_14177_(entity.aimYaw() - entity.baseYaw());
            yaw.setRotY(yawDegrees * 0.017453292F);
        }
        if (pitch != null) {
            pitch.setRotX(-entity.aimPitch() * 0.017453292F);
        }

        // Ticks since the last visual shot, with the partial tick added so the motion is smooth
        // between ticks.
        float shotAge = entity.m_9236_().m_46467_() - entity.lastVisualShot() + state.getPartialTick();
        if (recoil != null) {
            // Half a sine wave over 5 ticks: at shotAge 2.5 the offset peaks at sin(π/2)·1.4 =
            // 1.4, and it is 0 again from tick 5 on.
            float recoilDistance = shotAge >= 0 && shotAge < 5 ? (float) Math.sin((shotAge / 5.0F) * Math.PI) * 1.4F : 0;
            recoil.setPosZ(recoilDistance);
        }
        if (rotor != null) {
            // Only the gatling sentry spins, and only within 6 ticks of a shot; otherwise the
            // rotor snaps back to 0.
            boolean spinning = entity.kind() == DefensiveKind.GATLING_SENTRY && shotAge < 6;
            rotor.setRotZ(spinning ? (entity.f_19797_ + state.getPartialTick()) * 1.6F : 0);
        }
    }
}

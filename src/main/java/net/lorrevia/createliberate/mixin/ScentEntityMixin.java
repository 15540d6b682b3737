/*
 * Pairs a scent entity from another mod with a VolumeCloudEntity and silences the scent's own
 * particles. After each tick on a ServerLevel, one cloud per scent is kept alive and its kind is
 * updated. When the scent's m_213877_ check is true, the cloud gets m_146870_ instead.
 */
package net.lorrevia.createliberate.mixin;

import net.lorrevia.createliberate.entity.VolumeCloudEntity;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.Harbinger.Spore.Sentities.Utility.ScentEntity")
public abstract class ScentEntityMixin {
    private static final double CREATELIBERATE_SCENT_RADIUS = 6.0D;

    @Shadow(remap = false)
    public abstract boolean getOvercharged();

    /**
     * Null until the first server tick. It is replaced with a freshly spawned cloud whenever the
     * old one's m_213877_ check is true.
     */
    @Unique
    private VolumeCloudEntity createliberate$scentCloud;

    @Inject(method = {"tick", "m_8119_"}, at = @At("TAIL"), remap = false, require = 0)
    private void createliberate$syncVolumeCloud(final CallbackInfo callbackInfo) {
        Entity self = (Entity)(Object)this;
        if(!(self.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        if(self.m_213877_()) {
            if(!(this.createliberate$scentCloud == null)) {
                this.createliberate$scentCloud.m_146870_();
            }
            return;
        }
        // Overcharged scents use kind 5 and others use 4. setKind runs every tick, so the cloud
        // follows changes to the flag.
        int kind = this.getOvercharged() ? 5 : 4;
        if(this.createliberate$scentCloud != null && !this.createliberate$scentCloud.m_213877_()) {
            this.createliberate$scentCloud.setKind(kind);
        } else {
            this.createliberate$scentCloud = VolumeCloudEntity.spawnFollowing(level, self, kind, CREATELIBERATE_SCENT_RADIUS);
        }
    }

    /**
     * Every Level.addParticle call in aiStep is sent to this empty body, so the scent's built-in
     * particles never appear.
     */
    @Redirect(method = {"aiStep", "m_8107_"}, at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;addParticle(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)V", remap = true), remap = false, require = 0)
    private void createliberate$removeOriginalScentParticles(final Level level,
            final ParticleOptions particle, final double x, final double y,
            final double z, final double xSpeed, final double ySpeed, final double zSpeed) {
    }
}

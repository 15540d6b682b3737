/*
 * Exposes Camera's setPosition and setRotation as Mixin invokers, so code holding a Camera can
 * cast it to this interface to move or turn it.
 */
package net.lorrevia.createliberate.mixin;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Camera.class)
public interface CameraAccessor {
    @Invoker("setPosition")
    void createliberate$setPosition(Vec3 position);

    @Invoker("setRotation")
    void createliberate$setRotation(float yaw, float pitch);
}

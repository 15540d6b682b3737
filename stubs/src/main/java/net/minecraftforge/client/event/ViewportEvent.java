// Stand-in for Forge's ViewportEvent: lets listeners change the field of view and camera angles.
package net.minecraftforge.client.event;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraftforge.eventbus.api.Event;

public class ViewportEvent extends Event {
    private final GameRenderer renderer;
    private final Camera camera;
    private final double partialTick;
    public ViewportEvent(GameRenderer renderer, Camera camera, double partialTick) { this.renderer = renderer; this.camera = camera; this.partialTick = partialTick; }
    public Camera getCamera() { return camera; }
    public double getPartialTick() { return partialTick; }

    public static class ComputeFov extends ViewportEvent {
        private final boolean usedConfiguredFov;
        private double fov;
        public ComputeFov(GameRenderer renderer, Camera camera, double partialTick, double fov, boolean usedConfiguredFov) { super(renderer, camera, partialTick); this.fov = fov; this.usedConfiguredFov = usedConfiguredFov; }
        public double getFOV() { return fov; }
        public void setFOV(double value) { fov = value; }
        public boolean usedConfiguredFov() { return usedConfiguredFov; }
    }

    public static class ComputeCameraAngles extends ViewportEvent {
        private float yaw, pitch, roll;
        public ComputeCameraAngles(GameRenderer renderer, Camera camera, double partialTick, float yaw, float pitch, float roll) { super(renderer, camera, partialTick); this.yaw = yaw; this.pitch = pitch; this.roll = roll; }
        /**
         * Forge's event also has getYaw, getPitch and getRoll, but this stub has no getters, so
         * angles set here are stored and never read back.
         */
        public void setYaw(float value) { yaw = value; }
        public void setPitch(float value) { pitch = value; }
        public void setRoll(float value) { roll = value; }
    }
}

// Stand-in for Minecraft's GameRenderer: the main camera, a real perspective projection, and frames that post the FOV and HUD events.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import org.joml.Matrix4f;

public class GameRenderer {
    private static final ShaderInstance POSITION_TEX = new ShaderInstance("position_tex", DefaultVertexFormat.f_85817_);
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    /**
     * Fixed here; Minecraft sets it from the render distance option, at 16 per chunk.
     */
    private float renderDistance = 192.0F;

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    public Camera m_109153_() { return mainCamera; }

    public Matrix4f m_253088_(double fov) {
        float aspect = (float) minecraft.m_91268_().m_85441_() / (float) minecraft.m_91268_().m_85442_();
        return new Matrix4f().setPerspective((float) Math.toRadians(fov), aspect, 0.05F, renderDistance * 4.0F);
    }

    // Plumbing for the start: one frame as the game renders it after its ticks, drawing nothing: the field of view
    // (ViewportEvent.ComputeFov) and, over the level, the HUD (RenderGuiEvent.Post).
    private double fov;
    public void renderFrame(float partialTick) {
        minecraft.f_91062_.drawn.clear();
        if (minecraft.f_91073_ == null) return;
        var fovEvent = new net.minecraftforge.client.event.ViewportEvent.ComputeFov(this, mainCamera, partialTick,
                minecraft.f_91066_.m_231837_().m_231551_().doubleValue(), true);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(fovEvent);
        fov = fovEvent.getFOV();
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderGuiEvent.Post(
                minecraft.m_91268_(), new net.minecraft.client.gui.GuiGraphics(minecraft, minecraft.m_91269_().m_110104_()), partialTick));
    }
    public double fov() { return fov; }

    public static ShaderInstance m_172817_() { return POSITION_TEX; }
}

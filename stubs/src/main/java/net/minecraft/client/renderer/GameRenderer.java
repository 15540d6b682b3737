// Stand-in for Minecraft's GameRenderer: the main camera and a real perspective projection.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import org.joml.Matrix4f;

public class GameRenderer {
    private static final ShaderInstance POSITION_TEX = new ShaderInstance("position_tex", DefaultVertexFormat.f_85817_);
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private float renderDistance = 192.0F;

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    public Camera m_109153_() { return mainCamera; }

    public Matrix4f m_253088_(double fov) {
        float aspect = (float) minecraft.m_91268_().m_85441_() / (float) minecraft.m_91268_().m_85442_();
        return new Matrix4f().setPerspective((float) Math.toRadians(fov), aspect, 0.05F, renderDistance * 4.0F);
    }
    public float m_109152_() { return renderDistance; }

    public static ShaderInstance m_172817_() { return POSITION_TEX; }
}

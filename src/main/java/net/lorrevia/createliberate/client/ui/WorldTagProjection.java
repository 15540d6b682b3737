/*
 * Projects world positions onto window pixels for tags drawn over the world. cameraModelViewPose
 * builds a view matrix from the camera's two angles with no translation. worldToScreen subtracts
 * the camera position itself, applies that matrix and a projection, divides by w and maps to
 * pixels with y flipped.
 */
package net.lorrevia.createliberate.client.ui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public final class WorldTagProjection {
    private WorldTagProjection() {
    }

    public static WorldTagScreenPos worldToScreen(Vec3 worldPos, Matrix4f modelViewMatrix, Matrix4f projectionMatrix) {
        Minecraft mc = Minecraft.m_91087_();
        Vec3 cameraPos = mc.f_91063_.m_109153_().m_90583_();

        // Offsets are taken relative to the camera because the model-view matrix holds no
        // translation.
        float x = (float) (worldPos.f_82479_ - cameraPos.f_82479_);
        float y = (float) (worldPos.f_82480_ - cameraPos.f_82480_);
        float z = (float) (worldPos.f_82481_ - cameraPos.f_82481_);

        Vector4f pos = new Vector4f(x, y, z, 1.0f);
        // JOML multiplies the matrix with the vector, so the result is projection * modelView *
        // position.
        pos.mul(modelViewMatrix);
        pos.mul(projectionMatrix);

        // Non-positive w means the point is behind the camera
        float w = pos.w();
        // Such points get screen coordinates 0,0 and their w as depth, which isBehindCamera
        // reports as behind.
        if (w <= 0.0f) {
            return new WorldTagScreenPos(0.0f, 0.0f, w);
        }

        float invW = 1.0f / w;
        float ndcX = pos.x() * invW;
        float ndcY = pos.y() * invW;
        float ndcZ = pos.z() * invW;

        int width = mc.m_91268_().m_85445_();
        int height = mc.m_91268_().m_85446_();
        // NDC -1..1 maps to 0..width, and y is flipped so NDC +1 is the top row. For example, ndcX
        // 0.5 on an 800-wide window gives 800 * 0.75 = 600.
        float screenX = width * (0.5f + ndcX * 0.5f);
        float screenY = height * (0.5f - ndcY * 0.5f);

        return new WorldTagScreenPos(screenX, screenY, ndcZ);
    }

    /**
     * Returns a fresh pose holding only the two camera rotations, the second angle offset by 180
     * degrees.
     */
    public static PoseStack cameraModelViewPose(Camera camera) {
        PoseStack poseStack = new PoseStack();
        poseStack.m_252781_(Axis.f_252529_.m_252977_(camera.m_90589_()));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(camera.m_90590_() + 180.0f));
        return poseStack;
    }

    public static Matrix4f cameraModelView(Camera camera) {
        return cameraModelViewPose(camera).m_85850_().m_252922_();
    }
}

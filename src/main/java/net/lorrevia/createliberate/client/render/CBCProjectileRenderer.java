package net.lorrevia.createliberate.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix4f;

/**
 * Base renderer for projectile marker entities. Subclasses render a Create Big Cannons block mesh
 * or a primitive box shape, oriented along the entity's velocity.
 */
public abstract class CBCProjectileRenderer<T extends Entity> extends EntityRenderer<T> {

    // Texture returned by m_5478_; rendering itself uses block models or untextured quads.
    private static final net.minecraft.resources.ResourceLocation NOOP_TEXTURE =
            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("minecraft", "textures/misc/white.png");

    /** Brightness packed for full sky + block — marks render unlit shapes / emissive blocks. */
    protected static final int FULL_LIGHT = 0xF000F0;

    /**
     * These are resolved once, when the class is first loaded. Any Create Big Cannons block not
     * registered by then renders as stone for the rest of the session.
     */
    protected static final BlockState HE_SHELL = cbcBlockState("he_shell");
    protected static final BlockState FLUID_SHELL = cbcBlockState("fluid_shell");
    protected static final BlockState SMOKE_SHELL = cbcBlockState("smoke_shell");
    protected static final BlockState SHRAPNEL_SHELL = cbcBlockState("shrapnel_shell");
    protected static final BlockState DROP_MORTAR_SHELL = cbcBlockState("drop_mortar_shell");
    protected static final BlockState BAG_OF_GRAPESHOT = cbcBlockState("bag_of_grapeshot");
    protected static final BlockState MORTAR_STONE = cbcBlockState("mortar_stone");

    // Default state of the named Create Big Cannons block, or stone if it is not registered
    private static BlockState cbcBlockState(String path) {
        var block = ForgeRegistries.BLOCKS.getValue(
                ResourceLocation.fromNamespaceAndPath("createbigcannons", path));
        return block != null ? block.m_49966_() : Blocks.f_50069_.m_49966_();
    }

    private final BlockRenderDispatcher blockRenderer;

    public CBCProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        // The block renderer is taken once from the context and reused for every frame.
        this.blockRenderer = context.m_234597_();
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return NOOP_TEXTURE;
    }

    /**
     * Rotates the PoseStack to face along the given motion vector; a zero vector
     * is treated as pointing straight down.
     */
    protected static void applyFacing(PoseStack poseStack, Vec3 motion) {
        // Very small motion counts as zero and points straight down, so the direction below is
        // never derived from a near-zero vector.
        Vec3 o = motion.m_82556_() > 1.0e-8 ? motion.m_82541_() : new Vec3(0, -1, 0);
        // clamp to [-1,1] so asin() cannot return NaN
        double clampedY = o.f_82480_ < -1.0 ? -1.0 : (o.f_82480_ > 1.0 ? 1.0 : o.f_82480_);
        // Yaw comes from the two horizontal components. For the straight-down fallback, clampedY
        // is -1, giving pitch = -asin(-1) = 90°.
        float yaw = (float) Math.toDegrees(Math.atan2(o.f_82479_, o.f_82481_));
        float pitch = (float) Math.toDegrees(-Math.asin(clampedY));
        // Order matters: yaw, then pitch, then the fixed 90° turn. Each rotation acts on the axes
        // left by the one before.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
        // extra 90° pitch so the marker's long axis follows the flight direction instead of lying sideways
        poseStack.m_252781_(Axis.f_252529_.m_252977_(90f));
    }

    /**
     * Renders the block centered at the origin, rotated to face along the entity's velocity.
     */
    protected void renderFlyingBlock(T entity, BlockState state, float scale, PoseStack poseStack, MultiBufferSource buffer) {
        // The push is paired with the pop below, so the facing rotation and centering never reach
        // the caller's stack.
        poseStack.m_85836_();
        CBCProjectileRenderer.applyFacing(poseStack, entity.m_20184_());
        renderBlockCentered(state, scale, poseStack, buffer);
        poseStack.m_85849_();
    }

    /** Renders the block centered at origin with no facing rotation. */
    protected void renderCenteredBlock(BlockState state, float scale, PoseStack poseStack, MultiBufferSource buffer) {
        poseStack.m_85836_();
        renderBlockCentered(state, scale, poseStack, buffer);
        poseStack.m_85849_();
    }

    protected void renderBlockCentered(BlockState state, float scale, PoseStack poseStack, MultiBufferSource buffer) {
        poseStack.m_252880_(-0.5f, -0.5f, -0.5f); // center the block mesh at origin (mesh origin is 0,0,0)
        poseStack.m_85841_(scale, scale, scale);
        // FULL_LIGHT makes the block equally bright wherever the projectile flies. No damage tint
        // is applied.
        this.blockRenderer.m_110912_(state, poseStack, buffer, FULL_LIGHT, OverlayTexture.f_118083_);
    }

    /**
     * Primitive renderer — draws an elongated two-layer box of untextured quads,
     * oriented along the entity's velocity.
     */
    protected void renderRound(T entity, float boxSize, float length, PoseStack poseStack, MultiBufferSource buffer) {
        poseStack.m_85836_();
        applyFacing(poseStack, entity.m_20184_());
        VertexConsumer consumer = buffer.m_6299_(net.minecraft.client.renderer.RenderType.m_269313_());
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        // These are half-extents, so boxSize is the full width. With boxSize 0.25 and length 1,
        // the outer box spans ±0.125 by ±0.5 and the core spans ±0.075 by ±0.45. Length lies on
        // the axis applyFacing aims along the flight.
        float w = boxSize * 0.5f, l = length * 0.5f;
        // yellow outer shell
        renderBox(consumer, pose, -w, -l, -w, w, l, w, 255, 216, 0, 1f);
        // orange inner core — slightly smaller
        renderBox(consumer, pose, -w * 0.6f, -l * 0.9f, -w * 0.6f, w * 0.6f, l * 0.9f, w * 0.6f, 255, 128, 0, 1f);
        poseStack.m_85849_();
    }

    /** Axis-aligned box drawn as six quads. */
    private static void renderBox(VertexConsumer consumer, Matrix4f pose, float x1, float y1, float z1, float x2, float y2, float z2, int r, int g, int b, float a) {
        quad(consumer, pose, x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2, r, g, b, a);
        quad(consumer, pose, x1, y2, z1, x2, y2, z1, x2, y2, z2, x1, y2, z2, r, g, b, a);
        quad(consumer, pose, x1, y1, z1, x2, y1, z1, x2, y2, z1, x1, y2, z1, r, g, b, a);
        quad(consumer, pose, x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2, r, g, b, a);
        quad(consumer, pose, x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1, r, g, b, a);
        quad(consumer, pose, x2, y1, z1, x2, y1, z2, x2, y2, z2, x2, y2, z1, r, g, b, a);
    }

    /**
     * Emits one quad as four vertices in argument order, each transformed by pose. Colour channels
     * 0–255 are scaled to 0–1; for example, 128 becomes about 0.502.
     */
    private static void quad(VertexConsumer consumer, Matrix4f pose, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, int r, int g, int b, float a) {
        consumer.m_252986_(pose, x1, y1, z1).m_85950_(r / 255f, g / 255f, b / 255f, a).m_5752_();
        consumer.m_252986_(pose, x2, y2, z2).m_85950_(r / 255f, g / 255f, b / 255f, a).m_5752_();
        consumer.m_252986_(pose, x3, y3, z3).m_85950_(r / 255f, g / 255f, b / 255f, a).m_5752_();
        consumer.m_252986_(pose, x4, y4, z4).m_85950_(r / 255f, g / 255f, b / 255f, a).m_5752_();
    }
}

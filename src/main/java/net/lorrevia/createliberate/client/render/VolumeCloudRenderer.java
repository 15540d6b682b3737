/*
 * Draws volumetric clouds as stacks of camera-facing translucent quads during the
 * after-block-entities render stage, while the per-entity render hook stays empty.
 * renderAfterBlockEntities first counts the clouds that pass the visibility, distance and frustum
 * checks, then draws each one through renderCloud, which picks a slice count from distance,
 * crowding and a shared budget. vertex packs per-cloud data into the colour, UV and integer
 * attributes read by VOLUME_SHADER, and the single VOLUME_TYPE batch is ended once after all
 * clouds.
 */
package net.lorrevia.createliberate.client.render;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.lorrevia.createliberate.CreateLiberateMod;
import net.lorrevia.createliberate.entity.VolumeCloudEntity;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "createliberate", value = Dist.CLIENT)
public final class VolumeCloudRenderer extends EntityRenderer<VolumeCloudEntity> {
    /**
     * Public and mutable; while it is null, both the stage handler and renderCloud return without
     * drawing.
     */
    public static ShaderInstance VOLUME_SHADER;
    /**
     * GAS_SLICES is the slice ceiling for any kind other than 1, EMS_SLICES the ceiling when
     * kind() is 1.
     */
    private static final int GAS_SLICES = 40;
    private static final int EMS_SLICES = 48;
    /**
     * Shared by all visible clouds in a frame: each cloud gets this divided by the visible count,
     * but never less than its quota floor.
     */
    private static final int TOTAL_SLICE_BUDGET = 128;

    /**
     * The shader shard reads VOLUME_SHADER through a supplier, so this type can be built before
     * the shader exists; the remaining shards come from the States accessors.
     */
    private static final RenderType VOLUME_TYPE = RenderType.m_173215_(
            "createliberate_volume_cloud",
            DefaultVertexFormat.f_85812_,
            VertexFormat.Mode.QUADS,
            256 * 1024,
            false,
            true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> VOLUME_SHADER))
                    .m_173290_(new RenderStateShard.TextureStateShard(VolumeCloudOverlap.TEXTURE, false, false))
                    .m_110685_(States.translucent())
                    .m_110661_(States.noCull())
                    .m_110663_(States.lequal())
                    .m_110687_(States.colorWrite())
                    .m_110675_(States.mainTarget())
                    .m_110691_(false));

    public VolumeCloudRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0f;
    }

    @Override
    public void m_7392_(VolumeCloudEntity entity, float yaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        // Nothing is drawn here; clouds are rendered in renderAfterBlockEntities.
    }

    @SubscribeEvent
    public static void renderAfterBlockEntities(RenderLevelStageEvent event) {
        // Only the AFTER_BLOCK_ENTITIES stage is handled, so clouds are drawn once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES || VOLUME_SHADER == null) return;

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) return;
        MultiBufferSource.BufferSource buffer = minecraft.m_91269_().m_110104_();

        Camera camera = event.getCamera();
        Vec3 camPos = camera.m_90583_();
        PoseStack poseStack = event.getPoseStack();
        // This first pass only counts drawable clouds, because renderCloud needs the total to
        // split the slice budget; its filters must match the second loop exactly or budgets will
        // not fit the clouds actually drawn.
        int visibleClouds = 0;
        for (VolumeCloudEntity entity : VolumeCloudOverlap.activeClouds()) {
            if (!VolumeCloudOverlap.isVisible(entity)) continue;
            Vec3 targetPos = new Vec3(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
            // The squared camera distance goes to the entity's own m_6783_ check, and then its
            // m_6921_ box must lie in the frustum.
            if (!entity.m_6783_(camPos.m_82531_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_))) continue;
            if (!event.getFrustum().m_113029_(entity.m_6921_())) continue;
            visibleClouds++;
        }
        if (visibleClouds == 0) return;

        for (VolumeCloudEntity entity : VolumeCloudOverlap.activeClouds()) {
            if (!VolumeCloudOverlap.isVisible(entity)) continue;
            Vec3 targetPos = new Vec3(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
            if (!entity.m_6783_(camPos.m_82531_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_))) continue;
            if (!event.getFrustum().m_113029_(entity.m_6921_())) continue;

            // The pose is pushed, moved to the cloud's position relative to the camera and popped,
            // so each cloud starts from the stage's pose.
            poseStack.m_85836_();
            poseStack.m_85837_(targetPos.f_82479_ - camPos.f_82479_, targetPos.f_82480_ - camPos.f_82480_,
                    targetPos.f_82481_ - camPos.f_82481_);
            renderCloud(entity, event.getPartialTick(), poseStack, buffer, camera, visibleClouds);
            poseStack.m_85849_();
        }
        // Ending the VOLUME_TYPE batch here submits the quads of all clouds together.
        buffer.m_109912_(VOLUME_TYPE);
    }

    private static void renderCloud(VolumeCloudEntity entity, float partialTick, PoseStack poseStack,
                                    MultiBufferSource buffer, Camera camera, int visibleClouds) {
        if (VOLUME_SHADER == null || !VolumeCloudOverlap.isVisible(entity)) return;

        float age = entity.age(partialTick);
        // Fades in over the first 8 units of age and out over the last 20 of lifetime; for
        // example, age 4 of lifetime 100 gives 0.5 × 1 = 0.5, and an age past the lifetime gives
        // 0, which skips the cloud.
        float fadeIn = Mth.m_14036_(age / 8f, 0f, 1f);
        float fadeOut = Mth.m_14036_((entity.lifetime() - age) / 20f, 0f, 1f);
        float alphaScale = fadeIn * fadeOut;
        if (alphaScale <= 0f) return;

        float radius = entity.radius();
        float half = entity.halfHeight();
        // Slices are built in the camera's basis, so each quad faces the viewer and the stack runs
        // along the view direction.
        Quaternionf rotation = camera.m_253121_();
        Vector3f forward = new Vector3f(0.0f, 0.0f, 1.0f).rotate(rotation);
        Vector3f right = new Vector3f(1.0f, 0.0f, 0.0f).rotate(rotation);
        Vector3f up = new Vector3f(0.0f, 1.0f, 0.0f).rotate(rotation);
        float zExtent = extent(forward, radius, half);
        float xExtent = extent(right, radius, half);
        float yExtent = extent(up, radius, half);
        int maxSlices = entity.kind() == 1 ? EMS_SLICES : GAS_SLICES;
        double distanceSq = camera.m_90583_().m_82531_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
        // Quality is full within 64 blocks, then falls with the squared distance down to a 0.35
        // floor; at 128 blocks, 4096/16384 = 0.25 is clamped to 0.35, so a gas cloud gets ceil(40
        // × 0.35) = 14 slices.
        float distanceQuality = Mth.m_14036_((float) (64.0 * 64.0 / Math.max(64.0 * 64.0, distanceSq)), 0.35f, 1.0f);
        int slices = (int) Math.ceil(maxSlices * distanceQuality);
        double insideX = camera.m_90583_().f_82479_ - entity.m_20185_();
        double insideY = camera.m_90583_().f_82480_ - entity.m_20186_() - entity.centerHeight();
        double insideZ = camera.m_90583_().f_82481_ - entity.m_20189_();
        // When the camera is inside the cloud's cylinder, measured from its centre height, slices
        // are capped at a third of the maximum, for example 40/3 = 13 for gas.
        boolean insideCloud = insideX * insideX + insideZ * insideZ < radius * radius && Math.abs(insideY) < half;
        if (insideCloud) slices = Math.min(slices, maxSlices / 3);
        int cloudCount = visibleClouds;
        int quotaFloor = entity.kind() == 1 ? 12 : 8;
        // Worked case: 10 visible gas clouds near the camera start at 40 slices, the crowd scale
        // of 0.45 caps that at 18, and the budget 128/10 = 12 caps it at 12.
        int globalBudget = Math.max(quotaFloor, TOTAL_SLICE_BUDGET / Math.max(1, visibleClouds));
        if (cloudCount > 3) {
            float crowdScale = cloudCount > 8 ? 0.45f : cloudCount > 5 ? 0.6f : 0.72f;
            slices = Math.min(slices, (int) (maxSlices * crowdScale));
        }
        slices = Math.min(slices, globalBudget);
        // The final clamp lets the quota floor win over crowding and budget, so many clouds
        // together can exceed TOTAL_SLICE_BUDGET.
        slices = Mth.m_14045_(slices, quotaFloor, maxSlices);
        // Slices divide the depth span from -zExtent to zExtent evenly; the clamp keeps slices at
        // 8 or more, so this never divides by zero.
        float step = zExtent * 2.0f / slices;

        poseStack.m_85836_();
        // Lifts the origin to the cloud's centre height, so the slices are centred on its middle.
        poseStack.m_252880_(0.0f, entity.centerHeight(), 0.0f);
        VertexConsumer consumer = buffer.m_6299_(VOLUME_TYPE);
        Matrix4f pose = poseStack.m_85850_().m_252922_();

        for (int slice = 0; slice < slices; slice++) {
            // Each offset sits at the centre of its slice: zExtent 4 with 8 slices gives step 1
            // and offsets -3.5 to 3.5. The four corners are emitted in order as one QUADS
            // primitive.
            float offset = -zExtent + (slice + 0.5f) * step;
            vertex(consumer, pose, forward, right, up, offset, -xExtent, -yExtent, entity, step, alphaScale);
            vertex(consumer, pose, forward, right, up, offset, xExtent, -yExtent, entity, step, alphaScale);
            vertex(consumer, pose, forward, right, up, offset, xExtent, yExtent, entity, step, alphaScale);
            vertex(consumer, pose, forward, right, up, offset, -xExtent, yExtent, entity, step, alphaScale);
        }
        poseStack.m_85849_();
    }

    /**
     * Returns the half-length of the cloud's cylinder projected onto axis: the radius scaled by
     * the axis's horizontal length plus the half height scaled by its vertical part. A level axis
     * gives the radius; a vertical axis gives the half height.
     */
    private static float extent(Vector3f axis, float horizontal, float vertical) {
        return horizontal * (float) Math.sqrt(axis.x * axis.x + axis.z * axis.z) + vertical * Math.abs(axis.y);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f pose, Vector3f forward, Vector3f right, Vector3f up,
                               float sectionOffset, float horizontal, float vertical, VolumeCloudEntity entity,
                               float step,
                               float alphaScale) {
        // Builds the corner position from the slice depth along forward plus the quad's offsets
        // along right and up.
        float x = forward.x * sectionOffset + right.x * horizontal + up.x * vertical;
        float y = forward.y * sectionOffset + right.y * horizontal + up.y * vertical;
        float z = forward.z * sectionOffset + right.z * horizontal + up.z * vertical;
        int row = VolumeCloudOverlap.row(entity);
        // Red carries kind/5, green the low byte of m_19879_ and alpha the fade. UV is the
        // horizontal position over the radius, m_7122_ gets the low and high 16 bits of row, and
        // m_7120_ gets height over halfHeight times 128 and step times 1024.
        consumer.m_252986_(pose, x, y, z)
                .m_85950_((float) entity.kind() / 5.0f, (float) (entity.m_19879_() & 0xFF) / 255.0f, 0.0f, alphaScale)
                .m_7421_(x / entity.radius(), z / entity.radius())
                .m_7122_(row & 0xFFFF, row >>> 16)
                .m_7120_(Math.round((y / entity.halfHeight()) * 128.0f), Math.round(step * 1024.0f))
                .m_5601_(0.0f, 1.0f, 0.0f)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(VolumeCloudEntity entity) {
        return CreateLiberateMod.location("shaders/core/volume_cloud.json");
    }

    /**
     * Gives VOLUME_TYPE access to RenderStateShard's protected shard fields through static
     * accessors; its constructor is private and not called here.
     */
    private static final class States extends RenderStateShard {
        private States() {
            super("createliberate_volume_states", () -> {}, () -> {});
        }

        private static TransparencyStateShard translucent() {
            return f_110139_;
        }

        private static CullStateShard noCull() {
            return f_110110_;
        }

        private static DepthTestStateShard lequal() {
            return f_110113_;
        }

        private static WriteMaskStateShard colorWrite() {
            return f_110115_;
        }

        private static OutputStateShard mainTarget() {
            return f_110123_;
        }
    }
}

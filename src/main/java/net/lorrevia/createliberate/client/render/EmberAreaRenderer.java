/*
 * Draws glowing ember patches on the blocks under mines that are in phase 4 with a positive fire
 * radius, and fades each patch out over 16 ticks after its mine goes away. Forge client events
 * feed three static maps keyed by entity id. Join and leave events keep TRACKED current, the
 * render-tick START pass prunes stale mines and expires fades, and the AFTER_BLOCK_ENTITIES stage
 * creates or updates one Area per burning mine and draws it. Each Area owns an EmberBlockMesh that
 * supplies the triangles, and each patch drawn is passed as an exclusion circle to the patches
 * drawn after it. The maps are static and shared across levels, so each path checks the level
 * before using an entry.
 */
package net.lorrevia.createliberate.client.render;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.lorrevia.createliberate.entity.MineEntity;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "createliberate", value = Dist.CLIENT)
public final class EmberAreaRenderer {
    /**
     * Set from outside this class. Until it is non-null the render stage returns early, and the
     * shader supplier in EMBER_TYPE reads it lazily at draw time.
     */
    public static ShaderInstance EMBER_SHADER;

    /**
     * Length of the fade-out in game ticks. beforeFrame drops a fading area once this many ticks
     * have passed since the area was created.
     */
    private static final int FADE_TICKS = 16;
    /**
     * Mines seen joining a level, keyed by entity id; only these are considered for drawing.
     */
    private static final Map<Integer, MineEntity> TRACKED = new HashMap<>();
    /**
     * Areas of burning mines, created on first draw and reused so their mesh cache survives
     * between frames.
     */
    private static final Map<Integer, Area> ACTIVE = new HashMap<>();
    /**
     * Snapshots of areas whose mine has gone. Their centre and radius stay frozen while they fade.
     */
    private static final Map<Integer, Area> FADING = new HashMap<>();
    /**
     * One render type shared by every area. Triangle mode matches the six vertices per quad cell
     * that EmberBlockMesh emits, and all areas of a frame are batched into it before one flush.
     */
    private static final RenderType EMBER_TYPE = RenderType.m_173215_(
            "createliberate_ember",
            DefaultVertexFormat.f_85818_,
            VertexFormat.Mode.TRIANGLES,
            262144,
            false,
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> EMBER_SHADER))
                    .m_110685_(States.translucent())
                    .m_110661_(States.noCull())
                    .m_110663_(States.lequal())
                    .m_110687_(States.colorWrite())
                    .m_110691_(false));

    private EmberAreaRenderer() {
    }

    @SubscribeEvent
    public static void onJoin(final EntityJoinLevelEvent event) {
        // Re-joining under an id that is fading cancels that fade, so the same id is not drawn
        // both live and fading.
        if (event.getLevel().m_5776_() && event.getEntity() instanceof MineEntity mine) {
            TRACKED.put(mine.m_19879_(), mine);
            FADING.remove(mine.m_19879_());
        }
    }

    @SubscribeEvent
    public static void onLeave(final EntityLeaveLevelEvent event) {
        if (!event.getLevel().m_5776_() || !(event.getEntity() instanceof MineEntity mine)) {
            return;
        }
        // The two-argument remove drops the entry only if it still maps to this instance, so a
        // newer entity under the same id stays tracked.
        TRACKED.remove(mine.m_19879_(), mine);
        ACTIVE.remove(mine.m_19879_());
        // Only a mine that was burning leaves a fading patch. Its last centre and radius are
        // captured here, and the fade clock starts from level.m_46467_().
        if (mine.phase() == 4 && mine.fireRadius() > 0.0F) {
            FADING.put(mine.m_19879_(), new Area(mine.m_19879_(), event.getLevel(), mine));
        }
    }

    @SubscribeEvent
    public static void onUnload(final LevelEvent.Unload event) {
        if (!event.getLevel().m_5776_()) {
            return;
        }
        // Unloading a level drops every entry tied to it and leaves other levels' entries alone.
        TRACKED.values().removeIf(mine -> mine.m_9236_() == event.getLevel());
        ACTIVE.values().removeIf(area -> area.level == event.getLevel());
        FADING.values().removeIf(area -> area.level == event.getLevel());
    }

    @SubscribeEvent
    public static void beforeFrame(final TickEvent.RenderTickEvent event) {
        // Only the START phase runs, so pruning happens once per frame, before that frame's render
        // stage.
        if (event.phase != TickEvent.Phase.START) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            // With no level loaded there is nothing to draw, so all tracked state is discarded.
            clear();
            return;
        }
        Iterator<Map.Entry<Integer, MineEntity>> iterator = TRACKED.entrySet().iterator();
        while (iterator.hasNext()) {
            MineEntity mine = iterator.next().getValue();
            // A mine is dropped if it reports m_213877_ or now belongs to a level other than
            // mc.f_91073_.
            if (mine.m_213877_() || mine.m_9236_() != mc.f_91073_) {
                // This catches mines that went away without a leave event. putIfAbsent keeps any
                // entry already made by onLeave, so its fade start is not reset.
                if (mine.m_213877_() && mine.phase() == 4 && mine.fireRadius() > 0.0F) {
                    FADING.putIfAbsent(mine.m_19879_(), new Area(mine.m_19879_(), mc.f_91073_, mine));
                }
                ACTIVE.remove(mine.m_19879_());
                iterator.remove();
            }
        }
        // Areas left from a previous level are discarded.
        ACTIVE.values().removeIf(area -> area.level != mc.f_91073_);
        long now = mc.f_91073_.m_46467_();
        // Expiry example: an area started at tick 100 is removed once now reaches 116, the point
        // where its render opacity reaches zero.
        FADING.entrySet().removeIf(entry -> entry.getValue().level != mc.f_91073_
                || now - entry.getValue().started >= FADE_TICKS);
    }

    @SubscribeEvent
    public static void renderAfterBlockEntities(final RenderLevelStageEvent event) {
        // Nothing is drawn until the shader is set.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES || EMBER_SHADER == null) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return;
        }

        Camera camera = event.getCamera();
        Vec3 cameraPosition = camera.m_90583_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        boolean rendered = false;

        List<Area> active = new ArrayList<>();
        // Uses the same burning test as onLeave. A mine that fails it keeps any existing Area but
        // is not drawn this frame.
        for (MineEntity mine : TRACKED.values()) {
            if (mine.m_9236_() != mc.f_91073_ || mine.m_213877_()
                    || mine.phase() != 4 || mine.fireRadius() <= 0.0F) {
                continue;
            }
            Area area = ACTIVE.computeIfAbsent(mine.m_19879_(), ignored -> new Area(mine.m_19879_(), mc.f_91073_, mine));
            // Centre and radius are refreshed every frame, and a change in either makes the mesh
            // rebuild.
            area.update(mine);
            active.add(area);
        }
        // Sorting by id fixes the draw order, so the same patch wins an overlap every frame
        // regardless of map iteration order.
        active.sort(Comparator.comparingInt(area -> area.id));

        // Areas drawn earlier cut their footprint out of the ones drawn after them.
        List<EmberBlockMesh.Circle> exclusions = new ArrayList<>();
        for (Area area : active) {
            // An area that fails the visibility test is neither drawn nor added as an exclusion,
            // so it cuts nothing out of later areas.
            if (!isVisible(area, cameraPosition, event)) {
                continue;
            }
            renderArea(area, 1.0F, event.getPartialTick(), event.getPoseStack(), buffers, cameraPosition,
                    overlappingExclusions(area, exclusions));
            exclusions.add(area.circle());
            rendered = true;
        }

        long now = mc.f_91073_.m_46467_();
        List<Area> fading = new ArrayList<>(FADING.values());
        fading.sort(Comparator.comparingInt(area -> area.id));
        for (Area area : fading) {
            // The partial tick smooths the fade. Started at tick 100, with now at 108 and a
            // partial tick of 0.5, progress is 8.5 / 16 = 0.53125 and opacity is about 0.469.
            float progress = (now - area.started + event.getPartialTick()) / FADE_TICKS;
            float opacity = 1.0F - Mth.m_14036_(progress, 0.0F, 1.0F);
            if (opacity <= 0.0F || !isVisible(area, cameraPosition, event)) {
                continue;
            }
            // Fading areas draw after every live area, so live patches cut into fading ones and
            // never the reverse.
            renderArea(area, opacity, event.getPartialTick(), event.getPoseStack(), buffers, cameraPosition,
                    overlappingExclusions(area, exclusions));
            exclusions.add(area.circle());
            rendered = true;
        }
        // The EMBER_TYPE buffer is flushed only when something was added to it.
        if (rendered) {
            buffers.m_109912_(EMBER_TYPE);
        }
    }

    /**
     * Empties all three maps. beforeFrame calls it when no level is loaded.
     */
    public static void clear() {
        TRACKED.clear();
        ACTIVE.clear();
        FADING.clear();
    }

    private static boolean isVisible(final Area area, final Vec3 camera, final RenderLevelStageEvent event) {
        // Range grows with large patches: radius 10 gives max(48, 34) = 48 and radius 30 gives 54.
        // The distance is compared against the squared range, and the area's box must also pass
        // the frustum test.
        double distance = camera.m_82557_(area.center);
        double range = Math.max(48.0, area.radius + 24.0);
        return distance < range * range && event.getFrustum().m_113029_(area.bounds());
    }

    private static List<EmberBlockMesh.Circle> overlappingExclusions(final Area area,
                                                                     final List<EmberBlockMesh.Circle> exclusions) {
        // The first area drawn has nothing to avoid, so it gets an empty list without any
        // allocation.
        if (exclusions.isEmpty()) {
            return List.of();
        }
        List<EmberBlockMesh.Circle> result = new ArrayList<>();
        for (EmberBlockMesh.Circle exclusion : exclusions) {
            double dx = area.center.f_82479_ - exclusion.center().f_82479_;
            double dz = area.center.f_82481_ - exclusion.center().f_82481_;
            // Circles are tested on the horizontal plane with half a block of slack. Radii 3 and 4
            // give a reach of 7.5, so centres 7 apart overlap because 49 < 56.25.
            double reach = area.radius + exclusion.radius() + 0.5;
            if (dx * dx + dz * dz < reach * reach) {
                result.add(exclusion);
            }
        }
        return result;
    }

    private static void renderArea(final Area area,
                                   final float alpha,
                                   final float partialTick,
                                   final PoseStack poses,
                                   final MultiBufferSource buffers,
                                   final Vec3 cameraPosition,
                                   final List<EmberBlockMesh.Circle> exclusions) {
        Vec3 center = area.center;
        poses.m_85836_();
        // The translation is the centre minus the camera, so the mesh's centre-relative positions
        // become camera-relative and the float values stay small.
        poses.m_85837_(center.f_82479_ - cameraPosition.f_82479_,
                center.f_82480_ - cameraPosition.f_82480_,
                center.f_82481_ - cameraPosition.f_82481_);
        Matrix4f matrix = poses.m_85850_().m_252922_();
        VertexConsumer consumer = buffers.m_6299_(EMBER_TYPE);
        // The mesh returns its cached vertices unless one of these inputs changed or the cache has
        // aged past its refresh interval.
        for (EmberBlockMesh.Vertex vertex : area.mesh.vertices(area.level, center, area.radius, cameraPosition, exclusions)) {
            // The four floats given to m_85950_ carry data for the ember shader: light, surface,
            // seed, and the edge fade multiplied by the area's opacity.
            consumer.m_252986_(matrix, (float) vertex.position().f_82479_, (float) vertex.position().f_82480_,
                    (float) vertex.position().f_82481_)
                    .m_85950_(vertex.light(), vertex.surface(), vertex.seed(), alpha * vertex.edge())
                    .m_7421_(vertex.u(), vertex.v())
                    .m_5752_();
        }
        poses.m_85849_();
    }

    /**
     * Drawing state for one patch. Live areas are updated every frame, while fading areas keep
     * their last values.
     */
    private static final class Area {
        private final int id;
        private final Level level;
        private final EmberBlockMesh mesh = new EmberBlockMesh();
        private Vec3 center;
        private float radius;
        /**
         * Level time when the area was created; only fading areas use it, to time their fade.
         */
        private final long started;

        private Area(final int id, final Level level, final MineEntity mine) {
            this.id = id;
            this.level = level;
            center = mine.m_20182_();
            radius = mine.fireRadius();
            started = level.m_46467_();
        }

        private void update(final MineEntity mine) {
            center = mine.m_20182_();
            radius = mine.fireRadius();
        }

        private EmberBlockMesh.Circle circle() {
            return new EmberBlockMesh.Circle(center, radius);
        }

        /**
         * Culling box reaching one block past the radius sideways and eight blocks up and down.
         * This covers the block range the mesh scans: radius plus one sideways, and four blocks
         * above and below the centre plus the block's own height.
         */
        private AABB bounds() {
            return new AABB(center.f_82479_ - radius - 1.0, center.f_82480_ - 8.0, center.f_82481_ - radius - 1.0,
                    center.f_82479_ + radius + 1.0, center.f_82480_ + 8.0, center.f_82481_ + radius + 1.0);
        }
    }

    /**
     * Private subclass that reaches RenderStateShard's shard fields for the composite state of
     * EMBER_TYPE.
     */
    private static final class States extends RenderStateShard {
        private States() {
            super("createliberate_ember_states", () -> {
            }, () -> {
            });
        }

        private static RenderStateShard.TransparencyStateShard translucent() {
            return f_110139_;
        }

        private static RenderStateShard.CullStateShard noCull() {
            return f_110110_;
        }

        private static RenderStateShard.DepthTestStateShard lequal() {
            return f_110113_;
        }

        private static RenderStateShard.WriteMaskStateShard colorWrite() {
            return f_110115_;
        }
    }
}

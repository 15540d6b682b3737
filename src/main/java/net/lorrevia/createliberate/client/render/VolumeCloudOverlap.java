/*
 * Tracks client-side volume clouds by entity id through join, leave and unload events. At the
 * start of each render frame it rebuilds an overlap table when the tracked set changed or the game
 * time moved, then uploads it as raw float bits into a 256-texel-wide dynamic texture. Clouds are
 * ordered oldest first. Each older cloud's header points at a contiguous run of records, one for
 * every newer cloud that passes a bounding-box test and a cylinder test. ROWS maps each cloud to
 * its header index for readers through row and isVisible, and the static state is shared by all of
 * them.
 */
package net.lorrevia.createliberate.client.render;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lorrevia.createliberate.CreateLiberateMod;
import net.lorrevia.createliberate.entity.VolumeCloudEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Packs the active volume clouds and their ordered overlap information into a small dynamic texture,
 * storing each float as raw bits in one texel and eight texels per record. The first records are one
 * header per cloud, holding the start index and count of that cloud's overlap records; each overlap
 * record describes a newer cloud relative to the older one.
 *
 * <p>The table is rebuilt when the tracked clouds change or the game time advances.
 */
@Mod.EventBusSubscriber(modid = "createliberate", value = Dist.CLIENT)
public final class VolumeCloudOverlap {
    public static final ResourceLocation TEXTURE = CreateLiberateMod.location("dynamic/volume_cloud_overlap");

    /**
     * With 8 texels per record, each texture row holds 32 records.
     */
    private static final int WIDTH = 256;
    private static final int STRIDE = 8; /* dx, dy, dz, radius scale, height scale, kind, phase, fade */
    /**
     * Keyed by entity id, so a second cloud joining with the same id replaces the first.
     */
    private static final Map<Integer, VolumeCloudEntity> TRACKED = new HashMap<>();
    /**
     * Entity id to header index, rebuilt from empty on every rebuild. A cloud missing here counts
     * as not visible.
     */
    private static final Map<Integer, Integer> ROWS = new HashMap<>();
    private static final List<VolumeCloudEntity> CLOUDS = new ArrayList<>();
    private static final List<AABB> BOUNDS = new ArrayList<>();
    /**
     * Arrays are reused across rebuilds and never dropped, so slots at or past recordCount hold
     * stale values that are never uploaded.
     */
    private static final List<float[]> RECORD_POOL = new ArrayList<>();
    private static int recordCount;

    /**
     * Together with dirty, this forces a rebuild on the first frame that has a level.
     */
    private static long builtGameTime = Long.MIN_VALUE;
    private static boolean dirty = true;
    private static DynamicTexture texture;

    private VolumeCloudOverlap() {}

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_() && event.getEntity() instanceof VolumeCloudEntity cloud) {
            TRACKED.put(cloud.m_19879_(), cloud);
            dirty = true;
        }
    }

    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent event) {
        // The two-argument remove only drops the entry if it still maps to this same instance, so
        // a leave event for an older object never evicts a newer cloud with the same id.
        if (event.getLevel().m_5776_() && event.getEntity() instanceof VolumeCloudEntity cloud
                && TRACKED.remove(cloud.m_19879_(), cloud)) {
            dirty = true;
        }
    }

    @SubscribeEvent
    public static void onUnload(LevelEvent.Unload event) {
        if (!event.getLevel().m_5776_()) {
            return;
        }
        // Only clouds belonging to the unloading level are dropped; clouds from other levels stay
        // tracked.
        TRACKED.values().removeIf(cloud -> cloud.m_9236_() == event.getLevel());
        ROWS.clear();
        CLOUDS.clear();
        BOUNDS.clear();
        recordCount = 0;
        builtGameTime = Long.MIN_VALUE;
        dirty = true;

        if (texture != null) {
            // Once the texture is released and set to null, the next rebuild allocates and
            // registers a fresh one.
            Minecraft.m_91087_().m_91097_().m_118513_(TEXTURE);
            texture = null;
        }
    }

    @SubscribeEvent
    public static void beforeFrame(TickEvent.RenderTickEvent event) {
        if (event.phase != TickEvent.Phase.START) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // With no level, ROWS is emptied so every cloud reads as not visible, while TRACKED and
        // dirty are kept for later.
        if (mc.f_91073_ == null) {
            ROWS.clear();
            return;
        }
        if (TRACKED.values().removeIf(candidate -> candidate.m_213877_() || candidate.m_9236_() != mc.f_91073_)) {
            dirty = true;
        }
        long gameTime = mc.f_91073_.m_46467_();
        // Without a change, the table is rebuilt at most once per game-time value. Fade values
        // built from partial therefore stay fixed across all frames rendered within one tick.
        if (!dirty && builtGameTime == gameTime) {
            return;
        }
        dirty = false;
        builtGameTime = gameTime;
        ROWS.clear();

        // partial only feeds fade.
        float partial = mc.m_91104_() ? mc.m_91296_() : event.renderTickTime;
        CLOUDS.clear();
        CLOUDS.addAll(TRACKED.values());
        // With no clouds, ROWS stays empty and the texture keeps whatever was last uploaded.
        if (CLOUDS.isEmpty()) {
            return;
        }
        /* oldest clouds first, ties broken by entity id. */
        CLOUDS.sort(Comparator.comparingLong(VolumeCloudEntity::startTime).thenComparingInt(Entity::m_19879_));
        /* bounding boxes reject unrelated pairs before the exact overlap test. */
        BOUNDS.clear();
        for (VolumeCloudEntity cloud : CLOUDS) BOUNDS.add(cloud.m_6921_());
        /* the first records are the per-cloud headers. */
        recordCount = CLOUDS.size();
        // Record slots 0 to n-1 are reserved for headers, so overlap records always start at index
        // n, the cloud count.
        for (int i = 0; i < recordCount; i++) record(i);

        for (int i = 0; i < CLOUDS.size(); i++) {
            VolumeCloudEntity cloud = CLOUDS.get(i);
            // Records are appended in cloud order, so each cloud's overlaps form one contiguous
            // run after the runs of all older clouds.
            int first = recordCount;
            boolean replaced = false;
            for (int j = i + 1; j < CLOUDS.size(); j++) {
                VolumeCloudEntity newer = CLOUDS.get(j);
                double dxPosition = cloud.m_20185_() - newer.m_20185_();
                double dyPosition = cloud.m_20186_() - newer.m_20186_();
                double dzPosition = cloud.m_20189_() - newer.m_20189_();
                // A newer cloud within 0.0001 blocks of this one marks it replaced and ends its
                // scan. Records written before the break still count in its header, but it gets no
                // ROWS entry.
                if (dxPosition * dxPosition + dyPosition * dyPosition + dzPosition * dzPosition < 1.0E-8D) {
                    replaced = true;
                    break;
                }
                if (!BOUNDS.get(i).m_82381_(BOUNDS.get(j))) continue;
                // Offsets are expressed in the newer cloud's units. For example, an older cloud at
                // x=10 with radius 4 against a newer cloud at x=6 with radius 2 gives dx=2 and
                // radiusScale=2.
                float dx = (float) ((cloud.m_20185_() - newer.m_20185_()) / newer.radius());
                float dy = (float) ((cloud.m_20186_() + cloud.centerHeight() - newer.m_20186_() - newer.centerHeight()) / newer.halfHeight());
                float dz = (float) ((cloud.m_20189_() - newer.m_20189_()) / newer.radius());
                float radiusScale = cloud.radius() / newer.radius();
                float heightScale = cloud.halfHeight() / newer.halfHeight();
                // Pairs are skipped when the horizontal distance exceeds the summed radii or the
                // vertical gap exceeds the summed half heights. In the example, 4 is at most
                // (1+2)^2=9, so the pair is kept.
                if (dx * dx + dz * dz > (1.0F + radiusScale) * (1.0F + radiusScale) || Math.abs(dy) > 1.0F + heightScale) {
                    continue;
                }
                float[] record = record(recordCount++);
                record[0] = dx;
                record[1] = dy;
                record[2] = dz;
                record[3] = radiusScale;
                record[4] = heightScale;
                record[5] = newer.kind();
                /* per-cloud phase derived from the entity id. */
                record[6] = (newer.m_19879_() & 0xFF) / 255.0F;
                record[7] = fade(newer, partial);
            }
            float[] header = record(i);
            header[0] = first;
            // Counts are stored as floats. For example, first=5 with recordCount=7 means two
            // overlap records at indices 5 and 6.
            header[1] = recordCount - first;
            if (!replaced) ROWS.put(cloud.m_19879_(), i);
        }

        // This is a ceiling division. Five records take 40 texels, and (40+255)/256 gives one row.
        int height = Mth.m_14125_((recordCount * STRIDE + WIDTH - 1) / WIDTH);
        // The texture is only replaced when it is too short, never when it is taller than needed.
        if (texture == null || texture.m_117991_().m_85084_() < height) {
            texture = new DynamicTexture(new NativeImage(WIDTH, height, false));
            mc.m_91097_().m_118495_(TEXTURE, texture);
        }
        NativeImage pixels = texture.m_117991_();
        for (int row = 0; row < recordCount; row++) {
            for (int field = 0; field < STRIDE; field++) {
                int index = row * STRIDE + field;
                // Each texel holds one float's raw bits, filled row-major. For example, record 33
                // field 2 has index 266 and lands at column 10, row 1.
                pixels.m_84988_(index % WIDTH, index / WIDTH, Float.floatToRawIntBits(record(row)[field]));
            }
        }
        // The upload runs once, after every texel has been written.
        texture.m_117985_();
    }

    private static float[] record(int index) {
        while (RECORD_POOL.size() <= index) RECORD_POOL.add(new float[STRIDE]);
        return RECORD_POOL.get(index);
    }

    private static float fade(VolumeCloudEntity cloud, float partial) {
        // Fades in over the first 8 units of age and out over the last 20. With a lifetime of 100,
        // age 4 gives 0.5 and age 90 also gives 0.5.
        float age = cloud.age(partial);
        return Mth.m_14036_(age / 8.0F, 0.0F, 1.0F)
                * Mth.m_14036_((cloud.lifetime() - age) / 20.0F, 0.0F, 1.0F);
    }

    public static boolean isVisible(VolumeCloudEntity cloud) {
        return ROWS.containsKey(cloud.m_19879_());
    }

    public static int row(VolumeCloudEntity cloud) {
        // A cloud without a row also gets 0, the same index as the oldest cloud's header, so only
        // isVisible tells the two apart.
        return ROWS.getOrDefault(cloud.m_19879_(), 0);
    }

    public static int activeCloudCount() {
        return CLOUDS.size();
    }

    public static List<VolumeCloudEntity> activeClouds() {
        // This returns the live list, which is cleared and refilled on every rebuild.
        return CLOUDS;
    }
}

/*
 * Turns the blocks under a circular fire area into a cached list of triangle vertices, each
 * carrying a soft edge fade for the ember shader. vertices() is the entry point. It compares the
 * level, centre, radius, camera and exclusion circles with those of the last call, and runs
 * build() again when any of them changed or 20 ticks have passed. build() scans the block columns
 * inside the circle and keeps the exposed faces of each collision box. addFace() splits each face
 * into cells of about one block and emits two triangles per cell, while vertex() works out each
 * corner's fade from the area's rim and from every exclusion circle.
 */
package net.lorrevia.createliberate.client.render;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Builds a mesh from the exposed collision-box faces of the blocks around a
 * fire area. Vertex positions are relative to the area centre.
 */
final class EmberBlockMesh {
    /**
     * Blocks further than this from the camera on any axis are not scanned, even when they lie
     * inside the area.
     */
    private static final int VIEW_RANGE = 32;
    /**
     * Only blocks within this many blocks above or below the area centre are scanned.
     */
    private static final int VERTICAL_RANGE = 4;
    /**
     * The cache is rebuilt after this many ticks even when the inputs are unchanged, so block
     * changes around the patch show up.
     */
    private static final long REFRESH_TICKS = 20L;
    /**
     * The rim fade is full up to radius + 0.20 and gone by radius + 0.45. Exclusion circles use
     * the same band, mirrored inside their radius.
     */
    private static final double EDGE_INNER = 0.20D;
    private static final double EDGE_OUTER = 0.45D;

    record Circle(Vec3 center, double radius) {
    }
    record Vertex(Vec3 position,
                  float light,
                  float surface,
                  float seed,
                  float edge,
                  float u,
                  float v) {
    }

    /**
     * Inputs and result of the last build. Because level starts null, the first vertices() call
     * always builds.
     */
    private List<Vertex> vertices = List.of();
    private List<Circle> exclusions = List.of();
    private Level level;
    private Vec3 center = Vec3.f_82478_;
    private Vec3 camera = Vec3.f_82478_;
    private double radius = -1.0D;
    private long refreshed = Long.MIN_VALUE;

    List<Vertex> vertices(final Level newLevel,
                          final Vec3 newCenter,
                          final double newRadius,
                          final Vec3 newCamera,
                          final List<Circle> newExclusions) {
        long now = newLevel.m_46467_();
        // Moving the camera beyond 16.0 by m_82557_ also rebuilds, because build clips its scan to
        // a window around the camera. The now < refreshed test catches level time going backwards.
        if (level != newLevel || radius != newRadius || !center.equals(newCenter)
                || camera.m_82557_(newCamera) > 16.0D || !exclusions.equals(newExclusions)
                || now < refreshed || now - refreshed >= REFRESH_TICKS) {
            level = newLevel;
            center = newCenter;
            radius = newRadius;
            camera = newCamera;
            // Copied so that the stored list used in the next comparison cannot change after this
            // call.
            exclusions = List.copyOf(newExclusions);
            refreshed = now;
            vertices = build(newLevel);
        }
        return vertices;
    }

    private List<Vertex> build(final Level level) {
        List<Vertex> output = new ArrayList<>();
        // Reach adds one block to the radius so that blocks only partly inside the circle are
        // still scanned.
        double reach = radius + 1.0D;
        // Each bound is the tighter of the area's extent and the camera window. When the camera is
        // far away, min exceeds max and the loops produce no vertices.
        int minX = Mth.m_14107_(Math.max(center.f_82479_ - reach, camera.f_82479_ - VIEW_RANGE));
        int maxX = Mth.m_14107_(Math.min(center.f_82479_ + reach, camera.f_82479_ + VIEW_RANGE));
        // The vertical bounds are also clamped by level.m_141937_() and level.m_151558_() - 1.
        int minY = Math.max(level.m_141937_(),
                Mth.m_14107_(Math.max(center.f_82480_ - VERTICAL_RANGE, camera.f_82480_ - VIEW_RANGE)));
        int maxY = Math.min(level.m_151558_() - 1,
                Mth.m_14107_(Math.min(center.f_82480_ + VERTICAL_RANGE, camera.f_82480_ + VIEW_RANGE)));
        int minZ = Mth.m_14107_(Math.max(center.f_82481_ - reach, camera.f_82481_ - VIEW_RANGE));
        int maxZ = Mth.m_14107_(Math.min(center.f_82481_ + reach, camera.f_82481_ + VIEW_RANGE));
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                double dx = x + 0.5D - center.f_82479_;
                double dz = z + 0.5D - center.f_82481_;
                // Columns are tested at their centre. With radius 5 the reach is 6, so a column
                // with dx = dz = 4.5 is skipped because 40.5 > 36.
                if (dx * dx + dz * dz > reach * reach) {
                    continue;
                }
                for (int y = minY; y <= maxY; y++) {
                    pos.m_122178_(x, y, z);
                    // Blocks that fail the m_46805_ check are skipped before their state is read.
                    if (!level.m_46805_(pos)) {
                        continue;
                    }
                    BlockState state = level.m_8055_(pos);
                    // BlockSurfaceFilter decides which states are meshed and which collision shape
                    // stands for them.
                    if (!BlockSurfaceFilter.isModel(state)) {
                        continue;
                    }
                    VoxelShape collision = BlockSurfaceFilter.collisionShape(state, level, pos);
                    if (collision.m_83281_()) {
                        continue;
                    }

                    // Each box of the shape is meshed separately, so a shape with several boxes
                    // yields faces for every box.
                    for (AABB box : collision.m_83299_()) {
                        for (Direction face : Direction.values()) {
                            if (isExposedFace(level, state, pos, box, face)) {
                                // The box is shifted by the block position minus the centre, which
                                // makes every vertex position relative to the centre.
                                addFace(output, box.m_82386_(x - center.f_82479_, y - center.f_82480_, z - center.f_82481_), face, radius);
                            }
                        }
                    }
                }
            }
        }
        return List.copyOf(output);
    }

    /**
     * True when the box face lies on the cell boundary, at 0 or 1 in block-local space, where a
     * neighbouring block could hide it.
     */
    private static boolean isBoundaryFace(final AABB box, final Direction face) {
        return switch (face) {
            case UP -> box.f_82292_ >= 1.0D;
            case DOWN -> box.f_82289_ <= 0.0D;
            case EAST -> box.f_82291_ >= 1.0D;
            case WEST -> box.f_82288_ <= 0.0D;
            case SOUTH -> box.f_82293_ >= 1.0D;
            case NORTH -> box.f_82290_ <= 0.0D;
        };
    }

    private static boolean isExposedFace(final Level level,
                                         final BlockState state,
                                         final BlockPos pos,
                                         final AABB box,
                                         final Direction face) {
        // A face inside the cell cannot be covered by a neighbour, so it is always kept.
        if (!isBoundaryFace(box, face)) {
            return true;
        }
        BlockPos neighbourPos = pos.m_121945_(face);
        // For boundary faces, Block.m_152444_ with the neighbour position decides whether the face
        // is kept.
        return Block.m_152444_(state, level, pos, face, neighbourPos);
    }

    private void addFace(final List<Vertex> output,
                         final AABB box,
                         final Direction face,
                         final double radius) {
        // Moves the quad 0.004 off the box face, with the sign taken from the face's direction, so
        // it does not share depth with the block surface.
        double offset = face.m_122421_().m_122540_() * 0.004D;
        Vec3 origin;
        Vec3 u;
        Vec3 v;
        // origin is the face's minimum corner, and u and v span its two edges, sized by the box's
        // extent along those axes.
        switch (face.m_122434_()) {
            case X -> {
                origin = new Vec3((face == Direction.WEST ? box.f_82288_ : box.f_82291_) + offset, box.f_82289_, box.f_82290_);
                u = new Vec3(0.0D, box.m_82376_(), 0.0D);
                v = new Vec3(0.0D, 0.0D, box.m_82385_());
            }
            case Y -> {
                origin = new Vec3(box.f_82288_, (face == Direction.DOWN ? box.f_82289_ : box.f_82292_) + offset, box.f_82290_);
                u = new Vec3(box.m_82362_(), 0.0D, 0.0D);
                v = new Vec3(0.0D, 0.0D, box.m_82385_());
            }
            default -> {
                origin = new Vec3(box.f_82288_, box.f_82289_, (face == Direction.NORTH ? box.f_82290_ : box.f_82293_) + offset);
                u = new Vec3(box.m_82362_(), 0.0D, 0.0D);
                v = new Vec3(0.0D, box.m_82376_(), 0.0D);
            }
        }

        // Each edge is cut into cells about one block long, with at least one cell, so the edge
        // fade is sampled finely on large faces.
        int stepsU = Math.max(1, Mth.m_14165_(u.m_82553_()));
        int stepsV = Math.max(1, Mth.m_14165_(v.m_82553_()));
        // surface marks faces whose axis passes m_122478_. Those faces get light 1.0, except DOWN,
        // which gets 0.28; all other faces get 0.62.
        float surface = face.m_122434_().m_122478_() ? 1.0F : 0.0F;
        float faceLight = surface > 0.5F ? (face == Direction.DOWN ? 0.28F : 1.0F) : 0.62F;
        float seed = seed(face, box);
        for (int i = 0; i < stepsU; i++) {
            for (int j = 0; j < stepsV; j++) {
                Vec3 p = origin.m_82549_(u.m_82490_((double) i / stepsU)).m_82549_(v.m_82490_((double) j / stepsV));
                Vec3 du = u.m_82490_(1.0D / stepsU);
                Vec3 dv = v.m_82490_(1.0D / stepsV);
                Vertex a = vertex(p, faceLight, surface, seed, face, radius);
                Vertex b = vertex(p.m_82549_(du), faceLight, surface, seed, face, radius);
                Vertex c = vertex(p.m_82549_(du).m_82549_(dv), faceLight, surface, seed, face, radius);
                Vertex d = vertex(p.m_82549_(dv), faceLight, surface, seed, face, radius);
                // A cell whose four corners are all faded out, by the rim or by exclusions, emits
                // nothing.
                if (Math.max(Math.max(a.edge(), b.edge()), Math.max(c.edge(), d.edge())) <= 0.001F) {
                    continue;
                }
                // Each cell becomes two triangles, a-b-c and a-c-d, to match the triangle mode of
                // the render type.
                output.add(a);
                output.add(b);
                output.add(c);
                output.add(a);
                output.add(c);
                output.add(d);
            }
        }
    }

    private Vertex vertex(final Vec3 point,
                          final float light,
                          final float surface,
                          final float seed,
                          final Direction face,
                          final double areaRadius) {
        // world is used only for the exclusion tests, because exclusion centres are absolute while
        // point is relative to the centre.
        Vec3 world = point.m_82549_(center);
        // The distance is horizontal only, so the fade forms an upright cylinder and faces at
        // every scanned height fade alike.
        double distance = Math.sqrt(point.f_82479_ * point.f_82479_ + point.f_82481_ * point.f_82481_);
        float edge = edge(distance, areaRadius, EDGE_INNER, EDGE_OUTER);
        for (Circle exclusion : exclusions) {
            double dx = world.f_82479_ - exclusion.center().f_82479_;
            double dz = world.f_82481_ - exclusion.center().f_82481_;
            double distanceToExclusion = Math.sqrt(dx * dx + dz * dz);
            // Exclusion factors multiply, so a corner deep inside any earlier circle ends at zero.
            edge *= exclusionEdge(distanceToExclusion, exclusion.radius());
        }
        return new Vertex(point, light, surface, seed, edge, textureU(point, face), textureV(point, face));
    }

    /**
     * Planar projections of the centre-relative position, so the pattern moves with the area
     * centre. Side faces use a scale of 0.36 along their height instead of 0.32.
     */
    private static float textureU(final Vec3 point, final Direction face) {
        return switch (face) {
            case NORTH, SOUTH -> (float) (point.f_82479_ * 0.32D);
            case EAST, WEST -> (float) (point.f_82481_ * 0.32D);
            case UP, DOWN -> (float) (point.f_82479_ * 0.32D);
        };
    }

    private static float textureV(final Vec3 point, final Direction face) {
        return switch (face) {
            case NORTH, SOUTH, EAST, WEST -> (float) (point.f_82480_ * 0.36D);
            case UP, DOWN -> (float) (point.f_82481_ * 0.32D);
        };
    }

    private static float edge(final double distance,
                              final double radius,
                              final double inner,
                              final double outer) {
        // Smoothstep falling from 1 to 0. Radius 5 gives 1 up to 5.2 and 0 from 5.45; at 5.325, t
        // = 0.5 and the result is 0.5. The 0.001 floor prevents division by zero.
        double t = Mth.m_14008_((distance - (radius + inner)) / Math.max(0.001D, outer - inner), 0.0D, 1.0D);
        return (float) (1.0D - t * t * (3.0D - 2.0D * t));
    }

    private static float exclusionEdge(final double distance, final double radius) {
        // Rises from 0 to 1 between radius - 0.45 and radius - 0.2. Radius 4 gives 0 up to 3.55, 1
        // from 3.8, and 0.5 at 3.675; for radii under 0.45 the start clamps to 0.
        double start = Math.max(0.0D, radius - EDGE_OUTER);
        double end = radius - EDGE_INNER;
        if (distance <= start) {
            return 0.0F;
        }
        if (distance >= end) {
            return 1.0F;
        }
        double t = (distance - start) / Math.max(0.001D, end - start);
        return (float) (t * t * (3.0D - 2.0D * t));
    }

    private static float seed(final Direction face, final AABB box) {
        // Mixes the box's centre-relative minimum corner with face.m_122411_(), so the seed stays
        // the same across rebuilds as long as the centre does not move. The low 16 bits are then
        // mapped onto 0 to 1.
        long bits = Double.doubleToLongBits(box.f_82288_ * 31.0D + box.f_82289_ * 17.0D
                + box.f_82290_ * 13.0D + face.m_122411_() * 7.0D);
        bits ^= bits >>> 33;
        return (bits & 0xFFFFL) / 65535.0F;
    }
}

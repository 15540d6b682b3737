/*
 * Builds and caches the triangle overlay drawn where nearby block surfaces meet a spherical shield
 * shell. vertices(...) is the entry point: it compares the requested center, radius and camera
 * with the cached ones, reruns build when they change or the cache ages, and otherwise returns the
 * same unmodifiable list. build scans block cells near both the shell and the camera and keeps
 * visible shape faces. addFace then cuts each face into small cells and emits two triangles for
 * every cell near the shell surface. Positions are relative to the shell center, and each vertex
 * carries its signed distance from the surface in band widths.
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

final class ShieldContactMesh {
    /**
     * Half-thickness, in blocks, of the band around the shell surface that gets overlay; it is
     * also the unit of Vertex.distance.
     */
    private static final double BAND_WIDTH = 0.24d;
    /**
     * Scanned cells are limited to a cube reaching this many blocks from the camera on each axis.
     */
    private static final int VIEW_RANGE = 32;

    /**
     * distance is (length of position minus radius) / BAND_WIDTH, so 0 lies on the shell and
     * negative values are inside; a point 0.12 outside gives 0.5.
     */
    record Vertex(Vec3 position, float distance) {}

    private List<Vertex> vertices = List.of();
    private Vec3 center = Vec3.f_82478_;
    private Vec3 camera = Vec3.f_82478_;
    /**
     * Starts at -1 so the first call with a positive radius rebuilds.
     */
    private double radius = -1d;
    /**
     * Game time of the last build; a clock that runs backwards also forces a rebuild.
     */
    private long refreshed = Long.MIN_VALUE;

    /**
     * Callers pass the absolute shell center and camera position; camera moves up to 4 blocks
     * (squared distance 16) and ages up to 9 ticks reuse the cached list.
     */
    List<Vertex> vertices(final Level level, final Vec3 newCenter, final double newRadius, final Vec3 newCamera) {
        final long now = level.m_46467_();
        // Rebuild when the shell or camera moved, or the cached mesh is stale
        if (this.radius != newRadius
                || !this.center.equals(newCenter)
                || this.camera.m_82557_(newCamera) > 16d
                || now < this.refreshed
                || now - this.refreshed >= 10L) {
            this.center = newCenter;
            this.radius = newRadius;
            this.camera = newCamera;
            this.refreshed = now;
            this.vertices = this.build(level);
        }
        return this.vertices;
    }

    /**
     * Relies on center, radius and camera having just been set by vertices.
     */
    private List<Vertex> build(final Level level) {
        final List<Vertex> output = new ArrayList<>();
        // One block of slack past the radius; each axis range is the overlap of this box with the
        // camera cube, e.g. center x 10.5, radius 8 and camera x 50 give x from 18 to 19, and a
        // far camera leaves min above max, yielding an empty list.
        final double reach = this.radius + 1d;
        final int minX = Mth.m_14107_(Math.max(this.center.f_82479_ - reach, this.camera.f_82479_ - VIEW_RANGE));
        final int maxX = Mth.m_14107_(Math.min(this.center.f_82479_ + reach, this.camera.f_82479_ + VIEW_RANGE));
        // Y is also clamped to the level's build height so no cell outside it is read.
        final int minY = Math.max(level.m_141937_(), Mth.m_14107_(Math.max(this.center.f_82480_ - reach, this.camera.f_82480_ - VIEW_RANGE)));
        final int maxY = Math.min(level.m_151558_() - 1, Mth.m_14107_(Math.min(this.center.f_82480_ + reach, this.camera.f_82480_ + VIEW_RANGE)));
        final int minZ = Mth.m_14107_(Math.max(this.center.f_82481_ - reach, this.camera.f_82481_ - VIEW_RANGE));
        final int maxZ = Mth.m_14107_(Math.min(this.center.f_82481_ + reach, this.camera.f_82481_ + VIEW_RANGE));
        final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int x = minX; x <= maxX; ++x) {
            for (int y = minY; y <= maxY; ++y) {
                for (int z = minZ; z <= maxZ; ++z) {
                    final double dx = x + 0.5d - this.center.f_82479_;
                    final double dy = y + 0.5d - this.center.f_82480_;
                    final double dz = z + 0.5d - this.center.f_82481_;
                    // Only blocks close to the shell surface can touch it
                    if (Math.abs(Math.sqrt(dx * dx + dy * dy + dz * dz) - this.radius) > 1.75d)
                        continue;
                    pos.m_122178_(x, y, z);
                    // Unloaded cells are skipped rather than read.
                    if (!level.m_46805_(pos))
                        continue;
                    final BlockState state = level.m_8055_(pos);
                    if (!BlockSurfaceFilter.isRenderable(state, level, pos))
                        continue;
                    // Each box of the block's shape is handled separately, in block-local
                    // coordinates, so partial blocks get faces that fit them.
                    for (final AABB box : state.m_60808_(level, pos).m_83299_())
                        for (final Direction face : Direction.values()) {
                            // A face flush with the cell edge is drawn only when the neighbor
                            // leaves it exposed; faces inside the cell are always drawn, after the
                            // box is moved into shell-center space.
                            if (!isBoundaryFace(box, face)
                                    || Block.m_152444_(state, level, pos, face, pos.m_121945_(face)))
                                this.addFace(output, box.m_82386_(x - this.center.f_82479_, y - this.center.f_82480_, z - this.center.f_82481_), face);
                        }
                }
            }
        }

        return List.copyOf(output);
    }

    /**
     * True when the box side lies on the cell boundary, 0 or 1 in block-local coordinates.
     */
    private static boolean isBoundaryFace(final AABB box, final Direction face) {
        return switch (face) {
            case DOWN -> box.f_82289_ <= 0d;
            case UP -> box.f_82292_ >= 1d;
            case NORTH -> box.f_82290_ <= 0d;
            case SOUTH -> box.f_82293_ >= 1d;
            case WEST -> box.f_82288_ <= 0d;
            case EAST -> box.f_82291_ >= 1d;
        };
    }

    private void addFace(final List<Vertex> output, final AABB box, final Direction face) {
        // Push the overlay slightly off the face to avoid z-fighting
        final double facingOffset = face.m_122421_().m_122540_() * 0.003d;
        final Vec3 origin;
        final Vec3 u;
        final Vec3 v;
        // origin is one corner of the face and u, v span its two edges, so origin + s*u + t*v
        // covers the face for s and t in 0..1.
        switch (face.m_122434_()) {
            case X -> {
                origin = new Vec3((face == Direction.WEST ? box.f_82288_ : box.f_82291_) + facingOffset, box.f_82289_, box.f_82290_);
                u = new Vec3(0d, box.m_82376_(), 0d);
                v = new Vec3(0d, 0d, box.m_82385_());
            }
            case Y -> {
                origin = new Vec3(box.f_82288_, (face == Direction.DOWN ? box.f_82289_ : box.f_82292_) + facingOffset, box.f_82290_);
                u = new Vec3(box.m_82362_(), 0d, 0d);
                v = new Vec3(0d, 0d, box.m_82385_());
            }
            default -> {
                origin = new Vec3(box.f_82288_, box.f_82289_, (face == Direction.NORTH ? box.f_82290_ : box.f_82293_) + facingOffset);
                u = new Vec3(box.m_82362_(), 0d, 0d);
                v = new Vec3(0d, box.m_82376_(), 0d);
            }
        }
        // Each edge is cut into steps of at most a quarter block: a full 1x1 face gives 4x4 cells,
        // a side 0.5 high gives 4x2.
        final int stepsU = Math.max(1, Mth.m_14165_(u.m_82553_() * 4d));
        final int stepsV = Math.max(1, Mth.m_14165_(v.m_82553_() * 4d));
        for (int i = 0; i < stepsU; ++i)
            for (int j = 0; j < stepsV; ++j) {
                final Vec3 p = origin.m_82549_(u.m_82490_((double) i / stepsU)).m_82549_(v.m_82490_((double) j / stepsV));
                final Vec3 du = u.m_82490_(1d / stepsU);
                final Vec3 dv = v.m_82490_(1d / stepsV);
                // A cell is kept when its center lies within the band plus half its diagonal; for
                // a 0.25 cell that is 0.24 + 0.177, about 0.417.
                final double margin = BAND_WIDTH + du.m_82549_(dv).m_82553_() * 0.5d;
                if (Math.abs(p.m_82549_(du.m_82549_(dv).m_82490_(0.5d)).m_82553_() - this.radius) > margin)
                    continue;
                final Vertex a = this.vertex(p);
                final Vertex b = this.vertex(p.m_82549_(du));
                final Vertex c = this.vertex(p.m_82549_(du).m_82549_(dv));
                final Vertex d = this.vertex(p.m_82549_(dv));
                // Two triangles, a-b-c and a-c-d, per cell, matching the TRIANGLES mode of the
                // buffer they are drawn into.
                output.add(a);
                output.add(b);
                output.add(c);
                output.add(a);
                output.add(c);
                output.add(d);
            }
    }

    private Vertex vertex(final Vec3 point) {
        return new Vertex(point, (float) ((point.m_82553_() - this.radius) / BAND_WIDTH));
    }
}

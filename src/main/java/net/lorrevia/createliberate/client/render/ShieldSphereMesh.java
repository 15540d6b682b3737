/*
 * Builds, once at class load, a fixed vertex list for a sphere: twenty icosahedron triangles are
 * split SUBDIVISIONS times, then each cell becomes three triangles meeting at its centre, every
 * vertex carrying the cell's phase and an edge weight.
 */
package net.lorrevia.createliberate.client.render;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

/**
 * Unit-sphere triangle list for the shield shell: an icosahedron split twice into 320 cells, each
 * cell fanned around its centre so the shader can draw cell borders.
 */
final class ShieldSphereMesh {
    /**
     * Each level multiplies the cell count by four, so 2 gives 20 × 16 = 320 cells and, at nine
     * vertices per cell, 2880 vertices.
     */
    private static final int SUBDIVISIONS = 2;

    /**
     * direction is the unit position on the sphere; phase is a per-cell value in [0, 1); edgeDistance
     * is 0 on a cell's border and 1 at its centre.
     */
    record Vertex(Vec3 direction, float phase, float edgeDistance) {}

    static final List<Vertex> VERTICES = build();

    private ShieldSphereMesh() {
    }

    private static List<Vertex> build() {
        final double t = (1d + Math.sqrt(5d)) / 2d;
        final Vec3[] corners = {
                new Vec3(-1, t, 0), new Vec3(1, t, 0), new Vec3(-1, -t, 0), new Vec3(1, -t, 0),
                new Vec3(0, -1, t), new Vec3(0, 1, t), new Vec3(0, -1, -t), new Vec3(0, 1, -t),
                new Vec3(t, 0, -1), new Vec3(t, 0, 1), new Vec3(-t, 0, -1), new Vec3(-t, 0, 1)};
        // Sixty indices into corners, read three at a time, give the twenty starting triangles.
        final int[] faces = {0, 11, 5, 0, 5, 1, 0, 1, 7, 0, 7, 10, 0, 10, 11, 1, 5, 9, 5, 11, 4, 11, 10, 2,
                10, 7, 6, 7, 1, 8, 3, 9, 4, 3, 4, 2, 3, 2, 6, 3, 6, 8, 3, 8, 9, 4, 9, 5, 2, 4, 11, 6, 2, 10,
                8, 6, 7, 9, 8, 1};
        List<Vec3[]> cells = new ArrayList<>();
        for (int i = 0; i < faces.length; i += 3) {
            cells.add(new Vec3[]{corners[faces[i]].m_82541_(), corners[faces[i + 1]].m_82541_(), corners[faces[i + 2]].m_82541_()});
        }
        for (int level = 0; level < SUBDIVISIONS; level++) {
            List<Vec3[]> finer = new ArrayList<>(cells.size() * 4);
            for (Vec3[] cell : cells) {
                // Edge midpoints come from adding two corners and passing the sum through
                // m_82541_; the three corner triangles and the middle one then replace the parent
                // cell.
                Vec3 ab = cell[0].m_82549_(cell[1]).m_82541_();
                Vec3 bc = cell[1].m_82549_(cell[2]).m_82541_();
                Vec3 ca = cell[2].m_82549_(cell[0]).m_82541_();
                finer.add(new Vec3[]{cell[0], ab, ca});
                finer.add(new Vec3[]{cell[1], bc, ab});
                finer.add(new Vec3[]{cell[2], ca, bc});
                finer.add(new Vec3[]{ab, bc, ca});
            }
            cells = finer;
        }
        List<Vertex> vertices = new ArrayList<>(cells.size() * 9);
        for (int index = 0; index < cells.size(); index++) {
            Vec3[] cell = cells.get(index);
            Vec3 centre = cell[0].m_82549_(cell[1]).m_82549_(cell[2]).m_82541_();
            // A per-cell value taken from the sine of the index; the % 1, + 1, % 1 steps bring a
            // negative remainder into [0, 1), e.g. a product of -3.25 gives -0.25, then 0.75.
            float phase = (float) ((Math.sin(index * 12.9898d) * 43758.5453d) % 1d + 1d) % 1f;
            // Each pass emits one rim edge plus the centre, rim corners weighted 0 and the centre
            // 1, so the weight interpolates to 0 along the cell border.
            for (int corner = 0; corner < 3; corner++) {
                vertices.add(new Vertex(cell[corner], phase, 0f));
                vertices.add(new Vertex(cell[(corner + 1) % 3], phase, 0f));
                vertices.add(new Vertex(centre, phase, 1f));
            }
        }
        return List.copyOf(vertices);
    }
}

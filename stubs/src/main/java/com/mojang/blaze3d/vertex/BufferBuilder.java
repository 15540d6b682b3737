// Stand-in for Mojang's BufferBuilder: counts the vertices it is given and draws nothing.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    private boolean building;
    private int vertices;
    private VertexFormat.Mode mode;
    private VertexFormat format;

    public BufferBuilder(int capacity) {}

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        building = true;
        vertices = 0;
        this.mode = mode;
        this.format = format;
    }
    /**
     * Coordinates are dropped here, whereas Minecraft's BufferBuilder writes them into its buffer.
     */
    public VertexConsumer m_5483_(double x, double y, double z) { return this; }
    public void m_5752_() { vertices++; }
    public int vertexCount() { return vertices; }
    public void end() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
    }
}

// Stand-in for Mojang's NativeImage: an RGBA pixel array held in memory.
package com.mojang.blaze3d.platform;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    /**
     * clear is ignored and pixels always start zeroed, unlike Minecraft, where only clear zeroes
     * the memory.
     */
    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }
    public int m_85084_() { return height; }
    public void m_84988_(int x, int y, int rgba) {
        check(x, y);
        pixels[y * width + x] = rgba;
    }
    private void check(int x, int y) {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
    }
    @Override public void close() { pixels = null; }
}

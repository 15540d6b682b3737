// Stand-in for Mojang's Window: fixed sizes and a dummy handle; no real window.
package com.mojang.blaze3d.platform;

public final class Window {
    private final long handle = 1L;
    private int width = 854;
    private int height = 480;
    private double guiScale = 2.0;

    public long m_85439_() { return handle; }
    public int m_85441_() { return width; }
    public int m_85442_() { return height; }
    public int m_85445_() { return (int) Math.ceil(width / guiScale); }
    public int m_85446_() { return (int) Math.ceil(height / guiScale); }
}

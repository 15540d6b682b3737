// Stand-in for Minecraft's Font: fixed-width text metrics; drawing does nothing (outlined text of the frame is kept).
package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int f_92710_ = 9;

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }

    /**
     * Every char counts 6 wide. Minecraft sums each glyph's own advance.
     */
    public int m_92895_(String text) { return text == null ? 0 : text.length() * CHAR_WIDTH; }
    public int m_92852_(Component text) { return m_92895_(text.getString()); }

    public int m_272077_(Component text, float x, float y, int color, boolean shadow, Matrix4f pose,
                         MultiBufferSource buffer, DisplayMode mode, int backgroundColor, int packedLight) {
        return (int) x + m_92852_(text);
    }
    public void m_168645_(FormattedCharSequence text, float x, float y, int color, int outlineColor, Matrix4f pose,
                          MultiBufferSource buffer, int packedLight) { drawn.add(text.text()); }

    // Outlined text drawn in the current frame (GameRenderer.renderFrame clears it), kept instead of drawn.
    public final java.util.List<String> drawn = new java.util.ArrayList<>();
}

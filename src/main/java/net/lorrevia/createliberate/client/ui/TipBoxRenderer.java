/*
 * Draws a framed box around a content rectangle. Background fills reach three pixels past each
 * content edge. A one-pixel border sits two pixels out: borderTopLeft along the top,
 * borderBottomRight along the bottom, and both colours passed to each side. Callers pass the
 * content rectangle, so the frame extends outside it; StratagemScreen uses this for its header and
 * both list boxes.
 */
package net.lorrevia.createliberate.client.ui;

import net.minecraft.client.gui.GuiGraphics;

public final class TipBoxRenderer {
    private TipBoxRenderer() {
    }

    public static void render(
            GuiGraphics graphics,
            int x,
            int y,
            int width,
            int height,
            int backgroundColor,
            int borderTopLeft,
            int borderBottomRight
    ) {
        // outer is the gap between content and border; the background reaches one pixel beyond the
        // border.
        final int outer = 2;
        graphics.m_280046_(x - outer - 1, y - outer - 1, x + width + outer + 1, y - outer, 0, backgroundColor);
        graphics.m_280046_(x - outer - 1, y + height + outer, x + width + outer + 1, y + height + outer + 1, 0, backgroundColor);
        graphics.m_280046_(x - outer, y - outer, x + width + outer, y + height + outer, 0, backgroundColor);
        graphics.m_280046_(x - outer - 1, y - outer, x - outer, y + height + outer, 0, backgroundColor);
        graphics.m_280046_(x + width + outer, y - outer, x + width + outer + 1, y + height + outer, 0, backgroundColor);

        graphics.m_280046_(x - outer, y - outer, x + width + outer, y - outer + 1, 0, borderTopLeft);
        graphics.m_280046_(x - outer, y + height + outer - 1, x + width + outer, y + height + outer, 0, borderBottomRight);
        graphics.m_280120_(x - outer, y - outer + 1, x - outer + 1, y + height + outer - 1, 0, borderTopLeft, borderBottomRight);
        graphics.m_280120_(x + width + outer - 1, y - outer + 1, x + width + outer, y + height + outer - 1, 0, borderTopLeft, borderBottomRight);
    }
}

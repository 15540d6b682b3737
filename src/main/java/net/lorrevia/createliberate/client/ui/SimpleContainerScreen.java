/*
 * Draws a container screen's background from solid color fills instead of a texture: a bevelled
 * panel with an optional divider line, then an 18-pixel cell behind every slot of the menu. The
 * constructor fixes the panel size and the label positions. The per-frame draw runs m_280273_,
 * then the superclass draw, then m_280072_, and the background hook paints the panel before the
 * slot cells so the cells sit on top. Subclasses supply the divider offset and can call the shared
 * label helper.
 */
package net.lorrevia.createliberate.client.ui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class SimpleContainerScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {
    protected static final int COLOR_OUTLINE = 0xFF000000;
    protected static final int COLOR_PANEL = 0xFFC6C6C6;
    protected static final int COLOR_BORDER_LIGHT = 0xFFFFFFFF;
    protected static final int COLOR_BORDER_DARK = 0xFF555555;
    protected static final int COLOR_DIVIDER = 0xFF8B8B8B;
    protected static final int COLOR_SLOT_DARK = 0xFF373737;
    protected static final int COLOR_SLOT_LIGHT = 0xFFFFFFFF;
    protected static final int COLOR_SLOT_INNER = 0xFF8B8B8B;
    protected static final int COLOR_LABEL = 0x404040;

    /**
     * The two title labels are fixed at x 8, with the first at y 6; only the second label's y
     * comes from the caller.
     */
    protected SimpleContainerScreen(T menu, Inventory playerInventory, Component title, int imageWidth, int imageHeight,
                                    int inventoryLabelY) {
        super(menu, playerInventory, title);
        this.f_97726_ = imageWidth;
        this.f_97727_ = imageHeight;
        this.f_97728_ = 8;
        this.f_97729_ = 6;
        this.f_97730_ = 8;
        this.f_97731_ = inventoryLabelY;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The superclass draw runs between these two calls, so whatever it paints lands above the
        // first call's output and below the last call's output.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        drawPanel(graphics);
        drawSlots(graphics);
    }

    protected final void drawPanel(GuiGraphics graphics) {
        int x = f_97735_;
        int y = f_97736_;

        // Outline, panel body, then a light top-left and dark bottom-right bevel
        graphics.m_280509_(x - 1, y - 1, x + f_97726_ + 1, y + f_97727_ + 1, COLOR_OUTLINE);
        graphics.m_280509_(x, y, x + f_97726_, y + f_97727_, COLOR_PANEL);
        graphics.m_280509_(x, y, x + f_97726_, y + 1, COLOR_BORDER_LIGHT);
        graphics.m_280509_(x, y, x + 1, y + f_97727_, COLOR_BORDER_LIGHT);
        graphics.m_280509_(x, y + f_97727_ - 1, x + f_97726_, y + f_97727_, COLOR_BORDER_DARK);
        graphics.m_280509_(x + f_97726_ - 1, y, x + f_97726_, y + f_97727_, COLOR_BORDER_DARK);

        // The offset is measured from the panel's top edge, and the line runs from x+1 to width-1
        // so it stops inside the one-pixel bevel on each side.
        int dividerY = getInventoryDividerY();
        if (dividerY >= 0) {
            graphics.m_280509_(x + 1, y + dividerY, x + f_97726_ - 1, y + dividerY + 1, COLOR_DIVIDER);
        }
    }

    protected final void drawSlots(GuiGraphics graphics) {
        // Each cell starts one pixel up and left of the slot position, so its 16-pixel inner
        // square (offsets 1 to 17) lines up with the slot itself.
        for (Slot slot : f_97732_.f_38839_) {
            drawSlotCell(graphics, f_97735_ + slot.f_40220_ - 1, f_97736_ + slot.f_40221_ - 1);
        }
    }

    // A negative value means no divider line is drawn.
    protected int getInventoryDividerY() {
        return -1;
    }

    /**
     * Not called anywhere in this class; a subclass calls it to draw the title and the f_169604_
     * text at the positions the constructor set.
     */
    protected final void drawDefaultLabels(GuiGraphics graphics) {
        graphics.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, COLOR_LABEL, false);
        graphics.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, COLOR_LABEL, false);
    }

    /**
     * The fills overlap: dark 18x18, then light covering all but the top and left edge, then the
     * inner square leaving a one-pixel light edge on the right and bottom, which gives a dark
     * top-left and light bottom-right inset.
     */
    protected static void drawSlotCell(GuiGraphics graphics, int x, int y) {
        graphics.m_280509_(x, y, x + 18, y + 18, COLOR_SLOT_DARK);
        graphics.m_280509_(x + 1, y + 1, x + 18, y + 18, COLOR_SLOT_LIGHT);
        graphics.m_280509_(x + 1, y + 1, x + 17, y + 17, COLOR_SLOT_INNER);
    }
}

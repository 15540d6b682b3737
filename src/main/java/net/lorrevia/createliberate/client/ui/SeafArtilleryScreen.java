package net.lorrevia.createliberate.client.ui;

import net.lorrevia.createliberate.menu.SeafArtilleryMenu;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Menu screen for the SEAF artillery: the container slots with the player
 * inventory below, using the default labels of {@link SimpleContainerScreen}.
 */
public class SeafArtilleryScreen extends SimpleContainerScreen<SeafArtilleryMenu> {
    private static final int WIDTH = 176;
    private static final int HEIGHT = 150;

    public SeafArtilleryScreen(SeafArtilleryMenu menu, Inventory playerInventory, Component title) {
        // Same 176 by 150 frame as the payload rocket screen; the divider sits 2 pixels higher at
        // 52.
        super(menu, playerInventory, title, WIDTH, HEIGHT, 56);
    }

    @Override
    protected int getInventoryDividerY() { return 52; }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        drawDefaultLabels(guiGraphics);
    }
}

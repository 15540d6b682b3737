// Stand-in for Minecraft's Gui: the HUD; keeps the overlay message instead of drawing it.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Gui {
    private Component overlayMessage;
    private boolean animateOverlayColor;

    public void m_93063_(Component message, boolean animateColor) {
        this.overlayMessage = message;
        this.animateOverlayColor = animateColor;
    }
    public Component overlayMessage() { return overlayMessage; }
}

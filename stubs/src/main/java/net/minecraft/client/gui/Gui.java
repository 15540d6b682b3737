// Stand-in for Minecraft's Gui: the HUD; keeps the overlay message and the title instead of drawing them (a title is printed).
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Gui {
    private Component overlayMessage;
    private boolean animateOverlayColor;

    public void m_93063_(Component message, boolean animateColor) {
        this.overlayMessage = message;
        // No display timer, unlike Minecraft.
        this.animateOverlayColor = animateColor;
    }
    public Component overlayMessage() { return overlayMessage; }

    private Component title;
    // Plumbing: the title packet's text, shown (printed) as the title.
    public void showTitle(Component title) {
        this.title = title;
        System.out.println("[title] " + title.getString());
    }
    public Component title() { return title; }
}

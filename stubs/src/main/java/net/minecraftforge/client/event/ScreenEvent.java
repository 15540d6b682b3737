// Stand-in for Forge's ScreenEvent: a screen opens or closes.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public class ScreenEvent extends Event {
    private final Screen screen;
    protected ScreenEvent(Screen screen) { this.screen = screen; }
    public Screen getScreen() { return screen; }

    public static class Opening extends ScreenEvent {
        public Opening(Screen screen) { super(screen); }
        @Override public boolean isCancelable() { return true; }
    }
    public static class Closing extends ScreenEvent { public Closing(Screen screen) { super(screen); } }
}

// Stand-in for Forge's MinecraftForge: the game event bus and the config screen factory.
package net.minecraftforge.common;

import java.util.function.Function;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    public static final IEventBus EVENT_BUS = new EventBus();
    public static Function<Screen, Screen> configScreenFactory;

    private MinecraftForge() {}

    public static void registerConfigScreen(Function<Screen, Screen> factory) { configScreenFactory = factory; }
}

// Stand-in for Forge's ForgeHooksClient: posts client input and screen events for the client stand-in.
package net.minecraftforge.client;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public final class ForgeHooksClient {
    private ForgeHooksClient() {}

    public static void onScreenClosing(Screen screen) { MinecraftForge.EVENT_BUS.post(new ScreenEvent.Closing(screen)); }

    public static boolean onScreenOpening(Screen screen) { return MinecraftForge.EVENT_BUS.post(new ScreenEvent.Opening(screen)); }

    public static void onKeyInput(int key, int scanCode, int action, int modifiers) {
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, scanCode, action, modifiers));
    }

    public static InputEvent.InteractionKeyMappingTriggered onClickInput(int button, KeyMapping keyMapping, InteractionHand hand) {
        InputEvent.InteractionKeyMappingTriggered event = new InputEvent.InteractionKeyMappingTriggered(button, keyMapping, hand);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }
}

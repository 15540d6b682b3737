/*
 * Creates the five stratagem key mappings when Forge fires RegisterKeyMappingsEvent on the mod
 * bus, and keeps them in public static fields for the input handlers. directionFor then turns a
 * raw key and scan code into one of the four directions by asking each direction mapping in turn.
 * Every field is null until register runs, and each check guards against that.
 */
package net.lorrevia.createliberate.client.input;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.stratagem.StratagemDirection;
import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
    modid = "createliberate",
    bus = Mod.EventBusSubscriber.Bus.MOD,
    value = Dist.CLIENT
)
public class ModKeyBindings {
    /**
     * Null until register runs; StratagemInputHandler and KeyBindingLogHandler both check for null
     * before use.
     */
    public static KeyMapping STRATAGEM_KEY;
    public static KeyMapping STRATAGEM_UP;
    public static KeyMapping STRATAGEM_DOWN;
    public static KeyMapping STRATAGEM_LEFT;
    public static KeyMapping STRATAGEM_RIGHT;

    /** Returns the direction a key maps to, or null if not a stratagem direction key */
    @javax.annotation.Nullable
    public static StratagemDirection directionFor(int keyCode, int scanCode) {
        // The checks run in a fixed order: UP, DOWN, LEFT, RIGHT. If two direction mappings match
        // the same key, the earlier one wins, so UP beats RIGHT.
        if (STRATAGEM_UP != null && STRATAGEM_UP.m_90832_(keyCode, scanCode)) return StratagemDirection.UP;
        if (STRATAGEM_DOWN != null && STRATAGEM_DOWN.m_90832_(keyCode, scanCode)) return StratagemDirection.DOWN;
        if (STRATAGEM_LEFT != null && STRATAGEM_LEFT.m_90832_(keyCode, scanCode)) return StratagemDirection.LEFT;
        if (STRATAGEM_RIGHT != null && STRATAGEM_RIGHT.m_90832_(keyCode, scanCode)) return StratagemDirection.RIGHT;
        // Null is returned for unmatched keys and for any call made before registration.
        return null;
    }

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        // Default keys are GLFW key codes: Left Alt, W, S, A, D
        STRATAGEM_KEY = new KeyMapping(
            "key.createliberate.stratagem",
            342,
            "key.categories.createliberate"
        );
        // Each mapping must be registered with the event, or it will not show up in the controls
        // screen and will not receive its key binding.
        event.register(STRATAGEM_KEY);

        STRATAGEM_UP = new KeyMapping(
            "key.createliberate.stratagem_up",
            87,
            "key.categories.createliberate"
        );
        event.register(STRATAGEM_UP);

        STRATAGEM_DOWN = new KeyMapping(
            "key.createliberate.stratagem_down",
            83,
            "key.categories.createliberate"
        );
        event.register(STRATAGEM_DOWN);

        STRATAGEM_LEFT = new KeyMapping(
            "key.createliberate.stratagem_left",
            65,
            "key.categories.createliberate"
        );
        event.register(STRATAGEM_LEFT);

        STRATAGEM_RIGHT = new KeyMapping(
            "key.createliberate.stratagem_right",
            68,
            "key.categories.createliberate"
        );
        event.register(STRATAGEM_RIGHT);
    }
}

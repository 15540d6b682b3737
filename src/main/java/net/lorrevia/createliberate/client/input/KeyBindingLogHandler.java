/*
 * Logs the current stratagem key binding each time a KeyBindsScreen closes. It writes the label,
 * the mapping's display text and, when available, the key's type and value.
 */
package net.lorrevia.createliberate.client.input;

import com.mojang.blaze3d.platform.InputConstants;

import net.lorrevia.createliberate.CreateLiberateMod;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.controls.KeyBindsScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "createliberate", value = Dist.CLIENT)
public class KeyBindingLogHandler {

    @SubscribeEvent
    public static void onScreenClosed(ScreenEvent.Closing event) {
        // Any other screen closing is ignored.
        if (!(event.getScreen() instanceof KeyBindsScreen)) return;
        logKeyBinding("Stratagem (戰略配備)", ModKeyBindings.STRATAGEM_KEY);
    }

    private static void logKeyBinding(String label, KeyMapping mapping) {
        // STRATAGEM_KEY stays null until ModKeyBindings.register has run, so logging is skipped
        // before that.
        if (mapping == null) return;
        String display = mapping.m_90863_().getString();
        InputConstants.Key key = mapping.getKey();
        // Starts empty so that the log line simply has no suffix when the key is null.
        String typeAndValue = "";
        if (key != null) {
            typeAndValue = " [type=" + key.m_84868_().name() + " value=" + key.m_84873_() + "]";
        }
        CreateLiberateMod.LOGGER.info("[createliberate] Key binding \"{}\" = \"{}\"{}", label, display, typeAndValue);
    }
}

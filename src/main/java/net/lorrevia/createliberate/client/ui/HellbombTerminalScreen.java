/*
 * Full-screen input catcher for a hellbomb terminal session, bound to one entity id. Escape ends
 * the session through HellbombTerminalClient.close(true). A key that ModKeyBindings maps to a
 * StratagemDirection is sent to the server as a direction code while the session is active. Every
 * other key, key release, typed character and mouse press or release is consumed, and nothing is
 * drawn.
 */
package net.lorrevia.createliberate.client.ui;

import net.lorrevia.createliberate.client.HellbombTerminalClient;
import net.lorrevia.createliberate.client.input.ModKeyBindings;
import net.lorrevia.createliberate.entity.HellbombTerminalSequence;
import net.lorrevia.createliberate.network.HellbombTerminalC2SPacket;
import net.lorrevia.createliberate.network.ModMessages;
import net.lorrevia.createliberate.stratagem.StratagemDirection;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;

public final class HellbombTerminalScreen extends Screen {
    private final int entityId;

    public HellbombTerminalScreen(int entityId) {
        super(Component.m_237119_());
        this.entityId = entityId;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // 256 is GLFW's escape key code, handled here before the direction lookup, so escape can
        // never be read as a direction.
        if (keyCode == 256) {
            HellbombTerminalClient.close(true);
            return true;
        }
        StratagemDirection direction = ModKeyBindings.directionFor(keyCode, scanCode);
        if (direction != null && HellbombTerminalClient.isSessionActive()) {
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            // The local player swings the main hand on each accepted direction. Without a player,
            // the packet is still sent.
            if (player != null) player.m_6674_(InteractionHand.MAIN_HAND);
            ModMessages.INSTANCE.sendToServer(HellbombTerminalC2SPacket.input(
                    entityId, HellbombTerminalSequence.directionCode(direction)));
            return true;
        }
        // A direction pressed while no session is active is also swallowed, so it does not fall
        // through to the default key handling.
        return true;
    }

    @Override
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        return true;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return true;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}

    @Override
    public boolean m_7043_() {
        // Returning false from this override keeps the game from pausing while the terminal is
        // open.
        return false;
    }

    @Override
    public void m_7379_() {
        // Same path as escape in m_7933_, so every way of closing ends the session.
        HellbombTerminalClient.close(true);
    }
}

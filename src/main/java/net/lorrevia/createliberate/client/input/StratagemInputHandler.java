/*
 * Runs the hold-to-call stratagem input. Pressing the stratagem key opens StratagemScreen if a
 * stratagem terminal is equipped; otherwise it shows the need_terminal message. Releasing the key
 * while StratagemScreen is open closes it. A matched stratagem id is sent to the server in a
 * StratagemSuccessC2SPacket, and if nothing matched, a sound plays instead. Both steps are skipped
 * while an EditBox has focus.
 */
package net.lorrevia.createliberate.client.input;

import org.lwjgl.glfw.GLFW;

import net.lorrevia.createliberate.client.ui.StratagemScreen;
import net.lorrevia.createliberate.curios.StratagemTerminalSlotHandler;
import net.lorrevia.createliberate.network.ModMessages;
import net.lorrevia.createliberate.network.StratagemSuccessC2SPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "createliberate", value = Dist.CLIENT)
public class StratagemInputHandler {

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        Minecraft mc = Minecraft.m_91087_();
        // STRATAGEM_KEY is null before key registration, and f_91074_ is null outside a world.
        if (mc.f_91074_ == null || ModKeyBindings.STRATAGEM_KEY == null) return;

        // 當玩家在聊天/文字編輯框輸入時，不攔截任何按鍵
        if (isTypingInTextField(mc)) return;

        // Only the bound key's raw value is compared with the event key, so modifier keys are not
        // considered.
        if (event.getKey() != ModKeyBindings.STRATAGEM_KEY.getKey().m_84873_()) return;

        // 按下：開啟戰略配備介面
        if (event.getAction() == GLFW.GLFW_PRESS) {
            // A press only opens the screen when f_91080_ is null, so pressing while another
            // screen is up does nothing.
            if (mc.f_91080_ == null) {
                if (StratagemTerminalSlotHandler.isTerminalEquipped(mc.f_91074_)) {
                    mc.m_91152_(new StratagemScreen());

                    if (mc.f_91073_ != null) {
                        mc.f_91073_.m_7785_(mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_(),
                            SoundEvents.f_12490_.m_203334_(), SoundSource.MASTER, 1.0F, 1.0F, false);
                    }
                } else {
                    mc.f_91074_.m_5661_(
                        Component.m_237115_("stratagem.createliberate.need_terminal"), true);
                }
            }
        }

        // 釋放：按比對到的戰略自動發射
        if (event.getAction() == GLFW.GLFW_RELEASE && mc.f_91080_ instanceof StratagemScreen stratagemScreen) {
            // The id must be read before m_91152_(null) replaces the screen, because the screen is
            // the only holder of the match.
            String stratagemId = stratagemScreen.getMatchedStratagemId();
            mc.m_91152_(null);

            if (stratagemId != null) {
                ModMessages.INSTANCE.sendToServer(new StratagemSuccessC2SPacket(stratagemId));
            }

            // The sound plays only when nothing matched. A successful call relies on the server
            // packet instead.
            if (mc.f_91073_ != null && mc.f_91074_ != null && stratagemId == null) {
                mc.f_91073_.m_7785_(mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_(),
                    SoundEvents.f_12490_.m_203334_(), SoundSource.MASTER, 1.0F, 1.0F, false);
            }
        }
    }

    private static boolean isTypingInTextField(Minecraft mc) {
        Screen screen = mc.f_91080_;
        // Checks whether the widget returned by m_7222_ on the current screen is an EditBox, so
        // typed letters such as W or A are not taken as stratagem input.
        return screen != null && screen.m_7222_() instanceof EditBox;
    }
}

/*
 * Listens for the use-item interaction key on the client and, when the crosshair hit is a
 * HellbombEntity, opens the terminal instead of the normal interaction. The early returns leave
 * the vanilla action untouched when f_91080_ is set, the hit is not a HellbombEntity, the bomb is
 * damaged, a wrench is held, or the terminal is arming or activating.
 */
package net.lorrevia.createliberate.client.input;

import net.lorrevia.createliberate.client.HellbombTerminalClient;
import net.lorrevia.createliberate.entity.HellbombEntity;
import net.lorrevia.createliberate.entity.HellbombTerminalPhase;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "createliberate", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HellbombTerminalInputHandler {
	private HellbombTerminalInputHandler() {
	}

	@SubscribeEvent
	public static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
		if (!event.isUseItem()) {
			return;
		}

		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91080_ != null || mc.f_91077_ == null || !(mc.f_91077_ instanceof EntityHitResult hit)
				|| !(hit.m_82443_() instanceof HellbombEntity entity)
				|| mc.f_91074_ == null) {
			return;
		}

		// A damaged bomb or a held wrench falls through to the normal use action.
		if (entity.isDamaged() || HellbombEntity.isWrench(mc.f_91074_.m_21120_(event.getHand()))) {
			return;
		}

		if (entity.getTerminalPhase() == HellbombTerminalPhase.ARMING
				|| entity.getTerminalPhase() == HellbombTerminalPhase.ACTIVATING) {
			return;
		}

		// Cancelling stops the vanilla interaction, and disabling the swing keeps the hand still
		// while the terminal opens.
		event.setCanceled(true);
		event.setSwingHand(false);
		HellbombTerminalClient.open(entity);
	}
}

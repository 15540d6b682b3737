/*
 * Handles client input while the local player rides a DefensiveTurretEntity. It streams the held
 * state of the attack key to the server as DefensiveFireC2SPacket messages. For the
 * HMG_EMPLACEMENT kind it shows an ammo count on the action bar, and for the ANTI_TANK_EMPLACEMENT
 * kind it gives a first-person zoom on the use key with a narrowed field of view. The end of each
 * client tick drives the zoom, ammo and fire updates, while interaction events cancel the normal
 * attack and use actions. Static fields carry the state between ticks.
 */
package net.lorrevia.createliberate.client;

import net.lorrevia.createliberate.entity.DefensiveTurretEntity;
import net.lorrevia.createliberate.network.DefensiveFireC2SPacket;
import net.lorrevia.createliberate.network.ModMessages;
import net.lorrevia.createliberate.stratagem.DefensiveKind;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "createliberate", value = Dist.CLIENT)
public final class DefensiveTurretControls {
    /**
     * Counts ticks since the last fire packet, so a packet is resent every fourth tick while the
     * player rides, even if the held state has not changed.
     */
    private static int ticks;
    private static boolean held;
    /**
     * Entity id of the turret the last packet was for, or -1 when not riding. A change forces an
     * immediate packet and also disarms the zoom.
     */
    private static int vehicleId = -1;
    /**
     * Camera type saved when a zoom begins and restored when it ends. Non-null means a zoom is in
     * effect.
     */
    private static CameraType cameraBeforeZoom;
    /**
     * A zoom may only start after the use key has been seen released while zooming was possible,
     * so a press held from before mounting does not zoom at once.
     */
    private static boolean zoomArmed;

    private static int displayedAmmo;
    private static net.minecraft.network.chat.Component ammoMessage;

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        updateZoom(mc);
        updateAmmoDisplay(mc);
        if (mc.f_91074_ == null || !(mc.f_91074_.m_20202_() instanceof DefensiveTurretEntity turret)) {
            held = false;
            ticks = 0;
            vehicleId = -1;
            return;
        }
        // Firing counts only when no screen is open, the window is active and the attack key is
        // down.
        boolean next = mc.f_91080_ == null && mc.m_91302_() && mc.f_91066_.f_92096_.m_90857_();
        // Because of short-circuiting, ticks only advances while the turret and the state are
        // unchanged. Holding steadily after a send therefore resends on the 4th, 8th, 12th tick,
        // and so on.
        if (turret.m_19879_() != vehicleId || next != held || ++ticks >= 4) {
            ModMessages.INSTANCE.sendToServer(new DefensiveFireC2SPacket(next));
            ticks = 0;
            held = next;
            vehicleId = turret.m_19879_();
        }
    }

    private static void updateAmmoDisplay(Minecraft mc) {
        if (mc.f_91074_ != null && mc.f_91074_.m_6084_()
                && mc.f_91074_.m_20202_() instanceof DefensiveTurretEntity turret
                && turret.m_6084_() && turret.kind() == DefensiveKind.HMG_EMPLACEMENT) {
            // The translated message is rebuilt only when the ammo count changes, but it is pushed
            // to the action bar every tick so it stays visible.
            if (ammoMessage == null || displayedAmmo != turret.ammo()) {
                displayedAmmo = turret.ammo();
                ammoMessage = net.minecraft.network.chat.Component.m_237110_(
                        "stratagem.createliberate.turret_ammo", displayedAmmo);
            }
            mc.f_91065_.m_93063_(ammoMessage, false);
        } else if (ammoMessage != null) {
            // Blanks the action bar once after leaving the turret. Setting ammoMessage to null
            // stops further blanking.
            mc.f_91065_.m_93063_(net.minecraft.network.chat.Component.m_237119_(), false);
            ammoMessage = null;
        }
    }

    @SubscribeEvent
    public static void interaction(InputEvent.InteractionKeyMappingTriggered event) {
        net.minecraft.client.player.LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player != null && player.m_20202_() instanceof DefensiveTurretEntity && event.isAttack()) {
            // An attack press sends the fire start at once instead of waiting for the next tick,
            // and restarts the resend count.
            if (!held) {
                ModMessages.INSTANCE.sendToServer(new DefensiveFireC2SPacket(true));
                held = true;
                ticks = 0;
                vehicleId = player.m_20202_().m_19879_();
            }
            // The vanilla attack and hand swing are suppressed while mounted, whether or not a
            // packet was sent.
            event.setCanceled(true);
            event.setSwingHand(false);
        }
        // On the anti-tank kind the use key drives the zoom, so its normal use action is
        // cancelled.
        if (player != null && player.m_20202_() instanceof DefensiveTurretEntity turret
                && turret.kind() == DefensiveKind.ANTI_TANK_EMPLACEMENT && event.isUseItem()) {
            event.setCanceled(true);
            event.setSwingHand(false);
        }
    }

    private static boolean canZoom(Minecraft mc) {
        return mc.f_91074_ != null
                && mc.f_91074_.m_6084_()
                && !mc.f_91074_.m_5833_()
                && mc.f_91080_ == null
                && mc.m_91302_()
                && mc.f_91074_.m_20202_() instanceof DefensiveTurretEntity turret
                && turret.m_6084_()
                && turret.kind() == DefensiveKind.ANTI_TANK_EMPLACEMENT;
    }

    private static void updateZoom(Minecraft mc) {
        // Disarms when zooming is impossible or the ridden turret differs from vehicleId. The
        // vehicle is only dereferenced after canZoom has confirmed a turret.
        if (!canZoom(mc) || mc.f_91074_.m_20202_().m_19879_() != vehicleId) {
            zoomArmed = false;
        }
        if (canZoom(mc) && !mc.f_91066_.f_92095_.m_90857_()) {
            zoomArmed = true;
        }
        boolean zoom = canZoom(mc) && zoomArmed && mc.f_91066_.f_92095_.m_90857_();
        if (zoom) {
            // Only the first zoom tick saves the camera, so the first-person mode forced below
            // never replaces the saved choice.
            if (cameraBeforeZoom == null) {
                cameraBeforeZoom = mc.f_91066_.m_92176_();
            }
            mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        } else if (cameraBeforeZoom != null) {
            mc.f_91066_.m_92157_(cameraBeforeZoom);
            cameraBeforeZoom = null;
        }
    }

    @SubscribeEvent
    public static void applyFov(ViewportEvent.ComputeFov event) {
        Minecraft mc = Minecraft.m_91087_();
        // Divides the configured FOV by three, e.g. 90 degrees becomes 30, but only while a zoom
        // has taken effect and the use key is still down.
        if (cameraBeforeZoom != null && canZoom(mc) && mc.f_91066_.f_92095_.m_90857_() && event.usedConfiguredFov()) {
            event.setFOV(event.getFOV() / 3.0D);
        }
    }
}

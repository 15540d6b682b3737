/*
 * Widens the audible range of this mod's own sounds on the server. Sounds in the createliberate
 * namespace with a finite, positive volume get a distance from StratagemSoundRanges, based on
 * their path and volume. The event's sound is then replaced by one with the same identifier and
 * that fixed range.
 */
package net.lorrevia.createliberate.util.handlers;

import net.lorrevia.createliberate.util.StratagemSoundRanges;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "createliberate")
public final class StratagemSoundPropagation {
    private StratagemSoundPropagation() {}

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlaySound(PlayLevelSoundEvent event) {
        if (!event.getLevel().m_5776_()
                && event.getSound() != null) {
            ResourceLocation identifier = event.getSound().m_203334_().m_11660_();
            if (!"createliberate".equals(identifier.m_135827_())) {
                return;
            }
            // Lowest priority means the volume read here is the one left after every other handler
            // has run. A distance that is not positive leaves the sound unchanged.
            float newVolume = event.getNewVolume();
            if (!Float.isFinite(newVolume) || newVolume <= 0F) {
                return;
            }
            float distance = StratagemSoundRanges.audibleDistance(identifier.m_135815_(), newVolume);
            if (distance <= 0F) {
                return;
            }
            event.setSound(Holder.m_205709_(
                    SoundEvent.m_262856_(identifier, distance)));
        }
    }
}

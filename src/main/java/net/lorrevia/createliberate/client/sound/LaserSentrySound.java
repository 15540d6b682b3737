/*
 * Plays the laser sentry's sounds on the client for each turret that joins a client-side level.
 * Every tracked turret gets a Playback holding up to three instances: a one-shot start sound, a
 * looping body and a looping overheat layer. At the end of each client tick, tickSounds drops
 * turrets that are gone or belong to another level, stops everything for turrets that are not
 * firing, and starts or stops layers as needed. Each instance also checks the turret on its own in
 * m_7788_, moving to the pivot or stopping itself.
 */
package net.lorrevia.createliberate.client.sound;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

import net.lorrevia.createliberate.entity.DefensiveTurretEntity;
import net.lorrevia.createliberate.init.ModSounds;
import net.lorrevia.createliberate.stratagem.DefensiveKind;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "createliberate", value = Dist.CLIENT)
public final class LaserSentrySound extends AbstractTickableSoundInstance {
    /**
     * Keyed by object identity, so computeIfAbsent gives a turret that joins twice the same
     * Playback. An entry leaves only in tickSounds, once its turret is removed or no longer in the
     * client's level.
     */
    private static final Map<DefensiveTurretEntity, Playback> TRACKED = new IdentityHashMap<>();

    private final DefensiveTurretEntity turret;
    /** Overheat layer: stops as soon as the laser is no longer hot. */
    private final boolean hot;

    private LaserSentrySound(DefensiveTurretEntity turret, SoundEvent sound, boolean loop, boolean hot) {
        super(sound, SoundSource.BLOCKS, turret.m_9236_().f_46441_);
        this.turret = turret;
        this.hot = hot;
        this.f_119578_ = loop;
        this.f_119573_ = 0.9F;
        updatePosition();
    }

    private void updatePosition() { Vec3 p = turret.pivot(); f_119575_ = p.f_82479_; f_119576_ = p.f_82480_; f_119577_ = p.f_82481_; }

    @Override
    public void m_7788_() {
        // The body keeps playing while firing(turret) holds; the overheat layer also needs
        // laserHot(). Otherwise the instance calls m_119609_ on itself, even before tickSounds
        // reaches the turret.
        if (firing(turret) && (!hot || turret.laserHot())) updatePosition();
        else m_119609_();
    }

    /**
     * True only when the client's current level is the turret's level, m_6084_ holds, the turret
     * is a LASER_SENTRY and its beam is active.
     */
    private static boolean firing(DefensiveTurretEntity t) {
        return Minecraft.m_91087_().f_91073_ == t.m_9236_() && t.m_6084_()
                && t.kind() == DefensiveKind.LASER_SENTRY && t.beamActive();
    }

    /**
     * Holds the instances playing for one turret. A null body means nothing is playing, so
     * tickSounds starts a fresh start and body pair.
     */
    private static final class Playback {
        private LaserSentrySound start, body, overheat;
        /** Stops every sound currently playing for the turret. */
        private void stopAll() {
            SoundManager sm = Minecraft.m_91087_().m_91106_();
            if (start != null) sm.m_120399_(start);
            if (body != null) sm.m_120399_(body);
            if (overheat != null) sm.m_120399_(overheat);
            // Clearing all three fields lets the next firing tick start the start sound again
            // instead of only resuming the loop.
            start = body = overheat = null;
        }
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Only entities joining a level whose m_5776_ returns true are tracked.
        if (event.getLevel().m_5776_() && event.getEntity() instanceof DefensiveTurretEntity t)
            TRACKED.computeIfAbsent(t, ignored -> new Playback());
    }

    @SubscribeEvent
    public static void tickSounds(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        var mc = Minecraft.m_91087_();
        Iterator<Map.Entry<DefensiveTurretEntity, Playback>> iterator = TRACKED.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            var turret = entry.getKey();
            var playback = entry.getValue();
            // Removal goes through the iterator, so entries can be dropped while the map is being
            // walked.
            if (turret.m_213877_() || mc.f_91073_ != turret.m_9236_()) {
                playback.stopAll();
                iterator.remove();
                continue;
            }
            // While m_91104_ holds, existing sounds are neither started nor stopped. Cleanup of
            // removed turrets above still runs.
            if (mc.m_91104_()) continue;

            if (!firing(turret)) {
                playback.stopAll();
                continue;
            }

            // Start and body are queued in the same tick, so the looped body begins underneath the
            // one-shot start sound.
            if (playback.body == null) {
                playback.start = new LaserSentrySound(turret, ModSounds.TURRET_LASER_START.get(), false, false);
                playback.body = new LaserSentrySound(turret, ModSounds.TURRET_LASER.get(), true, false);
                mc.m_91106_().m_120367_(playback.start);
                mc.m_91106_().m_120367_(playback.body);
            }
            // The overheat layer follows laserHot() in both directions: it is added when the laser
            // gets hot and removed when it cools, while the body keeps playing.
            if (turret.laserHot() && playback.overheat == null) {
                playback.overheat = new LaserSentrySound(turret, ModSounds.TURRET_LASER_OVERHEAT.get(), true, true);
                mc.m_91106_().m_120367_(playback.overheat);
            } else if (!turret.laserHot() && playback.overheat != null) {
                mc.m_91106_().m_120399_(playback.overheat);
                playback.overheat = null;
            }
        }
    }
}

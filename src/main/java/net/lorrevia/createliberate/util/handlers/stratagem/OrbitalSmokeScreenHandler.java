/*
 * Keeps timed smoke fields and, at the end of each server level tick, counts them down and makes
 * mobs drop a player target that stands inside the smoke. schedule spawns the cloud visual
 * together with the field. clear ends all fields of one level, and the tick handler removes fields
 * whose time has run out.
 */
package net.lorrevia.createliberate.util.handlers.stratagem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.lorrevia.createliberate.entity.VolumeCloudEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Spawns a smoke field and clears the targets of Mobs whose target player is inside it.
 * <p>
 * Uses an enlarged search box when scanning for mobs and clears the attack target
 * as well as the last-hurt-by mob and player.
 */
public class OrbitalSmokeScreenHandler {
    /**
     * Extra search distance when looking for mobs outside the visible smoke box.
     */
    private static final double TARGET_SCAN_INFLATE = 32.0;

    /**
     * Shared across levels; each field remembers its level and is skipped during ticks of any
     * other level.
     */
    private static final List<SmokeScreen> ACTIVE = new ArrayList<>();

    public static void schedule(ServerLevel level, double x, double y, double z, double radius, int durationTicks) {
        ACTIVE.add(new SmokeScreen(level, x, y, z, radius, durationTicks));
    }

    public static void clear(ServerLevel level) {
        ACTIVE.removeIf(screen -> {
            if (screen.level != level) {
                return false;
            }
            if (screen.visual != null) {
                screen.visual.m_146870_();
            }
            return true;
        });
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.level.m_5776_() || !(event.level instanceof ServerLevel serverLevel)) {
            return;
        }
        Iterator<SmokeScreen> it = ACTIVE.iterator();
        while (it.hasNext()) {
            SmokeScreen screen = it.next();
            if (screen.level != serverLevel) {
                continue;
            }
            // The counter is decremented before the check, so 100 ticks gives 99 active ticks and
            // removal on the 100th; a duration of 1 or less ends on the first tick.
            screen.remainingTicks--;
            if (screen.remainingTicks <= 0) {
                if (screen.visual != null) {
                    screen.visual.m_146870_();
                }
                it.remove();
                continue;
            }
            // The field spans 2 below to 8 above y over a square twice the radius wide; only the
            // target's position point is tested, not its bounding box.
            AABB smokeBox = new AABB(screen.x - screen.radius, screen.y - 2.0, screen.z - screen.radius, screen.x + screen.radius, screen.y + 8.0, screen.z + screen.radius);
            AABB scanBox = smokeBox.m_82400_(TARGET_SCAN_INFLATE);
            // Mobs up to 32 blocks outside the field are scanned, so a mob attacking from outside
            // still loses a target hiding inside.
            for (Mob mob : serverLevel.m_45976_(Mob.class, scanBox)) {
                LivingEntity target = mob.m_5448_();
                if (!(target instanceof Player) || !smokeBox.m_82393_(target.m_20185_(), target.m_20186_(), target.m_20189_())) {
                    continue;
                }
                // This repeats every tick while the field lasts, so a mob that picks the player
                // again is cleared on the next tick.
                mob.m_6710_(null);
                mob.m_6703_(null);
                mob.m_6598_(null);
            }
        }
    }

    private static class SmokeScreen {
        final ServerLevel level;
        final double x;
        final double y;
        final double z;
        final double radius;
        final VolumeCloudEntity visual;
        int remainingTicks;

        SmokeScreen(ServerLevel level, double x, double y, double z, double radius, int remainingTicks) {
            this.level = level;
            this.x = x;
            this.y = y;
            this.z = z;
            this.radius = radius;
            this.remainingTicks = remainingTicks;
            this.visual = VolumeCloudEntity.spawn(level, x, y, z, 3, radius, remainingTicks);
        }
    }
}

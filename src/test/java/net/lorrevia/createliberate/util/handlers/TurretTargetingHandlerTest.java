/*
 * Places hostile zombies near a summoned turret, hellbomb, sentry or mine in a live host and
 * checks which target each zombie picks. Each scene is built hundreds of blocks from the others,
 * so one test's entities do not join another's. The player is moved next to a scene only where it
 * has a part to play.
 */
package net.lorrevia.createliberate.util.handlers;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;

import net.lorrevia.createliberate.entity.DefensiveTurretEntity;
import net.lorrevia.createliberate.entity.HellbombEntity;
import net.lorrevia.createliberate.entity.MineEntity;
import net.lorrevia.createliberate.example.ExampleHost;
import net.lorrevia.createliberate.init.ModEntities;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Hostile mobs and deployables under the shipped rules: the hellbomb a priority, turrets passive, mines ignored. */
class TurretTargetingHandlerTest {
    static ExampleHost host;

    @BeforeAll
    static void start(@TempDir Path dir) {
        host = ExampleHost.start(dir);
    }

    static <T extends Entity> T at(Class<T> type, double x, double z) {
        // The 2-block-wide box between y 60 and 70 finds the entity near the given point, and
        // get(0) throws if none is there.
        return host.level.m_6443_(type, new AABB(x - 1, 60, z - 1, x + 1, 70, z + 1), e -> true).get(0);
    }

    static Zombie zombie(int x, int z) {
        host.run("/summon minecraft:zombie " + x + " 64 " + z);
        // Summons land at whole coordinates, so the zombie's centre is looked for at x + .5 and z
        // + .5.
        return at(Zombie.class, x + .5, z + .5);
    }

    @Test
    void zombieWithNothingElseFallsBackOnAnUnmannedTurret() {
        host.run("/createliberate summonStratagem hmgEmplacement 0 64 200");
        host.tick(40);
        DefensiveTurretEntity hmg = at(DefensiveTurretEntity.class, 0.5, 200.5);
        Zombie zombie = zombie(0, 210);
        host.tick(40);
        assertSame(hmg, zombie.m_5448_());
    }

    @Test
    void zombieGoesForAHellbombRatherThanThePlayer() {
        host.run("/tp 0.5 64 -200.5");
        host.run("/createliberate summonStratagem hellbomb 6 64 -200");
        host.tick(100);
        HellbombEntity bomb = at(HellbombEntity.class, 6.5, -199.5);
        Zombie zombie = zombie(3, -200);
        host.tick(40);
        assertSame(bomb, zombie.m_5448_());
    }

    @Test
    void zombieHurtByASentryTurnsOnIt() {
        host.run("/tp 400.5 64 28");
        host.run("/createliberate summonStratagem laserSentry 400 64 0");
        host.tick(80);
        DefensiveTurretEntity sentry = at(DefensiveTurretEntity.class, 400.5, 0.5);
        Zombie zombie = zombie(400, 20);
        // Right after summoning, before the sentry has hurt it, the zombie targets the player.
        host.tick(1);
        assertSame(host.player, zombie.m_5448_());
        // Waits up to 40 ticks for the zombie's health to drop below its maximum, then one more
        // tick for it to turn.
        for (int i = 0; i < 40 && zombie.m_21223_() == zombie.m_21233_(); i++) host.tick(1);
        host.tick(1);
        assertSame(sentry, zombie.m_5448_());
    }

    @Test
    void aMineIsNeverATarget() {
        MineEntity mine = ModEntities.MINE.get().m_20615_(host.level);
        mine.m_6034_(-400.5, 64, 0.5);
        host.level.m_7967_(mine);
        Zombie zombie = zombie(-400, 5);
        host.tick(40);
        assertNull(zombie.m_5448_());
        zombie.m_6710_(mine);
        // Even a target set directly on the zombie is dropped when that target is a mine.
        assertNull(zombie.m_5448_());
    }
}

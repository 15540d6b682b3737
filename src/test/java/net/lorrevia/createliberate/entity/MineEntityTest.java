/*
 * Calls minefields in on one shared host and stands a zombie on a landed mine to check when it
 * goes off. zombieOnArmedMine runs the summon command and waits for the salvo. It picks the first
 * mine in the LANDED phase, summons a zombie at that mine's position and returns the zombie. The
 * mine comes back through the first slot of the array the caller passes in. The anti-personnel
 * case then moves the zombie off, while the anti-tank case leaves it standing.
 */
package net.lorrevia.createliberate.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.lorrevia.createliberate.example.ExampleHost;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Minefields landed by hellpod, far from the player so the zombies stand still. */
class MineEntityTest {
    static ExampleHost host;

    @BeforeAll
    static void start(@TempDir Path dir) {
        host = ExampleHost.start(dir);
    }

    /** A mine of the first salvo, landed and armed, with a zombie standing on it. */
    static Zombie zombieOnArmedMine(String name, int z, MineEntity[] mine) {
        host.run("/createliberate summonStratagem " + name + " 0 64 " + z);
        host.tick(120);
        // Searches 30 blocks around the target on X and Z, and keeps only mines that have reached
        // LANDED.
        mine[0] = host.level.m_6443_(MineEntity.class, new AABB(-30, 60, z - 30, 30, 70, z + 30),
                m -> m.phase() == MineEntity.LANDED).get(0);
        host.run("/summon minecraft:zombie " + mine[0].m_20185_() + " 64 " + mine[0].m_20189_());
        host.tick(5);
        // After five ticks the zombie is found inside the mine's own bounding box, so it is
        // standing on the mine.
        return host.level.m_6443_(Zombie.class, mine[0].m_20191_(), e -> true).get(0);
    }

    @Test
    void antiPersonnelMineGoesOffWhenAZombieStepsOffIt() {
        MineEntity[] mine = new MineEntity[1];
        Zombie zombie = zombieOnArmedMine("antiPersonnelMinefield", 200, mine);
        // Standing on the mine does not set it off.
        assertFalse(mine[0].m_213877_());
        // Moving the zombie 1.5 blocks east takes it off the mine; two ticks later the mine is
        // gone and the zombie is hurt.
        zombie.m_6034_(zombie.m_20185_() + 1.5, 64, zombie.m_20189_());
        host.tick(2);
        assertTrue(mine[0].m_213877_());
        assertTrue(zombie.m_21223_() < zombie.m_21233_());
    }

    @Test
    void antiTankMineIgnoresALightZombie() {
        MineEntity[] mine = new MineEntity[1];
        Zombie zombie = zombieOnArmedMine("antiTankMines", -200, mine);
        host.tick(20);
        // Twenty more ticks with the zombie on top leave the anti-tank mine LANDED and the zombie
        // at full health.
        assertEquals(MineEntity.LANDED, mine[0].phase());
        assertEquals(zombie.m_21233_(), zombie.m_21223_());
    }
}

package net.lorrevia.createliberate.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.lorrevia.createliberate.example.ExampleHost;
import net.lorrevia.createliberate.init.ModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The orbital strikes, called as /createliberate summonStratagem does, each 200 blocks from the last. */
class OrbitalStrikeTest {
    static ExampleHost host;

    @BeforeAll
    static void start(@TempDir Path dir) {
        host = ExampleHost.start(dir);
    }

    // What a strike leaves behind (fire areas, clouds, drops) goes before the next one.
    @AfterEach
    void clear() {
        // Players are kept so the shared host player lives on into the next test.
        for (Entity entity : host.level.allEntities()) if (!(entity instanceof Player)) entity.m_146870_();
    }

    static Zombie zombie(int x, int z) {
        host.run("/summon minecraft:zombie " + x + " 64 " + z);
        return host.level.m_6443_(Zombie.class, new AABB(x, 60, z, x + 1, 70, z + 1), e -> true).get(0);
    }

    // The barrages scatter their shells at random, so a strike gets up to 600 ticks to reach the zombie.
    @ParameterizedTest
    @CsvSource({"orbitalPrecision, 200", "orbitalRailcannonStrike, 400", "orbitalLaser, 600",
            "orbitalGasStrike, 800", "orbitalNapalmBarrage, 1000", "orbitalGatlingBarrage, 1200",
            "orbital120mmHeBarrage, 1400", "orbital380mmHeBarrage, 1600", "orbitalWalkingBarrage, 1800",
            "orbitalAirburstStrike, 2000", "orbitalLiquidNitrogenBarrage, 2200", "orbitalScorcherBarrage, 2400"})
    void strikeHurtsTheZombieBelow(String name, int x) {
        Zombie zombie = zombie(x, 0);
        host.run("/createliberate summonStratagem " + name + " " + x + " 64 0");
        // The loop ends at the first damage, so a quick strike doesn't wait out all 600 ticks.
        for (int t = 0; t < 600 && zombie.m_21223_() == zombie.m_21233_(); t++) host.tick(1);
        assertTrue(zombie.m_21223_() < zombie.m_21233_(), name + " left the zombie unhurt");
    }

    @Test
    void emsFieldSlowsAndWeakensAZombieBeside() {
        // The zombie stands 6 blocks off the strike column, beside it rather than under it.
        Zombie zombie = zombie(2606, 0);
        host.run("/createliberate summonStratagem orbitalEmsStrike 2600 64 0");
        host.tick(40);
        assertTrue(zombie.m_21023_(MobEffects.f_19597_) && zombie.m_21023_(MobEffects.f_19613_));
    }

    @Test
    void smokeScreenClearsATargetOnAPlayerInside() {
        // The player stands 5 blocks from the smoke's centre and the zombie 25 out, targeting him.
        host.run("/tp 2805 64 0");
        Zombie zombie = zombie(2825, 0);
        zombie.m_6710_(host.player);
        host.run("/createliberate summonStratagem orbitalSmokeStrike 2800 64 0");
        host.tick(40);
        assertNull(zombie.m_5448_());
        // Back to the start so later tests find the player away from their strikes.
        host.run("/tp 0 64 0");
    }

    // The laser keeps to its beacon's column: with the zombie inside dead, it leaves the one
    // just outside alone, though that one is near the beam.
    @Test
    void laserLeavesAZombieOutsideItsColumnAlone() {
        // The zombies stand 18 and 30 blocks from the beacon at 3200.
        Zombie inside = zombie(3218, 0), outside = zombie(3230, 0);
        host.run("/createliberate summonStratagem orbitalLaser 3200 64 0");
        host.tick(600);
        assertTrue(inside.m_21224_(), "the laser missed the zombie in its column");
        assertEquals(outside.m_21233_(), outside.m_21223_(), "the laser went for the zombie outside its column");
    }

    // A barrage saved and loaded half way, as when its chunk unloads, keeps its clock: the 380mm
    // runs 480 ticks in all, not 480 more after the load.
    @Test
    void aBarrageLoadedHalfWayEndsOnTime() {
        host.run("/createliberate summonStratagem orbital380mmHeBarrage 3000 64 0");
        Orbital380mmBarrageEntity barrage = null;
        // The barrage entity shows up only some ticks after the call, so it is searched for up to
        // 400 ticks.
        for (int t = 0; t < 400 && barrage == null; t++) {
            host.tick(1);
            for (Entity entity : host.level.allEntities()) if (entity instanceof Orbital380mmBarrageEntity b) barrage = b;
        }
        while (barrage.f_19797_ < 240) host.tick(1);
        // The loaded copy must end within 250 more ticks: the 240 left plus 10 to spare.
        CompoundTag saved = barrage.saveWithoutId(new CompoundTag());
        // The first copy is removed so only the loaded one can finish the barrage.
        barrage.m_146870_();
        Orbital380mmBarrageEntity loaded = ModEntities.ORBITAL_380MM_BARRAGE.get().m_20615_(host.level);
        loaded.load(saved);
        host.level.m_7967_(loaded);
        host.tick(250);
        assertTrue(loaded.m_213877_(), "the loaded barrage fires on past its duration");
    }
}

package net.lorrevia.createliberate.util.handlers;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.net.URLClassLoader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import net.lorrevia.createliberate.entity.DefensiveTurretEntity;
import net.lorrevia.createliberate.example.ExampleHost;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Hostile mobs and deployables: ignored with no rule, hunted once a data pack makes them a priority. */
class TurretTargetingHandlerTest {
    @Test
    void zombieHuntsAnEmplacementOnlyOnceAPriorityRuleNamesIt(@TempDir Path dir) throws Exception {
        ExampleHost host = ExampleHost.start(dir.resolve("run"));
        host.run("/createliberate summonStratagem hmgEmplacement 0 64 200");
        host.tick(40);
        DefensiveTurretEntity hmg = host.level.m_6443_(DefensiveTurretEntity.class, new AABB(-1, 60, 199, 1, 70, 201), e -> true).get(0);
        host.run("/summon minecraft:zombie 0 64 210");
        Zombie zombie = host.level.m_6443_(Zombie.class, new AABB(-1, 60, 209, 1, 70, 211), e -> true).get(0);
        host.tick(40);
        assertNull(zombie.m_5448_());

        Path rules = Files.createDirectories(dir.resolve("pack/data/test/deployable_targeting")).resolve("sentries.json");
        Files.writeString(rules, """
                {"rules": [{"entity": {"type": "createliberate:defensive_turret"}, "profile": "priority"}]}""");
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[]{dir.resolve("pack").toUri().toURL()},
                getClass().getClassLoader()));
        ServerLifecycleHooks.reloadData();
        host.tick(40);
        assertSame(hmg, zombie.m_5448_());
    }
}

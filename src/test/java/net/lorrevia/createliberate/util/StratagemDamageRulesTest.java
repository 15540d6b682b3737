/*
 * Drives StratagemExplosion and StratagemDamageContext in a live host and checks their effects on
 * mobs, the player and blocks: damage falloff, friendly fire, crater digging with merged drops,
 * and the penetration level seen during a hit. Each test works at its own x position (100, 200,
 * 300, 400 or 500), so one test's blast or summoned mobs do not reach another's. Every blast fires
 * at y 64 and z 0.5.
 */
package net.lorrevia.createliberate.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.lorrevia.createliberate.example.ExampleHost;
import net.lorrevia.createliberate.init.ModDamageTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Explosion.BlockInteraction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** StratagemExplosion and StratagemDamageContext, the rules every strike's damage goes through. */
class StratagemDamageRulesTest {
    static ExampleHost host;

    @BeforeAll
    static void start(@TempDir Path dir) {
        host = ExampleHost.start(dir);
    }

    static Zombie zombie(double x, double z) {
        host.run("/summon minecraft:zombie " + x + " 64 " + z);
        // The 0.2-wide box around the summon point picks out the zombie just summoned, and get(0)
        // throws if none is found.
        return host.level.m_6443_(Zombie.class, new AABB(x - 0.1, 60, z - 0.1, x + 0.1, 70, z + 0.1), e -> true).get(0);
    }

    static void blast(double x, float radius, float damage, BlockInteraction blocks) {
        StratagemExplosion.applyExplosionSilent(host.level, null, null, x, 64, 0.5, radius, damage, blocks, radius, 50, 0f);
    }

    @Test
    void damageFallsOffWithTheSquareOfTheDistance() {
        Zombie centre = zombie(100.5, 0.5), half = zombie(104.5, 0.5), edge = zombie(108.5, 0.5);
        blast(100.5, 8, 16, BlockInteraction.KEEP);
        // Zombies start with 20 health. The centre one takes the full 16, leaving 4. The one at
        // half the radius takes 16 × (1 − 4/8)² = 4, leaving 16. The one at the edge takes none.
        assertEquals(4, centre.m_21223_(), 1e-3);
        assertEquals(16, half.m_21223_(), 1e-3);
        assertEquals(20, edge.m_21223_(), 1e-3);
    }

    @ParameterizedTest
    @CsvSource({"true, false, true", "true, true, false", "false, false, false"})
    void playersAreHurtOnlyWithFriendlyFireAndNeverInCreative(boolean friendlyFire, boolean creative, boolean hurt) {
        host.run("/gamerule stratagemFriendlyFire " + friendlyFire);
        host.run("/gamemode " + (creative ? "creative" : "survival"));
        // Health is reset and invulnerability cleared, so damage from an earlier case neither
        // blocks this hit nor lowers the starting 20.
        host.player.m_21153_(20);
        host.player.invulnerableTime = 0;
        host.run("/tp 200.5 64 0.5");
        Zombie zombie = zombie(201.5, 0.5);
        blast(200.5, 4, 5, BlockInteraction.KEEP);
        assertEquals(hurt, host.player.m_21223_() < 20);
        // The zombie next to the player is hurt in every case, so an unhurt player cannot be a
        // blast that missed.
        assertTrue(zombie.m_21223_() < 20);
        host.run("/tp 0.5 64 0.5");
    }

    @Test
    void safeModeKeepsTheGroundAndABlastDigsACraterWithMergedDrops() {
        BlockPos kept = new BlockPos(300, 63, 0), dug = new BlockPos(400, 63, 0);
        blast(300.5, 8, 1, BlockInteraction.KEEP);
        blast(400.5, 8, 1, BlockInteraction.DESTROY);
        host.tick(3);
        assertEquals(Blocks.f_50069_, host.level.m_8055_(kept).m_60734_());
        assertTrue(host.level.m_8055_(dug).m_60795_());
        List<ItemEntity> drops = host.level.m_45976_(ItemEntity.class, new AABB(380, 40, -20, 420, 80, 20));
        int total = drops.stream().mapToInt(item -> item.m_32055_().m_41613_()).sum();
        assertTrue(total > 0);
        // (total + 63) / 64 rounds up, so the drops must be packed into full stacks of 64. For
        // example, 130 items must come as 3 entities.
        assertEquals((total + 63) / 64, drops.size());
    }

    @Test
    void penetrationLevelIsSetOnlyWhileAStratagemHitRuns() {
        Zombie zombie = zombie(500.5, 0.5);
        List<Integer> seen = new ArrayList<>();
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingHurtEvent.class,
                event -> seen.add(StratagemDamageContext.currentPenetrationLevel()));
        StratagemDamageContext.hurt(zombie, ModDamageTypes.Sources.create(host.level.m_9598_(), ModDamageTypes.Kind.BALLISTIC, null), 1, 7);
        // The listener fired once, during the hurt, and saw the level 7 that was passed in.
        assertEquals(List.of(7), seen);
        assertEquals(0, StratagemDamageContext.currentPenetrationLevel());
    }
}

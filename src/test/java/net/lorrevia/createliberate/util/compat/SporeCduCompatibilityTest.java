/*
 * Checks SporeCduCompatibility and cryo kills with Spore made to look present. The mod id spore is
 * added to the loaded mod list and four spore blocks are registered, once for both tests. The
 * first test writes a Spore config with a block-to-cleaned-block table, then checks that
 * cleanGround swaps a listed block and turns remains into frozen remains. The second test kills a
 * mob of a spore entity type with cryo damage and checks for frozen remains where it stood.
 */
package net.lorrevia.createliberate.util.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import net.lorrevia.createliberate.example.ExampleHost;
import net.lorrevia.createliberate.init.ModDamageTypes;
import net.lorrevia.createliberate.util.StratagemDamageContext;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** With Spore's blocks in the registry, cryo strikes swap them by Spore's CDU table and freeze remains. */
class SporeCduCompatibilityTest {
    static ExampleHost host;

    @BeforeAll
    static void start(@TempDir Path dir) {
        host = ExampleHost.start(dir);
        ModList.get().loadedMods().add("spore");
        for (String id : new String[]{"remains", "frozen_remains", "rotten_log", "cleaned_log"}) {
            ForgeRegistries.BLOCKS.register(spore(id), new Block(BlockBehaviour.Properties.m_284310_().m_60913_(1f, 1f)));
        }
    }

    static ResourceLocation spore(String path) {
        return ResourceLocation.fromNamespaceAndPath("spore", path);
    }

    static ResourceLocation blockAt(int x, int y) {
        return ForgeRegistries.BLOCKS.getKey(host.level.m_8055_(new BlockPos(x, y, 0)).m_60734_());
    }

    @Test
    void cleanGroundSwapsBlocksAsTheTableSaysAndFreezesRemains() throws Exception {
        // Each table entry pairs a block with its cleaned form as two ids joined by |. Remains are
        // not listed, so their freezing does not come from this table.
        Files.writeString(FMLPaths.CONFIGDIR.get().resolve("sporedata.toml"), """
                ["Cryogenic machine parameters"]
                "Blocks and their cleaned counterparts" = ["spore:rotten_log|spore:cleaned_log"]
                """);
        host.level.m_7731_(new BlockPos(100, 63, 0), ForgeRegistries.BLOCKS.getValue(spore("rotten_log")).m_49966_(), 3);
        host.level.m_7731_(new BlockPos(101, 63, 0), ForgeRegistries.BLOCKS.getValue(spore("remains")).m_49966_(), 3);
        SporeCduCompatibility.cleanGround(host.level, 100.5, 64, 0.5, 10);
        assertEquals(spore("cleaned_log"), blockAt(100, 63));
        assertEquals(spore("frozen_remains"), blockAt(101, 63));
    }

    @Test
    void aCryoKillOfASporeHostileLeavesFrozenRemains() {
        // The type is built on the vanilla zombie but registered as spore:infected, which is the
        // only thing tying this mob to Spore here.
        EntityType<Zombie> type = EntityType.Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6f, 1.95f).m_20712_("infected");
        ForgeRegistries.ENTITY_TYPES.register(spore("infected"), type);
        Zombie infected = type.m_20615_(host.level);
        infected.m_6034_(200.5, 64, 0.5);
        host.level.m_7967_(infected);
        // The check below expects this hit to kill, leaving remains at the block the mob stood in,
        // at y 64.
        StratagemDamageContext.hurt(infected, ModDamageTypes.Sources.create(host.level.m_9598_(), ModDamageTypes.Kind.CRYO, null), 100, 3);
        assertEquals(spore("frozen_remains"), blockAt(200, 64));
    }
}

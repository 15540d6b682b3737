/*
 * Starts one host in a temporary folder and checks what mod loading left behind: entry counts per
 * Forge registry, the creative tab, default attributes for living entity types, the friendly-fire
 * game rule, the Curios slot, both config files and the network message table, plus, on the client
 * side, renderers, screens, key mappings, shaders, the particle provider and Ponder plugins.
 */
package net.lorrevia.createliberate;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.lorrevia.createliberate.client.render.EmberAreaRenderer;
import net.lorrevia.createliberate.client.render.ShieldGeneratorRelayRenderer;
import net.lorrevia.createliberate.client.render.VolumeCloudRenderer;
import net.lorrevia.createliberate.example.ExampleHost;
import net.lorrevia.createliberate.init.ModGameRules;
import net.lorrevia.createliberate.init.ModMenuTypes;
import net.lorrevia.createliberate.init.ModParticles;
import net.lorrevia.createliberate.network.ModMessages;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.client.event.EntityRenderersEvent.RegisterRenderers;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import top.theillusivec4.curios.api.CuriosApi;

class StartTest {
    @TempDir static Path dir;
    static ExampleHost host;

    @BeforeAll
    static void start() {
        host = ExampleHost.start(dir);
    }

    /**
     * Counts the registry keys whose namespace is the mod id, leaving out entries from the game
     * and from other mods.
     */
    private static long modEntries(IForgeRegistry<?> registry) {
        return registry.getKeys().stream().filter(id -> id.m_135827_().equals(CreateLiberateMod.MODID)).count();
    }

    /**
     * The expected counts pair in order with blocks, block entity types, entity types, items,
     * sound events, particle types and menu types.
     */
    @Test
    void startFillsTheRegistersAndWritesBothConfigs() throws Exception {
        // 53 items, the 15 support-weapon cards and the temporary ammo box (TaCZ is loaded).
        assertEquals(List.of(3L, 3L, 48L, 69L, 61L, 1L, 2L), List.of(modEntries(ForgeRegistries.BLOCKS),
                modEntries(ForgeRegistries.BLOCK_ENTITY_TYPES), modEntries(ForgeRegistries.ENTITY_TYPES),
                modEntries(ForgeRegistries.ITEMS), modEntries(ForgeRegistries.SOUND_EVENTS),
                modEntries(ForgeRegistries.PARTICLE_TYPES), modEntries(ForgeRegistries.MENU_TYPES)));
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(CreateLiberateMod.location("createliberate")));
        for (var id : ForgeRegistries.ENTITY_TYPES.getKeys()) {
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);
            // Each mod entity type is created once in the level to learn whether it is living;
            // only those need a default attribute supplier, and a missing one names the type in
            // the failure message.
            if (id.m_135827_().equals(CreateLiberateMod.MODID) && type.m_20615_(host.level) instanceof LivingEntity) {
                assertTrue(DefaultAttributes.hasSupplier(type), "attributes of " + id);
            }
        }
        assertTrue(host.level.m_46469_().m_46207_(ModGameRules.STRATAGEM_FRIENDLY_FIRE));
        assertTrue(CuriosApi.getSlotType("stratagem").isPresent());
        // ExampleHost points the config folder at dir/config, so these files prove both configs
        // were written during start.
        assertTrue(Files.exists(dir.resolve("config/createliberate-common.toml")));
        assertTrue(Files.exists(dir.resolve("config/createliberate-client.toml")));

        // byIndex is a private field read by reflection, so this test depends on that field name
        // existing on the channel's class.
        var byIndex = ModMessages.INSTANCE.getClass().getDeclaredField("byIndex");
        byIndex.setAccessible(true);
        Map<?, ?> messages = (Map<?, ?>) byIndex.get(ModMessages.INSTANCE);
        // The regex keeps the simple class name that follows "type=class " and its package, up to
        // the comma, so "...type=class a.b.StratagemSuccessC2SPacket, ..." becomes
        // StratagemSuccessC2SPacket; the list pins both the set of packets and their order.
        assertEquals(List.of("StratagemSuccessC2SPacket", "RequestStratagemCDC2SPacket", "StratagemCDS2CPacket",
                "ContextStrategemS2CPacket", "StratagemBeaconPosS2CPacket", "RequestStratagemBalanceC2SPacket",
                "StratagemBalanceS2CPacket", "HellbombTerminalC2SPacket", "SeafArtilleryRoundsS2CPacket",
                "DefensiveFireC2SPacket"), messages.values().stream()
                .map(m -> m.toString().replaceAll(".*type=class [\\w.]+\\.(\\w+),.*", "$1")).toList());
        // Ids must run from 0 to 9 with no gap, one for each of the ten packets above.
        assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), List.copyOf(messages.keySet()));
    }

    @Test
    void clientRegistersRenderersScreensKeysShadersAndParticles() {
        // The same number as the mod entity types counted in the first test.
        assertEquals(48, RegisterRenderers.ENTITY_RENDERERS.size());
        assertEquals(2, RegisterRenderers.BLOCK_ENTITY_RENDERERS.size());
        assertTrue(MenuScreens.has(ModMenuTypes.PAYLOAD_ROCKET.get()) && MenuScreens.has(ModMenuTypes.SEAF_ARTILLERY.get()));
        assertNotNull(MinecraftForge.configScreenFactory);
        assertEquals(5, Arrays.stream(host.client.f_91066_.f_92059_)
                .filter(key -> key.m_90860_().startsWith("key.createliberate.")).count());
        assertNotNull(ShieldGeneratorRelayRenderer.SHIELD_SHADER);
        assertNotNull(VolumeCloudRenderer.VOLUME_SHADER);
        assertNotNull(EmberAreaRenderer.EMBER_SHADER);
        assertTrue(host.client.f_91061_.hasProvider(ModParticles.STRATAGEM_FLAME.get()));
        assertFalse(PonderIndex.getPlugins().isEmpty());
    }
}

/*
 * Registers the mod's three blocks in a Forge deferred register under the "createliberate"
 * namespace. Each block comes from its class's no-argument constructor when the block registry
 * fires, and ModBlockEntities reads these entries to bind its block entity types.
 */
package net.lorrevia.createliberate.init;

import net.lorrevia.createliberate.block.DamagedHellbombSiteBlock;
import net.lorrevia.createliberate.block.MultiblockPartBlock;
import net.lorrevia.createliberate.block.SeafArtilleryBlock;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "createliberate");

    public static final RegistryObject<Block> SEAF_ARTILLERY =
            BLOCKS.register("seaf_artillery", SeafArtilleryBlock::new);

    public static final RegistryObject<Block> MULTIBLOCK_PART =
            BLOCKS.register("multiblock_part", MultiblockPartBlock::new);

    public static final RegistryObject<Block> DAMAGED_HELLBOMB_SITE =
            BLOCKS.register("damaged_hellbomb_site", DamagedHellbombSiteBlock::new);

    /**
     * Attach to the mod event bus during setup, before any get() call on the fields above.
     */
    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}

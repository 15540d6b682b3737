/*
 * Declares the block entity types for the mod's three blocks in a Forge deferred register under
 * the "createliberate" namespace, and ties each type to exactly one block from ModBlocks. The
 * factories sit inside suppliers, so they run only when the register fires. As a result the
 * ModBlocks lookups they make happen after the blocks exist. Nothing here is created until
 * register is handed the mod event bus.
 */
package net.lorrevia.createliberate.init;

import net.lorrevia.createliberate.blockentity.DamagedHellbombSiteBlockEntity;
import net.lorrevia.createliberate.blockentity.SeafArtilleryBlockEntity;
import net.lorrevia.createliberate.multiblock.MultiblockPartEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {
    /**
     * Collects the three entries below; none of them is built until register(eventBus) attaches
     * this register to the bus.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "createliberate");

    public static final RegistryObject<BlockEntityType<SeafArtilleryBlockEntity>> SEAF_ARTILLERY_BE =
            BLOCK_ENTITIES.register("seaf_artillery", () ->
                    BlockEntityType.Builder.m_155273_(SeafArtilleryBlockEntity::new,
                            new Block[]{ModBlocks.SEAF_ARTILLERY.get()}).m_58966_(null)
            );

    public static final RegistryObject<BlockEntityType<MultiblockPartEntity>> MULTIBLOCK_PART_BE =
            BLOCK_ENTITIES.register("multiblock_part", () ->
                    BlockEntityType.Builder.m_155273_(MultiblockPartEntity::new,
                            new Block[]{ModBlocks.MULTIBLOCK_PART.get()}).m_58966_(null)
            );

    public static final RegistryObject<BlockEntityType<DamagedHellbombSiteBlockEntity>> DAMAGED_HELLBOMB_SITE_BE =
            BLOCK_ENTITIES.register("damaged_hellbomb_site", () ->
                    BlockEntityType.Builder.m_155273_(DamagedHellbombSiteBlockEntity::new,
                            new Block[]{ModBlocks.DAMAGED_HELLBOMB_SITE.get()}).m_58966_(null)
            );

    /**
     * Call once during mod setup with the mod event bus; until then each RegistryObject here is
     * empty.
     */
    public static void register(IEventBus eventBus) {
        BLOCK_ENTITIES.register(eventBus);
    }
}

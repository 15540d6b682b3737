// Stand-in for Minecraft's LootContextParams: the loot parameters this mod passes.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public class LootContextParams {
    public static final LootContextParam<Entity> f_81455_ = new LootContextParam<>(ResourceLocation.withDefaultNamespace("this_entity"));
    public static final LootContextParam<Vec3> f_81460_ = new LootContextParam<>(ResourceLocation.withDefaultNamespace("origin"));
    public static final LootContextParam<BlockEntity> f_81462_ = new LootContextParam<>(ResourceLocation.withDefaultNamespace("block_entity"));
    public static final LootContextParam<ItemStack> f_81463_ = new LootContextParam<>(ResourceLocation.withDefaultNamespace("tool"));
}

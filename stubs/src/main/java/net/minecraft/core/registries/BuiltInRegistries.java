// Stand-in for Minecraft's BuiltInRegistries: the static registries (Forge's ForgeRegistries wrap the same storage).
package net.minecraft.core.registries;

import java.util.*;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}
    private static final Map<ResourceLocation, Registry<?>> ALL = new LinkedHashMap<>();
    private static final ResourceLocation AIR = ResourceLocation.withDefaultNamespace("air");
    private static <T> MappedRegistry<T> make(ResourceKey<Registry<T>> key, @Nullable ResourceLocation defaultId) {
        MappedRegistry<T> r = new MappedRegistry<>(key, defaultId);
        ALL.put(key.location(), r);
        return r;
    }
    /** Vanilla entries come in on first use: Blocks.bootstrap, Items.AIR, the stone and iron block items and tnt, Create's wrench (a plain item: Create Big Cannons needs Create), and the ParticleTypes/SoundEvents classes. */
    private static <T> Supplier<Collection<Map.Entry<ResourceLocation, T>>> init(String className) {
        return () -> {
            try { Class.forName(className, true, BuiltInRegistries.class.getClassLoader()); } catch (ClassNotFoundException e) { throw new IllegalStateException(e); }
            return List.of();
        };
    }
    public static final MappedRegistry<Block> BLOCK = make(Registries.BLOCK, AIR).lazy(() -> {
        List<Map.Entry<ResourceLocation, Block>> l = new ArrayList<>();
        Blocks.bootstrap((id, b) -> l.add(Map.entry(id, b)));
        return l;
    });
    public static final MappedRegistry<Block> f_256975_ = BLOCK;
    /**
     * Holds only these five items, unlike Minecraft's full vanilla item list; any other id gives
     * air.
     */
    public static final MappedRegistry<Item> ITEM = make(Registries.ITEM, AIR).lazy(() -> List.of(Map.entry(AIR, Items.AIR),
            Map.entry(ResourceLocation.withDefaultNamespace("stone"), new net.minecraft.world.item.BlockItem(Blocks.f_50069_, new Item.Properties())),
            Map.entry(ResourceLocation.withDefaultNamespace("iron_block"), new net.minecraft.world.item.BlockItem(Blocks.f_50090_, new Item.Properties())),
            Map.entry(ResourceLocation.withDefaultNamespace("tnt"), new Item(new Item.Properties())),
            Map.entry(ResourceLocation.fromNamespaceAndPath("create", "wrench"), new Item(new Item.Properties().m_41487_(1)))));
    public static final MappedRegistry<Item> f_257033_ = ITEM;
    /**
     * Only three entity types and no default id, so an unknown id gives null; Minecraft's entity
     * type registry falls back to pig.
     */
    public static final MappedRegistry<EntityType<?>> ENTITY_TYPE = make(Registries.ENTITY_TYPE, null).lazy(() -> List.of(
            Map.entry(ResourceLocation.withDefaultNamespace("player"), net.minecraft.world.entity.player.Player.TYPE),
            Map.entry(ResourceLocation.withDefaultNamespace("zombie"), net.minecraft.world.entity.monster.Zombie.TYPE),
            Map.entry(ResourceLocation.withDefaultNamespace("arrow"), net.minecraft.world.entity.projectile.Arrow.TYPE)));
    public static final MappedRegistry<SoundEvent> SOUND_EVENT = make(Registries.SOUND_EVENT, null).lazy(init("net.minecraft.sounds.SoundEvents"));
    public static final MappedRegistry<ParticleType<?>> PARTICLE_TYPE = make(Registries.PARTICLE_TYPE, null).lazy(init("net.minecraft.core.particles.ParticleTypes"));
    /**
     * These four start empty; Minecraft fills them with the vanilla entries.
     */
    public static final MappedRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = make(Registries.BLOCK_ENTITY_TYPE, null);
    public static final MappedRegistry<MenuType<?>> MENU = make(Registries.MENU, null);
    public static final MappedRegistry<MobEffect> MOB_EFFECT = make(Registries.MOB_EFFECT, null);
    public static final MappedRegistry<CreativeModeTab> CREATIVE_MODE_TAB = make(Registries.CREATIVE_MODE_TAB, null);

    /** Plumbing: the static registry for a key, or null. */
    @SuppressWarnings("unchecked")
    @Nullable public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) { return (Registry<T>) ALL.get(key.location()); }
}

// Stand-in for Minecraft's EntityType: factory, category, size and flags; Builder as the mod chains it.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    @FunctionalInterface public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune, canSummon, canSerialize;
    private final int trackingRange, updateInterval;
    private final String id;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, boolean fireImmune,
                      boolean canSummon, boolean canSerialize, int trackingRange, int updateInterval, String id) {
        this.factory = factory; this.category = category; this.dimensions = dimensions; this.fireImmune = fireImmune;
        this.canSummon = canSummon; this.canSerialize = canSerialize; this.trackingRange = trackingRange;
        this.updateInterval = updateInterval; this.id = id;
    }

    @Nullable public T m_20615_(Level level) { return factory.create(this, level); }
    @Nullable public T create(Level level) { return m_20615_(level); }
    public static ResourceLocation m_20613_(EntityType<?> type) {
        ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        return key != null ? key : ResourceLocation.parse(type.id.contains(":") ? type.id : "minecraft:" + type.id);
    }
    /**
     * A new holder is built on every call in this stub, unlike Minecraft, where each entity type
     * keeps one intrusive registry holder and always returns that same one.
     */
    public Holder.Reference<EntityType<?>> m_204041_() {
        return new Holder.Reference<>(ResourceKey.create(Registries.ENTITY_TYPE, m_20613_(this)), this);
    }
    public boolean is(TagKey<EntityType<?>> tag) { return tag.contains(m_20613_(this)); }
    public EntityDimensions getDimensions() { return dimensions; }
    public boolean fireImmune() { return fireImmune; }
    /**
     * A slash in the path stays a slash in this stub, while Minecraft's description ids turn each
     * slash into a dot.
     */
    public String getDescriptionId() { ResourceLocation k = m_20613_(this); return "entity." + k.m_135827_() + "." + k.m_135815_(); }
    @Override public String toString() { return m_20613_(this).toString(); }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6f, 1.8f);
        private boolean fireImmune, canSummon = true, canSerialize = true;
        private int trackingRange = 5, updateInterval = 3;
        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public Builder<T> m_20699_(float width, float height) { dimensions = EntityDimensions.scalable(width, height); return this; }
        public Builder<T> m_20702_(int range) { trackingRange = range; return this; }
        public Builder<T> m_20717_(int interval) { updateInterval = interval; return this; }
        public Builder<T> m_20719_() { fireImmune = true; return this; }
        public Builder<T> m_20716_() { canSummon = false; return this; }
        public Builder<T> m_20698_() { canSerialize = false; return this; }
        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, dimensions, fireImmune, canSummon, canSerialize, trackingRange, updateInterval, id);
        }
    }
}

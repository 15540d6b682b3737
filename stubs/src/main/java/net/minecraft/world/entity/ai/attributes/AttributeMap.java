// Stand-in for Minecraft's AttributeMap: an entity's attribute instances, made on first use.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();
    private final java.util.function.Consumer<AttributeInstance> onDirty;
    public AttributeMap(AttributeSupplier supplier, java.util.function.Consumer<AttributeInstance> onDirty) {
        this.onDirty = onDirty;
        if (supplier != null) supplier.bases().forEach((a, v) -> getInstance(a).m_22100_(v));
    }
    /**
     * An attribute the entity type never supplied gets a new default instance in this stub, while
     * Minecraft returns null.
     */
    public AttributeInstance getInstance(Attribute a) { return instances.computeIfAbsent(a, k -> new AttributeInstance(k, onDirty)); }
    public double getValue(Attribute a) { return getInstance(a).getValue(); }
}

// Stand-in for Minecraft's AttributeSupplier: the base values an entity type starts with.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> bases;
    AttributeSupplier(Map<Attribute, Double> bases) { this.bases = Map.copyOf(bases); }
    public Map<Attribute, Double> bases() { return bases; }
    public static Builder builder() { return new Builder(); }
    public static class Builder {
        private final Map<Attribute, Double> bases = new LinkedHashMap<>();
        public Builder add(Attribute a) { bases.put(a, a.getDefaultValue()); return this; }
        public Builder add(Attribute a, double v) { bases.put(a, v); return this; }
        public AttributeSupplier m_22265_() { return new AttributeSupplier(bases); }
    }
}

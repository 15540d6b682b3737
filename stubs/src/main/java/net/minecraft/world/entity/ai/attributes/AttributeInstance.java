// Stand-in for Minecraft's AttributeInstance: base value plus modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Consumer<AttributeInstance> onDirty;
    private double base;
    public AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute; this.onDirty = onDirty; this.base = attribute.getDefaultValue();
    }
    public Attribute getAttribute() { return attribute; }
    public void m_22100_(double value) { if (value != base) { base = value; onDirty.accept(this); } }
    /**
     * A second modifier with the same id replaces the first in this stub, whereas Minecraft throws
     * IllegalArgumentException.
     */
    public void addTransientModifier(AttributeModifier m) { modifiers.put(m.getId(), m); onDirty.accept(this); }
    public void removeModifier(UUID id) { if (modifiers.remove(id) != null) onDirty.accept(this); }
    public double getValue() {
        double v = base;
        for (AttributeModifier m : modifiers.values()) if (m.getOperation() == AttributeModifier.Operation.ADDITION) v += m.getAmount();
        double r = v;
        for (AttributeModifier m : modifiers.values()) if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_BASE) r += v * m.getAmount();
        for (AttributeModifier m : modifiers.values()) if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_TOTAL) r *= 1 + m.getAmount();
        return attribute.sanitizeValue(r);
    }
}

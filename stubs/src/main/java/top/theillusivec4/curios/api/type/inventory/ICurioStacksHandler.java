// Stand-in for Curios' ICurioStacksHandler: one slot type of an entity, its stacks and its size modifiers.
package top.theillusivec4.curios.api.type.inventory;

import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public interface ICurioStacksHandler {
    String getIdentifier();
    IDynamicStackHandler getStacks();
    int getSlots();
    Map<UUID, AttributeModifier> getModifiers();
    void addTransientModifier(AttributeModifier modifier);
    void addPermanentModifier(AttributeModifier modifier);
    void removeModifier(UUID uuid);
}

// Stand-in for Curios' ICurioStacksHandler: one slot type of an entity, its stacks and its size modifiers.
package top.theillusivec4.curios.api.type.inventory;

import java.util.UUID;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();
    void addTransientModifier(AttributeModifier modifier);
    void removeModifier(UUID uuid);
}

// Stand-in for Curios' ICuriosItemHandler: an entity's curios inventory, one stacks handler per slot type.
package top.theillusivec4.curios.api.type.capability;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public interface ICuriosItemHandler {
    Map<String, ICurioStacksHandler> getCurios();
    Optional<ICurioStacksHandler> getStacksHandler(String identifier);
    LivingEntity getWearer();
    void addTransientSlotModifier(String slot, UUID uuid, String name, double amount, AttributeModifier.Operation operation);
    void removeSlotModifier(String slot, UUID uuid);
    boolean equip(ItemStack stack);
}

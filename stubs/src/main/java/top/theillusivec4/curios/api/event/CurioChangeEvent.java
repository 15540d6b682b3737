// Stand-in for Curios' CurioChangeEvent: posted when the stack in a curio slot changes.
package top.theillusivec4.curios.api.event;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEvent;

public class CurioChangeEvent extends LivingEvent {
    private final String identifier;
    private final int index;
    private final ItemStack from, to;

    public CurioChangeEvent(LivingEntity living, String identifier, int index, ItemStack from, ItemStack to) {
        super(living);
        this.identifier = identifier; this.index = index; this.from = from; this.to = to;
    }
}

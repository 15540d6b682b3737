// Stand-in for Forge's LivingEvent: base of events about a living entity, with the per-tick LivingTickEvent.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.EntityEvent;

public class LivingEvent extends EntityEvent {
    private final LivingEntity living;
    public LivingEvent(LivingEntity entity) { super(entity); living = entity; }
    @Override public LivingEntity getEntity() { return living; }

    public static class LivingTickEvent extends LivingEvent {
        public LivingTickEvent(LivingEntity entity) { super(entity); }
        @Override public boolean isCancelable() { return true; }
    }
}

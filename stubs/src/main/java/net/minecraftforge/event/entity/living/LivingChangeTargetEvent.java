// Stand-in for Forge's LivingChangeTargetEvent: a mob is about to change its target (cancelable).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingChangeTargetEvent extends LivingEvent {
    public enum LivingTargetType { MOB_TARGET, BEHAVIOR_TARGET }

    private final LivingTargetType targetType;
    private final LivingEntity originalTarget;
    private LivingEntity newTarget;

    public LivingChangeTargetEvent(LivingEntity entity, LivingEntity target, LivingTargetType targetType) {
        super(entity);
        this.originalTarget = target;
        this.newTarget = target;
        this.targetType = targetType;
    }
    /**
     * Lacking Forge's setNewTarget, this stub always returns the original target.
     */
    public LivingEntity getNewTarget() { return newTarget; }
    @Override public boolean isCancelable() { return true; }
}

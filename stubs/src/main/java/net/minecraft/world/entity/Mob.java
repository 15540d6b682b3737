// Stand-in for Minecraft's Mob: goal and target selectors, a target (changes go through LivingChangeTargetEvent) and a brain.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector(), f_21346_ = new GoalSelector();
    private LivingEntity target;

    protected Mob(EntityType<?> type, Level level) {
        super(type, level);
        if (level != null && !level.f_46443_) registerGoals();
    }
    protected void registerGoals() { }
    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.m_21183_().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_DAMAGE);
    }

    @Nullable public LivingEntity m_5448_() { return target; }
    public void m_6710_(@Nullable LivingEntity target) {
        LivingChangeTargetEvent event = ForgeHooks.onLivingChangeTarget(this, target, LivingChangeTargetEvent.LivingTargetType.MOB_TARGET);
        if (!event.isCanceled()) this.target = event.getNewTarget();
    }

    @Override
    protected void serverAiStep() {
        // Minecraft's Mob also ticks sensing, path navigation and the move, look and jump controls
        // in this step, but this stub ticks none of them.
        f_21346_.tick();
        goalSelector.tick();
        m_6274_().tick(this);
    }
}

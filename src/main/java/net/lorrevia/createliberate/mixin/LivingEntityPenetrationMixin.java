package net.lorrevia.createliberate.mixin;

import net.lorrevia.createliberate.util.Penetration;
import net.lorrevia.createliberate.util.StratagemDamageContext;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * The armor step of a hit (getDamageAfterArmorAbsorb) reads the penetration level that
 * StratagemDamageContext sets around each stratagem hit; at level 0 the host's own rule stays.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityPenetrationMixin {
    /**
     * remap is off, so the method and target names are matched as written. Only the armor-absorb
     * call inside that method is replaced.
     */
    @Redirect(method = "m_21161_", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/damagesource/CombatRules;m_19272_(FFF)F", remap = false), remap = false)
    private float createliberate$penetrateArmor(float damage, float armor, float toughness) {
        // The level is read on every hit; zero or below gives exactly the vanilla result for the
        // same arguments.
        int level = StratagemDamageContext.currentPenetrationLevel();
        return level > 0 ? Penetration.damageAfterAbsorb(damage, armor, toughness, level)
                : CombatRules.m_19272_(damage, armor, toughness);
    }
}

// Stand-in for Minecraft's TargetingConditions: whether an attacker may target an entity (range, selector, line of sight).
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class TargetingConditions {
    private final boolean combat;
    private double range = -1;
    private boolean checkLineOfSight = true;
    private Predicate<LivingEntity> selector;
    private TargetingConditions(boolean combat) { this.combat = combat; }
    public static TargetingConditions m_148352_() { return new TargetingConditions(true); }
    public TargetingConditions range(double r) { range = r; return this; }
    public TargetingConditions m_148355_() { checkLineOfSight = false; return this; }
    /**
     * A no-op in this stub; in Minecraft it turns off invisibility scaling of the range.
     */
    public TargetingConditions m_26893_() { return this; }
    public TargetingConditions selector(@Nullable Predicate<LivingEntity> p) { selector = p; return this; }
    public boolean test(@Nullable LivingEntity attacker, LivingEntity target) {
        if (attacker == target) return false;
        if (combat ? !target.m_142066_() : !target.isAlive() || target.m_5833_()) return false;
        if (selector != null && !selector.test(target)) return false;
        if (attacker == null) return true;
        if (combat && !attacker.m_6779_(target)) return false;
        // Minecraft scales the range by the target's visibility, with a floor of 2; this stub does
        // not.
        if (range > 0 && attacker.m_20280_(target) > range * range) return false;
        return !checkLineOfSight || !(attacker instanceof Mob) || attacker.hasLineOfSight(target);
    }
}

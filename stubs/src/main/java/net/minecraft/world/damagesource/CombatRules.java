// Stand-in for Minecraft's CombatRules: the armor and toughness reduction the mod's armor mixin falls back to.
package net.minecraft.world.damagesource;

public class CombatRules {
    public static float m_19272_(float damage, float armor, float toughness) {
        float divisor = 2.0F + toughness / 4.0F;
        float reduced = Math.max(armor * 0.2F, Math.min(20.0F, armor - damage / divisor));
        return damage * (1.0F - reduced / 25.0F);
    }
}

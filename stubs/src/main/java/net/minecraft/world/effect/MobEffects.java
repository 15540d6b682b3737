// Stand-in for Minecraft's MobEffects: the effects this mod names (both SRG and official names).
package net.minecraft.world.effect;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class MobEffects {
    public static final MobEffect f_19597_ = named("slowness", MobEffectCategory.HARMFUL, 0x8BAFE0)
            .modifies(Attributes.MOVEMENT_SPEED, -0.15, AttributeModifier.Operation.MULTIPLY_TOTAL);
    public static final MobEffect MOVEMENT_SLOWDOWN = f_19597_;
    public static final MobEffect f_19613_ = named("weakness", MobEffectCategory.HARMFUL, 0x484D48)
            .modifies(Attributes.ATTACK_DAMAGE, -4.0, AttributeModifier.Operation.ADDITION);
    public static final MobEffect WEAKNESS = f_19613_;
    public static final MobEffect f_19615_ = named("wither", MobEffectCategory.HARMFUL, 0x736156);
    public static final MobEffect f_19607_ = named("fire_resistance", MobEffectCategory.BENEFICIAL, 0xFF9900);

    private MobEffects() {}

    private static MobEffect named(String name, MobEffectCategory category, int color) {
        // Effects print as their bare name, unlike the game's; instance strings, modifier names
        // and UUIDs use it.
        return new MobEffect(category, color) { @Override public String toString() { return name; } };
    }
}

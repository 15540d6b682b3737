// Stand-in for Minecraft's MobEffect: category, colour and the work of the effects this mod applies (wither hurts; slowness and weakness modify attributes).
package net.minecraft.world.effect;

import java.util.UUID;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private Attribute attribute;
    private AttributeModifier.Operation operation;
    private double perLevel;
    private UUID modifierId;

    protected MobEffect(MobEffectCategory category, int color) { this.category = category; this.color = color; }

    MobEffect modifies(Attribute attribute, double perLevel, AttributeModifier.Operation operation) {
        // The modifier UUID comes from the effect's name, not the fixed UUID the game declares for
        // each effect.
        this.attribute = attribute; this.modifierId = UUID.nameUUIDFromBytes(("effect:" + this).getBytes()); this.perLevel = perLevel; this.operation = operation;
        return this;
    }
    void applyModifiers(LivingEntity entity, int amplifier, boolean active) {
        AttributeInstance inst = attribute == null ? null : entity.m_21051_(attribute);
        if (inst == null) return;
        if (active) inst.addTransientModifier(new AttributeModifier(modifierId, toString(), perLevel * (amplifier + 1), operation));
        else inst.removeModifier(modifierId);
    }

    public void m_6742_(LivingEntity entity, int amplifier) {
        if (this == MobEffects.f_19615_) entity.m_6469_(entity.m_9236_().m_269111_().wither(), 1.0F);
    }
    public boolean m_6584_(int duration, int amplifier) {
        if (this != MobEffects.f_19615_) return false;
        int k = 40 >> amplifier;
        return k <= 0 || duration % k == 0;
    }
}

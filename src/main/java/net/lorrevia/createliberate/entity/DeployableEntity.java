/*
 * Base for living entities placed in the world that run only the base entity tick. They take no
 * fall damage, potion effects, knockback, pushing or equipment, and stay alive until removed,
 * whatever their health. Their targeting profile comes from DeployableTargeting and is cached per
 * tick and per revision. The inherited check in m_142066_ also fails when that profile is IGNORED.
 */
package net.lorrevia.createliberate.entity;

import java.util.List;

import net.lorrevia.createliberate.util.DeployableTargeting;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Server-owned entities deployed in the world. */
public abstract class DeployableEntity extends LivingEntity {
    /**
     * Starting values that cannot match a real tick and revision, so the first call always
     * computes.
     */
    private int targetingTick = Integer.MIN_VALUE;
    private int targetingRevision = -1;
    private DeployableTargeting.Profile targetingProfile = DeployableTargeting.Profile.IGNORED;

    protected DeployableEntity(EntityType<?> type, Level level) { super(type, level); }

    public final DeployableTargeting.Profile targetingProfile() {
        // Recomputes only when the tick count changes or the global revision changes, so repeated
        // calls within one tick reuse the result.
        if (this.targetingTick != this.f_19797_ || this.targetingRevision != DeployableTargeting.revision()) {
            this.targetingTick = this.f_19797_;
            this.targetingRevision = DeployableTargeting.revision();
            this.targetingProfile = DeployableTargeting.profile(this);
        }
        return this.targetingProfile;
    }

    @Override
    public boolean m_142066_() {
        return super.m_142066_() && targetingProfile() != DeployableTargeting.Profile.IGNORED;
    }

    // Only the base entity tick runs; the living-entity tick is skipped.
    @Override public void m_8119_() { super.m_6075_(); }

    @Override
    public void m_6453_(double x, double y, double z, float yaw, float pitch, int posRotationIncrements, boolean teleport) {
        // The position and rotation apply immediately, and zero lerp steps leave no interpolation
        // pending.
        m_6034_(x, y, z);
        m_146922_(yaw);
        m_146926_(pitch);
        this.f_20903_ = 0;
    }

    @Override public boolean m_6084_() { return !m_213877_(); }
    /**
     * The death tick does nothing.
     */
    @Override protected void m_6153_() { }
    @Override public boolean m_6040_() { return true; }
    @Override public boolean m_5830_() { return false; }
    @Override public boolean m_142535_(float f, float d, DamageSource s) { return false; } // no fall damage
    @Override public boolean m_7301_(MobEffectInstance effect) { return false; } // no potion effects
    @Override public boolean m_6094_() { return false; }
    @Override public void m_147240_(double x, double y, double z) { } // no knockback
    @Override public Iterable<ItemStack> m_6168_() { return List.of(); }
    @Override public ItemStack m_6844_(EquipmentSlot slot) { return ItemStack.f_41583_; }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) { }
    @Override public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }
}

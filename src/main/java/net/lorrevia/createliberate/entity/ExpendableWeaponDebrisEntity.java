/*
 * Short-lived debris that displays an item stack. The stack is kept in synced entity data, copied
 * when set and carried to the client inside the spawn packet. The entity falls under simple
 * gravity and friction and removes itself after LIFETIME_TICKS. Its interaction and damage
 * overrides all return false, and it writes nothing to the save tag, so no stack or age survives a
 * reload.
 */
package net.lorrevia.createliberate.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.NetworkHooks;

public final class ExpendableWeaponDebrisEntity extends Entity implements IEntityAdditionalSpawnData {
    /**
     * 200 ticks, which is ten seconds at the standard 20 updates per second.
     */
    public static final int LIFETIME_TICKS = 200;

    private static final EntityDataAccessor<ItemStack> WEAPON_STACK =
            SynchedEntityData.m_135353_(ExpendableWeaponDebrisEntity.class, EntityDataSerializers.f_135033_);

    public ExpendableWeaponDebrisEntity(EntityType<? extends ExpendableWeaponDebrisEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(WEAPON_STACK, ItemStack.f_41583_);
    }

    public ItemStack weaponStack() {
        return this.f_19804_.m_135370_(WEAPON_STACK);
    }

    /**
     * A null stack becomes the empty stack; any other stack is copied, so later changes to the
     * caller's stack leave the debris unchanged.
     */
    public void setWeaponStack(ItemStack stack) {
        this.f_19804_.m_135381_(WEAPON_STACK, stack == null ? ItemStack.f_41583_ : stack.m_41777_());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The lifetime check runs before movement, so the entity does not move on the update where
        // it reaches 200.
        if (this.f_19797_ >= LIFETIME_TICKS) {
            this.m_146870_();
            return;
        }

        // Gravity of 0.04 per tick is added only while airborne. After moving, grounded debris
        // keeps 60% of its horizontal speed and drops its vertical speed, while airborne debris
        // keeps 98% on every axis.
        if (!this.m_20096_()) {
            this.m_20256_(this.m_20184_().m_82520_(0.0D, -0.04D, 0.0D));
        }
        this.m_6478_(MoverType.SELF, this.m_20184_());
        if (this.m_20096_()) {
            this.m_20256_(this.m_20184_().m_82542_(0.6D, 0.0D, 0.6D));
        } else {
            this.m_20256_(this.m_20184_().m_82490_(0.98D));
        }
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_6063_() {
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Debris keeps no saved state.
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses Forge's spawn packet so that writeSpawnData and readSpawnData run and carry the
        // stack to the client.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public void writeSpawnData(FriendlyByteBuf buffer) {
        buffer.m_130055_(this.weaponStack());
    }

    @Override
    public void readSpawnData(FriendlyByteBuf buffer) {
        this.setWeaponStack(buffer.m_130267_());
    }
}

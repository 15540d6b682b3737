// Stand-in for Minecraft's ItemEntity: a dropped stack that falls, can be picked up by players, and despawns.
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    public static final EntityType<ItemEntity> TYPE = EntityType.Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_("item");
    private ItemStack item = ItemStack.f_41583_;
    private int age, pickupDelay;
    private float health = 5.0F;
    private UUID thrower;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(TYPE, level);
        m_6034_(x, y, z);
        m_20334_(Math.random() * 0.2 - 0.1, 0.2, Math.random() * 0.2 - 0.1);
        this.item = stack;
    }

    public ItemStack m_32055_() { return item; }
    public void m_32060_() { pickupDelay = 10; }
    public void m_32010_(int ticks) { pickupDelay = ticks; }
    public void m_32052_(UUID uuid) { thrower = uuid; }

    @Override public void m_8119_() {
        super.m_8119_();
        if (item.m_41619_()) { m_146870_(); return; }
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0, -0.04, 0.0));
        // Nearby identical stacks never merge in this stub, unlike Minecraft.
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 v = m_20184_().m_82490_(0.98);
        m_20256_(m_20096_() ? new Vec3(v.f_82479_ * 0.6, v.f_82480_ * -0.5, v.f_82481_ * 0.6) : v);
        if (m_9236_().f_46443_) return;
        // The item searches for players itself each tick; Minecraft hands it over on player
        // contact, checks the owner and pickup target, and awards a stat.
        if (pickupDelay == 0)
            for (Player p : m_9236_().m_45976_(Player.class, m_20191_().m_82400_(1.0)))
                if (p.isAlive() && !p.m_5833_()) {
                    p.m_150109_().m_36054_(item);
                    if (item.m_41619_()) { m_146870_(); return; }
                }
        if (++age >= 6000) m_146870_();
    }

    @Override public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || m_213877_() || m_20147_()) return false;
        health -= amount;
        if (health <= 0) m_146870_();
        return true;
    }

    @Override public boolean m_6087_() { return false; }

    @Override protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("Health", health);
        tag.m_128405_("Age", age);
        tag.m_128405_("PickupDelay", pickupDelay);
        if (thrower != null) tag.m_128362_("Thrower", thrower);
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }
    @Override protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        health = tag.m_128457_("Health");
        age = tag.m_128451_("Age");
        pickupDelay = tag.m_128451_("PickupDelay");
        if (tag.m_128403_("Thrower")) thrower = tag.m_128342_("Thrower");
        item = ItemStack.m_41712_(tag.m_128469_("Item"));
        if (item.m_41619_()) m_146870_();
    }
}

// Stand-in for Minecraft's LivingEntity: health from attributes, hurt with invulnerability frames, death event, effects, equipment.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatTracker;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final CombatTracker combatTracker = new CombatTracker(this);
    private final Brain<?> brain = new Brain<>();
    private float health;
    private float lastHurt;
    public int f_20903_, lerpSteps;
    public int f_20916_, hurtTime, hurtDuration, deathTime;
    protected boolean dead;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private Player lastHurtByPlayer;
    private int hurtSeen;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        this.attributes = new AttributeMap(supplier != null ? supplier : m_21183_().m_22265_(), this::onAttributeChanged);
        this.health = m_21233_();
    }

    // ---- attributes and health
    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR);
    }
    private void onAttributeChanged(AttributeInstance inst) {
        if (inst.getAttribute() == Attributes.MAX_HEALTH && attributes != null && health > m_21233_()) m_21153_(m_21233_());
    }
    @Nullable public AttributeInstance m_21051_(Attribute a) { return attributes.getInstance(a); }
    public double m_21133_(Attribute a) { return attributes.getValue(a); }
    public float m_21223_() { return health; }
    public float getHealth() { return m_21223_(); }
    public void m_21153_(float h) { health = Math.max(0f, Math.min(h, m_21233_())); }
    public float m_21233_() { return (float) m_21133_(Attributes.MAX_HEALTH); }
    public boolean m_21224_() { return m_21223_() <= 0f; }
    @Override public boolean m_6084_() { return !m_213877_() && m_21223_() > 0f; }
    @Override public boolean isPickable() { return !m_213877_(); }
    public CombatTracker m_21231_() { return combatTracker; }
    @SuppressWarnings("unchecked")
    public Brain<? extends LivingEntity> m_6274_() { return brain; }

    // ---- targeting
    public boolean hasLineOfSight(Entity e) {
        if (e.m_9236_() != m_9236_()) return false;
        Vec3 from = new Vec3(m_20185_(), getEyeY(), m_20189_()), to = new Vec3(e.m_20185_(), e.getEyeY(), e.m_20189_());
        if (to.m_82554_(from) > 128.0) return false;
        return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }
    /**
     * Minecraft also refuses a player target on Peaceful difficulty, but this stub only asks the
     * target whether it can be seen as an enemy.
     */
    public boolean m_6779_(LivingEntity target) { return target.m_142066_(); }
    @Nullable public LivingEntity m_21188_() { return lastHurtByMob; }
    public int m_21213_() { return lastHurtByMobTimestamp; }
    public void m_6703_(@Nullable LivingEntity attacker) { lastHurtByMob = attacker; lastHurtByMobTimestamp = f_19797_; }
    public void m_6598_(@Nullable Player player) { lastHurtByPlayer = player; }
    public void m_21310_(int ticks) { hurtTime = f_20916_ = hurtSeen = ticks; }

    // ---- damage and death
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || m_9236_().f_46443_ || m_21224_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        syncMirrors();
        boolean full = true;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
            full = false;
        } else {
            lastHurt = amount;
            f_19802_ = invulnerableTime = 20;
            syncMirrors();
            actuallyHurt(source, amount);
            hurtDuration = 10;
            hurtTime = f_20916_ = 10;
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living) m_6703_(living);
        if (attacker instanceof Player player) m_6598_(player);
        if (full) {
            f_19864_ = hurtMarked = true;
            Entity direct = source.m_7640_();
            if (direct != null) {
                double dx = direct.m_20185_() - m_20185_(), dz = direct.m_20189_() - m_20189_();
                if (dx * dx + dz * dz < 1e-4) { dx = (Math.random() - Math.random()) * 0.01; dz = (Math.random() - Math.random()) * 0.01; }
                m_147240_(0.4, dx, dz);
            }
        }
        if (m_21224_()) m_6667_(source);
        return true;
    }
    /**
     * Unlike Minecraft, this stub applies no armor, enchantment, resistance or absorption
     * reduction, so the amount left after the Forge hurt and damage events comes straight off
     * health.
     */
    protected void actuallyHurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0) return;
        LivingDamageEvent damage = new LivingDamageEvent(this, source, hurt.getAmount());
        if (MinecraftForge.EVENT_BUS.post(damage) || damage.getAmount() <= 0) return;
        m_21231_().m_289194_(source, damage.getAmount());
        m_21153_(m_21223_() - damage.getAmount());
    }
    /**
     * Forge's Minecraft posts a LivingKnockBackEvent here that can change or cancel the push, but
     * this stub posts none.
     */
    public void m_147240_(double strength, double dx, double dz) {
        strength *= 1.0 - m_21133_(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0) return;
        f_19812_ = true;
        double len = Math.sqrt(dx * dx + dz * dz);
        Vec3 push = new Vec3(dx / len * strength, 0, dz / len * strength);
        Vec3 v = m_20184_();
        m_20334_(v.f_82479_ / 2 - push.f_82479_, m_20096_() ? Math.min(0.4, v.f_82480_ / 2 + strength) : v.f_82480_, v.f_82481_ / 2 - push.f_82481_);
    }
    /**
     * This stub only posts the Forge death event and sets the dead flag, while Minecraft also
     * handles drops, experience, the death message and kill credit.
     */
    public void m_6667_(DamageSource source) {
        if (m_213877_() || dead) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        dead = true;
    }
    protected void m_6153_() {
        if (++deathTime >= 20 && !m_9236_().f_46443_ && !m_213877_()) m_142687_(RemovalReason.KILLED);
    }
    @Override public void kill() { hurt(m_9236_().m_269111_().genericKill(), Float.MAX_VALUE); }
    /**
     * This stub always returns false, so falls never hurt, unlike Minecraft, which works out
     * damage from the fall distance.
     */
    public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }
    public boolean m_6040_() { return false; }
    public boolean m_5830_() { return false; }
    @Override public boolean m_142066_() { return !m_20147_() && m_6084_() && !m_5833_(); }

    // ---- effects
    public boolean m_7292_(MobEffectInstance effect) { return addEffect(effect, null); }
    public boolean addEffect(MobEffectInstance effect) { return m_7292_(effect); }
    /**
     * Minecraft posts Forge effect events and merges the new instance into the old one, but this
     * stub posts no event and simply keeps whichever instance has the higher amplifier or, at an
     * equal amplifier, the longer duration.
     */
    public boolean addEffect(MobEffectInstance effect, @Nullable Entity source) {
        if (!m_7301_(effect)) return false;
        MobEffectInstance old = effects.get(effect.m_19544_());
        if (old == null || effect.m_19564_() > old.m_19564_() || effect.m_19564_() == old.m_19564_() && effect.m_19557_() > old.m_19557_()) {
            effects.put(effect.m_19544_(), effect);
            return true;
        }
        return false;
    }
    public boolean m_7301_(MobEffectInstance effect) { return true; }
    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    protected void tickEffects() {
        for (MobEffectInstance e : new ArrayList<>(effects.values())) if (!e.m_19552_(this, () -> { })) effects.remove(e.m_19544_());
    }

    // ---- equipment and hands
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public Iterable<ItemStack> m_6168_() {
        List<ItemStack> armor = new ArrayList<>();
        for (EquipmentSlot s : EquipmentSlot.values()) if (s.getType() == EquipmentSlot.Type.ARMOR) armor.add(m_6844_(s));
        return armor;
    }
    /**
     * This stub always gives the right arm, while Minecraft's mobs can be left-handed.
     */
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }
    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    /**
     * This is empty in the stub, while in Minecraft it starts the arm swing and tells watching
     * clients.
     */
    public void m_6674_(InteractionHand hand) { }

    // ---- ticking
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        m_8107_();
    }
    @Override
    public void m_6075_() {
        super.m_6075_();
        if (f_20916_ != hurtSeen) hurtTime = f_20916_;
        if (hurtTime > 0) hurtTime--;
        f_20916_ = hurtSeen = hurtTime;
        if (lerpSteps != f_20903_) lerpSteps = f_20903_;
        if (m_21224_() && !m_213877_()) m_6153_();
        if (!m_9236_().f_46443_) { tickEffects(); m_21231_().m_19296_(); }
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
    }
    public void m_8107_() {
        if (m_21224_()) return;
        serverAiStep();
        travel();
    }
    protected void serverAiStep() { }
    /**
     * This stub applies only gravity and fixed ground or air drag, while Minecraft also uses the
     * mob's own movement input and speed, fluids, block slipperiness and gliding.
     */
    protected void travel() {
        Vec3 v = m_20184_();
        double dy = m_20068_() ? v.f_82480_ : v.f_82480_ - 0.08;
        m_6478_(MoverType.SELF, new Vec3(v.f_82479_, dy, v.f_82481_));
        float friction = m_20096_() ? 0.546f : 0.91f;
        Vec3 after = m_20184_();
        m_20334_(after.f_82479_ * friction, (m_20068_() ? after.f_82480_ : dy) * 0.98, after.f_82481_ * friction);
        if (m_20096_() && m_20184_().f_82480_ < 0) m_20334_(m_20184_().f_82479_, 0, m_20184_().f_82481_);
    }

    // ---- NBT
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // This stub saves only health, hurt time and death time, while Minecraft also saves
        // effects, attributes and absorption.
        tag.m_128350_("Health", m_21223_());
        tag.m_128405_("HurtTime", hurtTime);
        tag.m_128405_("DeathTime", deathTime);
    }
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.m_128425_("Health", 99)) m_21153_(tag.m_128457_("Health"));
        hurtTime = tag.m_128451_("HurtTime");
        deathTime = tag.m_128451_("DeathTime");
    }
}

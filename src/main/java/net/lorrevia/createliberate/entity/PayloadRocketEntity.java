package net.lorrevia.createliberate.entity;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.init.ModTags;
import net.lorrevia.createliberate.menu.PayloadRocketMenu;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Payload Rocket — a rocket standing on a Hellpod pad that carries a small cargo container.
 *
 * <p>While idle, only its user may open the container. Once the launch countdown
 * ({@link #getLaunchTicks()}) runs out, the rocket ascends with an exhaust plume; on reaching the
 * ascent ceiling the cargo is turned into rewards or Democracy Officer anger for the user. A separate
 * rise counter ({@link #getRiseTicks()}) counts up after spawning.
 *
 * <p>If destroyed before launch, the rocket breaks apart and drops its cargo.
 */
public class PayloadRocketEntity extends DeployableEntity implements GeoEntity, Container, MenuProvider, StratagemBlastAware {

    public static final int CONTAINER_SIZE = 8;
    /** Ticks the launch countdown runs before the rocket fires (10 s). */
    public static final int LAUNCH_COUNTDOWN_TICKS = 200;
    /** Sentinel launch-ticks value meaning "currently ascending". */
    public static final int ASCENT_STATE = -2;
    /** Ticks the rise counter runs after the rocket spawns (2 s). */
    public static final int RISE_TOTAL_TICKS = 40;
    /** Ticks from the start of the launch countdown over which the expose progress ramps to 1. */
    public static final int LAUNCH_EXPOSE_TICKS = 160;
    private static final EntityDataAccessor<Integer> DATA_RISE_TICKS =
            SynchedEntityData.m_135353_(PayloadRocketEntity.class, EntityDataSerializers.f_135028_);
    /** Ascent completes once the rocket reaches this Y level. */
    private static final double MAX_ASCENT_Y = 320.0;
    private static final EntityDataAccessor<Integer> DATA_LAUNCH_TICKS =
            SynchedEntityData.m_135353_(PayloadRocketEntity.class, EntityDataSerializers.f_135028_);

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * The container holds CONTAINER_SIZE slots, filled with empty stacks, never null.
     */
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(CONTAINER_SIZE, ItemStack.f_41583_);
    @Nullable private UUID padUuid;
    /**
     * UUID of the player using the pad (the only user allowed to open the container) — synced to
     * clients.
     */
    public static final EntityDataAccessor<Optional<UUID>> DATA_USER_UUID =
            SynchedEntityData.m_135353_(PayloadRocketEntity.class, EntityDataSerializers.f_135041_);
    @Nullable private UUID userUuid;
    /**
     * -1 means health has not been set yet; captureHealth turns it into the full maximum.
     */
    private float health = -1;
    private float maxHealth;
    private double ascendSpeed;

    /** Resolves the max health from the balance config and seeds current health to full on first use. */
    private void captureHealth() {
        // Max health is resolved lazily because the balance config needs the level, which is not
        // usable in the constructor; a positive value marks it as already resolved, so a loaded
        // MaxHealth of 0 forces a fresh lookup.
        if (maxHealth > 0) return;
        maxHealth = StratagemBalanceManager.get(m_9236_()).get(StratagemType.PAYLOAD_SOLO_SILO)
                .floatValue(BalanceField.DEPLOYABLE_HEALTH);
        // A negative health means nothing was loaded, so it starts full; health read from a save
        // is kept but capped, so a lowered balance value cannot leave the rocket above its new
        // maximum.
        health = health < 0 ? maxHealth : Math.min(health, maxHealth);
    }

    @Override
    public float m_21223_() {
        return health;
    }

    public PayloadRocketEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Launch countdown idles at -1, counts down to 0, then holds -2 while ascending.
        this.f_19804_.m_135372_(DATA_LAUNCH_TICKS, -1);
        this.f_19804_.m_135372_(DATA_RISE_TICKS, 0);
        this.f_19804_.m_135372_(DATA_USER_UUID, Optional.empty());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // All state changes happen on the server; clients only read the synced launch and rise
        // ticks.
        if (this.m_9236_().f_46443_) return; // launchTicks/riseTicks are synced from the server

        captureHealth();

        int raw = this.f_19804_.m_135370_(DATA_RISE_TICKS);
        // The rise counter climbs by one per tick and stops at RISE_TOTAL_TICKS.
        if (raw < RISE_TOTAL_TICKS) this.f_19804_.m_135381_(DATA_RISE_TICKS, Math.min(RISE_TOTAL_TICKS, raw + 1));

        int t = this.f_19804_.m_135370_(DATA_LAUNCH_TICKS);
        // Each countdown value lasts one tick, and 0 also lasts one tick before the ascent starts,
        // so firing takes LAUNCH_COUNTDOWN_TICKS + 1 ticks.
        if (t > 0) {
            this.f_19804_.m_135381_(DATA_LAUNCH_TICKS, t - 1);
        } else if (t == 0) {
            startAscent();
        } else if (t == ASCENT_STATE) {
            tickAscent();
        }
        // t == -1: idle.
    }

    /** Starts the launch countdown if the rocket is idle; returns whether it started. */
    public boolean beginLaunchCountdown() {
        // The countdown starts only from idle (-1), so a repeated call during the countdown or
        // ascent cannot reset the timer.
        if (this.f_19804_.m_135370_(DATA_LAUNCH_TICKS) != -1) return false;
        this.f_19804_.m_135381_(DATA_LAUNCH_TICKS, LAUNCH_COUNTDOWN_TICKS);
        return true;
    }

    private void startAscent() {
        this.f_19804_.m_135381_(DATA_LAUNCH_TICKS, ASCENT_STATE);
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                net.lorrevia.createliberate.init.ModSounds.PAYLOAD_LAUNCH.get(),
                net.minecraft.sounds.SoundSource.BLOCKS, 3F, 1F);
        this.ascendSpeed = 0.30;
    }

    /** Turns the launched cargo into supply uses or Democracy Officer anger for the user. */
    private void distributeHellbombRewards() {
        ServerPlayer user = resolveRewardTarget();
        // If the user is offline or unknown, the cargo is cleared without any reward or anger.
        if (user == null) return;
        for (ItemStack stack : items) {
            if (stack.m_41619_()) continue;
            if (stack.m_204117_(ModTags.Items.DANGEROUS_TO_SES)) {
                // Dangerous cargo sets the user's anger straight to 512.
                net.lorrevia.createliberate.util.handlers.DemocracyOfficerHandler.setAnger(user, 512);
                continue;
            }
            if (stack.m_204117_(ModTags.Items.SES_SUPPLY_ITEMS)) {
                // Supply items become stored uses of their supply stratagem; the surplus drops at the
                // user's feet.
                net.lorrevia.createliberate.stratagem.StratagemType supplyType =
                        net.lorrevia.createliberate.init.ModItems.supplyStratagemFor(stack.m_41720_());
                if (supplyType != null) {
                    // Only the part of the stack that the tracker does not accept comes back as
                    // items, dropped one at a time at the user's position.
                    int surplus = grantSupplyUses(user, supplyType, stack.m_41613_());
                    for (int i = 0; i < surplus; i++) {
                        net.minecraft.world.entity.item.ItemEntity give =
                                new net.minecraft.world.entity.item.ItemEntity(user.m_9236_(),
                                        user.m_20185_(), user.m_20186_(), user.m_20189_(),
                                        stack.m_255036_(1));
                        user.m_9236_().m_7967_(give);
                    }
                }
                continue;
            }
            // Untagged cargo adds one anger point per item in the stack.
            net.lorrevia.createliberate.util.handlers.DemocracyOfficerHandler.addAnger(user, stack.m_41613_());
        }
    }

    /** Adds stored uses for the supply stratagem a supply item maps to; returns the count not accepted. */
    private int grantSupplyUses(net.minecraft.server.level.ServerPlayer user,
            net.lorrevia.createliberate.stratagem.StratagemType supplyType, int count) {
        int accepted = net.lorrevia.createliberate.tracker.StratagemCooldownTracker
                .addSupplyUses(user, supplyType, count);
        return count - accepted;
    }

    @Nullable
    private net.minecraft.server.level.ServerPlayer resolveRewardTarget() {
        net.minecraft.server.MinecraftServer server = this.m_9236_().m_7654_();
        if (server == null || this.userUuid == null) return null;
        return server.m_6846_().m_11259_(this.userUuid);
    }

    private void tickAscent() {
        // Straight climb with increasing speed, ignoring collisions.
        this.ascendSpeed = Math.min(this.ascendSpeed + 0.04, 2.5);
        // Setting noPhysics lets move() pass through blocks, so the climb cannot get stuck under a
        // ceiling before reaching MAX_ASCENT_Y.
        this.f_19794_ = true;
        this.m_20256_(net.minecraft.world.phys.Vec3.f_82478_.m_82520_(0, this.ascendSpeed, 0));
        this.m_6478_(net.minecraft.world.entity.MoverType.SELF, this.m_20184_());
        if (this.m_9236_() instanceof net.minecraft.server.level.ServerLevel level) {
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123744_,
                    this.m_20185_(), this.m_20186_() + 0.3, this.m_20189_(), 6, 0.15, 0.1, 0.15, 0.01);
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123755_,
                    this.m_20185_(), this.m_20186_() + 0.3, this.m_20189_(), 3, 0.2, 0.1, 0.2, 0.01);
            // Living entities caught in the exhaust below the nozzle are set on fire.
            net.minecraft.world.phys.AABB exhaust = new net.minecraft.world.phys.AABB(
                    this.m_20185_() - 1, this.m_20186_() - 5, this.m_20189_() - 1,
                    this.m_20185_() + 1, this.m_20186_(), this.m_20189_() + 1);
            for (net.minecraft.world.entity.LivingEntity burning : level.m_6443_(
                    net.minecraft.world.entity.LivingEntity.class, exhaust,
                    e -> e != this && e.m_6084_())) {
                burning.m_20254_(2);
            }
        }
        // Finishing happens on the first tick the Y position reaches 320 or more; with the speed
        // capped at 2.5 the rocket can overshoot it by that much.
        if (this.m_20186_() >= MAX_ASCENT_Y) finishLaunch();
    }

    private void finishLaunch() {
        // Rewards must be handed out before the container is cleared, since they are read from the
        // item list.
        distributeHellbombRewards();
        this.m_6211_(); // the cargo went out with the launch
        notifyPadRocketGone();
        this.m_146870_();
    }

    /** The rocket is destroyed: cargo drops, the rocket breaks apart. */
    private void destroyAsHellbomb() {
        // The pad is notified first, so it is told even if the drops or effects that follow
        // misbehave.
        notifyPadRocketGone();
        for (ItemStack stack : items) {
            // Copies are dropped because the list is cleared right after, and the dropped entities
            // must not share stacks with it.
            if (!stack.m_41619_()) this.m_19983_(stack.m_41777_());
        }
        this.m_6211_();
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                net.lorrevia.createliberate.init.ModSounds.PAYLOAD_BREAK.get(),
                net.minecraft.sounds.SoundSource.BLOCKS, 1F, 1F);
        if (this.m_9236_() instanceof net.minecraft.server.level.ServerLevel level) {
            level.m_8767_(new net.minecraft.core.particles.BlockParticleOption(
                            net.minecraft.core.particles.ParticleTypes.f_123794_,
                            net.minecraft.world.level.block.Blocks.f_50322_.m_49966_()),
                    this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), 30, 0.3, 0.3, 0.3, 0.1);
        }
        this.m_146870_();
    }

    private void notifyPadRocketGone() {
        if (this.padUuid != null && this.m_9236_() instanceof net.minecraft.server.level.ServerLevel level
                && level.m_8791_(this.padUuid) instanceof HellpodEntity pad) {
            pad.onRocketGone();
        }
    }

    public void setPadSource(UUID padUuid) { this.padUuid = padUuid; }

    public void setUserUuid(@Nullable UUID uuid) {
        this.userUuid = uuid;
        this.f_19804_.m_135381_(DATA_USER_UUID, Optional.ofNullable(uuid));
    }

    @Nullable
    public UUID getUserUuid() {
        // The user is read from synced data rather than userUuid, so the check works on clients
        // too.
        return this.f_19804_.m_135370_(DATA_USER_UUID).orElse(null);
    }

    public boolean isUser(net.minecraft.world.entity.player.Player player) {
        UUID u = getUserUuid();
        return u != null && u.equals(player.m_20148_());
    }

    /** Remaining launch-countdown ticks; -1 while idle, -2 while ascending. */
    public int getLaunchTicks() { return this.f_19804_.m_135370_(DATA_LAUNCH_TICKS); }
    public int getRiseTicks() { return this.f_19804_.m_135370_(DATA_RISE_TICKS); }

    /** 0..1 payload-expose progress for animation/render drivers: 0 while idle, ramps to 1 over the first {@link #LAUNCH_EXPOSE_TICKS} of the countdown, 1 while ascending. */
    public float getLaunchExposeProgress(float partialTick) {
        int launchTicks = this.f_19804_.m_135370_(DATA_LAUNCH_TICKS);
        // Both the countdown values (200..1) and the one-tick 0 state fall in this branch; the
        // clamp holds progress at 1 for the last 40 ticks before ascent.
        if (launchTicks >= 0) {
            // Elapsed time counts down from the countdown length, and partialTick is subtracted
            // from the remaining ticks so the ramp moves smoothly between ticks. For example, with
            // 120 ticks left and partialTick 0.5, 200 - 119.5 = 80.5, and 80.5 / 160 gives about
            // 0.50.
            float elapsedTicks = (LAUNCH_COUNTDOWN_TICKS - (launchTicks - partialTick));
            return Math.min(1f, Math.max(0f, elapsedTicks / LAUNCH_EXPOSE_TICKS));
        }
        return launchTicks == ASCENT_STATE ? 1f : 0f;
    }

    @Override
    public boolean m_6087_() {
        return !this.m_213877_();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (this.m_9236_().f_46443_) return false;
        // A removed rocket ignores further hits, so destroyAsHellbomb cannot run twice and drop
        // the cargo twice.
        if (this.m_213877_() || !net.lorrevia.createliberate.util.DeployableHealth.validDamage(amount)) return false;
        captureHealth();
        this.health = net.lorrevia.createliberate.util.DeployableHealth.afterDamage(this.health, amount);
        // This clears the client-sync flag so that the server pushes the change to clients after
        // the hit.
        this.f_19864_ = false;
        if (this.health <= 0) {
            destroyAsHellbomb();
            return true;
        }
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                net.lorrevia.createliberate.init.ModSounds.DEPLOY_MECHANICAL.get(),
                net.minecraft.sounds.SoundSource.BLOCKS, 0.7F, 1F);
        return true;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return true;
    }

    @Override
    public net.minecraft.world.InteractionResult m_6096_(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        // Only the pad user can open the container, and only while the rocket is idle; otherwise the
        // interaction is consumed without effect.
        if (getLaunchTicks() == -1 && isUser(player)) {
            if (!this.m_9236_().f_46443_ && player instanceof ServerPlayer sp) {
                // The entity id is written into the open-screen packet so the client menu can find
                // this rocket as its container.
                NetworkHooks.openScreen(sp, this, b -> b.m_130130_(this.m_19879_()));
            }
            return net.minecraft.world.InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        return net.minecraft.world.InteractionResult.CONSUME;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        ContainerHelper.m_18973_(tag, this.items);
        captureHealth();
        tag.m_128350_("Health", this.health);
        tag.m_128350_("MaxHealth", this.maxHealth);
        tag.m_128405_("LaunchTicks", this.f_19804_.m_135370_(DATA_LAUNCH_TICKS));
        tag.m_128405_("RiseTicks", this.f_19804_.m_135370_(DATA_RISE_TICKS));
        if (this.padUuid != null) tag.m_128362_("PadUUID", this.padUuid);
        if (this.userUuid != null) tag.m_128362_("UserUUID", this.userUuid);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        ContainerHelper.m_18980_(tag, this.items);
        this.health = tag.m_128441_("Health") ? Math.max(0F, tag.m_128457_("Health")) : -1F;
        this.maxHealth = tag.m_128441_("MaxHealth") ? Math.max(0F, tag.m_128457_("MaxHealth")) : 0F;
        // A tag without LaunchTicks loads as idle.
        this.f_19804_.m_135381_(DATA_LAUNCH_TICKS, tag.m_128441_("LaunchTicks") ? tag.m_128451_("LaunchTicks") : -1);
        // A tag without RiseTicks counts as finished rising, so loaded rockets do not replay the
        // rise.
        this.f_19804_.m_135381_(DATA_RISE_TICKS, tag.m_128441_("RiseTicks") ? tag.m_128451_("RiseTicks") : RISE_TOTAL_TICKS);
        if (tag.m_128403_("PadUUID")) this.padUuid = tag.m_128342_("PadUUID");
        // setUserUuid is used so the synced user field is refreshed along with the private field.
        if (tag.m_128403_("UserUUID")) setUserUuid(tag.m_128342_("UserUUID"));
        // After a reload mid-ascent, the climb resumes at 1.0 rather than the 0.30 launch speed,
        // so the rocket does not crawl from a standstill again; the launch sound also does not
        // replay, because startAscent is skipped.
        if (this.f_19804_.m_135370_(DATA_LAUNCH_TICKS) == ASCENT_STATE) this.ascendSpeed = 1.0;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    // ── Container ────────────────────────────────────────────────────────────────

    @Override
    public int m_6643_() {
        return this.items.size();
    }
    @Override
    public boolean m_7983_() {
        for (ItemStack s : this.items) if (!s.m_41619_()) return false;
        return true;
    }
    @Override
    public ItemStack m_8020_(int slot) {
        // Out-of-range slots return the empty stack instead of throwing.
        return (slot < 0 || slot >= this.items.size()) ? ItemStack.f_41583_ : this.items.get(slot);
    }
    @Override
    public ItemStack m_7407_(int slot, int amount) {
        return ContainerHelper.m_18969_(this.items, slot, amount);
    }
    @Override
    public ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(this.items, slot);
    }
    @Override
    public void m_6836_(int slot, ItemStack stack) {
        this.items.set(slot, stack);
        // Oversized stacks are trimmed to the container's stack limit after they are stored; the
        // stack is the same object, so the stored item is trimmed too.
        if (stack.m_41613_() > this.m_6893_()) stack.m_41764_(this.m_6893_());
    }
    @Override
    public void m_6596_() {
    }
    @Override
    public boolean m_6542_(net.minecraft.world.entity.player.Player player) {
        return !this.m_213877_();
    }
    @Override
    public void m_6211_() {
        this.items.clear();
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("container.createliberate.payload_rocket");
    }

    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
        return new PayloadRocketMenu(containerId, playerInventory, this);
    }
}

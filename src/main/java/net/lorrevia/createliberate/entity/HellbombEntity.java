/*
 * A placeable bomb entity keeps its health, damaged flag and keypad terminal state in synced
 * entity data so that both sides see the same values. A player who interacts with it is moved to
 * an anchor in front of its screen and enters six direction codes against a random packed
 * sequence. A wrong code locks input for 17 steps. A full match starts a 10-step arming delay and
 * then a 307-step countdown whose speed depends on current health. Losing all health during the
 * countdown, or hitting or draining a damaged unit, detonates it at once, while zero health at
 * other times goes through breakAsPlaceholder. A linked pad entity, found by UUID, is told when
 * the payload explodes or goes away, and every field is written to and read back from tag keys.
 */
package net.lorrevia.createliberate.entity;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.client.sound.HellbombActivatingSound;
import net.lorrevia.createliberate.init.ModItems;
import net.lorrevia.createliberate.init.ModSounds;
import net.lorrevia.createliberate.init.ModTags;
import net.lorrevia.createliberate.stratagem.balance.HellbombBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.DeployableHealth;
import net.lorrevia.createliberate.util.handlers.HellbombExplosionHandler;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import org.joml.Vector3f;

/**
 * State is split in two: values clients need (health, damaged flag, terminal fields) live in
 * synced data, while countdown bookkeeping stays in plain server fields that only the tag methods
 * persist.
 */
public class HellbombEntity extends DeployableEntity implements StratagemBlastAware {

    /**
     * Sole store of current health; m_21223_ is overridden to read it, so the attribute set
     * alongside only carries the maximum.
     */
    private static final EntityDataAccessor<Float> DATA_HEALTH = SynchedEntityData.m_135353_(
            HellbombEntity.class,
            EntityDataSerializers.f_135029_
    );
    private static final EntityDataAccessor<Boolean> DATA_DAMAGED = SynchedEntityData.m_135353_(
            HellbombEntity.class,
            EntityDataSerializers.f_135035_
    );
    /**
     * Packed expected input sequence, generated once on the server and then checked by
     * HellbombTerminalSequence.matches.
     */
    private static final EntityDataAccessor<Integer> DATA_TERMINAL_SEQUENCE = SynchedEntityData.m_135353_(
            HellbombEntity.class,
            EntityDataSerializers.f_135028_
    );
    /**
     * Count of correct codes entered so far, 0 to 6; kept as a byte and read back unsigned.
     */
    private static final EntityDataAccessor<Byte> DATA_TERMINAL_PROGRESS = SynchedEntityData.m_135353_(
            HellbombEntity.class,
            EntityDataSerializers.f_135027_
    );
    private static final EntityDataAccessor<Byte> DATA_TERMINAL_PHASE = SynchedEntityData.m_135353_(
            HellbombEntity.class,
            EntityDataSerializers.f_135027_
    );
    /**
     * Remaining lockout steps after a wrong code; set to 17 and counted down by tickErrorLock.
     */
    private static final EntityDataAccessor<Byte> DATA_TERMINAL_ERROR_TICKS = SynchedEntityData.m_135353_(
            HellbombEntity.class,
            EntityDataSerializers.f_135027_
    );
    /**
     * Countdown remaining in the ACTIVATING phase, starting at 307 and reduced by whole steps
     * taken from activationTickProgress.
     */
    private static final EntityDataAccessor<Integer> DATA_TERMINAL_ACTIVATION_TICKS = SynchedEntityData.m_135353_(
            HellbombEntity.class,
            EntityDataSerializers.f_135028_
    );
    /**
     * UUID of the single player allowed to enter codes; empty means the terminal is free.
     */
    private static final EntityDataAccessor<Optional<UUID>> DATA_TERMINAL_OCCUPANT = SynchedEntityData.m_135353_(
            HellbombEntity.class,
            EntityDataSerializers.f_135041_
    );
    /**
     * Position the occupant was moved to; it starts as NaN on all axes, which makes
     * holdTerminalOccupantAtAnchor skip its drift check until a first teleport sets it.
     */
    private static final EntityDataAccessor<Vector3f> DATA_TERMINAL_ANCHOR = SynchedEntityData.m_135353_(
            HellbombEntity.class,
            EntityDataSerializers.f_268676_
    );

    /**
     * Squared distance, so the occupant may drift up to 2 blocks from the anchor before being
     * released.
     */
    private static final double TERMINAL_ANCHOR_DRIFT_TOLERANCE_SQR = 4.0D;
    private static final double PLAYER_HALF_WIDTH = 0.3D;
    private static final double PLAYER_HEIGHT = 1.8D;
    /**
     * The anchor search tries 2.0, 2.5, 3.0, 3.5, 4.0 and 4.5 blocks out, six candidates in all.
     */
    private static final double ANCHOR_BASE_DISTANCE = 2.0D;
    private static final double ANCHOR_MAX_DISTANCE = 4.5D;
    private static final double ANCHOR_DISTANCE_STEP = 0.5D;

    /**
     * Starts at the built-in default and is replaced by the level's balance value in captureHealth
     * unless a saved maximum was loaded.
     */
    private float maxHealth = HellbombBalance.defaults().maxHealth();
    /**
     * One-shot guard so balance values are applied once per entity instance.
     */
    private boolean balanceCaptured;
    /**
     * Set when the tag held MaxHealth; a saved maximum is then kept over the current balance
     * value.
     */
    private boolean maxHealthFromSave;
    private boolean sequenceInitialized;
    /**
     * Server-only arming delay; saved under its own tag key because it is not synced.
     */
    private int armingTicksRemaining;
    /**
     * Fractional countdown accumulator; whole units are moved out into the synced countdown each
     * step.
     */
    private double activationTickProgress;
    private boolean activateSoundPlayed;
    private boolean damagedDrainActive;
    /**
     * Set before detonating so repeat calls do nothing and m_6084_ reports false during the
     * explosion.
     */
    private boolean detonating;
    @Nullable private UUID padUuid;

    /**
     * Seeds attribute and synced health with the default maximum so the entity is consistent
     * before captureHealth runs.
     */
    public HellbombEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.m_21051_(Attributes.f_22276_).m_22100_(this.maxHealth);
        this.f_19804_.m_135381_(DATA_HEALTH, this.maxHealth);
    }

    /**
     * Registers every synced value; health starts at 0 here and the constructor then raises it to
     * maxHealth.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_HEALTH, 0.0F);
        this.f_19804_.m_135372_(DATA_DAMAGED, false);
        this.f_19804_.m_135372_(DATA_TERMINAL_SEQUENCE, 0);
        this.f_19804_.m_135372_(DATA_TERMINAL_PROGRESS, (byte) 0);
        this.f_19804_.m_135372_(DATA_TERMINAL_PHASE, (byte) HellbombTerminalPhase.IDLE.id());
        this.f_19804_.m_135372_(DATA_TERMINAL_ERROR_TICKS, (byte) 0);
        this.f_19804_.m_135372_(DATA_TERMINAL_ACTIVATION_TICKS, 0);
        this.f_19804_.m_135372_(DATA_TERMINAL_OCCUPANT, Optional.empty());
        this.f_19804_.m_135372_(DATA_TERMINAL_ANCHOR, new Vector3f(Float.NaN, Float.NaN, Float.NaN));
    }

    public Vector3f getTerminalAnchor() {
        return this.f_19804_.m_135370_(DATA_TERMINAL_ANCHOR);
    }

    @Override
    public float m_21223_() {
        return this.f_19804_.m_135370_(DATA_HEALTH);
    }

    public boolean isDamaged() {
        return this.f_19804_.m_135370_(DATA_DAMAGED);
    }

    /**
     * Also false while detonating, so the entity stops counting as alive as soon as an explosion
     * starts.
     */
    @Override
    public boolean m_6084_() {
        return !this.m_213877_() && !this.detonating;
    }

    /**
     * A damaged unit always answers false here, whatever the parent returns.
     */
    @Override
    public boolean m_142066_() {
        return !this.isDamaged() && super.m_142066_();
    }

    public int getTerminalSequence() {
        return this.f_19804_.m_135370_(DATA_TERMINAL_SEQUENCE);
    }

    /**
     * Masking with 0xFF reads the stored byte as unsigned.
     */
    public int getTerminalInputProgress() {
        return this.f_19804_.m_135370_(DATA_TERMINAL_PROGRESS) & 0xFF;
    }

    public HellbombTerminalPhase getTerminalPhase() {
        return HellbombTerminalPhase.fromId(this.f_19804_.m_135370_(DATA_TERMINAL_PHASE));
    }

    public int getTerminalErrorTicks() {
        return this.f_19804_.m_135370_(DATA_TERMINAL_ERROR_TICKS) & 0xFF;
    }

    /**
     * Clamped so a negative synced value never reaches callers.
     */
    public int getTerminalActivationTicks() {
        return Math.max(0, this.f_19804_.m_135370_(DATA_TERMINAL_ACTIVATION_TICKS));
    }

    public Optional<UUID> getTerminalOccupant() {
        return this.f_19804_.m_135370_(DATA_TERMINAL_OCCUPANT);
    }

    /**
     * On the server, balance health is captured before anything else; a damaged unit only runs its
     * drain and never reaches the terminal logic.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_9236_().f_46443_) {
            this.captureHealth();
        }
        // Everything below needs a ServerLevel for player lookups, particles and explosions.
        if (this.m_9236_().f_46443_ || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        if (this.isDamaged()) {
            this.tickDamagedDrain(serverLevel);
            return;
        }
        // The sequence is created lazily rather than in the constructor, so a sequence restored
        // from a tag (which sets sequenceInitialized) is never replaced.
        if (!this.sequenceInitialized) {
            this.f_19804_.m_135381_(DATA_TERMINAL_SEQUENCE, HellbombTerminalSequence.randomPacked(this.f_19796_));
            this.sequenceInitialized = true;
        }
        this.tickTerminal(serverLevel);
    }

    /**
     * Applies the level's balance maximum once; health at the old maximum is treated as full and
     * moved to the new maximum, while partial health is kept and capped. For example, old max 20
     * and health 20 with balance max 30 gives health 30; health 12 stays 12; and with balance max
     * 10, health 12 becomes 10.
     */
    private void captureHealth() {
        if (this.balanceCaptured) {
            return;
        }
        HellbombBalance balance = StratagemBalanceManager.getHellbomb(this.m_9236_());
        float previousMaxHealth = this.maxHealth;
        // A maximum that came from a saved tag wins over the balance value.
        if (!this.maxHealthFromSave) {
            this.maxHealth = balance.maxHealth();
            this.m_21051_(Attributes.f_22276_).m_22100_(this.maxHealth);
        }
        float health = this.m_21223_() == previousMaxHealth ? this.maxHealth : this.m_21223_();
        this.f_19804_.m_135381_(DATA_HEALTH, Math.min(health, this.maxHealth));
        this.balanceCaptured = true;
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public boolean m_5829_() {
        return !this.m_213877_();
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    /**
     * True only in the two phases that count down toward an explosion.
     */
    public boolean isActivationCountdown() {
        HellbombTerminalPhase phase = this.getTerminalPhase();
        return phase == HellbombTerminalPhase.ARMING || phase == HellbombTerminalPhase.ACTIVATING;
    }

    /**
     * Damage handler for this entity: it rejects damage while removed or detonating, and any
     * amount that DeployableHealth.validDamage refuses.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (this.m_9236_().f_46443_ || this.m_213877_() || this.detonating || !DeployableHealth.validDamage(amount)) {
            return false;
        }

        // A damaged unit takes no health loss from the hit itself: a source tagged
        // DamageTypeTags.f_268415_ detonates it at once, and any other source switches on the
        // steady drain. Both paths report the hit as taken.
        if (this.isDamaged()) {
            this.f_19864_ = false;
            this.m_9236_().m_6263_(
                    null,
                    this.m_20185_(),
                    this.m_20186_(),
                    this.m_20189_(),
                    ModSounds.DEPLOY_MECHANICAL.get(),
                    SoundSource.BLOCKS,
                    0.7F,
                    1.0F
            );
            if (source.m_269533_(DamageTypeTags.f_268415_)) {
                this.explodeImmediately();
            } else {
                this.damagedDrainActive = true;
            }
            return true;
        }

        // Balance health is captured first so that damage comes off the balanced maximum rather
        // than the default.
        this.captureHealth();
        this.f_19804_.m_135381_(DATA_HEALTH, DeployableHealth.afterDamage(this.m_21223_(), amount));
        this.f_19864_ = false;
        this.m_9236_().m_6263_(
                null,
                this.m_20185_(),
                this.m_20186_(),
                this.m_20189_(),
                ModSounds.DEPLOY_MECHANICAL.get(),
                SoundSource.BLOCKS,
                0.7F,
                1.0F
        );
        // At zero health, a unit that is arming or activating explodes on the spot; in any other
        // phase it becomes a damaged placeholder instead.
        if (this.m_21223_() <= 0.0F) {
            if (this.isActivationCountdown()) {
                this.explodeImmediately();
            } else {
                this.breakAsPlaceholder();
            }
        }
        return true;
    }

    /**
     * A wrench is checked before the damaged test, so even a damaged unit can be reclaimed; the
     * terminal only opens on the server for a ServerPlayer.
     */
    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (isWrench(player.m_21120_(hand))) {
            if (!this.m_9236_().f_46443_) {
                this.reclaimWithWrench();
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        if (this.isDamaged()) {
            return InteractionResult.PASS;
        }
        if (this.m_9236_().f_46443_) {
            return InteractionResult.CONSUME;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            this.tryOpenTerminal(serverPlayer);
        }
        return InteractionResult.CONSUME;
    }

    public static boolean isWrench(ItemStack stack) {
        return stack.m_204117_(ModTags.Items.WRENCH);
    }

    /**
     * Tells the pad its rocket is gone, drops a fresh Hellbomb item, then calls m_146870_; the
     * removed check stops a second reclaim from dropping another item.
     */
    private void reclaimWithWrench() {
        if (this.m_213877_() || !(this.m_9236_() instanceof ServerLevel)) {
            return;
        }
        this.notifyPadDestroyed();
        this.m_19983_(new ItemStack(ModItems.HELLBOMB.get()));
        this.m_146870_();
    }

    /**
     * Only one occupant at a time, and no one may enter while arming or activating. An IDLE
     * terminal moves to INPUT, while ERROR_LOCKED stays locked even though the player is seated.
     * Returns whether the player took the terminal.
     */
    public boolean tryOpenTerminal(ServerPlayer player) {
        if (!this.canUseTerminal(player)) {
            return false;
        }
        HellbombTerminalPhase phase = this.getTerminalPhase();
        if (this.getTerminalOccupant().isPresent()
                || phase == HellbombTerminalPhase.ARMING
                || phase == HellbombTerminalPhase.ACTIVATING) {
            return false;
        }
        this.f_19804_.m_135381_(DATA_TERMINAL_OCCUPANT, Optional.of(player.m_20148_()));
        if (phase == HellbombTerminalPhase.IDLE) {
            this.f_19804_.m_135381_(DATA_TERMINAL_PHASE, (byte) HellbombTerminalPhase.INPUT.id());
        }
        this.teleportTerminalPlayer(player);
        return true;
    }

    /**
     * Accepts codes 0 to 3 only from the current occupant in INPUT with no lockout running. A
     * wrong code returns true, because it was consumed: progress resets to 0 and 17 lockout steps
     * start. The sixth correct code switches to ARMING with 10 steps, and progress is left at 6.
     */
    public boolean submitTerminalInput(ServerPlayer player, int directionCode) {
        if (!this.canUseTerminal(player)
                || this.getTerminalPhase() != HellbombTerminalPhase.INPUT
                || this.getTerminalErrorTicks() != 0
                || this.getTerminalOccupant().filter(player.m_20148_()::equals).isEmpty()
                || directionCode < 0
                || directionCode >= 4) {
            return false;
        }

        int progress = this.getTerminalInputProgress();
        if (!HellbombTerminalSequence.matches(this.getTerminalSequence(), progress, directionCode)) {
            this.f_19804_.m_135381_(DATA_TERMINAL_PROGRESS, (byte) 0);
            this.f_19804_.m_135381_(DATA_TERMINAL_PHASE, (byte) HellbombTerminalPhase.ERROR_LOCKED.id());
            this.f_19804_.m_135381_(DATA_TERMINAL_ERROR_TICKS, (byte) 17);
            player.m_6330_(ModSounds.HELLBOMB_TERMINAL_INPUT_ERROR.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
            player.m_6330_(ModSounds.HELLBOMB_TERMINAL_ERROR.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
            return true;
        }

        progress++;
        this.f_19804_.m_135381_(DATA_TERMINAL_PROGRESS, (byte) progress);
        player.m_6330_(ModSounds.HELLBOMB_TERMINAL_INPUT.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
        if (progress == 6) {
            this.f_19804_.m_135381_(DATA_TERMINAL_PHASE, (byte) HellbombTerminalPhase.ARMING.id());
            this.armingTicksRemaining = 10;
        }
        return true;
    }

    /**
     * Only the recorded occupant can free the terminal; requests from anyone else are ignored.
     */
    public void releaseTerminal(ServerPlayer player) {
        if (this.canUseTerminal(player) && this.getTerminalOccupant().filter(player.m_20148_()::equals).isPresent()) {
            this.f_19804_.m_135381_(DATA_TERMINAL_OCCUPANT, Optional.empty());
        }
    }

    /**
     * Marks the unit damaged and notifies the pad before spawning one particle and calling
     * m_146870_.
     */
    private void breakAsPlaceholder() {
        this.f_19804_.m_135381_(DATA_DAMAGED, true);
        this.notifyPadDestroyed();
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(
                    ParticleTypes.f_123812_,
                    this.m_20185_(),
                    this.m_20186_(),
                    this.m_20189_(),
                    1,
                    0.0D,
                    0.0D,
                    0.0D,
                    0.0D
            );
        }
        this.m_146870_();
    }

    /**
     * Sets up a damaged unit with full health, an idle, free terminal and the drain off, so health
     * only starts draining after its first hit.
     */
    public void initializeDamaged() {
        if (this.m_9236_().f_46443_) {
            return;
        }
        this.captureHealth();
        this.f_19804_.m_135381_(DATA_DAMAGED, true);
        this.f_19804_.m_135381_(DATA_HEALTH, this.maxHealth);
        this.f_19804_.m_135381_(DATA_TERMINAL_PHASE, (byte) HellbombTerminalPhase.IDLE.id());
        this.f_19804_.m_135381_(DATA_TERMINAL_ACTIVATION_TICKS, 0);
        this.f_19804_.m_135381_(DATA_TERMINAL_OCCUPANT, Optional.empty());
        this.damagedDrainActive = false;
    }

    /**
     * Detonates once health is gone. Otherwise it emits particles on every even f_19797_, and
     * while the drain is active it removes 0.5 health per step through
     * DeployableHealth.afterDamage.
     */
    private void tickDamagedDrain(ServerLevel level) {
        if (this.m_21223_() <= 0.0F) {
            this.explodeImmediately();
            return;
        }
        if (this.f_19797_ % 2 == 0) {
            level.m_8767_(ParticleTypes.f_123756_, this.m_20185_(), this.m_20186_() + 1.0D, this.m_20189_(), 1, 0.18D, 0.1D, 0.18D, 0.01D);
        }
        if (!this.damagedDrainActive) {
            return;
        }
        float remaining = DeployableHealth.afterDamage(this.m_21223_(), 0.5F);
        this.f_19804_.m_135381_(DATA_HEALTH, remaining);
        if (remaining <= 0.0F) {
            this.explodeImmediately();
        }
    }

    /**
     * Captures balance health first so the saved MaxHealth reflects the level balance. Server-only
     * counters and flags are written next to the synced values so a countdown resumes where it
     * stopped.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        if (!this.m_9236_().f_46443_) {
            this.captureHealth();
        }
        tag.m_128350_("Health", this.m_21223_());
        tag.m_128350_("MaxHealth", this.maxHealth);
        tag.m_128379_("Damaged", this.isDamaged());
        tag.m_128405_("TerminalSequence", this.getTerminalSequence());
        tag.m_128344_("TerminalProgress", (byte) this.getTerminalInputProgress());
        tag.m_128344_("TerminalPhase", (byte) this.getTerminalPhase().id());
        tag.m_128344_("TerminalErrorTicks", (byte) this.getTerminalErrorTicks());
        tag.m_128405_("TerminalActivationTicks", this.getTerminalActivationTicks());
        tag.m_128405_("TerminalArmingTicks", Math.max(0, this.armingTicksRemaining));
        tag.m_128379_("TerminalActivateSoundPlayed", this.activateSoundPlayed);
        tag.m_128347_("ActivationTickProgress", this.activationTickProgress);
        tag.m_128379_("DamagedDrainActive", this.damagedDrainActive);
        if (this.padUuid != null) {
            tag.m_128362_("PadUUID", this.padUuid);
        }
    }

    /**
     * MaxHealth is clamped to at least 1, and its presence marks balance as already captured.
     * Loaded values are clamped to their legal ranges: health 0 to max, progress 0 to 6, error
     * steps 0 to 17, countdown 0 to 307 and arming 0 to 10. The occupant is always cleared, so a
     * player must reopen the terminal.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        this.maxHealth = tag.m_128441_("MaxHealth")
                ? Math.max(1.0F, tag.m_128457_("MaxHealth"))
                : HellbombBalance.defaults().maxHealth();
        this.maxHealthFromSave = tag.m_128441_("MaxHealth");
        this.m_21051_(Attributes.f_22276_).m_22100_(this.maxHealth);
        this.balanceCaptured = this.maxHealthFromSave;

        float health = tag.m_128441_("Health") ? tag.m_128457_("Health") : this.maxHealth;
        this.f_19804_.m_135381_(DATA_HEALTH, Math.max(0.0F, Math.min(this.maxHealth, health)));
        this.f_19804_.m_135381_(DATA_DAMAGED, tag.m_128471_("Damaged"));

        // A missing sequence leaves sequenceInitialized false, so the next server step generates a
        // new one.
        if (tag.m_128441_("TerminalSequence")) {
            this.f_19804_.m_135381_(DATA_TERMINAL_SEQUENCE, tag.m_128451_("TerminalSequence"));
            this.sequenceInitialized = true;
        } else {
            this.sequenceInitialized = false;
        }
        this.f_19804_.m_135381_(DATA_TERMINAL_PROGRESS, (byte) Math.max(0, Math.min(6, tag.m_128445_("TerminalProgress"))));
        this.f_19804_.m_135381_(DATA_TERMINAL_PHASE, (byte) HellbombTerminalPhase.fromId(tag.m_128445_("TerminalPhase")).id());
        this.f_19804_.m_135381_(DATA_TERMINAL_ERROR_TICKS, (byte) Math.max(0, Math.min(17, tag.m_128445_("TerminalErrorTicks"))));
        // padUuid is replaced only when the tag holds a UUID under that key.
        if (tag.m_128403_("PadUUID")) {
            this.padUuid = tag.m_128342_("PadUUID");
        }

        int remaining = Math.max(0, Math.min(307, tag.m_128451_("TerminalActivationTicks")));
        this.f_19804_.m_135381_(DATA_TERMINAL_ACTIVATION_TICKS, remaining);
        this.armingTicksRemaining = Math.max(0, Math.min(10, tag.m_128451_("TerminalArmingTicks")));
        this.activateSoundPlayed = tag.m_128471_("TerminalActivateSoundPlayed");
        this.activationTickProgress = Math.max(0.0D, tag.m_128459_("ActivationTickProgress"));
        this.damagedDrainActive = tag.m_128471_("DamagedDrainActive");
        this.f_19804_.m_135381_(DATA_TERMINAL_OCCUPANT, Optional.empty());
    }

    /**
     * Shared gate for opening, entering codes and releasing: a living player in the same level,
     * within 16.0 by m_20280_, on a unit that is neither removed nor damaged.
     */
    private boolean canUseTerminal(ServerPlayer player) {
        return player != null
                && player.m_6084_()
                && player.m_9236_() == this.m_9236_()
                && !this.m_213877_()
                && !this.isDamaged()
                && player.m_20280_(this) <= 16.0D;
    }

    /**
     * Occupant checks run before the phase step, so a departed player is freed in the same step
     * the phase advances. Phases without a case here, IDLE and INPUT, do nothing on their own.
     */
    private void tickTerminal(ServerLevel level) {
        this.clearInvalidOccupant(level);
        this.holdTerminalOccupantAtAnchor(level);
        switch (this.getTerminalPhase()) {
            case ERROR_LOCKED -> this.tickErrorLock();
            case ARMING -> this.tickArming(level);
            case ACTIVATING -> this.tickActivation(level);
            default -> {
            }
        }
    }

    /**
     * The UUID is resolved through the server player list; a player who is missing, dead, in
     * another level, beyond 16.0 or whose f_20916_ is positive loses the terminal.
     */
    private void clearInvalidOccupant(ServerLevel level) {
        Optional<UUID> occupant = this.getTerminalOccupant();
        if (occupant.isEmpty()) {
            return;
        }
        ServerPlayer player = level.m_7654_().m_6846_().m_11259_(occupant.get());
        if (player == null
                || !player.m_6084_()
                || player.m_9236_() != this.m_9236_()
                || player.m_20280_(this) > 16.0D
                || player.f_20916_ > 0) {
            this.f_19804_.m_135381_(DATA_TERMINAL_OCCUPANT, Optional.empty());
        }
    }

    /**
     * Releases an occupant who has moved away from the anchor. For example, offsets dx 1.5 and dz
     * 1.5 give 2.25 + 2.25 = 4.5, which is over 4.0, so the terminal is freed.
     */
    private void holdTerminalOccupantAtAnchor(ServerLevel level) {
        Optional<UUID> occupant = this.getTerminalOccupant();
        if (occupant.isEmpty()) {
            return;
        }
        ServerPlayer player = level.m_7654_().m_6846_().m_11259_(occupant.get());
        if (player == null) {
            return;
        }
        Vector3f anchor = this.f_19804_.m_135370_(DATA_TERMINAL_ANCHOR);
        if (!Float.isFinite(anchor.x) || !Float.isFinite(anchor.y) || !Float.isFinite(anchor.z)) {
            return;
        }
        double dx = player.m_20185_() - anchor.x;
        double dy = player.m_20186_() - anchor.y;
        double dz = player.m_20189_() - anchor.z;
        if (dx * dx + dy * dy + dz * dz > TERMINAL_ANCHOR_DRIFT_TOLERANCE_SQR) {
            this.f_19804_.m_135381_(DATA_TERMINAL_OCCUPANT, Optional.empty());
        }
    }

    /**
     * Counts 17, 16 and so on down to 1; the step that sees 1 clears the lock and returns to
     * INPUT, so a lock lasts 17 steps.
     */
    private void tickErrorLock() {
        int remaining = this.getTerminalErrorTicks();
        if (remaining <= 1) {
            this.f_19804_.m_135381_(DATA_TERMINAL_ERROR_TICKS, (byte) 0);
            this.f_19804_.m_135381_(DATA_TERMINAL_PHASE, (byte) HellbombTerminalPhase.INPUT.id());
        } else {
            this.f_19804_.m_135381_(DATA_TERMINAL_ERROR_TICKS, (byte) (remaining - 1));
        }
    }

    /**
     * Decrements before testing, so 10 arming steps pass before the countdown starts; losing all
     * health while arming detonates at once.
     */
    private void tickArming(ServerLevel level) {
        if (this.m_21223_() <= 0.0F) {
            this.explodeImmediately();
            return;
        }
        this.armingTicksRemaining--;
        if (this.armingTicksRemaining <= 0) {
            this.beginActivation(level);
        }
    }

    /**
     * Refills health to maximum, frees the terminal and starts the 307-step countdown with a fresh
     * accumulator and the activate sound unplayed.
     */
    private void beginActivation(ServerLevel level) {
        this.captureHealth();
        this.f_19804_.m_135381_(DATA_HEALTH, this.maxHealth);
        this.f_19804_.m_135381_(DATA_TERMINAL_PHASE, (byte) HellbombTerminalPhase.ACTIVATING.id());
        this.f_19804_.m_135381_(DATA_TERMINAL_OCCUPANT, Optional.empty());
        this.f_19804_.m_135381_(DATA_TERMINAL_ACTIVATION_TICKS, 307);
        this.activationTickProgress = 0.0D;
        this.activateSoundPlayed = false;
    }

    /**
     * The activate sound plays once, when 30 or fewer steps remain. Each step adds activationSpeed
     * to the accumulator and moves its whole part into the countdown: at speed 0.5, one unit goes
     * every other step; at 1.5, steps alternate between taking 1 and 2 units. At zero the
     * explosion is scheduled through HellbombExplosionHandler rather than run at once.
     */
    private void tickActivation(ServerLevel level) {
        int previousRemaining = this.getTerminalActivationTicks();
        if (!this.activateSoundPlayed
                && previousRemaining <= 30) {
            level.m_6263_(
                    null,
                    this.m_20185_(),
                    this.m_20186_(),
                    this.m_20189_(),
                    ModSounds.HELLBOMB_ACTIVATE.get(),
                    SoundSource.BLOCKS,
                    8.0F,
                    1.0F
            );
            this.activateSoundPlayed = true;
        }

        if (this.m_21223_() <= 0.0F) {
            this.explodeImmediately();
            return;
        }

        // Accumulate fractional countdown ticks; the rate depends on current health
        this.activationTickProgress += activationSpeed(this.maxHealth, this.m_21223_());
        int ticksToConsume = (int) Math.floor(this.activationTickProgress);
        if (ticksToConsume > 0) {
            this.activationTickProgress -= ticksToConsume;
            this.f_19804_.m_135381_(DATA_TERMINAL_ACTIVATION_TICKS, Math.max(0, previousRemaining - ticksToConsume));
        }

        if (this.getTerminalActivationTicks() <= 0) {
            HellbombExplosionHandler.schedule(level, this.m_20185_(), this.m_20186_(), this.m_20189_());
            notifyPadExploded();
            this.m_146870_();
        }
    }

    /**
     * Public so other code can compute the same health-based countdown rate; it delegates to
     * HellbombBalance.
     */
    public static double activationSpeed(float maxHealth, float health) {
        return HellbombBalance.activationSpeed(maxHealth, health);
    }

    /**
     * Places the player at the first open anchor on the screen side, turned to face the screen
     * from a yaw of -yaw - 90 passed through Mth.m_14177_, with pitch 30. It records the anchor so
     * later steps can detect drift.
     */
    private void teleportTerminalPlayer(ServerPlayer player) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        Vec3 outward = HellbombTerminalGeometry.screenOutwardHorizontal(this.m_146908_());
        Vector3f anchor = this.findOpenAnchor(serverLevel, outward);
        float playerYaw = Mth.m_14177_(-this.m_146908_() - 90.0F);
        player.m_264318_(serverLevel, anchor.x(), anchor.y(), anchor.z(), Set.of(), playerYaw, 30.0F);
        player.m_5616_(playerYaw);
        player.m_5618_(playerYaw);
        this.f_19804_.m_135381_(DATA_TERMINAL_ANCHOR, anchor);
    }

    /**
     * Returns the nearest of the six candidate distances whose player-sized box is open, and falls
     * back to 2.0 even if that spot is blocked.
     */
    private Vector3f findOpenAnchor(ServerLevel level, Vec3 outward) {
        for (double distance = ANCHOR_BASE_DISTANCE; distance <= ANCHOR_MAX_DISTANCE; distance += ANCHOR_DISTANCE_STEP) {
            if (this.isAnchorOpen(level, outward, distance)) {
                return this.toAnchor(outward, distance);
            }
        }
        return this.toAnchor(outward, ANCHOR_BASE_DISTANCE);
    }

    /**
     * The test box is 0.6 wide and 1.8 tall, standing on the entity's own y; it counts as open
     * when level.m_45772_ accepts it.
     */
    private boolean isAnchorOpen(ServerLevel level, Vec3 direction, double distance) {
        double x = this.m_20185_() + direction.f_82479_ * distance;
        double z = this.m_20189_() + direction.f_82481_ * distance;
        AABB box = new AABB(
                x - PLAYER_HALF_WIDTH,
                this.m_20186_(),
                z - PLAYER_HALF_WIDTH,
                x + PLAYER_HALF_WIDTH,
                this.m_20186_() + PLAYER_HEIGHT,
                z + PLAYER_HALF_WIDTH
        );
        return level.m_45772_(box);
    }

    /**
     * The anchor shares the entity's y and is offset only horizontally along direction.
     */
    private Vector3f toAnchor(Vec3 direction, double distance) {
        return new Vector3f(
                (float) (this.m_20185_() + direction.f_82479_ * distance),
                (float) this.m_20186_(),
                (float) (this.m_20189_() + direction.f_82481_ * distance)
        );
    }

    public void setPadSource(UUID padUuid) {
        this.padUuid = padUuid;
    }

    /**
     * Points the screen at the given x and z; a NaN yaw from HellbombTerminalGeometry leaves the
     * current yaw unchanged.
     */
    public void faceScreenToward(double x, double z) {
        float yaw = HellbombTerminalGeometry.screenYawToward(this.m_20185_(), this.m_20189_(), x, z);
        if (!Float.isNaN(yaw)) {
            this.m_146922_(yaw);
        }
    }

    /**
     * NaN input is ignored; any other value is passed through Mth.m_14177_ before being applied.
     */
    public void setScreenYaw(float yaw) {
        if (!Float.isNaN(yaw)) {
            this.m_146922_(Mth.m_14177_(yaw));
        }
    }

    /**
     * Resolves the pad by UUID and reports an explosion only when the entity found is a
     * HellpodEntity.
     */
    private void notifyPadExploded() {
        if (this.padUuid == null || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        if (serverLevel.m_8791_(this.padUuid) instanceof HellpodEntity pad) {
            pad.onPayloadExploded();
        }
    }

    /**
     * Same lookup as notifyPadExploded, but it reports the rocket as gone instead of exploded.
     */
    private void notifyPadDestroyed() {
        if (this.padUuid == null || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        if (serverLevel.m_8791_(this.padUuid) instanceof HellpodEntity pad) {
            pad.onRocketGone();
        }
    }

    /**
     * The detonating flag is set before anything else so that re-entry from damage caused by this
     * explosion returns at once. The position is still read after m_146870_ so the explosion
     * centres on the bomb.
     */
    private void explodeImmediately() {
        if (this.detonating) {
            return;
        }
        this.detonating = true;
        this.notifyPadExploded();
        this.m_146870_();
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            HellbombExplosionHandler.explodeImmediately(serverLevel, this.m_20185_(), this.m_20186_(), this.m_20189_());
        }
    }

    /**
     * When the phase value changes, a client-only hook updates the activating sound; DistExecutor
     * keeps the client sound class from being touched on a dedicated server.
     */
    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (key == DATA_TERMINAL_PHASE) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> HellbombActivatingSound.onPhaseChanged(this));
        }
    }
}

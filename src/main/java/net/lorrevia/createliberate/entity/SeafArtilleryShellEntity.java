/*
 * Drives a single artillery shell from its firing delay to its impact at a stored target point.
 * Calls to m_8119_ first count down firingDelay, then give the shell one straight-down velocity
 * set from the round's balance, and move it each call until it reaches targetY or runs past its
 * flight limit. impact then applies direct damage around the target, triggers the effect for the
 * round type and plays a matching sound. The round id lives in synced entity data, and every
 * tuning value is read from StratagemBalanceManager by round type. Target, owner, delay and fired
 * state are written to and read from the save tag.
 */
package net.lorrevia.createliberate.entity;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.init.ModDamageTypes;
import net.lorrevia.createliberate.init.ModSounds;
import net.lorrevia.createliberate.stratagem.balance.SeafArtilleryRoundBalance;
import net.lorrevia.createliberate.stratagem.balance.SeafArtilleryRoundField;
import net.lorrevia.createliberate.stratagem.balance.SeafArtilleryRoundType;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.CBCExplosionHelper;
import net.lorrevia.createliberate.util.LingeringFire;
import net.lorrevia.createliberate.util.StratagemDamageContext;
import net.lorrevia.createliberate.util.StratagemExplosion;
import net.lorrevia.createliberate.util.StratagemOwnerHelper;
import net.lorrevia.createliberate.util.handlers.HellbombExplosionHandler;
import net.lorrevia.createliberate.util.handlers.stratagem.OrbitalEmsFieldHandler;
import net.lorrevia.createliberate.util.handlers.stratagem.OrbitalSmokeScreenHandler;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Every branch of its tick and impact logic runs only when the level's f_46443_ flag is false, so
 * the damage and effects come from that side alone.
 */
public class SeafArtilleryShellEntity extends Entity implements StratagemGeoEntity {
	private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * The number of m_8119_ calls left before the shell starts falling. setRoundId sets it from
	 * the round's balance, and m_7378_ restores it from the tag.
	 */
	private int firingDelay;
	/**
	 * Once true, the countdown, the velocity assignment and the incoming sound are skipped, so
	 * each of these happens only once per shell, even after a reload.
	 */
	private boolean fired;

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return geoCache;
	}

	/**
	 * The round's item id as a string. It defaults in m_8097_, and the NBT key "Round" mirrors it.
	 */
	private static final EntityDataAccessor<String> ROUND =
			SynchedEntityData.m_135353_(SeafArtilleryShellEntity.class, EntityDataSerializers.f_135030_);
	/**
	 * impact moves the shell to these coordinates before doing anything else, so all damage and
	 * effects are centred on the target rather than where the shell happened to stop.
	 */
	private double targetX, targetY, targetZ;
	/**
	 * This may stay null. In that case the owner passed to the damage source, explode and the
	 * napalm fire is null.
	 */
	@Nullable private UUID ownerUUID;

	public String roundId() {
		return this.f_19804_.m_135370_(ROUND);
	}

	/**
	 * Any id that fromItemId does not recognise is treated as NORMAL here. impact, by contrast,
	 * reads the raw result without this fallback.
	 */
	public SeafArtilleryRoundType roundType() {
		SeafArtilleryRoundType type = SeafArtilleryRoundType
				.fromItemId(ResourceLocation.m_135820_(roundId()));
		return type == null ? SeafArtilleryRoundType.NORMAL : type;
	}

	public SeafArtilleryShellEntity(EntityType<?> type, Level level) {
		super(type, level);
		// the shell falls straight through blocks without collision
		this.f_19794_ = true;
	}

	public void setOwnerUUID(@Nullable UUID uuid) {
		this.ownerUUID = uuid;
	}

	public void setTarget(double x, double y, double z) {
		this.targetX = x;
		this.targetY = y;
		this.targetZ = z;
	}

	/**
	 * A null or empty id is replaced by the default round id. The delay is recomputed from the new
	 * round's balance, so calling this again restarts the countdown.
	 */
	public void setRoundId(String id) {
		this.f_19804_.m_135381_(ROUND, id == null || id.isEmpty() ? "createliberate:seaf_artillery_round" : id);
		this.firingDelay = this.roundBalance().intValue(SeafArtilleryRoundField.FIRING_DELAY_TICKS);
	}

	/**
	 * Nothing is cached, so each call re-reads the manager for the current level, and changed
	 * balance values take effect on the next call.
	 */
	private SeafArtilleryRoundBalance roundBalance() {
		ResourceLocation id = ResourceLocation.m_135820_(roundId());
		SeafArtilleryRoundType type = SeafArtilleryRoundType.fromItemId(id);
		return StratagemBalanceManager.get(m_9236_())
				.seafRound(type == null ? SeafArtilleryRoundType.NORMAL : type);
	}

	@Override
	protected void m_8097_() {
		this.f_19804_.m_135372_(ROUND, "createliberate:seaf_artillery_round");
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		if (m_9236_().f_46443_)
			return;
		if (!this.fired) {
			// For example, a FIRING_DELAY_TICKS of 40 holds the shell in place for 40 calls before
			// the fall begins.
			if (this.firingDelay > 0) {
				this.firingDelay--;
				return;
			}
			// Velocity is set once, pointing straight down with magnitude FALL_SPEED. Every later
			// call just moves the shell by whatever velocity it has.
			this.fired = true;
			m_20334_(0, -roundBalance().value(SeafArtilleryRoundField.FALL_SPEED), 0);
			m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
					ModSounds.ORBITAL_INCOMING.get(),
					SoundSource.BLOCKS, 4, 1);
		}
		m_6478_(MoverType.SELF, m_20184_());

		// Impact happens when the shell's Y is at or below targetY, or when f_19797_ exceeds
		// MAX_FLIGHT_TICKS. For example, falling 2 blocks per call from 10 above the target takes
		// 5 moves. The shell is then snapped to the target even if it overshot below it.
		if (m_20186_() <= this.targetY || f_19797_ > roundBalance().intValue(SeafArtilleryRoundField.MAX_FLIGHT_TICKS)) {
			m_6034_(this.targetX, this.targetY, this.targetZ);
			impact();
		} else {
			// The napalm trail plays only while the shell is still falling, never on the impact
			// call.
			SeafArtilleryRoundType live = SeafArtilleryRoundType
					.fromItemId(ResourceLocation.m_135820_(roundId()));
			if (live == SeafArtilleryRoundType.NAPALM)
				CBCExplosionHelper.playNapalmShellTrail(m_9236_(), m_20185_(), m_20186_(), m_20189_());
		}
	}

	private void impact() {
		ServerPlayer owner = this.ownerUUID == null ? null : StratagemOwnerHelper.getOwner(m_9236_(), this.ownerUUID);
		DamageSource source = ModDamageTypes.Sources.create(m_9236_().m_9598_(),
				ModDamageTypes.Kind.BALLISTIC, owner);
		double hitRadius = roundBalance().value(SeafArtilleryRoundField.HIT_RADIUS);
		// The search box is a cube, not a sphere: a HIT_RADIUS of 3 gives a 6-block box around the
		// target. Every entity inside it that passes m_6084_ takes DIRECT_DAMAGE at the ballistic
		// penetration level.
		for (LivingEntity living : m_9236_().m_6443_(
				LivingEntity.class,
				new AABB(this.targetX - hitRadius, this.targetY - hitRadius, this.targetZ - hitRadius,
						this.targetX + hitRadius, this.targetY + hitRadius, this.targetZ + hitRadius),
				e -> e.m_6084_())) {
			StratagemDamageContext.hurt(living, source,
					(float) roundBalance().value(SeafArtilleryRoundField.DIRECT_DAMAGE),
					roundBalance().intValue(SeafArtilleryRoundField.BALLISTIC_PENETRATION_LEVEL));
		}
		// This type has no NORMAL fallback. If it is null, no effect branch matches, and only the
		// final HE explosion sound plays.
		SeafArtilleryRoundType type = SeafArtilleryRoundType.fromItemId(ResourceLocation.m_135820_(roundId()));
		SeafArtilleryRoundBalance balance = roundBalance();
		// HE and NORMAL rounds share one explosion, and KEEP is passed as the block interaction.
		if (type == SeafArtilleryRoundType.HE || type == SeafArtilleryRoundType.NORMAL)
			explode((float) balance.value(SeafArtilleryRoundField.OUTER_RADIUS),
					(float) balance.value(SeafArtilleryRoundField.AREA_DAMAGE),
					(float) balance.value(SeafArtilleryRoundField.INNER_RADIUS),
					Explosion.BlockInteraction.KEEP);
		else if (type == SeafArtilleryRoundType.NUKE) {
			// A NUKE hands everything to HellbombExplosionHandler. It is also skipped in the sound
			// chain below.
			if (m_9236_() instanceof ServerLevel serverLevel)
				HellbombExplosionHandler.explodeImmediately(serverLevel,
						this.targetX, this.targetY, this.targetZ,
						balance.intValue(SeafArtilleryRoundField.NUCLEAR_EXPLOSION_PENETRATION_LEVEL));
		}
		else if (type == SeafArtilleryRoundType.EMS) {
			// Radius, durations, interval and amplifiers all come from the round's balance, and
			// the handler receives them as scheduled work.
			if (m_9236_() instanceof ServerLevel serverLevel)
				OrbitalEmsFieldHandler.schedule(serverLevel, this.targetX, this.targetY, this.targetZ,
						balance.value(SeafArtilleryRoundField.EFFECT_RADIUS),
						balance.intValue(SeafArtilleryRoundField.EFFECT_DURATION_TICKS),
						balance.intValue(SeafArtilleryRoundField.EFFECT_INTERVAL_TICKS),
						balance.intValue(SeafArtilleryRoundField.SECOND_EFFECT_DURATION_TICKS),
						balance.intValue(SeafArtilleryRoundField.EFFECT_AMPLIFIER),
						balance.intValue(SeafArtilleryRoundField.SECOND_EFFECT_AMPLIFIER));
		}
		else if (type == SeafArtilleryRoundType.SMOKE) {
			if (m_9236_() instanceof ServerLevel serverLevel)
				OrbitalSmokeScreenHandler.schedule(serverLevel, this.targetX, this.targetY, this.targetZ,
						balance.value(SeafArtilleryRoundField.EFFECT_RADIUS),
						balance.intValue(SeafArtilleryRoundField.EFFECT_DURATION_TICKS));
		}
		else if (type == SeafArtilleryRoundType.NAPALM) {
			// Napalm first deals the same explosion as HE, and then lays lingering ground fire at
			// the target.
			explode((float) balance.value(SeafArtilleryRoundField.OUTER_RADIUS),
					(float) balance.value(SeafArtilleryRoundField.AREA_DAMAGE),
					(float) balance.value(SeafArtilleryRoundField.INNER_RADIUS),
					Explosion.BlockInteraction.KEEP);
			spawnNapalm();
		}
		// Sound is chosen separately from the effect. NAPALM, EMS and SMOKE each get their own
		// sound, NUKE gets none, and every other case, including a null type, gets the HE
		// explosion.
		if (type == SeafArtilleryRoundType.NAPALM)
			CBCExplosionHelper.playNapalmShellExplosion(m_9236_(), this.targetX, this.targetY, this.targetZ);
		else if (type == SeafArtilleryRoundType.EMS)
			m_9236_().m_6263_(null, this.targetX, this.targetY, this.targetZ, ModSounds.TESLA_DISCHARGE.get(),
					SoundSource.BLOCKS, 1, 1);
		else if (type == SeafArtilleryRoundType.SMOKE)
			m_9236_().m_6263_(null, this.targetX, this.targetY, this.targetZ, ModSounds.SMOKE_RELEASE.get(),
					SoundSource.BLOCKS, 1, 1);
		else if (type != SeafArtilleryRoundType.NUKE)
			CBCExplosionHelper.playHeShellExplosion(m_9236_(), this.targetX, this.targetY, this.targetZ,
					(float) Math.max(1, balance.value(SeafArtilleryRoundField.VISUAL_RADIUS)));
		// m_146870_ is called only after the damage, effects and sound, at the same target point.
		m_146870_();
	}

	/**
	 * Fire parameters are built from this round's balance, and the possibly null owner UUID is
	 * passed through as is.
	 */
	private void spawnNapalm() {
		if (m_9236_() instanceof ServerLevel serverLevel) {
			SeafArtilleryRoundBalance balance = roundBalance();
			MineEntity.spawnGroundFireArea(
					serverLevel, this.targetX, this.targetY, this.targetZ, this.ownerUUID,
					LingeringFire.Parameters.fromSeafRound(balance));
		}
	}

	/**
	 * The blast is centred on the target, not on the shell's position. radius is passed in both
	 * radius slots, with 0 between the outer and inner radii. The owner is looked up afresh on
	 * each call.
	 */
	private void explode(float radius, float damage, float innerRadius, Explosion.BlockInteraction interaction) {
		StratagemExplosion.applyExplosionSilent(
				m_9236_(), this, this.ownerUUID == null ? null : StratagemOwnerHelper.getOwner(m_9236_(), this.ownerUUID),
				this.targetX, this.targetY, this.targetZ,
				radius, damage, interaction,
				radius, 0, innerRadius, ModDamageTypes.Kind.EXPLOSION,
				roundBalance().intValue(SeafArtilleryRoundField.EXPLOSION_PENETRATION_LEVEL));
	}

	// the shell itself cannot be damaged
	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		return false;
	}

	/**
	 * OwnerUUID is written only when it is set, and m_7378_ treats a missing key as no owner.
	 */
	@Override
	protected void m_7380_(CompoundTag tag) {
		tag.m_128405_("FiringDelay", this.firingDelay);
		tag.m_128379_("Fired", this.fired);
		tag.m_128359_("Round", this.roundId());
		tag.m_128347_("TargetX", this.targetX);
		tag.m_128347_("TargetY", this.targetY);
		tag.m_128347_("TargetZ", this.targetZ);
		if (this.ownerUUID != null)
			tag.m_128362_("OwnerUUID", this.ownerUUID);
	}

	/**
	 * ROUND is set directly here rather than through setRoundId, so the saved countdown is kept
	 * instead of being reset from balance. A missing "Round" key falls back to the default round
	 * id.
	 */
	@Override
	protected void m_7378_(CompoundTag tag) {
		this.firingDelay = tag.m_128451_("FiringDelay");
		this.fired = tag.m_128471_("Fired");
		this.f_19804_.m_135381_(ROUND,
				tag.m_128441_("Round") ? tag.m_128461_("Round") : "createliberate:seaf_artillery_round");
		this.targetX = tag.m_128459_("TargetX");
		this.targetY = tag.m_128459_("TargetY");
		this.targetZ = tag.m_128459_("TargetZ");
		this.ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
	}
}

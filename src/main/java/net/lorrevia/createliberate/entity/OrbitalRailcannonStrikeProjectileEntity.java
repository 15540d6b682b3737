/*
 * Carries the railcannon shot as an entity that, on the server, moves by its velocity each tick
 * and damages the first living non-owner entity its step passes near. Hits are found by sweeping a
 * box over the step and sampling points along it against each candidate's enlarged box. A hit
 * applies ballistic damage through StratagemDamageContext, sends a particle and discards the
 * projectile. The firing strike sets owner, optional target id and damage before spawning it; the
 * target id decides only lifetime and whether a trail is sent to nearby players.
 */
package net.lorrevia.createliberate.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.init.ModDamageTypes;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.BalanceField;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceManager;
import net.lorrevia.createliberate.util.ParticleTrailHelper;
import net.lorrevia.createliberate.util.StratagemDamageContext;
import net.lorrevia.createliberate.util.StratagemOwnerHelper;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Projectile fired by {@link OrbitalRailcannonStrikeEntity}. Flies straight along its velocity and deals
 * ballistic direct damage to the first living entity its path crosses, then despawns.
 * Without a target it despawns after 8 ticks, with one after 200 ticks.
 */
public class OrbitalRailcannonStrikeProjectileEntity extends Entity implements StratagemGeoEntity {

	/**
	 * GeckoLib animation state for this instance, returned by getAnimatableInstanceCache.
	 */
	private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return geoCache;
	}

	/**
	 * Synced numeric id of the intended target, 0 for a ground shot.
	 */
	private static final EntityDataAccessor<Integer> DATA_TARGET_ID = SynchedEntityData.m_135353_(OrbitalRailcannonStrikeProjectileEntity.class, EntityDataSerializers.f_135028_);
	@Nullable private UUID ownerUUID;
	private float directDamage;
	private boolean balanceCaptured;

	public void setOwnerUUID(@Nullable UUID uuid) {
		this.ownerUUID = uuid;
	}

	public OrbitalRailcannonStrikeProjectileEntity(EntityType<?> type, Level level) {
		super(type, level);
		this.f_19794_ = true;
	}

	/**
	 * Fallback used only when neither setCapturedBalance nor a saved tag supplied the damage.
	 */
	private void captureBalance() {
		StratagemBalance b = StratagemBalanceManager.get(m_9236_()).get(StratagemType.ORBITAL_RAILCANNON_STRIKE);
		this.directDamage = b.floatValue(BalanceField.DIRECT_DAMAGE);
		this.balanceCaptured = true;
	}

	/** Sets the direct damage from the firing beam. Called before {@code addFreshEntity}. */
	public void setCapturedBalance(float directDamage) {
		this.directDamage = directDamage;
		this.balanceCaptured = true;
	}

	public void setTarget(LivingEntity target) {
		// Only the numeric id is stored, so getTarget resolves it each tick and returns null once
		// the entity is gone or dead.
		this.f_19804_.m_135381_(DATA_TARGET_ID, target.m_19879_());
	}

	private boolean isOwner(LivingEntity e) {
		return ownerUUID != null && e.m_20148_().equals(ownerUUID);
	}

	@Nullable
	private LivingEntity getTarget() {
		int id = this.f_19804_.m_135370_(DATA_TARGET_ID);
		Entity e = m_9236_().m_6815_(id);
		return e instanceof LivingEntity le && le.m_6084_() ? le : null;
	}

	@Override
	protected void m_8097_() {
		this.f_19804_.m_135372_(DATA_TARGET_ID, 0);
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		// Movement, hit tests and removal run only on the server.
		if (m_9236_().f_46443_) return;

		if (!balanceCaptured) captureBalance();

		// Position is taken on both sides of the move so the whole step, not just its end point,
		// is tested.
		double oldX = m_20185_();
		double oldY = m_20186_();
		double oldZ = m_20189_();
		this.m_6478_(MoverType.SELF, this.m_20184_());
		double newX = m_20185_();
		double newY = m_20186_();
		double newZ = m_20189_();

		// The target is resolved before the hit check; a dead or vanished target counts as none
		// for the lifetime below.
		LivingEntity target = getTarget();
		// The box spans old and new positions plus 0.5 on every side, matching the 0.5 growth of
		// each candidate box in the segment test.
		AABB sweepBox = new AABB(
				Math.min(oldX, newX), Math.min(oldY, newY), Math.min(oldZ, newZ),
				Math.max(oldX, newX), Math.max(oldY, newY), Math.max(oldZ, newZ)
		).m_82400_(0.5);
		// Any living non-owner entity counts, not just the target; the first in the query result
		// whose box the segment crosses is hit and the tick ends.
		for (LivingEntity living : m_9236_().m_6443_(LivingEntity.class, sweepBox, e -> e.m_6084_() && !isOwner(e))) {
			if (!segmentIntersectsAABB(oldX, oldY, oldZ, newX, newY, newZ, living.m_20191_().m_82400_(0.5))) continue;
			onHitTarget(living);
			return;
		}

		if (target == null) {
			// The counter must exceed the limit, so a targetless shot is discarded on tick 9 and a
			// targeted one on tick 201; the trail code below still runs that tick.
			if (this.f_19797_ > 8) {
				this.m_146870_();
			}
		} else {
			if (this.f_19797_ > 200) {
				this.m_146870_();
			}
		}

		if (target != null && m_9236_() instanceof ServerLevel sl) {
			double x = m_20185_();
			double y = m_20186_();
			double z = m_20189_();
			for (ServerPlayer p : sl.m_6907_()) {
				// Trail particles go to each player within 64 blocks (squared 4096) of the
				// position after this tick's move.
				if (p.m_20275_(x, y, z) < 64.0 * 64.0) {
					ParticleTrailHelper.spawnEquidistantTrail(
							sl, p, ParticleTypes.f_123783_, new Vec3(x, y, z), this.m_20184_(), 1.5);
				}
			}
		}
	}

	private static boolean segmentIntersectsAABB(double x1, double y1, double z1, double x2, double y2, double z2, AABB box) {
		// Checks 33 evenly spaced points from start to end inclusive, one 32nd of the step apart,
		// e.g. 2 blocks for a 64-block step.
		int samples = 32;
		for (int i = 0; i <= samples; i++) {
			double t = (double) i / samples;
			double px = x1 + t * (x2 - x1);
			double py = y1 + t * (y2 - y1);
			double pz = z1 + t * (z2 - z1);
			if (box.m_82393_(px, py, pz)) return true;
		}
		return false;
	}

	private void onHitTarget(LivingEntity target) {
		double x = m_20185_();
		double y = m_20186_();
		double z = m_20189_();
		// The source carries the owner player found from the UUID and uses the server's registry
		// access when a server exists, otherwise the level's.
		ServerPlayer owner = StratagemOwnerHelper.getOwner(m_9236_(), ownerUUID);
		DamageSource damageSource = ModDamageTypes.Sources.create(
				m_9236_().m_7654_() != null ? m_9236_().m_7654_().m_206579_() : m_9236_().m_9598_(), ModDamageTypes.Kind.BALLISTIC, owner);
		// The strike's BALLISTIC_PENETRATION_LEVEL field is passed along with the damage.
		StratagemDamageContext.hurt(target, damageSource, directDamage, StratagemType.ORBITAL_RAILCANNON_STRIKE,
				BalanceField.BALLISTIC_PENETRATION_LEVEL);

		if (m_9236_() instanceof ServerLevel sl) {
			// One particle at the projectile's position, not the target's, goes to each player
			// within 128 blocks with the force flag set.
			for (ServerPlayer p : sl.m_6907_()) {
				if (p.m_20275_(x, y, z) <= 128.0 * 128.0) {
					sl.m_8624_(p, ParticleTypes.f_123813_, true, x, y, z, 1, 0.2, 0.2, 0.2, 0.0);
				}
			}
		}
		this.m_146870_();
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// Ignores every damage source and amount.
		return false;
	}

	@Override
	protected void m_7380_(CompoundTag tag) {
		int id = this.f_19804_.m_135370_(DATA_TARGET_ID);
		// The target id is saved only when set, so a ground shot loads back with id 0; damage is
		// always saved.
		if (id != 0) tag.m_128405_("TargetId", id);
		if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);
		tag.m_128350_("BalanceDirectDamage", directDamage);
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
		if (tag.m_128441_("TargetId")) f_19804_.m_135381_(DATA_TARGET_ID, tag.m_128451_("TargetId"));
		ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
		if (tag.m_128441_("BalanceDirectDamage")) directDamage = tag.m_128457_("BalanceDirectDamage");
		// The flag follows the key, so a tag without saved damage makes the next tick read balance
		// again.
		balanceCaptured = tag.m_128441_("BalanceDirectDamage");
	}
}

/*
 * Keeps a placed stand that holds a support weapon, its back payload and two hidden items as
 * synced item stacks, and gives them out once. initialize fills the slots and starts a 10-tick
 * deploy countdown. The per-tick update then runs the deploy countdown and a 6000-tick lifetime.
 * Expiry, destruction by damage or a player interaction all go through dropContents, which hands
 * the items out, sets looted and starts sinking. Sinking notifies the linked HellpodEntity, counts
 * SINK_TICKS down from 10 and then calls m_146870_. Health, counters and stacks live in
 * SynchedEntityData so clients read the same values, while looted and the owner and pad UUIDs are
 * plain fields that are saved to NBT.
 */
package net.lorrevia.createliberate.entity;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.compat.SupportWeaponItems;
import net.lorrevia.createliberate.stratagem.SupportWeaponDefinition;
import net.lorrevia.createliberate.util.DeployableHealth;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class WeaponStandEntity extends DeployableEntity implements GeoEntity, StratagemBlastAware {
   private static final EntityDataAccessor<String> WEAPON_ID = SynchedEntityData.m_135353_(WeaponStandEntity.class, EntityDataSerializers.f_135030_);
   private static final EntityDataAccessor<ItemStack> WEAPON = SynchedEntityData.m_135353_(WeaponStandEntity.class, EntityDataSerializers.f_135033_);
   private static final EntityDataAccessor<ItemStack> AMMO = SynchedEntityData.m_135353_(WeaponStandEntity.class, EntityDataSerializers.f_135033_);
   private static final EntityDataAccessor<ItemStack> FRONT_ITEM = SynchedEntityData.m_135353_(WeaponStandEntity.class, EntityDataSerializers.f_135033_);
   private static final EntityDataAccessor<ItemStack> BACK_ITEM = SynchedEntityData.m_135353_(WeaponStandEntity.class, EntityDataSerializers.f_135033_);
   private static final EntityDataAccessor<Float> HEALTH = SynchedEntityData.m_135353_(WeaponStandEntity.class, EntityDataSerializers.f_135029_);
   private static final EntityDataAccessor<Integer> DEPLOY_TICKS = SynchedEntityData.m_135353_(WeaponStandEntity.class, EntityDataSerializers.f_135028_);
   private static final EntityDataAccessor<Integer> DEPLOY_TOTAL_TICKS = SynchedEntityData.m_135353_(WeaponStandEntity.class, EntityDataSerializers.f_135028_);
   private static final EntityDataAccessor<Integer> LIFETIME_TICKS = SynchedEntityData.m_135353_(WeaponStandEntity.class, EntityDataSerializers.f_135028_);
   private static final EntityDataAccessor<Integer> SINK_TICKS = SynchedEntityData.m_135353_(WeaponStandEntity.class, EntityDataSerializers.f_135028_);
   private static final EntityDataAccessor<Integer> SINK_TOTAL_TICKS = SynchedEntityData.m_135353_(WeaponStandEntity.class, EntityDataSerializers.f_135028_);
   private static final float MAX_HEALTH = 33.0F;
   private static final int LIFETIME = 6000;
   private static final int STAND_ANIMATION_TICKS = 10;
   private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
   @Nullable
   private UUID ownerUuid;
   @Nullable
   private UUID padUuid;
   /**
    * Set only by dropContents and by loading. It stops the items being given out twice and makes
    * the next update start sinking.
    */
   private boolean looted;

   public WeaponStandEntity(EntityType<?> type, Level level) {
      super(type, level);
   }

   /**
    * These are the defaults before initialize runs. With DEPLOY_TICKS at 0, a stand that was never
    * initialized already counts as deployed.
    */
   @Override
   protected void m_8097_() {
      super.m_8097_();
      this.f_19804_.m_135372_(WEAPON_ID, "");
      this.f_19804_.m_135372_(WEAPON, ItemStack.f_41583_);
      this.f_19804_.m_135372_(AMMO, ItemStack.f_41583_);
      this.f_19804_.m_135372_(FRONT_ITEM, ItemStack.f_41583_);
      this.f_19804_.m_135372_(BACK_ITEM, ItemStack.f_41583_);
      this.f_19804_.m_135372_(HEALTH, 33.0F);
      this.f_19804_.m_135372_(DEPLOY_TICKS, 0);
      this.f_19804_.m_135372_(DEPLOY_TOTAL_TICKS, 0);
      this.f_19804_.m_135372_(LIFETIME_TICKS, 6000);
      this.f_19804_.m_135372_(SINK_TICKS, 0);
      this.f_19804_.m_135372_(SINK_TOTAL_TICKS, 10);
   }

   public String weaponId() {
      return this.f_19804_.m_135370_(WEAPON_ID);
   }

   public ItemStack weaponStack() {
      return this.f_19804_.m_135370_(WEAPON);
   }

   public ItemStack ammoStack() {
      return this.f_19804_.m_135370_(AMMO);
   }

   public ItemStack frontItem() {
      return this.f_19804_.m_135370_(FRONT_ITEM);
   }

   public ItemStack backItem() {
      return this.f_19804_.m_135370_(BACK_ITEM);
   }

   public float health() {
      return this.f_19804_.m_135370_(HEALTH);
   }

   public int deployTicks() {
      return this.f_19804_.m_135370_(DEPLOY_TICKS);
   }

   public int deployTotalTicks() {
      return this.f_19804_.m_135370_(DEPLOY_TOTAL_TICKS);
   }

   public int lifetimeTicks() {
      return this.f_19804_.m_135370_(LIFETIME_TICKS);
   }

   public int sinkTicks() {
      return this.f_19804_.m_135370_(SINK_TICKS);
   }

   public int sinkTotalTicks() {
      return this.f_19804_.m_135370_(SINK_TOTAL_TICKS);
   }

   /**
    * True once the deploy countdown has reached zero, so a fresh initialize makes this false for
    * 10 updates.
    */
   public boolean isDeployed() {
      return this.deployTicks() <= 0;
   }

   public boolean isSinking() {
      return this.sinkTicks() > 0;
   }

   /**
    * Call after construction and before use. Each slot is filled from the definition through
    * SupportWeaponItems, health is reset to 33, and both deploy counters are set to 10. pad may be
    * null, in which case beginSinking has no hellpod to notify.
    */
   public void initialize(SupportWeaponDefinition definition, @Nullable UUID owner, @Nullable UUID pad) {
      this.f_19804_.m_135381_(WEAPON_ID, definition.id());
      this.f_19804_.m_135381_(WEAPON, SupportWeaponItems.createWeapon(definition));
      this.f_19804_.m_135381_(AMMO, SupportWeaponItems.createBackPayload(definition));
      this.f_19804_.m_135381_(FRONT_ITEM, SupportWeaponItems.createHiddenFrontItem(definition));
      this.f_19804_.m_135381_(BACK_ITEM, SupportWeaponItems.createHiddenBackItem(definition));
      this.f_19804_.m_135381_(HEALTH, 33.0F);
      this.f_19804_.m_135381_(DEPLOY_TICKS, 10);
      this.f_19804_.m_135381_(DEPLOY_TOTAL_TICKS, 10);
      this.f_19804_.m_135381_(LIFETIME_TICKS, 6000);
      this.f_19804_.m_135381_(SINK_TICKS, 0);
      this.f_19804_.m_135381_(SINK_TOTAL_TICKS, 10);
      this.ownerUuid = owner;
      this.padUuid = pad;
   }

   /**
    * State machine that runs only when the level's f_46443_ flag is false. The branches are
    * checked in order: a looted stand that is not yet sinking starts sinking; a sinking stand
    * counts down; otherwise the deploy countdown runs, and after it the lifetime.
    */
   @Override
   public void m_8119_() {
      super.m_8119_();
      if (!this.m_9236_().f_46443_) {
         if (this.looted && !this.isSinking()) {
            this.beginSinking();
         } else if (this.isSinking()) {
            // Example: beginSinking sets 10, so remaining goes 9, 8, … 0, and the stand is removed
            // on the 10th update after sinking starts.
            int remaining = this.sinkTicks() - 1;
            this.f_19804_.m_135381_(SINK_TICKS, remaining);
            if (remaining <= 0) {
               this.m_146870_();
            }
         } else {
            // When this decrement brings deploy to 0, isDeployed is already true below, so the
            // lifetime starts counting in that same update.
            if (this.deployTicks() > 0) {
               this.f_19804_.m_135381_(DEPLOY_TICKS, this.deployTicks() - 1);
            }

            if (!this.looted && this.isDeployed() && this.lifetimeTicks() > 0) {
               // Expiry fires at 1 instead of counting down to 0, so a lifetime of 6000 ends on
               // the 6000th deployed update. A counter already at 0 fails the check above and
               // never expires.
               if (this.lifetimeTicks() <= 1) {
                  this.expireAndDrop();
               } else {
                  this.f_19804_.m_135381_(LIFETIME_TICKS, this.lifetimeTicks() - 1);
               }
            }
         }
      }
   }

   /**
    * True only while the stand is not removed, not looted and not sinking.
    */
   @Override
   public boolean m_6087_() {
      return !this.m_213877_() && !this.looted && !this.isSinking();
   }

   public boolean m_5829_() {
      return true;
   }

   /**
    * Uses the same condition as the method above, so both turn false together once the stand is
    * looted.
    */
   @Override
   public boolean m_6084_() {
      return !this.m_213877_() && !this.looted && !this.isSinking();
   }

   /**
    * The collision box grown by 0.8 on each horizontal side and by 1.0 vertically.
    */
   @Override
   public AABB m_6921_() {
      return this.m_20191_().m_82377_(0.8, 1.0, 0.8);
   }

   /**
    * When f_46443_ is set, this returns SUCCESS without changing anything. Otherwise only a
    * deployed, unlooted stand that is not sinking gives its items to the interacting player and
    * returns CONSUME. Every other case returns PASS.
    */
   public InteractionResult m_6096_(Player player, InteractionHand hand) {
      if (this.m_9236_().f_46443_) {
         return InteractionResult.SUCCESS;
      } else if (this.isDeployed() && !this.looted && !this.isSinking()) {
         if (!this.looted) {
            this.dropContents(player);
            return InteractionResult.CONSUME;
         } else {
            return InteractionResult.PASS;
         }
      } else {
         return InteractionResult.PASS;
      }
   }

   /**
    * A hit counts only when f_46443_ is false, the stand is still present and not looted or
    * sinking, and DeployableHealth.validDamage accepts the amount. Accepted hits return true. Once
    * health from DeployableHealth.afterDamage is 0 or less, the stand drops its items with no
    * receiver.
    */
   @Override
   public boolean m_6469_(DamageSource source, float amount) {
      if (!this.m_9236_().f_46443_ && !this.m_213877_() && !this.looted && !this.isSinking() && DeployableHealth.validDamage(amount)) {
         float remaining = DeployableHealth.afterDamage(this.health(), amount);
         this.f_19804_.m_135381_(HEALTH, remaining);
         this.f_19864_ = false;
         if (remaining <= 0.0F) {
            this.destroyAndDrop();
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Items are spawned at the stand rather than given to a player, followed by a burst of 10
    * particles.
    */
   private void destroyAndDrop() {
      if (!this.m_213877_()) {
         this.dropContents(null);
         if (this.m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), 10, 0.35, 0.4, 0.35, 0.02);
         }
      }
   }

   /**
    * Called from the lifetime countdown. The looted check keeps it from dropping again, and it
    * uses a smaller burst of 6 particles than destruction does.
    */
   private void expireAndDrop() {
      if (!this.m_213877_() && !this.looted) {
         this.dropContents(null);
         if (this.m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), 6, 0.25, 0.3, 0.25, 0.01);
         }
      }
   }

   /**
    * The isSinking guard makes this act once per sink. The linked HellpodEntity, found by padUuid,
    * gets onRocketGone before the countdown starts.
    */
   private void beginSinking() {
      if (!this.m_9236_().f_46443_ && !this.m_213877_() && !this.isSinking()) {
         if (this.m_9236_() instanceof ServerLevel server && this.padUuid != null && server.m_8791_(this.padUuid) instanceof HellpodEntity pod) {
            pod.onRocketGone();
         }

         // A total of zero or less removes the stand at once instead of starting a countdown.
         int duration = Math.max(0, this.sinkTotalTicks());
         if (duration == 0) {
            this.m_146870_();
         } else {
            this.f_19804_.m_135381_(SINK_TICKS, duration);
         }
      }
   }

   /**
    * With looted already set, this only ensures sinking starts. Otherwise looted is set before the
    * loop, so a second call cannot hand out the items again.
    */
   private void dropContents(@Nullable Player receiver) {
      if (!this.m_9236_().f_46443_) {
         if (this.looted) {
            this.beginSinking();
         } else {
            this.looted = true;

            for (ItemStack stack : List.of(this.weaponStack(), this.ammoStack(), this.frontItem(), this.backItem())) {
               if (!stack.m_41619_()) {
                  // The handover works on a copy, so the synced slot stack is left untouched while
                  // it is given out.
                  ItemStack remaining = stack.m_41777_();
                  // The copy is spawned at the stand when there is no receiver, when m_36356_
                  // returns false, or when the copy is still not empty afterwards. The last check
                  // skips spawning an emptied copy. Example: a player with a full inventory gets
                  // false back, so the weapon is dropped at the stand.
                  if ((receiver == null || !receiver.m_36356_(remaining) || !remaining.m_41619_()) && !remaining.m_41619_()) {
                     this.m_19983_(remaining);
                  }
               }
            }

            // The slots are emptied so clients, later saves and any later call see nothing left to
            // give.
            this.f_19804_.m_135381_(WEAPON, ItemStack.f_41583_);
            this.f_19804_.m_135381_(AMMO, ItemStack.f_41583_);
            this.f_19804_.m_135381_(FRONT_ITEM, ItemStack.f_41583_);
            this.f_19804_.m_135381_(BACK_ITEM, ItemStack.f_41583_);
            this.beginSinking();
         }
      }
   }

   /**
    * Writes every synced value plus looted. Owner and Pad are written only when set, so a load of
    * a tag without them restores null.
    */
   public void m_7380_(CompoundTag tag) {
      tag.m_128359_("WeaponId", this.weaponId());
      tag.m_128365_("Weapon", this.weaponStack().m_41739_(new CompoundTag()));
      tag.m_128365_("Ammo", this.ammoStack().m_41739_(new CompoundTag()));
      tag.m_128365_("FrontItem", this.frontItem().m_41739_(new CompoundTag()));
      tag.m_128365_("BackItem", this.backItem().m_41739_(new CompoundTag()));
      tag.m_128350_("Health", this.health());
      tag.m_128405_("DeployTicks", this.deployTicks());
      tag.m_128405_("DeployTotalTicks", this.deployTotalTicks());
      tag.m_128405_("LifetimeTicks", this.lifetimeTicks());
      tag.m_128405_("SinkTicks", this.sinkTicks());
      tag.m_128405_("SinkTotalTicks", this.sinkTotalTicks());
      tag.m_128379_("Looted", this.looted);
      if (this.ownerUuid != null) {
         tag.m_128362_("Owner", this.ownerUuid);
      }

      if (this.padUuid != null) {
         tag.m_128362_("Pad", this.padUuid);
      }
   }

   /**
    * Values are clamped on load. Health is at least 0, and a missing Health becomes 33. Deploy
    * ticks are held within 0..10, and the total is set equal to them. Example: a saved DeployTicks
    * of 4 restores both counters as 4.
    */
   public void m_7378_(CompoundTag tag) {
      this.f_19804_.m_135381_(WEAPON_ID, tag.m_128461_("WeaponId"));
      this.f_19804_.m_135381_(WEAPON, ItemStack.m_41712_(tag.m_128469_("Weapon")));
      this.f_19804_.m_135381_(AMMO, ItemStack.m_41712_(tag.m_128469_("Ammo")));
      this.f_19804_.m_135381_(FRONT_ITEM, ItemStack.m_41712_(tag.m_128469_("FrontItem")));
      this.f_19804_.m_135381_(BACK_ITEM, ItemStack.m_41712_(tag.m_128469_("BackItem")));
      this.f_19804_.m_135381_(HEALTH, Math.max(0.0F, tag.m_128441_("Health") ? tag.m_128457_("Health") : 33.0F));
      int savedDeployTicks = Math.min(10, Math.max(0, tag.m_128451_("DeployTicks")));
      this.f_19804_.m_135381_(DEPLOY_TICKS, savedDeployTicks);
      this.f_19804_.m_135381_(DEPLOY_TOTAL_TICKS, savedDeployTicks);
      // A missing LifetimeTicks becomes 6000, but a saved 0 stays 0, and such a stand never
      // expires.
      this.f_19804_.m_135381_(LIFETIME_TICKS, Math.max(0, tag.m_128441_("LifetimeTicks") ? tag.m_128451_("LifetimeTicks") : 6000));
      // The sink total is always reset to 10 whatever was saved, and SinkTicks is clamped to
      // 0..10.
      this.f_19804_.m_135381_(SINK_TOTAL_TICKS, 10);
      this.f_19804_.m_135381_(SINK_TICKS, Math.min(10, Math.max(0, tag.m_128451_("SinkTicks"))));
      this.looted = tag.m_128471_("Looted");
      this.ownerUuid = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
      this.padUuid = tag.m_128403_("Pad") ? tag.m_128342_("Pad") : null;
   }

   /**
    * No animation controllers are registered.
    */
   public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
   }

   /**
    * Returns the cache created once, when the entity is constructed.
    */
   public AnimatableInstanceCache getAnimatableInstanceCache() {
      return this.cache;
   }
}

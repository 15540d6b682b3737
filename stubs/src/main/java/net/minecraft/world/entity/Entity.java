// Stand-in for Minecraft's Entity: position, motion, rotation, box, block-colliding move, riding, removal, NBT and synched data.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);
        private final boolean destroy, save;
        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }
        public boolean m_146965_() { return destroy; }
    }
    @FunctionalInterface public interface MoveFunction { void accept(Entity entity, double x, double y, double z); }

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid;
    protected final RandomSource f_19796_, random;
    protected final SynchedEntityData f_19804_, entityData;
    public int f_19797_;
    public boolean f_19794_, f_19812_, f_19862_, f_19863_;
    public boolean f_19864_, hurtMarked;
    public int f_19802_, invulnerableTime;
    private int invulSeen;
    private boolean hurtSeen;
    public float f_19859_, f_19860_;
    public double xo, yo, zo;
    private double x, y, z;
    private Vec3 position = Vec3.f_82478_, deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    private AABB bb;
    private EntityDimensions dimensions;
    private boolean onGround, noGravity, silent, invulnerable, shiftKeyDown;
    private int remainingFireTicks;
    private RemovalReason removalReason;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private CompoundTag persistentData;
    private Consumer<Entity> removedCallback;
    private boolean addedToWorld;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.f_19796_ = this.random = RandomSource.m_216335_(new java.util.Random().nextLong());
        this.uuid = UUID.randomUUID();
        this.f_19804_ = this.entityData = new SynchedEntityData(this);
        m_8097_();
        m_6034_(0, 0, 0);
    }

    // ---- identity and level
    public int m_19879_() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public UUID getUUID() { return m_20148_(); }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public Level m_9236_() { return level; }
    public Level level() { return m_9236_(); }
    public void setLevel(Level level) { this.level = level; }
    public EntityType<?> m_6095_() { return type; }
    public EntityType<?> getType() { return m_6095_(); }
    public RandomSource getRandom() { return random; }
    public Component m_5446_() { return Component.m_237115_(type.getDescriptionId()); }

    // ---- synched data
    public SynchedEntityData getEntityData() { return entityData; }
    protected void m_8097_() { defineSynchedData(); }
    protected void defineSynchedData() { }
    public void m_7350_(EntityDataAccessor<?> key) { onSyncedDataUpdated(key); }
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) { }

    // ---- position, rotation, box
    public Vec3 m_20182_() { return position; }
    public Vec3 position() { return m_20182_(); }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public double getX() { return m_20185_(); }
    public double getY() { return m_20186_(); }
    public double getZ() { return m_20189_(); }
    public double m_20188_() { return getEyeY(); }
    public double getEyeY() { return y + getEyeHeight(); }
    public float getEyeHeight() { return dimensions.height * 0.85f; }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public BlockPos blockPosition() { return m_20183_(); }
    public void m_6034_(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
        this.position = new Vec3(x, y, z);
        this.bb = makeBoundingBox();
    }
    public void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }
    public void moveTo(double x, double y, double z, float yaw, float pitch) {
        m_6034_(x, y, z); xo = x; yo = y; zo = z;
        m_146922_(yaw); m_146926_(pitch); f_19859_ = yaw; f_19860_ = pitch;
    }
    public void moveTo(Vec3 pos) { moveTo(pos.f_82479_, pos.f_82480_, pos.f_82481_, yRot, xRot); }
    public void m_6453_(double x, double y, double z, float yaw, float pitch, int steps, boolean teleport) {
        m_6034_(x, y, z); m_146922_(yaw); m_146926_(pitch);
    }
    public Vec3 m_20318_(float partial) {
        return new Vec3(xo + (x - xo) * partial, yo + (y - yo) * partial, zo + (z - zo) * partial);
    }
    public Vec3 m_20299_(float partial) { return m_20318_(partial).m_82520_(0, getEyeHeight(), 0); }
    public float m_146908_() { return yRot; }
    public float getYRot() { return m_146908_(); }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yaw) { if (Float.isFinite(yaw)) yRot = yaw; }
    public void setYRot(float yaw) { m_146922_(yaw); }
    /**
     * Clamps pitch to ±90 on every set; the game's setter keeps any finite value, clamping only in
     * callers such as turn.
     */
    public void m_146926_(float pitch) { if (Float.isFinite(pitch)) xRot = Math.max(-90f, Math.min(90f, pitch)); }
    public void m_5616_(float yaw) { }
    public void m_5618_(float yaw) { }
    public Vec3 m_20154_() { return calculateViewVector(xRot, yRot); }
    public Vec3 getLookAngle() { return m_20154_(); }
    protected final Vec3 calculateViewVector(float pitch, float yaw) {
        double p = Math.toRadians(pitch), w = Math.toRadians(-yaw);
        return new Vec3(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }
    public AABB m_20191_() { return bb; }
    public AABB getBoundingBox() { return m_20191_(); }
    protected AABB makeBoundingBox() {
        double w = dimensions.width / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + dimensions.height, z + w);
    }
    public AABB m_6921_() { return getBoundingBoxForCulling(); }
    public AABB getBoundingBoxForCulling() { return m_20191_(); }
    /**
     * A zero-size box gets 64 here; the game replaces only NaN, so zero gives false, and it also
     * multiplies by a view scale.
     */
    public boolean m_6783_(double distSqr) {
        double size = (bb.f_82291_ - bb.f_82288_ + bb.f_82292_ - bb.f_82289_ + bb.f_82293_ - bb.f_82290_) / 3.0 * 64.0;
        if (Double.isNaN(size) || size == 0) size = 64.0;
        return distSqr < size * size;
    }
    public EntityDimensions m_6972_(Pose pose) { return type.getDimensions(); }
    /**
     * Always uses the standing pose; the game reads the entity's current pose here.
     */
    public void m_6210_() { dimensions = m_6972_(Pose.STANDING); bb = makeBoundingBox(); }
    public float m_20205_() { return dimensions.width; }
    public float m_20206_() { return dimensions.height; }

    // ---- distances
    public double m_20275_(double x, double y, double z) { double dx = this.x - x, dy = this.y - y, dz = this.z - z; return dx * dx + dy * dy + dz * dz; }
    public double m_20238_(Vec3 p) { return m_20275_(p.f_82479_, p.f_82480_, p.f_82481_); }
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); }
    public double distanceToSqr(Entity e) { return m_20280_(e); }
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }

    // ---- motion
    public Vec3 m_20184_() { return deltaMovement; }
    public Vec3 getDeltaMovement() { return m_20184_(); }
    public void m_20256_(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(Vec3 v) { m_20256_(v); }
    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }
    public void setDeltaMovement(double x, double y, double z) { m_20334_(x, y, z); }
    public boolean m_20096_() { return onGround; }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean b) { noGravity = b; }

    public void m_6478_(MoverType type, Vec3 motion) { move(type, motion); }
    /**
     * Clips only against block shapes, with no step-up, entity collisions, world border, fall
     * damage or block effects, all of which the game's move applies.
     */
    public void move(MoverType type, Vec3 motion) {
        if (f_19794_) {
            m_6034_(x + motion.f_82479_, y + motion.f_82480_, z + motion.f_82481_);
            f_19862_ = f_19863_ = false;
            return;
        }
        double dx = motion.f_82479_, dy = motion.f_82480_, dz = motion.f_82481_;
        AABB box = bb;
        List<AABB> walls = blockBoxes(box.m_82369_(motion));
        for (AABB w : walls) dy = clip(w, box, dy, 1);
        box = box.m_82386_(0, dy, 0);
        boolean xFirst = Math.abs(dx) >= Math.abs(dz);
        if (xFirst) { for (AABB w : walls) dx = clip(w, box, dx, 0); box = box.m_82386_(dx, 0, 0); }
        for (AABB w : walls) dz = clip(w, box, dz, 2);
        box = box.m_82386_(0, 0, dz);
        if (!xFirst) { for (AABB w : walls) dx = clip(w, box, dx, 0); box = box.m_82386_(dx, 0, 0); }
        boolean hitX = dx != motion.f_82479_, hitY = dy != motion.f_82480_, hitZ = dz != motion.f_82481_;
        f_19862_ = hitX || hitZ;
        f_19863_ = hitY;
        onGround = hitY && motion.f_82480_ < 0;
        m_6034_(x + dx, y + dy, z + dz);
        if (hitX || hitY || hitZ) m_20334_(hitX ? 0 : deltaMovement.f_82479_, hitY ? 0 : deltaMovement.f_82480_, hitZ ? 0 : deltaMovement.f_82481_);
    }
    private List<AABB> blockBoxes(AABB area) {
        List<AABB> out = new ArrayList<>();
        int x0 = (int) Math.floor(area.f_82288_) - 1, y0 = (int) Math.floor(area.f_82289_) - 1, z0 = (int) Math.floor(area.f_82290_) - 1;
        int x1 = (int) Math.floor(area.f_82291_) + 1, y1 = (int) Math.floor(area.f_82292_) + 1, z1 = (int) Math.floor(area.f_82293_) + 1;
        for (int bx = x0; bx <= x1; bx++) for (int by = y0; by <= y1; by++) for (int bz = z0; bz <= z1; bz++) {
            BlockPos p = new BlockPos(bx, by, bz);
            for (AABB s : level.m_8055_(p).m_60812_(level, p).m_83299_()) out.add(s.m_82386_(bx, by, bz));
        }
        return out;
    }
    private static double clip(AABB w, AABB b, double d, int axis) {
        if (d == 0) return 0;
        double[] wl = {w.f_82288_, w.f_82289_, w.f_82290_}, wh = {w.f_82291_, w.f_82292_, w.f_82293_};
        double[] bl = {b.f_82288_, b.f_82289_, b.f_82290_}, bh = {b.f_82291_, b.f_82292_, b.f_82293_};
        for (int i = 0; i < 3; i++) if (i != axis && (bh[i] <= wl[i] + 1e-7 || bl[i] >= wh[i] - 1e-7)) return d;
        if (d > 0 && bh[axis] <= wl[axis] + 1e-7) return Math.min(d, wl[axis] - bh[axis]);
        if (d < 0 && bl[axis] >= wh[axis] - 1e-7) return Math.max(d, wh[axis] - bl[axis]);
        return d;
    }

    // ---- flags
    public boolean m_20067_() { return silent; }
    public boolean m_20147_() { return invulnerable; }
    public void m_20331_(boolean b) { invulnerable = b; }
    /**
     * Only the flag counts here; the game also treats removed entities as invulnerable, lets
     * bypassing and creative-player sources through, and blocks fire damage on fire-immune
     * entities.
     */
    public boolean isInvulnerableTo(DamageSource source) { return invulnerable; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public boolean m_5833_() { return false; }
    public boolean isSpectator() { return m_5833_(); }
    public boolean m_5825_() { return type.fireImmune(); }
    public boolean m_5829_() { return canBeCollidedWith(); }
    public boolean canBeCollidedWith() { return false; }
    public boolean m_6087_() { return isPickable(); }
    public boolean isPickable() { return false; }
    public boolean m_6094_() { return false; }
    public boolean isPushable() { return m_6094_(); }
    public boolean m_6063_() { return true; }
    public boolean m_142066_() { return !invulnerable && m_6084_() && !m_5833_(); }
    /**
     * Counts any fluid at the feet block, lava included; the game checks water only, over the box,
     * and caches the result each tick.
     */
    public boolean m_20069_() { return !level.m_6425_(m_20183_()).m_76178_(); }
    public boolean m_20070_() { return m_20069_(); }

    // ---- fire
    public int m_20094_() { return remainingFireTicks; }
    public void m_7311_(int ticks) { remainingFireTicks = ticks; }
    /**
     * Skips the game's fire-protection reduction for living entities.
     */
    public void m_20254_(int seconds) { int t = seconds * 20; if (remainingFireTicks < t) m_7311_(t); }
    public void setSecondsOnFire(int seconds) { m_20254_(seconds); }
    public void m_20095_() { m_7311_(0); }

    // ---- ticking
    public void tick() { m_8119_(); }
    public void m_8119_() { m_6075_(); }
    public void m_6075_() { baseTick(); }
    public void baseTick() {
        xo = x; yo = y; zo = z;
        f_19859_ = yRot; f_19860_ = xRot;
        syncMirrors();
        if (invulnerableTime > 0) { invulnerableTime--; f_19802_ = invulSeen = invulnerableTime; }
        // Water takes 4 ticks off here like fire immunity; the game clears fire outright in water,
        // burns with the on-fire source rather than in-fire, and clears fire on the client.
        if (remainingFireTicks > 0) {
            if (m_5825_() || m_20069_()) remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            else {
                if (remainingFireTicks % 20 == 0 && !level.f_46443_) m_6469_(level.m_269111_().m_269549_(), 1.0f);
                remainingFireTicks--;
            }
        }
        if (y < level.m_141937_() - 64) onBelowWorld();
    }
    protected void onBelowWorld() { m_146870_(); }
    public void rideTick() {
        m_20334_(0, 0, 0);
        tick();
        if (vehicle != null) vehicle.positionRider(this);
    }
    // Keeps the official-named fields and their SRG twins in step (the mod writes either name).
    protected final void syncMirrors() {
        int inv = f_19802_ != invulSeen ? f_19802_ : invulnerableTime;
        f_19802_ = invulnerableTime = invulSeen = inv;
        boolean hm = f_19864_ != hurtSeen ? f_19864_ : hurtMarked;
        f_19864_ = hurtMarked = hurtSeen = hm;
    }

    // ---- damage and interaction
    public boolean m_6469_(DamageSource source, float amount) { return hurt(source, amount); }
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        syncMirrors();
        hurtMarked = f_19864_ = hurtSeen = true;
        return false;
    }
    public void kill() { m_142687_(RemovalReason.KILLED); }
    public InteractionResult m_6096_(Player player, InteractionHand hand) { return interact(player, hand); }
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public boolean m_6084_() { return removalReason == null; }
    public boolean isAlive() { return m_6084_(); }
    @Nullable public ItemEntity m_19983_(ItemStack stack) { return spawnAtLocation(stack, 0f); }
    /**
     * Leaves the item's pickup delay unset; the game gives dropped stacks its default delay before
     * adding them.
     */
    @Nullable public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (stack.m_41619_() || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, x, y + yOffset, z, stack);
        level.m_7967_(item);
        return item;
    }

    // ---- removal
    public boolean m_213877_() { return removalReason != null; }
    public boolean isRemoved() { return m_213877_(); }
    @Nullable public RemovalReason m_146911_() { return removalReason; }
    /**
     * A second removal returns at once; the game keeps the first reason but still stops riding,
     * ejects passengers and notifies its callback.
     */
    public void m_142687_(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        if (reason.m_146965_()) stopRiding();
        ejectPassengers();
        if (removedCallback != null) removedCallback.accept(this);
    }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    public void discard() { m_146870_(); }
    public void setRemovedCallback(Consumer<Entity> cb) { removedCallback = cb; }
    public void onAddedToWorld() { addedToWorld = true; }
    public void onRemovedFromWorld() { addedToWorld = false; }

    // ---- riding
    public boolean m_7998_(Entity vehicle, boolean force) {
        if (vehicle == this.vehicle || vehicle == this) return false;
        for (Entity v = vehicle.vehicle; v != null; v = v.vehicle) if (v == this) return false;
        if (!force && !vehicle.canAddPassenger(this)) return false;
        if (m_20159_()) stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.positionRider(this);
        return true;
    }
    public boolean startRiding(Entity vehicle) { return m_7998_(vehicle, false); }
    public void stopRiding() {
        if (vehicle == null) return;
        Entity old = vehicle;
        vehicle = null;
        old.passengers.remove(this);
    }
    public void ejectPassengers() { for (Entity p : List.copyOf(passengers)) p.stopRiding(); }
    protected boolean canAddPassenger(Entity passenger) { return passengers.isEmpty(); }
    public boolean m_20159_() { return vehicle != null; }
    @Nullable public Entity m_20202_() { return vehicle; }
    @Nullable public Entity getVehicle() { return m_20202_(); }
    public List<Entity> m_20197_() { return getPassengers(); }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public boolean hasPassenger(Entity e) { return passengers.contains(e); }
    // As in the game, no rider controls an entity unless its class says so.
    @Nullable public LivingEntity getControllingPassenger() { return null; }
    public void positionRider(Entity passenger) { if (hasPassenger(passenger)) positionRider(passenger, Entity::m_6034_); }
    protected void positionRider(Entity passenger, MoveFunction move) {
        // Places every rider at the same height; the game also adds the rider's own riding offset.
        move.accept(passenger, x, y + getPassengersRidingOffset(), z);
    }
    public double getPassengersRidingOffset() { return dimensions.height * 0.75; }

    // ---- NBT
    public CompoundTag getPersistentData() { if (persistentData == null) persistentData = new CompoundTag(); return persistentData; }
    public CompoundTag saveWithoutId(CompoundTag tag) {
        ListTag pos = new ListTag();
        pos.add(DoubleTag.m_128500_(x)); pos.add(DoubleTag.m_128500_(y)); pos.add(DoubleTag.m_128500_(z));
        tag.m_128365_("Pos", pos);
        ListTag motion = new ListTag();
        motion.add(DoubleTag.m_128500_(deltaMovement.f_82479_)); motion.add(DoubleTag.m_128500_(deltaMovement.f_82480_)); motion.add(DoubleTag.m_128500_(deltaMovement.f_82481_));
        tag.m_128365_("Motion", motion);
        // The game writes yaw and pitch as one two-float Rotation list, not separate Yaw and Pitch
        // floats.
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        tag.m_128379_("OnGround", onGround);
        // The game stores Fire as a short.
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128379_("Silent", silent);
        tag.m_128362_("UUID", uuid);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }
    public void load(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6), motion = tag.m_128437_("Motion", 6);
        if (pos.size() == 3) { m_6034_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2)); xo = x; yo = y; zo = z; }
        // Motion is taken as saved; the game zeroes any component above 10 in size.
        if (motion.size() == 3) m_20334_(motion.m_128772_(0), motion.m_128772_(1), motion.m_128772_(2));
        m_146922_(tag.m_128457_("Yaw")); m_146926_(tag.m_128457_("Pitch"));
        f_19859_ = yRot; f_19860_ = xRot;
        onGround = tag.m_128471_("OnGround");
        remainingFireTicks = tag.m_128451_("Fire");
        invulnerable = tag.m_128471_("Invulnerable");
        noGravity = tag.m_128471_("NoGravity");
        silent = tag.m_128471_("Silent");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
        m_7378_(tag);
    }
    protected void m_7380_(CompoundTag tag) { addAdditionalSaveData(tag); }
    protected void addAdditionalSaveData(CompoundTag tag) { }
    protected void m_7378_(CompoundTag tag) { readAdditionalSaveData(tag); }
    protected void readAdditionalSaveData(CompoundTag tag) { }

    // ---- network
    public Packet<ClientGamePacketListener> m_5654_() { return getAddEntityPacket(); }
    /**
     * Null here; in the game this method is abstract, so every entity class supplies its own
     * packet.
     */
    public Packet<ClientGamePacketListener> getAddEntityPacket() { return null; }

    @Override public String toString() {
        return getClass().getSimpleName() + "[" + id + " " + String.format("%.2f, %.2f, %.2f", x, y, z) + "]";
    }
}

// Stand-in for Minecraft's Level: a flat world (stone below the ground height), block entities, an entity store and ticking.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.BlockEvent;

/**
 * Keeps blocks, block entities and entities in plain maps instead of chunks, and records sounds in
 * a capped list instead of playing or sending them.
 */
public abstract class Level implements BlockGetter {
    public record RecordedSound(Vec3 position, SoundEvent sound, SoundSource source, float volume, float pitch, Entity at) { }
    public record RecordedParticle(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { }

    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    private static final int RECORD_LIMIT = 4096;

    public final boolean f_46443_;
    public final boolean isClientSide;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    private final WorldBorder border = new WorldBorder();
    private DamageSources damageSources;
    protected int groundHeight = 64;
    protected int minBuildHeight = -64;
    protected int maxBuildHeight = 320;
    protected long gameTime;

    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, Integer> columnTop = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<Long, BlockEntityTicker<BlockEntity>> tickers = new LinkedHashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    public final List<RecordedSound> sounds = new ArrayList<>();
    public final List<RecordedParticle> particles = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.isClientSide = clientSide;
    }

    // ---- identity and services
    public ResourceKey<Level> m_46472_() { return dimension; }
    public boolean m_5776_() { return f_46443_; }
    public RandomSource m_213780_() { return f_46441_; }
    public MinecraftServer m_7654_() { return null; }
    public RegistryAccess m_9598_() { return RegistryAccess.get(); }
    public RegistryAccess registryAccess() { return m_9598_(); }
    public DamageSources m_269111_() { if (damageSources == null) damageSources = new DamageSources(m_9598_()); return damageSources; }
    private final GameRules ownRules = new GameRules();
    public GameRules m_46469_() { return ownRules; }
    public long m_46467_() { return gameTime; }
    public long getGameTime() { return m_46467_(); }
    public WorldBorder m_6857_() { return border; }
    public int m_141937_() { return minBuildHeight; }
    public int getMinBuildHeight() { return m_141937_(); }
    public int m_151558_() { return maxBuildHeight; }
    public int getMaxBuildHeight() { return m_151558_(); }
    public boolean m_46805_(BlockPos pos) { return !m_151570_(pos); }
    public boolean m_151570_(BlockPos pos) { return pos.m_123342_() < minBuildHeight || pos.m_123342_() >= maxBuildHeight; }

    // ---- blocks
    private static long key(int x, int y, int z) { return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF); }
    private static long key(BlockPos p) { return key(p.m_123341_(), p.m_123342_(), p.m_123343_()); }
    private static long column(int x, int z) { return ((long) x << 32) ^ (z & 0xFFFFFFFFL); }

    /**
     * Outside the build height this gives plain air, where Minecraft gives void air. Unset
     * positions below groundHeight read as stone and all other unset positions read as air.
     */
    public BlockState m_8055_(BlockPos pos) {
        int y = pos.m_123342_();
        if (y < minBuildHeight || y >= maxBuildHeight) return Blocks.f_50016_.m_49966_();
        BlockState set = blocks.get(key(pos));
        if (set != null) return set;
        return (y < groundHeight ? Blocks.f_50069_ : Blocks.f_50016_).m_49966_();
    }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (m_151570_(pos)) return false;
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        blocks.put(key(pos), state);
        columnTop.merge(column(pos.m_123341_(), pos.m_123343_()), pos.m_123342_(), Math::max);
        old.onRemove(this, pos, state, (flags & 64) != 0);
        BlockEntity be = blockEntities.get(key(pos));
        if (state.m_155947_()) {
            if (be == null || !be.m_58903_().m_155262_(state)) {
                if (be != null) m_46747_(pos);
                BlockEntity created = ((EntityBlock) state.m_60734_()).m_142194_(pos, state);
                if (created != null) m_151523_(created);
            } else {
                be.m_155250_(state);
                updateTicker(be);
            }
        }
        state.onPlace(this, pos, old, (flags & 64) != 0);
        // Only flags 1 and 64 are read here. Minecraft also runs neighbour shape updates unless
        // flag 16 is set, and uses flag 2 to send the change to clients.
        if ((flags & 1) != 0) {
            if (!MinecraftForge.EVENT_BUS.post(new BlockEvent.NeighborNotifyEvent(this, pos, state, java.util.EnumSet.allOf(Direction.class), false))) {
                for (Direction d : Direction.values()) {
                    BlockPos n = pos.m_121945_(d);
                    m_8055_(n).neighborChanged(this, n, state.m_60734_(), pos, false);
                }
            }
        }
        m_7260_(pos, old, state, flags);
        return true;
    }

    /**
     * Always leaves air; Minecraft leaves the position's fluid behind as its block.
     */
    public boolean m_7471_(BlockPos pos, boolean moving) { return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3 | (moving ? 64 : 0)); }

    public boolean m_46961_(BlockPos pos, boolean drop) { return m_46953_(pos, drop, null); }
    /**
     * The breaker is ignored and no break effect is emitted, unlike Minecraft, which plays the
     * break particles and sound and leaves the position's fluid instead of air.
     */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop && !f_46443_) for (var stack : state.m_287290_(null)) Block.m_49840_(this, pos, stack);
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) { }

    public int m_6924_(Heightmap.Types type, int x, int z) {
        Integer top = columnTop.get(column(x, z));
        int y = Math.min(maxBuildHeight - 1, Math.max(top == null ? Integer.MIN_VALUE : top, groundHeight - 1));
        for (; y >= minBuildHeight; y--) if (type.m_64299_().test(m_8055_(new BlockPos(x, y, z)))) return y + 1;
        return minBuildHeight;
    }

    // ---- block entities
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(key(pos)); }

    public void m_151523_(BlockEntity be) {
        long k = key(be.m_58899_());
        BlockEntity old = blockEntities.put(k, be);
        if (old != null && old != be) old.m_7651_();
        be.m_142339_(this);
        updateTicker(be);
    }

    @SuppressWarnings("unchecked")
    private void updateTicker(BlockEntity be) {
        long k = key(be.m_58899_());
        BlockState state = be.m_58900_();
        BlockEntityTicker<?> ticker = state.m_60734_() instanceof EntityBlock eb ? eb.m_142354_(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<BlockEntity>) be.m_58903_()) : null;
        if (ticker == null) tickers.remove(k); else tickers.put(k, (BlockEntityTicker<BlockEntity>) ticker);
    }

    public void m_46747_(BlockPos pos) {
        long k = key(pos);
        BlockEntity be = blockEntities.remove(k);
        tickers.remove(k);
        if (be != null) be.m_7651_();
    }

    // ---- rays and collisions
    public BlockHitResult m_45547_(ClipContext ctx) {
        // The context's fluid mode is never read, so rays pass through fluids. Any block mode
        // other than COLLIDER uses the outline shape, whereas Minecraft uses the visual shape for
        // VISUAL.
        Vec3 from = ctx.m_45702_(), to = ctx.m_45693_();
        if (from.equals(to)) return BlockHitResult.m_82426_(to, Direction.UP, BlockPos.m_274446_(to));
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int x = floor(from.f_82479_), y = floor(from.f_82480_), z = floor(from.f_82481_);
        int ex = floor(to.f_82479_), ey = floor(to.f_82480_), ez = floor(to.f_82481_);
        int sx = dx > 0 ? 1 : dx < 0 ? -1 : 0, sy = dy > 0 ? 1 : dy < 0 ? -1 : 0, sz = dz > 0 ? 1 : dz < 0 ? -1 : 0;
        double tdx = sx == 0 ? Double.MAX_VALUE : sx / dx, tdy = sy == 0 ? Double.MAX_VALUE : sy / dy, tdz = sz == 0 ? Double.MAX_VALUE : sz / dz;
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? 1 - frac(from.f_82479_) : frac(from.f_82479_));
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? 1 - frac(from.f_82480_) : frac(from.f_82480_));
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? 1 - frac(from.f_82481_) : frac(from.f_82481_));
        for (int guard = 0; guard < 100000; guard++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = m_8055_(pos);
            if (!state.m_60795_()) {
                var shape = ctx.block() == ClipContext.Block.COLLIDER ? state.m_60812_(this, pos) : state.m_60808_(this, pos);
                BlockHitResult hit = AABB.m_82342_(shape.m_83299_(), from, to, pos);
                if (hit != null) return hit;
            }
            if (x == ex && y == ey && z == ez) break;
            if (tx <= ty && tx <= tz) { if (tx > 1) break; x += sx; tx += tdx; }
            else if (ty <= tz) { if (ty > 1) break; y += sy; ty += tdy; }
            else { if (tz > 1) break; z += sz; tz += tdz; }
        }
        Vec3 back = from.m_82546_(to);
        return BlockHitResult.m_82426_(to, Direction.m_122366_(back.f_82479_, back.f_82480_, back.f_82481_), BlockPos.m_274446_(to));
    }
    private static int floor(double v) { return (int) Math.floor(v); }
    private static double frac(double v) { return v - Math.floor(v); }

    public List<AABB> blockCollisions(AABB box) {
        List<AABB> out = new ArrayList<>();
        for (int x = floor(box.f_82288_); x <= floor(box.f_82291_); x++)
            for (int y = floor(box.f_82289_); y <= floor(box.f_82292_); y++)
                for (int z = floor(box.f_82290_); z <= floor(box.f_82293_); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = m_8055_(pos);
                    if (state.m_60795_()) continue;
                    for (AABB b : state.m_60812_(this, pos).m_83299_()) {
                        AABB moved = b.m_82338_(pos);
                        if (moved.m_82381_(box)) out.add(moved);
                    }
                }
        return out;
    }
    /**
     * Counts only block shapes. Minecraft also counts entity hitboxes that block movement, and the
     * world border when an entity is given; m_45756_ here ignores its entity.
     */
    public boolean m_45772_(AABB box) { return blockCollisions(box).isEmpty(); }
    public boolean m_45756_(Entity entity, AABB box) { return m_45772_(box); }

    // ---- entities
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || entities.containsKey(entity.m_19879_())) return false;
        if (entity.m_9236_() != this) entity.setLevel(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        if (entity.m_213877_()) return false;
        entities.put(entity.m_19879_(), entity);
        entitiesByUuid.put(entity.m_20148_(), entity);
        entity.setRemovedCallback(this::onEntityRemoved);
        entity.onAddedToWorld();
        return true;
    }
    public boolean addFreshEntity(Entity entity) { return m_7967_(entity); }

    protected void onEntityRemoved(Entity entity) {
        if (entities.get(entity.m_19879_()) != entity) return;
        entities.remove(entity.m_19879_());
        entitiesByUuid.remove(entity.m_20148_());
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        entity.onRemovedFromWorld();
    }

    public Entity m_6815_(int id) { return entities.get(id); }
    public Entity entityByUuid(UUID uuid) { return entitiesByUuid.get(uuid); }
    public Iterable<Entity> allEntities() { return List.copyOf(entities.values()); }

    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof Player p) out.add(p);
        return out;
    }
    public Player m_46003_(UUID uuid) { for (Player p : m_6907_()) if (p.m_20148_().equals(uuid)) return p; return null; }

    /**
     * A negative range is squared like any other here. In Minecraft a negative range matches any
     * living non-spectator at any distance.
     */
    public boolean m_45914_(double x, double y, double z, double range) {
        for (Player p : m_6907_()) if (!p.m_5833_() && p.isAlive() && p.m_20275_(x, y, z) < range * range) return true;
        return false;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : List.copyOf(entities.values())) if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) { return m_6443_(type, box, filter); }
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : m_6443_(Entity.class, box, filter)) if (e != except) out.add(e);
        return out;
    }

    // ---- ticking
    public void tick() {
        gameTime++;
        for (Map.Entry<Long, BlockEntityTicker<BlockEntity>> t : List.copyOf(tickers.entrySet())) {
            BlockEntity be = blockEntities.get(t.getKey());
            if (be != null && !be.m_58901_() && tickers.get(t.getKey()) == t.getValue()) t.getValue().m_155252_(this, be.m_58899_(), be.m_58900_(), be);
        }
        for (Entity e : List.copyOf(entities.values())) {
            if (e.m_213877_() || e.m_20202_() != null) continue;
            tickEntity(e, false);
        }
    }

    protected void tickEntity(Entity e, boolean riding) {
        e.f_19797_++;
        if (riding) e.rideTick(); else e.tick();
        for (Entity passenger : e.m_20197_()) {
            if (!passenger.m_213877_() && passenger.m_20202_() == e && entities.get(passenger.m_19879_()) == passenger) tickEntity(passenger, true);
        }
    }

    // ---- sounds and particles, recorded rather than played or drawn
    protected void record(List<?> list, Object entry) {
        @SuppressWarnings("unchecked") List<Object> l = (List<Object>) list;
        if (l.size() >= RECORD_LIMIT) l.remove(0);
        l.add(entry);
    }

    /**
     * Nothing is played. Unless the event is cancelled or its sound is emptied, the result is
     * appended to sounds, and past RECORD_LIMIT entries the oldest is dropped.
     */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        PlayLevelSoundEvent.AtPosition event = new PlayLevelSoundEvent.AtPosition(this, new Vec3(x, y, z), Holder.m_205709_(sound), source, volume, pitch);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getSound() == null) return;
        RecordedSound played = new RecordedSound(event.getPosition(), event.getSound().m_203334_(), event.getSource(), event.getNewVolume(), event.getNewPitch(), null);
        record(sounds, played);
        sendSound(except, played);
    }
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { m_6263_(except, x, y, z, sound, source, volume, pitch); }
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { m_5594_(except, pos, sound, source, volume, pitch); }
    public void m_6269_(Player except, Entity at, SoundEvent sound, SoundSource source, float volume, float pitch) {
        PlayLevelSoundEvent.AtEntity event = new PlayLevelSoundEvent.AtEntity(at, Holder.m_205709_(sound), source, volume, pitch);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getSound() == null) return;
        RecordedSound played = new RecordedSound(at.m_20182_(), event.getSound().m_203334_(), event.getSource(), event.getNewVolume(), event.getNewPitch(), at);
        record(sounds, played);
        sendSound(except, played);
    }
    // The server sends a played sound to the players who hear it; a plain level keeps it to itself.
    protected void sendSound(Player except, RecordedSound sound) { }
    /**
     * Records the sound on either side. Minecraft's base level does nothing with local sounds, and
     * only its client level plays them.
     */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {
        record(sounds, new RecordedSound(new Vec3(x, y, z), sound, source, volume, pitch, null));
    }
    public void m_269196_(Entity entity, DamageSource source) { }
}

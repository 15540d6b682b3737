// Stand-in for Minecraft's Player: only the members this mod calls, plus inventory, abilities and message plumbing.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stat;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    public static BiConsumer<Player, Component> MESSAGE_SINK = (p, c) -> System.out.println("[" + p.name + "] " + c.getString());
    public final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private boolean spectator;
    public AbstractContainerMenu f_36096_;
    public final List<Component> messages = new ArrayList<>();
    public final java.util.Map<Stat<?>, Integer> stats = new java.util.HashMap<>();
    public final List<SoundEvent> notifySounds = new ArrayList<>();

    public static final EntityType<Player> TYPE = EntityType.Builder.<Player>m_20704_((t, l) -> null, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("player");

    protected Player(EntityType<? extends Player> type, Level level, String name) {
        super(type, level);
        this.name = name;
        setUUID(java.util.UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }
    protected Player(Level level, String name) { this(TYPE, level, name); }

    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }

    public void setGameMode(boolean creative, boolean spectator) {
        this.spectator = spectator;
        abilities.f_35937_ = creative;
        abilities.f_35934_ = creative || spectator;
        abilities.f_35936_ = creative || spectator;
        // Spectators are not set flying here; Minecraft turns flying on for spectator mode.
        if (!abilities.f_35936_) abilities.f_35935_ = false;
    }
    public boolean m_7500_() { return abilities.f_35937_ && !spectator; }
    public boolean isCreative() { return m_7500_(); }
    @Override public boolean m_5833_() { return spectator; }

    /**
     * actionBar is ignored, so every message is recorded and sent to MESSAGE_SINK alike; Minecraft
     * shows action-bar messages above the hotbar.
     */
    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message);
        MESSAGE_SINK.accept(this, message);
    }
    public void displayClientMessage(Component message, boolean actionBar) { m_5661_(message, actionBar); }
    public void m_213846_(Component message) { m_5661_(message, false); }

    @Override public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(armor(slot));
        };
    }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(armor(slot), stack);
        }
    }

    private static int armor(EquipmentSlot slot) {
        return slot.ordinal() - EquipmentSlot.FEET.ordinal();
    }

    public void m_6915_() {
        if (f_36096_ != null) f_36096_.m_6877_(this);
        // The menu becomes null here; Minecraft falls back to the player's own inventory menu.
        f_36096_ = null;
    }

    @Override public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || abilities.f_35934_ && !source.m_276093_(DamageTypes.FELL_OUT_OF_WORLD) && !source.m_276093_(DamageTypes.GENERIC_KILL);
    }

    @Override public void m_8107_() {
        super.m_8107_();
        inventory.m_36068_();
    }

    @Override public void m_6667_(DamageSource source) {
        boolean wasDead = dead;
        super.m_6667_(source);
        // The keepInventory game rule is not consulted here, unlike Minecraft, which keeps the
        // items when that rule is on.
        if (!wasDead && dead && !m_9236_().f_46443_)
            for (int i = 0; i < inventory.m_6643_(); i++) m_36176_(inventory.m_8016_(i), true);
    }
    @Override protected void m_6153_() { deathTime++; }

    // A sneaking rider gets off on the server, and its sneak is spent.
    @Override public void rideTick() {
        if (!m_9236_().f_46443_ && isShiftKeyDown() && m_20159_()) {
            stopRiding();
            setShiftKeyDown(false);
        } else super.rideTick();
    }

    public boolean m_36356_(ItemStack stack) { return inventory.m_36054_(stack); }

    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + m_20206_() * 0.85 - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        if (traceItem) item.m_32052_(m_20148_());
        Vec3 look = m_20154_();
        item.m_20256_(new Vec3(look.f_82479_ * 0.3, look.f_82480_ * 0.3 + 0.1, look.f_82481_ * 0.3));
        if (!m_9236_().f_46443_) m_9236_().m_7967_(item);
        return item;
    }

    public void m_36246_(Stat<?> stat) { stats.merge(stat, 1, Integer::sum); }

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        notifySounds.add(sound);
        // Here the sound is played to the whole level; Minecraft's server player sends it to this
        // player alone.
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, source, volume, pitch);
    }
}

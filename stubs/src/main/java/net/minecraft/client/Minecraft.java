// Stand-in for Minecraft's Minecraft: the client singleton (player, level, options, screen, sounds, renderers) and its input and tick plumbing.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;
import org.lwjgl.glfw.GLFW;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public final Options f_91066_ = new Options();
    public Screen f_91080_;
    public HitResult f_91077_;
    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_;
    public final Gui f_91065_ = new Gui();
    public final net.minecraft.client.particle.ParticleEngine f_91061_ = new net.minecraft.client.particle.ParticleEngine();
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final TextureManager textureManager = new TextureManager();
    private ClientPacketListener connection;
    private MinecraftServer server;
    private Entity cameraEntity;
    private boolean paused;
    private boolean windowActive = true;
    private float partialTick;
    private double mouseX, mouseY;

    protected Minecraft() {
        instance = this;
        f_91063_ = new GameRenderer(this);
        entityRenderDispatcher = new EntityRenderDispatcher(f_91063_.m_109153_());
    }

    public static Minecraft m_91087_() {
        // Unlike Minecraft, which only returns the instance, this creates one on the first call.
        if (instance == null) new Minecraft();
        return instance;
    }

    public SoundManager m_91106_() { return soundManager; }
    public ItemRenderer m_91291_() { return itemRenderer; }
    public RenderBuffers m_91269_() { return renderBuffers; }
    public TextureManager m_91097_() { return textureManager; }
    public Window m_91268_() { return window; }
    public ClientPacketListener m_91403_() { return connection; }
    public MinecraftServer m_91092_() { return server; }
    public boolean m_91104_() { return paused; }
    public boolean m_91302_() { return windowActive; }
    public float m_91296_() { return partialTick; }
    public float getPartialTick() { return partialTick; }
    /**
     * This falls back to the player when no camera entity is set. Minecraft returns the field as
     * it is.
     */
    public Entity m_91288_() { return cameraEntity != null ? cameraEntity : f_91074_; }

    /**
     * Unlike Minecraft, a null screen stays null, with no title or death screen. Opening a screen
     * does not release held keys.
     */
    public void m_91152_(Screen screen) {
        if (screen != null && net.minecraftforge.client.ForgeHooksClient.onScreenOpening(screen)) return;
        Screen old = f_91080_;
        if (old != null && screen != old) {
            net.minecraftforge.client.ForgeHooksClient.onScreenClosing(old);
            old.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        paused = screen != null && screen.m_7043_() && server != null;
    }

    // Plumbing for the start: join the integrated server as this player in this level.
    public void joinWorld(MinecraftServer server, ClientLevel level, LocalPlayer player) {
        this.server = server;
        this.f_91073_ = level;
        this.f_91074_ = player;
        this.connection = new ClientPacketListener(this, player);
        player.f_108617_ = connection;
        // Packets the server sends this player that the client shows or plays: titles and sounds.
        net.minecraft.server.network.ServerGamePacketListenerImpl.CLIENT_SINK = (sp, packet) -> {
            if (!sp.m_20148_().equals(player.m_20148_())) return;
            if (packet instanceof net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket title) f_91065_.showTitle(title.getText());
            if (packet instanceof net.minecraft.network.protocol.game.ClientboundSoundPacket sound && f_91073_ != null) f_91073_.playSound(sound);
        };
        net.minecraft.server.network.ServerGamePacketListenerImpl.CLOSE_SCREEN = sp -> {
            if (sp.m_20148_().equals(player.m_20148_()) && f_91080_ instanceof net.minecraft.client.gui.screens.inventory.MenuAccess<?>) m_91152_(null);
        };
    }
    // Plumbing for the start: the client leaves the world (as on Save and Quit, before the integrated server stops),
    // posting LoggingOut, then drops its player and level.
    public void leaveWorld() {
        if (f_91074_ != null) net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingOut(f_91074_));
        f_91074_ = null;
        f_91073_ = null;
        connection = null;
    }
    public void setMouse(double x, double y) { mouseX = x; mouseY = y; }

    // One client tick: the open screen, the camera, particles and sounds.
    public void m_91398_() {
        if (f_91073_ != null && f_91073_.mirror() != null) f_91073_.syncCopies();
        syncVehicle();
        syncSneak();
        syncInventory();
        pick();
        if (f_91080_ != null) f_91080_.m_86600_();
        // Minecraft sets the camera up each frame while rendering the level. Here it follows once
        // per tick.
        if (f_91073_ != null && m_91288_() != null)
            f_91063_.m_109153_().m_90575_(f_91073_, m_91288_(), !f_91066_.m_92176_().m_90612_(), f_91066_.m_92176_().m_90613_(), partialTick);
        if (!paused) f_91061_.m_107388_();
        soundManager.m_120389_(paused);
    }

    // The local player's own player on the integrated server, or null with no world joined.
    private net.minecraft.server.level.ServerPlayer serverPlayer() {
        return server == null || f_91074_ == null ? null : server.m_6846_().m_11259_(f_91074_.m_20148_());
    }

    // The local player rides the client copy of what its server player rides, as the passengers packet would set it.
    // It stands where its server player is, as the server's position packets would put it (the start moves the server player),
    // and plays in its game mode, as the game event packet would set it.
    private void syncVehicle() {
        net.minecraft.server.level.ServerPlayer sp = serverPlayer();
        if (sp == null || f_91073_ == null) return;
        f_91074_.moveTo(sp.m_20182_());
        f_91074_.setGameMode(sp.m_150110_().f_35937_, sp.m_5833_());
        Entity vehicle = sp.m_20202_() == null ? null : f_91073_.copyOf(sp.m_20202_());
        if (vehicle == f_91074_.m_20202_()) return;
        f_91074_.stopRiding();
        if (vehicle != null) f_91074_.m_7998_(vehicle, true);
    }

    // The sneak key sets the local player's shift-key state; its server player's follows on a change, as the player
    // command packet would, and on every tick while it rides, as the player input packet would.
    private void syncSneak() {
        net.minecraft.server.level.ServerPlayer sp = serverPlayer();
        if (sp == null) return;
        boolean sneak = f_91066_.f_92090_.m_90857_();
        if (sneak != f_91074_.isShiftKeyDown() || sp.m_20159_()) sp.setShiftKeyDown(sneak);
        f_91074_.setShiftKeyDown(sneak);
    }

    // The local player's inventory as the server's slot updates would set it: copies of its server player's stacks.
    private void syncInventory() {
        net.minecraft.server.level.ServerPlayer sp = serverPlayer();
        if (sp == null) return;
        net.minecraft.world.entity.player.Inventory from = sp.m_150109_(), to = f_91074_.m_150109_();
        for (int i = 0; i < from.m_6643_(); i++) to.m_6836_(i, from.m_8020_(i).m_41777_());
        to.f_35977_ = from.f_35977_;
    }

    // The hit result as the game renderer's pick makes it: what the player looks at (as the server sees the player),
    // an entity as its client copy.
    public void pick() {
        net.minecraft.server.level.ServerPlayer sp = serverPlayer();
        if (sp == null || f_91073_ == null) return;
        net.minecraft.world.phys.BlockHitResult block = net.minecraft.client.multiplayer.MultiPlayerGameMode.pickBlock(sp);
        Entity entity = net.minecraft.client.multiplayer.MultiPlayerGameMode.pickEntity(sp, block);
        Entity copy = entity == null ? null : f_91073_.copyOf(entity);
        f_91077_ = copy != null ? new net.minecraft.world.phys.EntityHitResult(copy) : block;
    }

    // A key event as GLFW would deliver it: to the open screen, else to the key mappings.
    public void keyPress(int keyCode, int scanCode, int action, int modifiers) {
        InputConstants.Key key = InputConstants.m_84827_(keyCode, scanCode);
        Screen screen = f_91080_;
        if (screen != null) {
            if (action == GLFW.GLFW_PRESS || action == GLFW.GLFW_REPEAT) screen.m_7933_(keyCode, scanCode, modifiers);
            else if (action == GLFW.GLFW_RELEASE) screen.m_7920_(keyCode, scanCode, modifiers);
            if (action == GLFW.GLFW_RELEASE) KeyMapping.m_90835_(key, false);
        } else {
            KeyMapping.m_90835_(key, action != GLFW.GLFW_RELEASE);
            if (action == GLFW.GLFW_PRESS) KeyMapping.m_90837_(key);
        }
        net.minecraftforge.client.ForgeHooksClient.onKeyInput(keyCode, scanCode, action, modifiers);
    }

    public void charTyped(char codePoint, int modifiers) {
        if (f_91080_ != null) f_91080_.m_5534_(codePoint, modifiers);
    }

    // A mouse button event at the current cursor: to the open screen, else to the key mappings. With no screen, a
    // press of attack (0) or use (1) posts InteractionKeyMappingTriggered; true means the start should go on with the action.
    public boolean mouseButton(int button, int action, int modifiers) {
        if (f_91080_ != null) {
            if (action == GLFW.GLFW_PRESS) f_91080_.m_6375_(mouseX, mouseY, button);
            else f_91080_.m_6348_(mouseX, mouseY, button);
            return false;
        }
        InputConstants.Key key = InputConstants.Type.MOUSE.m_84895_(button);
        KeyMapping.m_90835_(key, action == GLFW.GLFW_PRESS);
        if (action != GLFW.GLFW_PRESS) return false;
        KeyMapping.m_90837_(key);
        KeyMapping mapping = button == 0 ? f_91066_.f_92096_ : button == 1 ? f_91066_.f_92095_ : null;
        if (mapping == null || f_91074_ == null) return false;
        pick();
        return !net.minecraftforge.client.ForgeHooksClient.onClickInput(button, mapping, net.minecraft.world.InteractionHand.MAIN_HAND).isCanceled();
    }
}

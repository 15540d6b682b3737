/*
 * Runs the client side of a Hellbomb terminal session. open() checks that the bomb is usable and
 * free or held by this player, stores its entity id, switches to the third-person back view, shows
 * the terminal screen, disables the cursor and notifies the server. Each client tick pins the
 * player at the bomb's terminal anchor. It ends the session if the bomb is gone or damaged, starts
 * activating, the player dies or strays over four blocks, or the server stops listing the player
 * as occupant after a short grace. During the session, FOV and camera events set a fixed
 * over-the-shoulder view aimed at the bomb's screen. close() and clear() undo the screen, cursor
 * and camera changes.
 */
package net.lorrevia.createliberate.client;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.client.sound.HellbombActivatingSound;
import net.lorrevia.createliberate.client.ui.HellbombTerminalScreen;
import net.lorrevia.createliberate.entity.HellbombEntity;
import net.lorrevia.createliberate.entity.HellbombTerminalGeometry;
import net.lorrevia.createliberate.entity.HellbombTerminalPhase;
import net.lorrevia.createliberate.mixin.CameraAccessor;
import net.lorrevia.createliberate.network.HellbombTerminalC2SPacket;
import net.lorrevia.createliberate.network.ModMessages;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

/** Client-side Hellbomb terminal controller. */
@Mod.EventBusSubscriber(modid = "createliberate", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HellbombTerminalClient {
    /**
     * Distance in blocks that the camera sits behind the player's eye, along the horizontal
     * direction to the screen.
     */
    private static final double CAMERA_BEHIND_PLAYER = 0.35D;

    /**
     * Offsets in blocks: the camera sideways from and below the eye, and the look target sideways
     * from the screen centre.
     */
    private static final double CAMERA_LEFT_OFFSET = 1.00D;
    private static final double CAMERA_DOWN_OFFSET = 0.12D;
    private static final double TARGET_LEFT_OFFSET = 0.10D;
    /**
     * Field of view in degrees that replaces the computed one during the session.
     */
    private static final double TERMINAL_FOV = 60.0D;
    /** Render scale of the hellbomb model. */
    private static final double MODEL_SCALE = 1.5D;
    /** Model raise above the entity origin, in block units. */
    private static final double MODEL_TRANSLATION_Y = 0.7D;
    /**
     * Id of the session's bomb entity. Null means there is no session, and every session check
     * reads this field.
     */
    @Nullable
    private static Integer entityId;
    /**
     * Camera type from before open(), restored by close() or clear().
     */
    @Nullable
    private static net.minecraft.client.CameraType previousCameraType;
    /**
     * Ticks during which a missing occupant is tolerated. open() sets it to 5 and onClientTick
     * counts it down.
     */
    private static int openGraceTicks;

    private HellbombTerminalClient() {
    }

    public static void open(HellbombEntity entity) {
        Minecraft mc = Minecraft.m_91087_();
        Optional<UUID> occupant = entity.getTerminalOccupant();
        // Refuses if there is no player or level, the bomb is in another level, it is damaged,
        // arming or activating, or another player's UUID holds the terminal. An empty occupant or
        // this player's own UUID is accepted.
        if (mc.f_91074_ == null
                || mc.f_91073_ == null
                || entity.m_9236_() != mc.f_91073_
                || entity.isDamaged()
                || entity.getTerminalPhase() == HellbombTerminalPhase.ARMING
                || entity.getTerminalPhase() == HellbombTerminalPhase.ACTIVATING
                || occupant.isPresent() && !occupant.get().equals(mc.f_91074_.m_20148_())) {
            return;
        }
        // A second open while a session runs is ignored, so the saved camera type is not
        // overwritten with the forced third-person one.
        if (isSessionActive()) {
            return;
        }

        entityId = entity.m_19879_();
        previousCameraType = mc.f_91066_.m_92176_();
        openGraceTicks = 5;
        mc.f_91066_.m_92157_(net.minecraft.client.CameraType.THIRD_PERSON_BACK);
        mc.m_91152_(new HellbombTerminalScreen(entity.m_19879_()));
        // Set after the screen is opened, so this cursor mode is the last one applied.
        setCursorCaptured(true);

        ModMessages.INSTANCE.sendToServer(HellbombTerminalC2SPacket.open(entity.m_19879_()));
    }

    public static void close(boolean notifyServer) {
        Minecraft mc = Minecraft.m_91087_();
        // -1 marks no session, in which case close sends nothing but still restores the view.
        int id = entityId != null ? entityId : -1;
        if (notifyServer && id >= 0 && mc.m_91403_() != null) {
            ModMessages.INSTANCE.sendToServer(HellbombTerminalC2SPacket.close(id));
        }
        setCursorCaptured(false);
        // Only a terminal screen is dismissed; any other open screen stays.
        if (mc.f_91080_ instanceof HellbombTerminalScreen) {
            mc.m_91152_(null);
        }
        if (previousCameraType != null) {
            mc.f_91066_.m_92157_(previousCameraType);
        }
        entityId = null;
        previousCameraType = null;
        openGraceTicks = 0;
    }

    /**
     * Performs the same teardown as close without any packet, and also stops all activating
     * sounds. It is called on logout.
     */
    public static void clear() {
        Minecraft mc = Minecraft.m_91087_();
        HellbombActivatingSound.stopAll();
        setCursorCaptured(false);
        if (mc.f_91080_ instanceof HellbombTerminalScreen) {
            mc.m_91152_(null);
        }
        if (previousCameraType != null) {
            mc.f_91066_.m_92157_(previousCameraType);
        }
        entityId = null;
        previousCameraType = null;
        openGraceTicks = 0;
    }

    private static void setCursorCaptured(boolean captured) {
        long window = Minecraft.m_91087_().m_91268_().m_85439_();
        GLFW.glfwSetInputMode(window, GLFW.GLFW_CURSOR, captured ? GLFW.GLFW_CURSOR_DISABLED : GLFW.GLFW_CURSOR_NORMAL);
    }

    public static boolean isSessionActive() {
        return entityId != null;
    }

    public static boolean isSessionFor(HellbombEntity entity) {
        return entityId != null && entityId == entity.m_19879_();
    }

    public static int getSessionEntityId() {
        return entityId != null ? entityId : -1;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (!isSessionActive()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        HellbombEntity entity = sessionEntity(mc);
        // Pinning runs in both tick phases, before the phase check, so the position is held at the
        // start and end of each tick.
        lockLocalPlayerAtAnchor(mc, entity);
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (entity == null || entity.m_213877_() || entity.isDamaged() || mc.f_91074_ == null || !mc.f_91074_.m_6084_()) {
            close(true);
            return;
        }
        if (entity.getTerminalPhase() == HellbombTerminalPhase.ACTIVATING) {
            // Activation ends the session without sending a close packet.
            close(false);
            return;
        }
        // The value is a squared distance, so 16 means 4 blocks from the bomb.
        if (mc.f_91074_.m_20280_(entity) > 16.0D) {
            close(true);
            return;
        }
        // While the player is not listed as occupant, the grace counter drops one per tick, e.g.
        // 5, 4, … 0, and then the session closes. The counter is left untouched while the player
        // is listed, so any grace remaining from open still applies if the occupant later
        // vanishes.
        if (entity.getTerminalOccupant().filter(mc.f_91074_.m_20148_()::equals).isEmpty()) {
            if (openGraceTicks > 0) {
                openGraceTicks--;
            } else {
                close(true);
            }
        }
    }

    /**
     * Freezes the local player at the terminal anchor while the UI is open or opening.
     */
    private static void lockLocalPlayerAtAnchor(Minecraft mc,
                                                @Nullable HellbombEntity entity) {
        if (mc.f_91074_ == null || !mc.f_91074_.m_6084_() || entity == null
                || entity.m_213877_()
                || entity.getTerminalPhase() == HellbombTerminalPhase.ACTIVATING) {
            return;
        }
        // The player is held during the grace ticks even before the server lists them as occupant.
        boolean holding = openGraceTicks > 0
                || entity.getTerminalOccupant().filter(mc.f_91074_.m_20148_()::equals).isPresent();
        if (!holding) {
            return;
        }

        Vector3f anchor = entity.getTerminalAnchor();
        // Non-finite anchor components skip the move, but the rotation and the stop still apply.
        if (Float.isFinite(anchor.x) && Float.isFinite(anchor.y) && Float.isFinite(anchor.z)) {
            mc.f_91074_.m_6034_(anchor.x, anchor.y, anchor.z);
        }
        // Yaw is the negated bomb yaw minus 90, wrapped to the range -180 to 180; e.g. a bomb yaw
        // of 0 gives -90. Body, head and look rotation all take it, and velocity is zeroed so no
        // motion carries over.
        float playerYaw = Mth.m_14177_(-entity.m_146908_() - 90.0F);
        mc.f_91074_.m_146922_(playerYaw);
        mc.f_91074_.m_5616_(playerYaw);
        mc.f_91074_.m_5618_(playerYaw);
        mc.f_91074_.m_20256_(Vec3.f_82478_);
    }

    @SubscribeEvent
    public static void applyFov(ViewportEvent.ComputeFov event) {
        Minecraft mc = Minecraft.m_91087_();
        HellbombEntity bomb = sessionEntity(mc);
        if (bomb == null
                || mc.f_91074_ == null
                || bomb.getTerminalPhase() == HellbombTerminalPhase.ACTIVATING) {
            return;
        }
        event.setFOV(TERMINAL_FOV);
    }

    @SubscribeEvent
    public static void applyCamera(ViewportEvent.ComputeCameraAngles event) {
        Minecraft mc = Minecraft.m_91087_();
        HellbombEntity bomb = sessionEntity(mc);
        if (bomb == null
                || mc.f_91074_ == null
                || bomb.getTerminalPhase() == HellbombTerminalPhase.ACTIVATING) {
            return;
        }
        // Screen centre in world space: the interpolated bomb position, raised by the model
        // offset, plus the local screen offset rotated by the bomb yaw and scaled like the model.
        Vec3 screenCenter = bomb.m_20318_((float) event.getPartialTick())
                .m_82520_(0.0D, MODEL_TRANSLATION_Y, 0.0D)
                .m_82549_(HellbombTerminalGeometry.rotateLocal(HellbombTerminalGeometry.SCREEN_CENTER_LOCAL, bomb.m_146908_())
                        .m_82490_(MODEL_SCALE));
        Vec3 playerEye = mc.f_91074_.m_20299_((float) event.getPartialTick());
        Vec3 toScreen = screenCenter.m_82546_(playerEye);
        Vec3 horizontal = new Vec3(toScreen.f_82479_, 0.0D, toScreen.f_82481_);
        // If the eye is within 0.001 blocks horizontally of the screen, the direction is
        // undefined, so the bomb's local -X axis turned by its yaw is used instead.
        if (horizontal.m_82556_() < 1.0e-6D) {
            horizontal = rotateEntityLocal(new Vec3(-1.0D, 0.0D, 0.0D), bomb.m_146908_());
        }
        Vec3 forward = horizontal.m_82541_();
        // The side vector is forward turned 90 degrees horizontally as (-z, 0, x); e.g. forward
        // (0, 0, 1) gives (-1, 0, 0).
        Vec3 left = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        Vec3 target = screenCenter.m_82549_(left.m_82490_(TARGET_LEFT_OFFSET));
        // E.g. an eye at (0, 65, 0) with forward (0, 0, 1) places the camera at (-1.0, 64.88,
        // -0.35).
        Vec3 desired = playerEye
                .m_82546_(forward.m_82490_(CAMERA_BEHIND_PLAYER))
                .m_82549_(left.m_82490_(CAMERA_LEFT_OFFSET))
                .m_82492_(0.0D, CAMERA_DOWN_OFFSET, 0.0D);
        Vec3 cameraPosition = desired;
        Vec3 look = target.m_82546_(cameraPosition);
        double horizontalLength = Math.sqrt(look.f_82479_ * look.f_82479_ + look.f_82481_ * look.f_82481_);
        // Yaw comes from atan2(-x, z) in degrees, and pitch is positive when the target lies below
        // the camera.
        float yaw = (float) (Math.atan2(-look.f_82479_, look.f_82481_) * 180.0D / Math.PI);
        float pitch = (float) (Math.atan2(-look.f_82480_, horizontalLength) * 180.0D / Math.PI);

        Camera camera = event.getCamera();
        // The event carries only angles, so the position is written through the accessor, while
        // the rotation is set both there and on the event.
        CameraAccessor accessor = (CameraAccessor) camera;
        accessor.createliberate$setPosition(cameraPosition);
        accessor.createliberate$setRotation(yaw, pitch);
        event.setYaw(yaw);
        event.setPitch(pitch);
        event.setRoll(0.0F);
    }

    @Nullable
    private static HellbombEntity sessionEntity(Minecraft mc) {
        // Resolves the stored id in the current client level on every call. A missing level, an
        // unknown id or a non-Hellbomb entity gives null.
        if (entityId == null || mc.f_91073_ == null) {
            return null;
        }
        Entity entity = mc.f_91073_.m_6815_(entityId);
        return entity instanceof HellbombEntity hellbomb ? hellbomb : null;
    }

    private static Vec3 rotateEntityLocal(Vec3 local, float entityYaw) {
        // Rotates about the vertical axis by the negated yaw, converted to radians with
        // 0.017453292, i.e. pi/180.
        return local.m_82524_(-entityYaw * 0.017453292F);
    }
}

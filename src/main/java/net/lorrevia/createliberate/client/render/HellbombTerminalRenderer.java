/*
 * Paints the hellbomb's control screen. It draws a dark backing quad and a faint logo, then one of
 * three things: an error banner with blinking arrows, an activation countdown flanked by two
 * warning signs, or the six-arrow input code with entered arrows highlighted. All geometry is
 * given in 2D screen units (vertical, horizontal), and screenPoint maps it onto a slanted plane in
 * model space. Each layer adds its own small push along the screen normal so that later layers sit
 * in front of earlier ones. It must be called inside the caller's already transformed pose;
 * drawCenteredText pushes and pops its own pose, so the shared stack is left as it was.
 */
package net.lorrevia.createliberate.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.lorrevia.createliberate.CreateLiberateMod;
import net.lorrevia.createliberate.entity.HellbombEntity;
import net.lorrevia.createliberate.entity.HellbombTerminalPhase;
import net.lorrevia.createliberate.entity.HellbombTerminalSequence;
import net.lorrevia.createliberate.entity.HellbombTerminalTiming;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class HellbombTerminalRenderer {
    // Positions are expressed on the bomb's screen. The normal axis is nudged outward
    // to prevent z-fighting.
    private static final Vec3 SCREEN_BASE = new Vec3(-0.47067, 0.14403, 0.0);
    /**
     * This vector has unit length and is perpendicular to SCREEN_NORMAL: 0.382683*-0.923880 +
     * 0.923880*0.382683 = 0. Together with SCREEN_HORIZONTAL it forms the screen's frame.
     */
    private static final Vec3 SCREEN_VERTICAL = new Vec3(0.382683, 0.923880, 0.0);
    private static final Vec3 SCREEN_HORIZONTAL = new Vec3(0.0, 0.0, 1.0);
    private static final Vec3 SCREEN_NORMAL = new Vec3(-0.923880, 0.382683, 0.0);
    /**
     * The screen spans 0.1875 up from the base and 0.1875 to either side of centre, a 0.1875 by
     * 0.375 rectangle.
     */
    private static final float SCREEN_BOTTOM = 0.0F;
    private static final float SCREEN_TOP = 0.1875F;
    private static final float SCREEN_LEFT = -0.1875F;
    private static final float SCREEN_RIGHT = 0.1875F;

    /**
     * Every point sits 0.001 in front of the surface, and each layer offset adds to that. The
     * depth order is backing 0, logo 0.0001, error banner 0.00025, arrows 0.00035, warning
     * triangle 0.00045 and text 0.0006.
     */
    private static final float SURFACE_OFFSET = 0.001F;
    private static final float LOGO_LAYER_OFFSET = 0.0001F;
    private static final float TEXTURE_LAYER_OFFSET = 0.00035F;
    private static final float TEXT_LAYER_OFFSET = 0.0006F;

    /**
     * The logo is a 0.09 square centred horizontally, running from 0.04875 to 0.13875 up the
     * screen.
     */
    private static final float LOGO_BOTTOM = 0.04875F;
    private static final float LOGO_TOP = 0.13875F;
    private static final float LOGO_LEFT = -0.045F;
    private static final float LOGO_RIGHT = 0.045F;

    /**
     * The error banner is 0.06 tall and 0.32 wide, near the top of the 0.1875-high screen.
     */
    private static final float ERROR_BOTTOM = 0.115F;
    private static final float ERROR_TOP = 0.175F;
    private static final float ERROR_LEFT = -0.160F;
    private static final float ERROR_RIGHT = 0.160F;

    /**
     * Arrows are 0.045 squares starting 0.07125 up. Six arrows with five 0.006 gaps span 0.3,
     * which fits within the 0.375-wide screen.
     */
    private static final float ARROW_BOTTOM = 0.07125F;
    private static final float ARROW_SIZE = 0.045F;
    private static final float ARROW_GAP = 0.006F;
    /**
     * These are the centres of the two warning signs on either side of the countdown. The triangle
     * is shifted 0.004 toward negative horizontal, while its "!" stays on the centre.
     */
    private static final float WARNING_LEFT = -0.115F;
    private static final float WARNING_RIGHT = 0.115F;
    private static final float WARNING_TRIANGLE_OFFSET = -0.004F;
    private static final float WARNING_BOTTOM = 0.0652F;
    private static final float WARNING_TOP = 0.1378F;
    private static final float WARNING_HALF_WIDTH = 0.0374F;
    private static final float WARNING_BORDER_WIDTH = 0.0025F;
    private static final float WARNING_LAYER_OFFSET = 0.00045F;
    /**
     * Font units are multiplied by 0.008 to reach screen units.
     */
    private static final float ACTIVATION_TEXT_SCALE = 0.008F;
    private static final float TEXT_CENTER_VERTICAL = 0.126F;

    /**
     * Matrix4f.set takes columns, so text x maps to +z (SCREEN_HORIZONTAL), text y maps to minus
     * SCREEN_VERTICAL and text z maps to SCREEN_NORMAL. Because text y grows downward, text hangs
     * below its anchor height.
     */
    private static final Matrix4f TEXT_ROTATION = new Matrix4f().set(
        0.0F,        0.0F,         1.0F, 0.0F,
        -0.382683F, -0.923880F,    0.0F, 0.0F,
        -0.923880F,  0.382683F,    0.0F, 0.0F,
        0.0F,        0.0F,         0.0F, 1.0F
    );

    private static final ResourceLocation SUPER_EARTH = CreateLiberateMod.location("textures/terminal/superearth.png");
    /**
     * Indexed by HellbombTerminalSequence.directionCodeAt, so codes must be 0 to 3 in up, down,
     * left, right order; any other code throws ArrayIndexOutOfBoundsException.
     */
    private static final ResourceLocation[] ARROWS = {
        CreateLiberateMod.location("textures/hud/arrow_up.png"),
        CreateLiberateMod.location("textures/hud/arrow_down.png"),
        CreateLiberateMod.location("textures/hud/arrow_left.png"),
        CreateLiberateMod.location("textures/hud/arrow_right.png"),
    };

    private HellbombTerminalRenderer() {
    }

    public static void render(HellbombEntity bomb, PoseStack poseStack, MultiBufferSource buffers, int packedLight,
                              float partialTick) {
        // The backing is near-opaque black (alpha 0xF0) across the whole screen at the base
        // surface depth.
        drawColorQuad(poseStack, buffers, SCREEN_BOTTOM, SCREEN_TOP, SCREEN_LEFT, SCREEN_RIGHT, 0xF0000000, 0x00F000F0, 0.0F);
        // The logo is tinted white at alpha 0x20, so it shows only faintly behind the later
        // layers.
        drawTexture(poseStack, buffers, SUPER_EARTH, LOGO_BOTTOM, LOGO_TOP, LOGO_LEFT, LOGO_RIGHT, 0x20FFFFFF, 0x00F000F0, LOGO_LAYER_OFFSET);

        Font font = Minecraft.m_91087_().f_91062_;
        // Damage and the ERROR_LOCKED phase both show the error banner. The return below keeps the
        // countdown and normal arrows from drawing over it.
        if (bomb.isDamaged() || bomb.getTerminalPhase() == HellbombTerminalPhase.ERROR_LOCKED) {
            drawColorQuad(poseStack, buffers, ERROR_BOTTOM, ERROR_TOP, ERROR_LEFT, ERROR_RIGHT, 0xD0FF3B30, 0x00F000F0, 0.00025F);
            // Anchored at ERROR_TOP, so the downward-running text hangs inside the banner from its
            // top edge.
            drawCenteredText(poseStack, buffers, font, Component.m_237115_("hellbomb.createliberate.error"), ERROR_TOP, 0.0F, ACTIVATION_TEXT_SCALE, 0xFF000000);
            // A damaged bomb shows only the banner and no arrows.
            if (!bomb.isDamaged()) {
                // The colour flips every 3 ticks of the level's time counter: values 0 to 2 give
                // red, 3 to 5 give white, and so on.
                boolean blink = (bomb.m_9236_().m_46467_() / 3L & 1L) == 0L;
                drawSixArrows(bomb, poseStack, buffers, blink ? 0xFFFF3B30 : 0xFFFFFFFF, 0x00F000F0);
            }
            return;
        }

        if (bomb.getTerminalPhase() == HellbombTerminalPhase.ACTIVATING) {
            // The activation tick count is converted to whole seconds by HellbombTerminalTiming
            // and drawn as white digits.
            drawCenteredText(poseStack, buffers, font, Component.m_237113_(Integer.toString(HellbombTerminalTiming.displaySeconds(bomb.getTerminalActivationTicks()))), TEXT_CENTER_VERTICAL, 0.0F, ACTIVATION_TEXT_SCALE, 0xFFFFFFFF);
            drawWarning(poseStack, buffers, font, WARNING_LEFT);
            drawWarning(poseStack, buffers, font, WARNING_RIGHT);
        } else {
            // In any other phase the code arrows are drawn, coloured by input progress.
            drawSixArrows(bomb, poseStack, buffers, 0xFFFFFFFF, 0x00F000F0);
        }
    }

    private static void drawColorQuad(PoseStack poseStack, MultiBufferSource buffers, float bottom, float top, float left, float right, int color, int light, float offset) {
        // Quads carry only position and colour here. Vertices go bottom-left, bottom-right,
        // top-right, top-left, a single winding.
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_269166_());
        PoseStack.Pose pose = poseStack.m_85850_();
        colorVertex(consumer, pose, bottom, left, color, offset);
        colorVertex(consumer, pose, bottom, right, color, offset);
        colorVertex(consumer, pose, top, right, color, offset);
        colorVertex(consumer, pose, top, left, color, offset);
    }

    private static void drawTexture(PoseStack poseStack, MultiBufferSource buffers, ResourceLocation texture, float bottom, float top, float left, float right, int color, int light, float offset) {
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110473_(texture));
        PoseStack.Pose pose = poseStack.m_85850_();
        // v is 1 at the bottom and 0 at the top, so the texture's top row lands at the screen top.
        vertex(consumer, pose, bottom, left, 0.0F, 1.0F, color, light, offset);
        vertex(consumer, pose, bottom, right, 1.0F, 1.0F, color, light, offset);
        vertex(consumer, pose, top, right, 1.0F, 0.0F, color, light, offset);
        vertex(consumer, pose, top, left, 0.0F, 0.0F, color, light, offset);
    }

    private static void drawCenteredText(PoseStack poseStack, MultiBufferSource buffers, Font font, Component text, float vertical, float horizontal, float scale, int color) {
        poseStack.m_85836_();
        // The text origin is pushed out by TEXT_LAYER_OFFSET so the glyphs sit in front of every
        // other layer.
        Vec3 origin = screenPoint(vertical, horizontal, TEXT_LAYER_OFFSET);
        poseStack.m_85837_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
        poseStack.m_252931_(new Matrix4f(TEXT_ROTATION));
        poseStack.m_85841_(scale, scale, scale);
        // Shifts left by half the text width in font units. Scaling is already on the pose, so the
        // text stays centred at any scale.
        float x = -font.m_92852_(text) / 2.0F;
        font.m_272077_(text, x, 0.0F, color, false, poseStack.m_85850_().m_252922_(), buffers, Font.DisplayMode.NORMAL, 0, 0x00F000F0);
        poseStack.m_85849_();
    }

    private static void drawSixArrows(HellbombEntity bomb, PoseStack poseStack, MultiBufferSource buffers, int activeColor, int light) {
        // The six arrows span 0.3, so they start at -0.15. Arrow i starts at -0.15 + i*0.051; for
        // example, arrow 5 runs from 0.105 to 0.15.
        float width = ARROW_SIZE * 6.0F + ARROW_GAP * 5.0F;
        float left = -width / 2.0F;
        for (int i = 0; i < 6; i++) {
            // In ERROR_LOCKED every arrow takes the blink colour. Otherwise arrows whose index is
            // below the input progress are yellow and the rest white; for example, progress 2
            // colours arrows 0 and 1 yellow.
            int color = bomb.getTerminalPhase() == HellbombTerminalPhase.ERROR_LOCKED
                ? activeColor
                : i < bomb.getTerminalInputProgress() ? 0xFFFFD21F : 0xFFFFFFFF;
            int direction = HellbombTerminalSequence.directionCodeAt(bomb.getTerminalSequence(), i);
            float start = left + i * (ARROW_SIZE + ARROW_GAP);
            drawTexture(poseStack, buffers, ARROWS[direction], ARROW_BOTTOM, ARROW_BOTTOM + ARROW_SIZE, start, start + ARROW_SIZE, color, light, TEXTURE_LAYER_OFFSET);
        }
    }

    private static void drawWarning(PoseStack poseStack, MultiBufferSource buffers, Font font, float centerHorizontal) {
        int color = 0xFFFFD21F;
        // The triangle is drawn before the "!" so the text layer, with its larger offset, appears
        // over it.
        drawWarningTriangle(poseStack, buffers, centerHorizontal + WARNING_TRIANGLE_OFFSET, color);
        drawCenteredText(poseStack, buffers, font, Component.m_237113_("!"), TEXT_CENTER_VERTICAL, centerHorizontal, ACTIVATION_TEXT_SCALE, color);
    }

    private static void drawWarningTriangle(PoseStack poseStack, MultiBufferSource buffers, float centerHorizontal, int color) {
        // Corners are ordered top, bottom-left, bottom-right; offsetTriangle relies on this order
        // for its normals to point outward.
        ScreenPoint[] points = {
            new ScreenPoint(WARNING_TOP, centerHorizontal),
            new ScreenPoint(WARNING_BOTTOM, centerHorizontal - WARNING_HALF_WIDTH),
            new ScreenPoint(WARNING_BOTTOM, centerHorizontal + WARNING_HALF_WIDTH)
        };
        // The border is centered on the triangle's edges.
        ScreenPoint[] outer = offsetTriangle(points, WARNING_BORDER_WIDTH / 2.0F);
        // A negative distance pulls each edge inward by half the border width.
        ScreenPoint[] inner = offsetTriangle(points, -WARNING_BORDER_WIDTH / 2.0F);
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_269166_());
        PoseStack.Pose pose = poseStack.m_85850_();
        // Each edge becomes one quad joining the outer and inner corners at its two ends. The
        // three quads form a closed outline ring with an empty interior.
        for (int i = 0; i < points.length; i++) {
            int next = (i + 1) % points.length;
            colorVertex(consumer, pose, outer[i].vertical, outer[i].horizontal, color, WARNING_LAYER_OFFSET);
            colorVertex(consumer, pose, outer[next].vertical, outer[next].horizontal, color, WARNING_LAYER_OFFSET);
            colorVertex(consumer, pose, inner[next].vertical, inner[next].horizontal, color, WARNING_LAYER_OFFSET);
            colorVertex(consumer, pose, inner[i].vertical, inner[i].horizontal, color, WARNING_LAYER_OFFSET);
        }
    }

    /**
     * Shifts every edge of a polygon by distance along its normal and returns the new corners. For
     * each corner it takes the two adjacent edges as (horizontal, vertical) vectors and offsets a
     * point on each along the normal (z, -x)/length. It then intersects the two shifted lines. For
     * the corner order used here these normals point outward, so a positive distance grows the
     * shape. Coincident or collinear neighbouring corners make a length or the determinant zero
     * and give NaN or infinite coordinates.
     */
    private static ScreenPoint[] offsetTriangle(ScreenPoint[] points, float distance) {
        ScreenPoint[] result = new ScreenPoint[points.length];
        for (int i = 0; i < points.length; i++) {
            ScreenPoint previous = points[(i - 1 + points.length) % points.length];
            ScreenPoint current = points[i];
            ScreenPoint next = points[(i + 1) % points.length];
            float firstX = current.horizontal - previous.horizontal;
            float firstZ = current.vertical - previous.vertical;
            float secondX = next.horizontal - current.horizontal;
            float secondZ = next.vertical - current.vertical;
            float firstLength = (float)Math.sqrt(firstX * firstX + firstZ * firstZ);
            float secondLength = (float)Math.sqrt(secondX * secondX + secondZ * secondZ);
            float firstNormalX = firstZ / firstLength;
            float firstNormalZ = -firstX / firstLength;
            float secondNormalX = secondZ / secondLength;
            float secondNormalZ = -secondX / secondLength;
            ScreenPoint firstLine = new ScreenPoint(current.vertical + firstNormalZ * distance, current.horizontal + firstNormalX * distance);
            ScreenPoint secondLine = new ScreenPoint(current.vertical + secondNormalZ * distance, current.horizontal + secondNormalX * distance);
            // This is the 2D cross product of the two edge directions; it is zero only when the
            // edges are parallel.
            float determinant = firstX * secondZ - firstZ * secondX;
            float difX = secondLine.horizontal - firstLine.horizontal;
            float difZ = secondLine.vertical - firstLine.vertical;
            // Solves firstLine + t*first = secondLine + s*second for t using cross products with
            // the second edge.
            float distanceAlongFirst = (difX * secondZ - difZ * secondX) / determinant;
            result[i] = new ScreenPoint(firstLine.vertical + firstZ * distanceAlongFirst, firstLine.horizontal + firstX * distanceAlongFirst);
        }
        return result;
    }

    /**
     * A point in screen units, vertical first, matching the argument order of colorVertex and
     * screenPoint.
     */
    private record ScreenPoint(float vertical, float horizontal) {
    }

    /**
     * Unpacks ARGB colour into bytes. For example, 0xD0FF3B30 gives red 255, green 59, blue 48 and
     * alpha 208.
     */
    private static void colorVertex(VertexConsumer consumer, PoseStack.Pose pose, float vertical, float horizontal, int color, float offset) {
        Vec3 position = screenPoint(vertical, horizontal, offset);
        consumer.m_252986_(pose.m_252922_(), (float)position.f_82479_, (float)position.f_82480_, (float)position.f_82481_)
            .m_6122_(color >>> 16 & 255, color >>> 8 & 255, color & 255, color >>> 24 & 255)
            .m_5752_();
    }

    /**
     * Besides position and colour, it writes UV, overlay, light and the fixed screen normal
     * transformed by the pose's normal matrix.
     */
    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, float vertical, float horizontal, float u, float v, int color, int light, float offset) {
        Vec3 position = screenPoint(vertical, horizontal, offset);
        consumer.m_252986_(pose.m_252922_(), (float)position.f_82479_, (float)position.f_82480_, (float)position.f_82481_)
            .m_6122_(color >>> 16 & 255, color >>> 8 & 255, color & 255, color >>> 24 & 255)
            .m_7421_(u, v)
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(light)
            .m_252939_(pose.m_252943_(), (float)SCREEN_NORMAL.f_82479_, (float)SCREEN_NORMAL.f_82480_, (float)SCREEN_NORMAL.f_82481_)
            .m_5752_();
    }

    /**
     * Returns base + vertical*V + horizontal*H + (0.001 + offset)*N. For example, (0, 0, 0) maps
     * to about (-0.471594, 0.144413, 0).
     */
    private static Vec3 screenPoint(float vertical, float horizontal, float normalOffset) {
        return SCREEN_BASE
            .m_82549_(SCREEN_VERTICAL.m_82490_(vertical))
            .m_82549_(SCREEN_HORIZONTAL.m_82490_(horizontal))
            .m_82549_(SCREEN_NORMAL.m_82490_(SURFACE_OFFSET + normalOffset));
    }
}

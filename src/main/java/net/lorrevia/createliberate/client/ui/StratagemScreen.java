/*
 * Client screen where the player types stratagem codes with direction keys and sees a panel of
 * what can be called. Each direction key is appended to the shared currentInput list. The input is
 * checked against the visible regular stratagems, filtered by beacon, cooldown and artillery
 * rounds, and against the context stratagems from ContextStratagemClient. An input that no
 * stratagem can follow plays an error sound and is cleared. Each frame the draw method reads the
 * same list to highlight matched arrows, and the public getters expose the completed match to
 * other code.
 */
package net.lorrevia.createliberate.client.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.lorrevia.createliberate.client.input.ContextStratagemClient;
import net.lorrevia.createliberate.client.input.ModKeyBindings;
import net.lorrevia.createliberate.config.ClientConfig;
import net.lorrevia.createliberate.curios.StratagemEquippedHelper;
import net.lorrevia.createliberate.init.ModSounds;
import net.lorrevia.createliberate.item.StratagemBeaconItem;
import net.lorrevia.createliberate.network.ModMessages;
import net.lorrevia.createliberate.network.RequestStratagemCDC2SPacket;
import net.lorrevia.createliberate.stratagem.StratagemDirection;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public class StratagemScreen extends Screen {
    /**
     * Directions typed so far, in order. The list is cleared only when no stratagem can follow it,
     * so a completed code stays in place until the next key.
     */
    private final List<StratagemDirection> currentInput = new ArrayList<>();
    private static final int LEFT_MARGIN = 8;
    private static final int TOP_MARGIN  = 8;
    private static final int PADDING     = 2;
    /**
     * Scales the row and header text and also sets the row height: with a 9px font line, (2*9 + 4)
     * * 0.72 = 15.84, which truncates to 15.
     */
    private static final float ROW_SCALE = 0.72f;
    private static final int ICON_EXTRA_PX = 4;
    /**
     * Icon textures are drawn at 256x256 and then scaled down to the target height.
     */
    private static final int TEX_SIZE    = 256;
    private static final int GAP_ICON_TEXT = 4;
    private static final int TEXT_AREA_WIDTH = 88;
    private static final int HEADER_GAP = 6;
    private static final int BG_COLOR = 0xCC404050;
    private static final int CTX_BG_COLOR = 0xCC504020;
    private static final int SEPARATOR_H = 2;

    public StratagemScreen() {
        super(Component.m_237115_("stratagem.createliberate.menu_title"));
    }

    /**
     * Runs the superclass setup first. It sends a RequestStratagemCDC2SPacket only when both the
     * client and its m_91403_() result are non-null.
     */
    @Override
    public void m_7856_() {
        super.m_7856_();
        if (this.f_96541_ != null && this.f_96541_.m_91403_() != null) {
            ModMessages.INSTANCE.sendToServer(new RequestStratagemCDC2SPacket());
        }
    }

    /**
     * Direction keys come only from ModKeyBindings.directionFor; a null result means the key is
     * not a direction and goes to the default handling.
     */
    private static StratagemDirection keyToDirection(int keyCode, int scanCode) {
        return ModKeyBindings.directionFor(keyCode, scanCode);
    }

    /**
     * Returns true if at least one usable regular stratagem's sequence begins with the input;
     * empty input is rejected at once. A type is skipped when a beacon is already in the inventory
     * and the type is disabled by one, or when StratagemCooldownClient says it cannot be used yet.
     */
    private static boolean hasPrefixMatch(List<StratagemDirection> input, Player player) {
        if (input.isEmpty()) return false;
        boolean hasBeacon = player != null && StratagemBeaconItem.hasStratagemBeaconInInventory(player);
        for (StratagemType cmd : visibleCommands(player)) {
            StratagemType st = cmd;
            if (hasBeacon && st != null && st.isDisabledByExistingBeacon()) continue;
            if (!StratagemCooldownClient.canUse(cmd.getId())) continue;
            if (cmd.isPrefixMatch(input)) return true;
        }
        return false;
    }

    /**
     * Returns the first usable regular stratagem, in display order, whose full sequence equals the
     * input, or null. It applies the same beacon and cooldown filters as hasPrefixMatch, so a
     * filtered stratagem never completes.
     */
    private static StratagemType getFullMatch(List<StratagemDirection> input, Player player) {
        boolean hasBeacon = player != null && StratagemBeaconItem.hasStratagemBeaconInInventory(player);
        for (StratagemType cmd : visibleCommands(player)) {
            StratagemType st = cmd;
            if (hasBeacon && st != null && st.isDisabledByExistingBeacon()) continue;
            if (cmd.isFullMatch(input) && StratagemCooldownClient.canUse(cmd.getId())) return cmd;
        }
        return null;
    }

    // Unlocked stratagems; SEAF artillery is hidden while no rounds are loaded
    private static List<StratagemType> visibleCommands(Player player) {
        // Copied into a new list because removeIf is called on it here and again in the draw
        // method.
        List<StratagemType> commands = new ArrayList<>(StratagemEquippedHelper.getUnlockedStratagemsInDisplayOrder(player));
        if (!SeafArtilleryRoundsClient.hasRounds()) {
            commands.removeIf(type -> type == StratagemType.SEAF_ARTILLERY);
        }
        return commands;
    }

    /**
     * Context entries get no filtering. Empty input is rejected because isPrefix treats an empty
     * list as a prefix of every sequence.
     */
    private static boolean hasContextPrefixMatch(List<StratagemDirection> input) {
        if (input.isEmpty()) return false;
        for (ContextStratagemClient.ContextStratagemData ctx : ContextStratagemClient.getAll()) {
            if (isPrefix(input, ctx.sequence())) return true;
        }
        return false;
    }

    /**
     * Equal length plus a prefix match means the two sequences are identical. For input [a, b], a
     * sequence [a, b, c] is only a prefix and is not returned.
     */
    private static ContextStratagemClient.ContextStratagemData getContextFullMatch(List<StratagemDirection> input) {
        for (ContextStratagemClient.ContextStratagemData ctx : ContextStratagemClient.getAll()) {
            if (input.size() == ctx.sequence().size() && isPrefix(input, ctx.sequence())) return ctx;
        }
        return null;
    }

    /**
     * Draws a 6px white square in the icon's bottom-right corner with the count in black, shrunk
     * to fit. The scale is min(0.5, 4 / textWidth), so text 10px wide gets 0.4, covers 4px and is
     * centred (6 - 4) / 2 = 1px in from the badge edge.
     */
    private void drawUsesBadge(GuiGraphics guiGraphics, int iconX, int iconY, int iconSize, int uses) {
        int badgeSize = 6;
        int badgeX = iconX + iconSize - badgeSize;
        int badgeY = iconY + iconSize - badgeSize;
        guiGraphics.m_280509_(badgeX, badgeY, badgeX + badgeSize, badgeY + badgeSize, 0xFFFFFFFF);
        String text = String.valueOf(uses);
        int textWidth = this.f_96547_.m_92895_(text);
        float scale = Math.min(0.5f, (badgeSize - 2.0f) / Math.max(1, textWidth));
        int textX = badgeX + Math.round((badgeSize - textWidth * scale) / 2.0f);
        // 9.0 is used as the unscaled text height when centring vertically.
        int textY = badgeY + Math.round((badgeSize - 9.0f * scale) / 2.0f);
        // The push and pop keep the translate and scale local to the badge text.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(textX, textY, 0);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1f);
        guiGraphics.m_280056_(this.f_96547_, text, 0, 0, 0xFF000000, false);
        guiGraphics.m_280168_().m_85849_();
    }

    /**
     * Compares element by element by identity. Input longer than the sequence is never a prefix,
     * and empty input is a prefix of every sequence.
     */
    private static boolean isPrefix(List<StratagemDirection> input, List<StratagemDirection> seq) {
        if (input.size() > seq.size()) return false;
        for (int i = 0; i < input.size(); i++) {
            if (input.get(i) != seq.get(i)) return false;
        }
        return true;
    }

    /**
     * True when the current input completes either a regular or a context stratagem, under the
     * same filters used while typing.
     */
    public boolean isFullMatchState() {
        LocalPlayer player = this.f_96541_ != null ? this.f_96541_.f_91074_ : null;
        return getFullMatch(currentInput, player) != null || getContextFullMatch(currentInput) != null;
    }

    /**
     * Only regular matches yield an id; a context-only match returns null here and is read through
     * getMatchedContextEntityId instead.
     */
    public String getMatchedStratagemId() {
        StratagemType cmd = getFullMatch(currentInput, this.f_96541_ != null ? this.f_96541_.f_91074_ : null);
        return cmd != null ? cmd.getId() : null;
    }

    /**
     * -1 means no context stratagem is fully matched.
     */
    public int getMatchedContextEntityId() {
        ContextStratagemClient.ContextStratagemData ctx = getContextFullMatch(currentInput);
        return ctx != null ? ctx.entityId() : -1;
    }

    /**
     * Each direction key is appended and the input is then classified. A full match plays the
     * completion and success sounds and keeps the input. A live prefix plays the per-step sound.
     * Anything else plays the error sound and resets. Direction keys always return true; other
     * keys go to the superclass.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        StratagemDirection dir = keyToDirection(keyCode, scanCode);
        if (dir != null) {
            currentInput.add(dir);
            LocalPlayer player = this.f_96541_ != null ? this.f_96541_.f_91074_ : null;
            StratagemType fullMatch = getFullMatch(currentInput, player);
            ContextStratagemClient.ContextStratagemData ctxFullMatch = getContextFullMatch(currentInput);
            if (fullMatch != null || ctxFullMatch != null) {
                playInputSound(true);
                playSound(ModSounds.INPUT_SUCCESS.get());
            } else if (hasPrefixMatch(currentInput, player) || hasContextPrefixMatch(currentInput)) {
                playInputSound(false);
            } else {
                // No stratagem can follow this input any more: reset the sequence
                playSound(ModSounds.INPUT_ERROR.get());
                currentInput.clear();
            }
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Picks the sound by input length after the key was added. A completed code of up to 7 arrows
     * uses INPUT_COMPLETE_1. Any other input of 7 or more uses INPUT_COMPLETE_2. Steps 1 to 6 of
     * an unfinished code use INPUT_1..3, then INPUT_P2_1..3. For example, the 4th arrow of an
     * unfinished code plays INPUT_P2_1, and an 8-arrow completed code plays INPUT_COMPLETE_2.
     */
    private void playInputSound(boolean completed) {
        SoundEvent sound;
        if (completed && currentInput.size() <= 7) {
            sound = ModSounds.INPUT_COMPLETE_1.get();
        } else if (currentInput.size() >= 7) {
            sound = ModSounds.INPUT_COMPLETE_2.get();
        } else {
            sound = switch (currentInput.size()) {
                case 1 -> ModSounds.INPUT_1.get();
                case 2 -> ModSounds.INPUT_2.get();
                case 3 -> ModSounds.INPUT_3.get();
                case 4 -> ModSounds.INPUT_P2_1.get();
                case 5 -> ModSounds.INPUT_P2_2.get();
                case 6 -> ModSounds.INPUT_P2_3.get();
                default -> ModSounds.INPUT_COMPLETE_2.get();
            };
        }
        playSound(sound);
    }

    /**
     * Does nothing unless the client, its f_91073_ and its player all exist. The sound is issued
     * with three coordinates read from the player, on the MASTER source.
     */
    private void playSound(SoundEvent sound) {
        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null || this.f_96541_.f_91074_ == null) return;
        this.f_96541_.f_91073_.m_7785_(
                this.f_96541_.f_91074_.m_20185_(),
                this.f_96541_.f_91074_.m_20186_(),
                this.f_96541_.f_91074_.m_20189_(),
                sound,
                SoundSource.MASTER,
                1.0f,
                1.0f,
                false
        );
    }

    /**
     * Draws a header box, then a box for regular stratagems and below it one for context
     * stratagems, all scaled by the configured panel scale. Match state is recomputed from
     * currentInput every frame, so highlights follow typing without extra fields.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        LocalPlayer localPlayer = this.f_96541_ != null ? this.f_96541_.f_91074_ : null;
        List<StratagemType> commands = visibleCommands(localPlayer);
        // A hellbomb with no supply uses left is removed from the drawn list only;
        // visibleCommands, as used for key matching, still contains it.
        commands.removeIf(command -> command == StratagemType.NUX_223HELLBOMB
                && StratagemCooldownClient.getSupplyUsesLeft(command.getId()) <= 0);
        Collection<ContextStratagemClient.ContextStratagemData> ctxItems = ContextStratagemClient.getAll();

        int lineH = this.f_96547_.f_92710_;
        // With a 9px line, (2*9 + 4) * 0.72 truncates to 15, which is also the square icon size;
        // listWidth is then 15 + 4 + 88 = 107.
        int itemHeight = (int) ((2 * lineH + 4) * ROW_SCALE);
        int iconH = itemHeight;
        int listWidth = iconH + GAP_ICON_TEXT + TEXT_AREA_WIDTH;

        // Each box height is rows plus padding on both sides plus 2, so three regular rows give
        // 3*15 + 4 + 2 = 51. An empty list gets height 0 and no box.
        int regularH = commands.isEmpty() ? 0 : (commands.size() * itemHeight + PADDING * 2 + 2);
        int ctxH = ctxItems.isEmpty() ? 0 : (ctxItems.size() * itemHeight + PADDING * 2 + 2);

        // The separator gap applies only when both boxes are drawn.
        int sepH = (!commands.isEmpty() && !ctxItems.isEmpty()) ? SEPARATOR_H : 0;

        int boxLeft = LEFT_MARGIN;
        int boxTop = TOP_MARGIN;
        int tipBg = 0x80101010;
        int tipBorderTopLeft = 0xFFFFE040;
        int tipBorderBottomRight = 0xFFC08020;

        // Scale the whole panel around its top-left corner
        float panelScale = ClientConfig.getPanelScale();
        // This push is matched by the pop just before the superclass call, so every box, icon and
        // text below is scaled.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(boxLeft, boxTop, 0.0f);
        graphics.m_280168_().m_85841_(panelScale, panelScale, 1.0f);
        graphics.m_280168_().m_252880_(-boxLeft, -boxTop, 0.0f);

        MutableComponent headerTitle = Component.m_237115_("stratagem.createliberate.menu_title");
        // The header icon is one pixel shorter than a text line, and the header box adds padding:
        // 8 + 4 = 12 for a 9px line.
        int headerIconH = lineH - 1;
        int headerTextH = (int) (lineH * ROW_SCALE);
        int headerTextW = (int) Math.ceil(this.f_96547_.m_92852_(headerTitle) * ROW_SCALE);
        int headerWidth = PADDING * 2 + headerIconH + GAP_ICON_TEXT + headerTextW;
        int headerH = PADDING * 2 + headerIconH;
        TipBoxRenderer.render(graphics, boxLeft, boxTop, headerWidth, headerH, tipBg, tipBorderTopLeft, tipBorderBottomRight);

        int headerContentX = boxLeft + PADDING;
        int headerContentY = boxTop + PADDING;
        ResourceLocation prefixTex = ResourceLocation.fromNamespaceAndPath("createliberate", "textures/hud/beacon_hud.png");
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(headerContentX, headerContentY, 0);
        graphics.m_280168_().m_85841_(headerIconH / (float) TEX_SIZE, headerIconH / (float) TEX_SIZE, 1f);
        graphics.m_280398_(prefixTex, 0, 0, 0, 0f, 0f, TEX_SIZE, TEX_SIZE, TEX_SIZE, TEX_SIZE);
        graphics.m_280168_().m_85849_();

        int headerTextX = headerContentX + headerIconH + GAP_ICON_TEXT;
        // Centres the scaled title against the icon: with lineH 9, headerTextH is 6 and the offset
        // is (8 - 6) / 2 = 1.
        int headerTextY = headerContentY + (headerIconH - headerTextH) / 2;
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(headerTextX, headerTextY, 0);
        graphics.m_280168_().m_85841_(ROW_SCALE, ROW_SCALE, 1f);
        graphics.m_280614_(this.f_96547_, headerTitle, 0, 0, 0xFFFFFFFF, false);
        graphics.m_280168_().m_85849_();

        // The lists start below the header box plus HEADER_GAP. The context box is pushed further
        // down by the regular box height and the separator.
        int listTop = boxTop + headerH + HEADER_GAP;
        if (regularH > 0) {
            TipBoxRenderer.render(graphics, boxLeft, listTop, listWidth, regularH, tipBg, tipBorderTopLeft, tipBorderBottomRight);
        }
        if (ctxH > 0) {
            TipBoxRenderer.render(graphics, boxLeft, listTop + regularH + sepH, listWidth, ctxH, tipBg, tipBorderTopLeft, tipBorderBottomRight);
        }

        if (regularH > 0) {
            int contentLeft = boxLeft + PADDING;
            int contentTop = listTop + PADDING;
            int textLeft = contentLeft + iconH + GAP_ICON_TEXT;
            boolean hasBeacon = StratagemBeaconItem.hasStratagemBeaconInInventory(localPlayer);

            for (int i = 0; i < commands.size(); i++) {
                StratagemType cmd = commands.get(i);
                String stratagemId = cmd.getId();
                int y = contentTop + i * itemHeight;
                StratagemType st = cmd;
                boolean onCooldown = !StratagemCooldownClient.canUse(stratagemId);
                boolean eagleAttackInProgress = st != null && st.isEagleType() && StratagemCooldownClient.isEagleAttackInProgress();
                // A row is disabled when it is on cooldown, when an Eagle attack is in progress
                // and this id is the one from getEagleAttackStratagemId, or when a beacon is held
                // and the type is disabled by one.
                boolean disabled = onCooldown
                        || (eagleAttackInProgress && StratagemCooldownClient.getEagleAttackStratagemId().equals(stratagemId))
                        || (st != null && st.isDisabledByExistingBeacon() && hasBeacon);
                // Disabled rows never highlight. The highlight length is the whole input because a
                // prefix match covers every typed arrow.
                boolean prefixMatch = !disabled && cmd.isPrefixMatch(currentInput);
                int matchedLen = prefixMatch ? currentInput.size() : 0;
                int cdSeconds = StratagemCooldownClient.getCooldownRemainingSeconds(stratagemId);

                ResourceLocation tex = cmd.getTextureLocation("createliberate");
                graphics.m_280168_().m_85836_();
                graphics.m_280168_().m_252880_(contentLeft, y, 0);
                graphics.m_280168_().m_85841_(iconH / (float) TEX_SIZE, iconH / (float) TEX_SIZE, 1f);
                graphics.m_280398_(tex, 0, 0, 0, 0f, 0f, TEX_SIZE, TEX_SIZE, TEX_SIZE, TEX_SIZE);
                graphics.m_280168_().m_85849_();

                // The badge count comes from the artillery round count, the Eagle uses or the
                // supply uses, checked in that order.
                if (st != null && (st.isEagleType() || st.isSupplyLimited() || st == StratagemType.SEAF_ARTILLERY)) {
                    int usesLeft = st == StratagemType.SEAF_ARTILLERY
                            ? SeafArtilleryRoundsClient.count()
                            : st.isEagleType()
                            ? StratagemCooldownClient.getEagleUsesLeft(stratagemId)
                            : StratagemCooldownClient.getSupplyUsesLeft(stratagemId);
                    drawUsesBadge(graphics, contentLeft, y, iconH, usesLeft);
                }

                // Names are darkest grey when disabled, white on a live prefix and mid grey
                // otherwise.
                int nameColor = disabled ? 0xFF606060 : prefixMatch ? 0xFFFFFFFF : 0xFF808080;
                MutableComponent name = cmd.getTranslatedMessage();
                // This pose stays pushed through the name and the arrows or status line, so both
                // share the row scale. arrowY = lineH puts the second line one font line lower in
                // scaled units.
                graphics.m_280168_().m_85836_();
                graphics.m_280168_().m_252880_(textLeft, y, 0);
                graphics.m_280168_().m_85841_(ROW_SCALE, ROW_SCALE, 1f);
                graphics.m_280614_(this.f_96547_, name, 0, 0, nameColor, false);

                int arrowY = lineH;
                int arrowX = 0;

                // Status priority is Eagle attack, then beacon held, then cooldown seconds. A
                // disabled row that meets none of these, such as one with zero seconds left, shows
                // no second line.
                if (disabled) {
                    Component msg = null;
                    if (eagleAttackInProgress) {
                        msg = Component.m_237115_("stratagem.createliberate.eagle_attack_in_progress");
                        graphics.m_280614_(this.f_96547_, msg, arrowX, arrowY, 0xFFA0A0A0, false);
                    } else if (hasBeacon) {
                        msg = Component.m_237115_("stratagem.createliberate.already_has_beacon");
                        graphics.m_280614_(this.f_96547_, msg, arrowX, arrowY, 0xFFA0A0A0, false);
                    } else if (cdSeconds > 0) {
                        MutableComponent cdText = Component.m_237110_("stratagem.createliberate.cooldown_remaining", cdSeconds);
                        graphics.m_280614_(this.f_96547_, cdText, arrowX, arrowY, 0xFFA0A0A0, false);
                    }
                } else {
                    List<StratagemDirection> seq = cmd.getSequence();
                    for (int j = 0; j < seq.size(); j++) {
                        String sym = seq.get(j).getSymbol();
                        // The first matchedLen arrows are drawn bold yellow. Each arrow advances
                        // by its own width plus 2, measured bold or plain to match how it was
                        // drawn.
                        boolean matched = prefixMatch && j < matchedLen;
                        int color;
                        color = matched ? 0xFFFFFF00 : 0xFFDDDDDD;
                        if (matched) {
                            MutableComponent boldSym = Component.m_237113_(sym).m_130948_(Style.f_131099_.m_131136_(true));
                            graphics.m_280614_(this.f_96547_, boldSym, arrowX, arrowY, color, false);
                            arrowX += this.f_96547_.m_92852_(boldSym) + 2;
                        } else {
                            graphics.m_280056_(this.f_96547_, sym, arrowX, arrowY, color, false);
                            arrowX += this.f_96547_.m_92895_(sym) + 2;
                        }
                    }
                }
                graphics.m_280168_().m_85849_();
            }
        }

        if (ctxH > 0) {
            int contentLeft = boxLeft + PADDING;
            int contentTop = listTop + regularH + sepH + PADDING;
            int textLeft = contentLeft + iconH + GAP_ICON_TEXT;

            int ctxIndex = 0;
            for (ContextStratagemClient.ContextStratagemData ctx : ctxItems) {
                int y = contentTop + ctxIndex * itemHeight;
                ctxIndex++;
                // Context rows use an orange square with a black triangle instead of a texture.
                graphics.m_280509_(contentLeft, y, contentLeft + iconH, y + iconH, 0xFFEF8F34);

                graphics.m_280168_().m_85836_();
                graphics.m_280168_().m_252880_(contentLeft + iconH / 2.0f, y + iconH / 2.0f - lineH / 2.0f, 0);
                graphics.m_280168_().m_85841_(1.5f, 1.5f, 1f);
                // Shifting left by half the glyph width centres the triangle on the icon's middle,
                // where the 1.5 scale is anchored.
                graphics.m_280056_(this.f_96547_, "\u25B2", -this.f_96547_.m_92895_("\u25B2") / 2, 0, 0xFF000000, false);
                graphics.m_280168_().m_85849_();

                // Uses the same prefix rule as key handling; the empty-input guard stops every
                // context row from lighting up while nothing is typed.
                boolean prefixMatch = isPrefix(currentInput, ctx.sequence()) && !currentInput.isEmpty();
                int matchedLen = prefixMatch ? currentInput.size() : 0;
                boolean fullMatch;
                fullMatch = prefixMatch && currentInput.size() == ctx.sequence().size();
                // Yellow on a full match, white on a prefix, orange otherwise.
                int nameColor = fullMatch ? 0xFFFFFF55 : prefixMatch ? 0xFFFFFFFF : 0xFFEF8F34;

                graphics.m_280168_().m_85836_();
                graphics.m_280168_().m_252880_(textLeft, y, 0);
                graphics.m_280168_().m_85841_(ROW_SCALE, ROW_SCALE, 1f);
                graphics.m_280056_(this.f_96547_, Component.m_237115_(ctx.displayName()).getString(), 0, 0, nameColor, false);

                int arrowX = 0;
                int arrowY = lineH;
                for (int j = 0; j < ctx.sequence().size(); j++) {
                    String sym = ctx.sequence().get(j).getSymbol();
                    boolean matched = prefixMatch && j < matchedLen;
                    int color;
                    color = matched ? 0xFFFFFF55 : 0xFF806040;
                    if (matched) {
                        MutableComponent boldSym = Component.m_237113_(sym).m_130948_(Style.f_131099_.m_131136_(true));
                        graphics.m_280614_(this.f_96547_, boldSym, arrowX, arrowY, color, false);
                        arrowX += this.f_96547_.m_92852_(boldSym) + 2;
                    } else {
                        graphics.m_280056_(this.f_96547_, sym, arrowX, arrowY, color, false);
                        arrowX += this.f_96547_.m_92895_(sym) + 2;
                    }
                }
                graphics.m_280168_().m_85849_();
            }
        }

        // Pops the panel scale so the superclass draws at normal size.
        graphics.m_280168_().m_85849_();
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}

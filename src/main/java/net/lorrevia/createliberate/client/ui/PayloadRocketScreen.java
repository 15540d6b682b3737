/*
 * Screen for the payload rocket menu. The launch button is created only if the menu has a rocket
 * when m_7856_ runs. Pressing it sends a container button click with id 0 for this menu; what the
 * server does with it happens elsewhere. Each container tick reads the rocket's launch ticks again
 * to switch the button between launch mode and a disabled countdown. The header checks payload
 * slots 0 to 7 every frame and replaces the title with a warning when needed.
 */
package net.lorrevia.createliberate.client.ui;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.entity.PayloadRocketEntity;
import net.lorrevia.createliberate.init.ModTags;
import net.lorrevia.createliberate.menu.PayloadRocketMenu;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundContainerButtonClickPacket;
import net.minecraft.world.entity.player.Inventory;

/**
 * Container screen for the {@link PayloadRocketEntity}. When the menu is bound
 * to a rocket, a launch button is shown; while the rocket counts down the
 * button is disabled and shows the remaining seconds, polled every container tick.
 * The header warns about dangerous or unrelated items in the payload slots.
 */
public class PayloadRocketScreen extends SimpleContainerScreen<PayloadRocketMenu> {
    private static final int IMAGE_WIDTH = 176;
    private static final int IMAGE_HEIGHT = 150;

    /** Position and size of the launch button relative to the GUI top-left. */
    private static final int LAUNCH_BUTTON_X = 126;
    private static final int LAUNCH_BUTTON_Y = 25;
    private static final int LAUNCH_BUTTON_WIDTH = 42;
    private static final int LAUNCH_BUTTON_HEIGHT = 20;

    @Nullable private Button launchButton;

    public PayloadRocketScreen(PayloadRocketMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, IMAGE_WIDTH, IMAGE_HEIGHT, 56);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // A rocket bound after the screen opens gets no button until m_7856_ runs again.
        if (m_6262_().getRocket() != null) {
            this.launchButton = m_142416_(Button.m_253074_(
                    Component.m_237115_("gui.createliberate.payload_rocket.launch"),
                    button -> sendLaunchRequest())
                    .m_252987_(f_97735_ + LAUNCH_BUTTON_X, f_97736_ + LAUNCH_BUTTON_Y, LAUNCH_BUTTON_WIDTH, LAUNCH_BUTTON_HEIGHT)
                    .m_253136_());
        }
    }

    /**
     * Sends the launch request to the server through vanilla's container
     * button click packet ({@link ServerboundContainerButtonClickPacket}), button id 0.
     */
    private void sendLaunchRequest() {
        // Without a client or local player there is no connection to send through, so the click
        // does nothing.
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return;
        this.f_96541_.f_91074_.f_108617_.m_104955_(
                new ServerboundContainerButtonClickPacket(this.f_97732_.f_38840_, 0));
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // Screens opened without a rocket skip the countdown polling entirely.
        if (launchButton == null) return;

        PayloadRocketEntity rocket = m_6262_().getRocket();
        // -1 means no countdown. A rocket that has gone null also reads as -1, so the button goes
        // back to enabled.
        int launchTicks = rocket != null ? rocket.getLaunchTicks() : -1;
        if (launchTicks == -1) {
            this.launchButton.f_93623_ = true;
            this.launchButton.m_93666_(Component.m_237115_("gui.createliberate.payload_rocket.launch"));
        } else {
            this.launchButton.f_93623_ = false;
            // Ticks are rounded up to whole seconds: 21 ticks shows 2, 20 shows 1, and 0 shows 0.
            // The max keeps values below -19 from showing a negative count.
            int seconds = Math.max(0, (launchTicks + 19) / 20);
            this.launchButton.m_93666_(Component.m_237110_("gui.createliberate.payload_rocket.countdown", seconds));
        }
    }

    @Override
    protected int getInventoryDividerY() { return 54; }

    private boolean hasDangerousItem() {
        for (int i = 0; i < 8; i++) {
            // Checks only the first 8 menu slots, the same range hasUnrelatedItem checks.
            if (this.f_97732_.m_38853_(i).m_7993_().m_204117_(ModTags.Items.DANGEROUS_TO_SES)) return true;
        }
        return false;
    }

    private boolean hasUnrelatedItem() {
        for (int i = 0; i < 8; i++) {
            // An item counts as unrelated when its slot is not empty and the item is in neither
            // the supply tag nor the dangerous tag, so items in the dangerous tag are left to
            // hasDangerousItem.
            if (!this.f_97732_.m_38853_(i).m_7993_().m_41619_()
             && !this.f_97732_.m_38853_(i).m_7993_().m_204117_(ModTags.Items.SES_SUPPLY_ITEMS)
             && !this.f_97732_.m_38853_(i).m_7993_().m_204117_(ModTags.Items.DANGEROUS_TO_SES)) return true;
        }
        return false;
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        boolean dangerous = hasDangerousItem();
        boolean unrelated = hasUnrelatedItem();
        // Dangerous items take priority. If both kinds are present, only the red dangerous warning
        // is shown.
        Component header = dangerous ? Component.m_237115_("gui.createliberate.payload_rocket.dangerous_item")
                : unrelated ? Component.m_237115_("gui.createliberate.payload_rocket.unrelated_item") : this.f_96539_;
        // Push and pop limit the translate and 0.9 scale to the header, so the inventory label
        // below is drawn at full size.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(this.f_97728_, this.f_97729_, 0);
        guiGraphics.m_280168_().m_85841_(0.9F, 0.9F, 1.0F);
        guiGraphics.m_280614_(
                this.f_96547_, header, 0, 0, dangerous ? 0xFFAA0000 : unrelated ? 0xFFFF8C00 : 4210752, false);
        guiGraphics.m_280168_().m_85849_();
        guiGraphics.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, 4210752, false);
    }
}

// Stand-in for Minecraft's AbstractContainerScreen: a screen over a container menu, centred by its image size.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97728_;
    protected int f_97729_;
    protected int f_97730_;
    protected int f_97731_;
    protected int f_97735_;
    protected int f_97736_;
    protected final T f_97732_;
    protected final Component f_169604_;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = Component.m_237115_("container.inventory");
        this.f_97728_ = 8;
        this.f_97729_ = 6;
        this.f_97730_ = 8;
        this.f_97731_ = f_97727_ - 94;
    }

    @Override protected void m_7856_() {
        this.f_97735_ = (f_96543_ - f_97726_) / 2;
        this.f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    @Override public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(f_97735_, f_97736_, 0.0F);
        m_280003_(graphics, mouseX, mouseY);
        graphics.m_280168_().m_85849_();
    }
    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0x404040, false);
        graphics.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0x404040, false);
    }
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {}

    @Override public void m_86600_() { m_181908_(); }
    protected void m_181908_() {}

    @Override public boolean m_7043_() { return false; }

    // Closing the screen closes the menu on both sides (the server player is the one with the client player's UUID).
    @Override public void m_7379_() {
        // The screen is cleared before any menu closes, and the server player's menu is closed
        // directly. In the game, the player closes its container first, sending the close packet,
        // and only then is the screen cleared.
        super.m_7379_();
        var player = f_96541_.f_91074_;
        if (player == null) return;
        player.f_36096_ = null;
        var server = f_96541_.m_91092_();
        var sp = server == null ? null : server.m_6846_().m_11259_(player.m_20148_());
        if (sp != null && sp.f_36096_ != null) sp.m_6915_();
    }

    // A click on a slot is carried out on the server player's open menu, as the container click packet does.
    @Override public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        for (net.minecraft.world.inventory.Slot slot : f_97732_.f_38839_) {
            double x = mouseX - f_97735_ - slot.f_40220_, y = mouseY - f_97736_ - slot.f_40221_;
            // Only the slot's own 16 by 16 square counts here, where the game also takes one pixel
            // around it. Every hit is a plain pickup, even with Shift held, where the game would
            // quick-move.
            if (x < 0 || x >= 16 || y < 0 || y >= 16) continue;
            var player = f_96541_.f_91074_;
            var server = f_96541_.m_91092_();
            var sp = player == null || server == null ? null : server.m_6846_().m_11259_(player.m_20148_());
            if (sp != null && sp.f_36096_ != null && sp.f_36096_.f_38840_ == f_97732_.f_38840_)
                sp.f_36096_.m_150399_(slot.f_40219_, button, net.minecraft.world.inventory.ClickType.PICKUP, sp);
            return true;
        }
        return false;
    }

    @Override public T m_6262_() { return f_97732_; }
}

/*
 * Builds a form from the current ClientConfig.INSTANCE values: six checkboxes, two text fields for
 * scales and a Done button. Done copies every widget value back, parses and clamps both scales,
 * calls ClientConfig.saveSpec, then shows the parent screen. Closing any other way returns to the
 * parent with no writes. The fields are filled from the config each time m_7856_ runs, so the form
 * always starts from the stored values.
 */
package net.lorrevia.createliberate.client.ui;

import net.lorrevia.createliberate.config.ClientConfig;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * In-game editor for the client-only {@link ClientConfig} values. Values are
 * written only on Done; Esc returns to the parent screen without saving.
 */
public final class ClientConfigScreen extends Screen {
    /** Bounds the scale fields are clamped to on save. */
    private static final double SCALE_MIN = 0.25;
    /**
     * Example: an entry of 10 is saved as 4.0, and 0.1 is saved as 0.25.
     */
    private static final double SCALE_MAX = 4.0;

    private final Screen parent;
    private Checkbox showDamage;
    private Checkbox showRange;
    private Checkbox showAttack;
    private Checkbox showProjectile;
    private Checkbox showEffect;
    private Checkbox hintShown;
    private EditBox panelScale;
    private EditBox labelScale;

    public ClientConfigScreen(Screen parent) {
        super(Component.m_237115_("config.createliberate.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // The form is 200 pixels wide and centred. y is the top of the first checkbox, 70 pixels
        // above the vertical centre, and each checkbox row is 22 pixels below the one before it.
        int x = this.f_96543_ / 2 - 100;
        int y = this.f_96544_ / 2 - 70;

        var balance = ClientConfig.INSTANCE;

        // Each checkbox starts from the stored value, which m_93840_ reads back in saveAndClose.
        showDamage = m_142416_(new Checkbox(x, y, 200, 20,
                Component.m_237115_("config.createliberate.show_damage"),
                balance.showDamage.get()));
        showRange = m_142416_(new Checkbox(x, y + 22, 200, 20,
                Component.m_237115_("config.createliberate.show_range"),
                balance.showRange.get()));
        showAttack = m_142416_(new Checkbox(x, y + 44, 200, 20,
                Component.m_237115_("config.createliberate.show_attack_timing"),
                balance.showAttack.get()));
        showProjectile = m_142416_(new Checkbox(x, y + 66, 200, 20,
                Component.m_237115_("config.createliberate.show_projectile"),
                balance.showProjectile.get()));
        showEffect = m_142416_(new Checkbox(x, y + 88, 200, 20,
                Component.m_237115_("config.createliberate.show_area_effect"),
                balance.showEffect.get()));
        hintShown = m_142416_(new Checkbox(x, y + 110, 200, 20,
                Component.m_237115_("config.createliberate.hint_shown"),
                balance.balanceTooltipHintShown.get()));

        // Scale fields; their labels are drawn in m_88315_ above each box.
        panelScale = m_142416_(new EditBox(this.f_96547_, x, y + 146, 200, 20,
                Component.m_237115_("config.createliberate.panel_scale")));
        // Double.toString shows the stored value in full, for example 1.0 rather than 1.
        panelScale.m_94144_(Double.toString(balance.panelScale.get()));
        labelScale = m_142416_(new EditBox(this.f_96547_, x, y + 182, 200, 20,
                Component.m_237115_("config.createliberate.label_scale")));
        labelScale.m_94144_(Double.toString(balance.labelScale.get()));

        // The Done button sits at y + 208, below the second scale box, and is centred at 100
        // pixels wide.
        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), b -> saveAndClose())
                .m_252987_(x + 50, y + 208, 100, 20).m_253136_());
    }

    private void saveAndClose() {
        var balance = ClientConfig.INSTANCE;
        balance.showDamage.set(showDamage.m_93840_());
        balance.showRange.set(showRange.m_93840_());
        balance.showAttack.set(showAttack.m_93840_());
        balance.showProjectile.set(showProjectile.m_93840_());
        balance.showEffect.set(showEffect.m_93840_());
        balance.balanceTooltipHintShown.set(hintShown.m_93840_());
        // An invalid entry falls back to the spec's default, not to the value shown when the
        // screen opened.
        balance.panelScale.set(parseClamped(panelScale.m_94155_(),
                balance.panelScale.getDefault(), SCALE_MIN, SCALE_MAX));
        balance.labelScale.set(parseClamped(labelScale.m_94155_(),
                balance.labelScale.getDefault(), SCALE_MIN, SCALE_MAX));
        // Every value is set before the single saveSpec call, so the config is written once with
        // all changes.
        ClientConfig.saveSpec();
        this.f_96541_.m_91152_(parent);
    }

    /** Unparsable text falls back to the default; numbers are clamped to [min, max]. */
    private static double parseClamped(String text, double fallback, double min, double max) {
        try {
            // Surrounding spaces are trimmed, so " 1.5 " parses as 1.5; "abc" throws and returns
            // the fallback.
            double value = Double.parseDouble(text.trim());
            return Math.max(min, Math.min(max, value));
        } catch (NumberFormatException exception) {
            return fallback;
        }
    }

    @Override
    public void m_7379_() {
        this.f_96541_.m_91152_(parent);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        // The title is centred 24 pixels above the first checkbox row.
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, this.f_96544_ / 2 - 94, 0xFFFFFF);
        int x = this.f_96543_ / 2 - 100;
        int y = this.f_96544_ / 2 - 70;
        // Each label sits 12 pixels above its edit box (at 146 and 182), in the gap left by the
        // layout.
        graphics.m_280614_(this.f_96547_, Component.m_237115_("config.createliberate.panel_scale"),
                x, y + 134, 0xFFFFFF, false);
        graphics.m_280614_(this.f_96547_, Component.m_237115_("config.createliberate.label_scale"),
                x, y + 170, 0xFFFFFF, false);
        // Called last so the widgets are drawn over the background and labels.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}

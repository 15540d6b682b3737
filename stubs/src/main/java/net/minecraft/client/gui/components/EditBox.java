// Stand-in for Minecraft's EditBox: a text field; typed characters and backspace edit its value.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }
    public void m_94144_(String text) { value = text.length() > maxLength ? text.substring(0, maxLength) : text; }
    public String m_94155_() { return value; }

    @Override public boolean m_5534_(char codePoint, int modifiers) {
        // The section sign is accepted here, whereas Minecraft rejects it, and text is only
        // appended, with no cursor.
        if (!f_93623_ || !m_93696_() || codePoint < ' ' || codePoint == 127) return false;
        if (value.length() < maxLength) value += codePoint;
        return true;
    }
    @Override public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!f_93623_ || !m_93696_()) return false;
        if (keyCode == 259) {
            if (!value.isEmpty()) value = value.substring(0, value.length() - 1);
            return true;
        }
        return false;
    }
}

// Stand-in for Minecraft's KeyMapping: a named key binding with down state and pending clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.network.chat.Component;

public class KeyMapping implements Comparable<KeyMapping> {
    private static final Map<String, KeyMapping> ALL = new HashMap<>();

    private final String name;
    private final String category;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }
    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.key = this.defaultKey = type.m_84895_(keyCode);
        ALL.put(name, this);
    }
    static KeyMapping mouse(String name, int button, String category) {
        return new KeyMapping(name, InputConstants.Type.MOUSE, button, category);
    }

    public static void m_90835_(InputConstants.Key key, boolean down) {
        for (KeyMapping m : matching(key)) m.m_7249_(down);
    }
    public static void m_90837_(InputConstants.Key key) {
        for (KeyMapping m : matching(key)) m.clickCount++;
    }
    private static List<KeyMapping> matching(InputConstants.Key key) {
        List<KeyMapping> out = new ArrayList<>();
        for (KeyMapping m : ALL.values()) if (m.key == key) out.add(m);
        return out;
    }
    public static Map<String, KeyMapping> all() { return ALL; }

    public boolean m_90857_() { return isDown; }
    public void m_7249_(boolean down) { this.isDown = down; }

    public boolean m_90832_(int keyCode, int scanCode) {
        if (keyCode == -1) return key.m_84868_() == InputConstants.Type.SCANCODE && key.m_84873_() == scanCode;
        return key.m_84868_() == InputConstants.Type.KEYSYM && key.m_84873_() == keyCode;
    }

    public String m_90860_() { return name; }
    public InputConstants.Key getKey() { return key; }

    public Component m_90863_() { return Component.m_237113_(keyName(key)); }

    private static String keyName(InputConstants.Key key) {
        int v = key.m_84873_();
        // Mouse buttons read "Button" plus their number from one, so the left button shows as
        // "Button 1", whereas Minecraft shows "Left Button".
        if (key.m_84868_() == InputConstants.Type.MOUSE) return "Button " + (v + 1);
        if (v >= 32 && v <= 96) return String.valueOf((char) v);
        return switch (v) {
            case 256 -> "Escape"; case 257 -> "Enter"; case 258 -> "Tab"; case 259 -> "Backspace";
            case 340 -> "Left Shift"; case 341 -> "Left Control"; case 342 -> "Left Alt";
            case 344 -> "Right Shift"; case 345 -> "Right Control"; case 346 -> "Right Alt";
            default -> "Key " + v;
        };
    }

    @Override public int compareTo(KeyMapping other) {
        // Categories sort alphabetically and names by raw key here, whereas Minecraft uses a fixed
        // category order and translated names.
        int c = category.compareTo(other.category);
        return c != 0 ? c : name.compareTo(other.name);
    }
    @Override public String toString() { return name + "=" + key; }
}

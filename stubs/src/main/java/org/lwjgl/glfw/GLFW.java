// Stand-in for LWJGL's GLFW: the constants this mod uses and window calls that do nothing.
package org.lwjgl.glfw;

public final class GLFW {
    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_PRESS = 1;
    public static final int GLFW_REPEAT = 2;
    public static final int GLFW_KEY_ESCAPE = 256;
    public static final int GLFW_KEY_BACKSPACE = 259;
    // Keys the start's "key NAME" line finds by name: the stratagem code's default W, A, S, D and the arrows.
    public static final int GLFW_KEY_W = 87, GLFW_KEY_A = 65, GLFW_KEY_S = 83, GLFW_KEY_D = 68;
    public static final int GLFW_KEY_RIGHT = 262, GLFW_KEY_LEFT = 263, GLFW_KEY_DOWN = 264, GLFW_KEY_UP = 265;
    public static final int GLFW_CURSOR = 0x00033001;
    public static final int GLFW_CURSOR_NORMAL = 0x00034001;
    public static final int GLFW_CURSOR_DISABLED = 0x00034003;

    private GLFW() {}

    /**
     * Does nothing here; GLFW sets the window's input mode.
     */
    public static void glfwSetInputMode(long window, int mode, int value) {}
}

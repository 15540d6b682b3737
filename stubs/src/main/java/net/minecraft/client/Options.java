// Stand-in for Minecraft's Options: key mappings, camera type and the two view options this mod reads.
package net.minecraft.client;

public class Options {
    public final KeyMapping f_92085_ = new KeyMapping("key.forward", 87, "key.categories.movement");
    public final KeyMapping f_92086_ = new KeyMapping("key.left", 65, "key.categories.movement");
    public final KeyMapping f_92087_ = new KeyMapping("key.back", 83, "key.categories.movement");
    public final KeyMapping f_92088_ = new KeyMapping("key.right", 68, "key.categories.movement");
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", 32, "key.categories.movement");
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak", 340, "key.categories.movement");
    public final KeyMapping f_92092_ = new KeyMapping("key.inventory", 69, "key.categories.inventory");
    public final KeyMapping f_92095_ = KeyMapping.mouse("key.use", 1, "key.categories.gameplay");
    public final KeyMapping f_92096_ = KeyMapping.mouse("key.attack", 0, "key.categories.gameplay");
    public final KeyMapping f_92098_ = new KeyMapping("key.chat", 84, "key.categories.multiplayer");
    /**
     * Only ten mappings are listed here, whereas Minecraft's array also holds hotbar, drop,
     * sprint, screenshot and other keys.
     */
    public KeyMapping[] f_92059_ = {f_92096_, f_92095_, f_92085_, f_92086_, f_92087_, f_92088_, f_92089_, f_92090_, f_92092_, f_92098_};

    private CameraType cameraType = CameraType.FIRST_PERSON;
    private final OptionInstance<Integer> fov = new OptionInstance<>("options.fov", 70);
    private final OptionInstance<Double> fovEffectScale = new OptionInstance<>("options.fovEffectScale", 1.0D);

    public CameraType m_92176_() { return cameraType; }
    public void m_92157_(CameraType type) { this.cameraType = type; }
    public OptionInstance<Integer> m_231837_() { return fov; }
    public OptionInstance<Double> m_231925_() { return fovEffectScale; }

    public void addKeyMapping(KeyMapping mapping) {
        KeyMapping[] next = java.util.Arrays.copyOf(f_92059_, f_92059_.length + 1);
        next[f_92059_.length] = mapping;
        f_92059_ = next;
    }
}

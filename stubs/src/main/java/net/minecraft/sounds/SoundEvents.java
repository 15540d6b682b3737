// Stand-in for Minecraft's SoundEvents: the vanilla sound events this mod names.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}
    private static Holder.Reference<SoundEvent> reg(String path) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(path);
        return BuiltInRegistries.SOUND_EVENT.register(id, SoundEvent.createVariableRangeEvent(id));
    }
    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = reg("ui.button.click"), f_12490_ = UI_BUTTON_CLICK;
    public static final SoundEvent EMPTY = reg("intentionally_empty").value(), f_271165_ = EMPTY;
}

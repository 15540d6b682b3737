// Stand-in for Curios' SlotTypeMessage: an IMC request to register or change a slot type.
package top.theillusivec4.curios.api;

import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public final class SlotTypeMessage {
    public static final String REGISTER_TYPE = "register_type", MODIFY_TYPE = "modify_type";
    private final String identifier;
    @Nullable private final Integer size, priority;
    @Nullable private final ResourceLocation icon;

    private SlotTypeMessage(Builder b) { identifier = b.identifier; size = b.size; priority = b.priority; icon = b.icon; }

    public String getIdentifier() { return identifier; }
    public int getSize() { return size == null ? 1 : size; }
    public int getPriority() { return priority == null ? 100 : priority; }
    @Nullable public ResourceLocation getIcon() { return icon; }
    boolean hasSize() { return size != null; }

    public static final class Builder {
        private final String identifier;
        private Integer size, priority;
        private ResourceLocation icon;
        public Builder(String identifier) { this.identifier = identifier; }
        public Builder size(int size) { this.size = size; return this; }
        public Builder priority(int priority) { this.priority = priority; return this; }
        public Builder icon(ResourceLocation icon) { this.icon = icon; return this; }
        public SlotTypeMessage build() { return new SlotTypeMessage(this); }
    }
}

// Stand-in for Minecraft's EntityDataSerializers: only the serializers this mod names.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

public final class EntityDataSerializers {
    private EntityDataSerializers() { }
    /**
     * These serializers only name a value kind; unlike Minecraft's, they cannot read, write or
     * copy values and get no registry id.
     */
    public static final EntityDataSerializer<Byte> f_135027_ = new EntityDataSerializer<>();
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>(), INT = f_135028_;
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>(), FLOAT = f_135029_;
    public static final EntityDataSerializer<String> f_135030_ = new EntityDataSerializer<>(), STRING = f_135030_;
    public static final EntityDataSerializer<ItemStack> f_135033_ = new EntityDataSerializer<>();
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>(), BOOLEAN = f_135035_;
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = new EntityDataSerializer<>();
    public static final EntityDataSerializer<CompoundTag> f_135042_ = new EntityDataSerializer<>();
    public static final EntityDataSerializer<Long> f_244073_ = new EntityDataSerializer<>(), LONG = f_244073_;
    public static final EntityDataSerializer<Vector3f> f_268676_ = new EntityDataSerializer<>(), VECTOR3 = f_268676_;
}

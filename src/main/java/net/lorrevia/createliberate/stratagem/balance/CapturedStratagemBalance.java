/*
 * Round-trips a balance through a compound tag keyed by each field's config name.
 */
package net.lorrevia.createliberate.stratagem.balance;

import net.lorrevia.createliberate.stratagem.StratagemType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/** Saves and restores stratagem balance values as NBT. */
public final class CapturedStratagemBalance {
    private CapturedStratagemBalance() {}

    public static CompoundTag save(StratagemBalance balance) {
        CompoundTag tag = new CompoundTag();
        balance.values().forEach((field, value) -> tag.m_128347_(field.configName(), value));
        return tag;
    }

    public static StratagemBalance restore(Level level, StratagemType type, CompoundTag tag) {
        StratagemBalance defaults = StratagemBalanceManager.get(level).get(type);
        StratagemBalance.Builder builder = defaults.toBuilder();
        // Only fields in the level's current defaults are read, so unknown tag keys are ignored;
        // missing, non-numeric or out-of-range entries keep the default, e.g. a stored max_uses of
        // 600 exceeds 512 and is dropped.
        defaults.values().forEach((field, value) -> {
            // 99 matches any numeric tag type
            if (tag.m_128425_(field.configName(), 99) && field.isValid(tag.m_128459_(field.configName()))) {
                builder.value(field, tag.m_128459_(field.configName()));
            }
        });
        return builder.build();
    }
}

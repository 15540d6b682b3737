/*
 * Declares tag keys that the mod tests items and entity types against, split into one nested
 * holder for items and one for entity types. A key only names a tag: data-pack tag files decide
 * which items or entities belong to it, and a key with no file behind it matches nothing.
 */
package net.lorrevia.createliberate.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public final class ModTags {

    private ModTags() {}

    /**
     * All item keys here use the "createliberate" namespace except WRENCH, which uses "forge" with
     * "tools/wrench", a tag that other mods can also add entries to.
     */
    public static final class Items {
        private Items() {}

        // SES 军需物资
        public static final TagKey<Item> SES_SUPPLY_ITEMS = TagKey.m_203882_(Registries.f_256913_,
                ResourceLocation.fromNamespaceAndPath("createliberate", "ses_supply_items"));
        public static final TagKey<Item> DANGEROUS_TO_SES = TagKey.m_203882_(Registries.f_256913_,
                ResourceLocation.fromNamespaceAndPath("createliberate", "dangerous_to_ses"));

        // SEAF 火炮弹药
        public static final TagKey<Item> SEAF_ARTILLERY_ROUNDS = TagKey.m_203882_(Registries.f_256913_,
                ResourceLocation.fromNamespaceAndPath("createliberate", "seaf_artillery_rounds"));

        // 扳手标签(Forge 通用)
        public static final TagKey<Item> WRENCH = TagKey.m_203882_(Registries.f_256913_,
                ResourceLocation.fromNamespaceAndPath("forge", "tools/wrench"));
    }

    /**
     * Entity-type keys are typed TagKey<EntityType<?>>, so any entity's type can be tested against
     * them.
     */
    public static final class EntityTypes {
        private EntityTypes() {}

        // 不触发地雷的实体类型
        public static final TagKey<EntityType<?>> DONT_TRIGGER_MINE = TagKey.m_203882_(Registries.f_256939_,
                ResourceLocation.fromNamespaceAndPath("createliberate", "dont_trigger_mine"));
        public static final TagKey<EntityType<?>> TESLA_TOWER_TARGET_BLACKLIST = TagKey.m_203882_(Registries.f_256939_,
                ResourceLocation.fromNamespaceAndPath("createliberate", "tesla_tower_target_blacklist"));
    }
}

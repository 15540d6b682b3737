// Stand-in for Minecraft's EntityPredicate: a plain subset read from JSON (the "type" id or #tag), tested against an entity.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public class EntityPredicate {
    public static final EntityPredicate f_36550_ = new EntityPredicate(null);
    private final String type;

    private EntityPredicate(String type) { this.type = type; }

    public static EntityPredicate m_36614_(JsonElement json) {
        // Non-object JSON gives the match-all predicate in this stub, whereas Minecraft throws a
        // JsonSyntaxException.
        if (json == null || json.isJsonNull() || !json.isJsonObject()) return f_36550_;
        JsonObject o = json.getAsJsonObject();
        // Only "type" is read here, whereas Minecraft also tests location, effects, NBT and other
        // keys.
        return new EntityPredicate(o.has("type") ? o.get("type").getAsString() : null);
    }

    public boolean m_36607_(ServerLevel level, Vec3 origin, Entity entity) {
        if (this == f_36550_) return true;
        if (entity == null) return false;
        if (type != null) {
            if (type.startsWith("#")) {
                TagKey<EntityType<?>> tag = TagKey.m_203882_(Registries.f_256939_, ResourceLocation.parse(type.substring(1)));
                if (!entity.m_6095_().m_204041_().m_203656_(tag)) return false;
            } else if (!ResourceLocation.parse(type).equals(EntityType.m_20613_(entity.m_6095_()))) return false;
        }
        return true;
    }
}

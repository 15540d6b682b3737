/*
 * Keeps a delivery UUID in an entity's persistent data under one fixed key, so spawned entities
 * can carry their parent's delivery id.
 */
package net.lorrevia.createliberate.util;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

public final class StratagemDeliveryIdHelper {

    private static final String KEY = "CreateLiberateDeliveryUUID";

    private StratagemDeliveryIdHelper() {
    }

    public static void set(Entity entity, @Nullable UUID deliveryUUID) {
        if (deliveryUUID == null) {
            // A null id takes the m_128473_ branch, and copy passes the parent's id through set
            // unchanged, so a parent without the key sends the child down this branch.
            entity.getPersistentData().m_128473_(KEY);
        } else {
            entity.getPersistentData().m_128362_(KEY, deliveryUUID);
        }
    }

    public static void copy(Entity parent, Entity child) {
        set(child, get(parent));
    }

    @Nullable
    public static UUID get(Entity entity) {
        return entity.getPersistentData().m_128403_(KEY)
                ? entity.getPersistentData().m_128342_(KEY)
                : null;
    }
}

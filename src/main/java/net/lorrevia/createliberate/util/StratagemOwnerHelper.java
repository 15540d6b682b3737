/*
 * Resolves stored UUIDs to live server entities, falling back to a lookup through the server's
 * player list.
 */
package net.lorrevia.createliberate.util;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public final class StratagemOwnerHelper {
    private StratagemOwnerHelper() {
    }

    @Nullable
    public static ServerPlayer getOwner(Level level, @Nullable UUID ownerUUID) {
        // Returns null for a null level or UUID, when the level reports m_5776_, or when the level
        // has no server.
        if (level == null || ownerUUID == null || level.m_5776_() || level.m_7654_() == null) {
            return null;
        }
        return level.m_7654_().m_6846_().m_11259_(ownerUUID);
    }

    @Nullable
    public static Entity getDamageSourceEntity(ServerLevel level, @Nullable UUID sourceUUID) {
        if (sourceUUID == null) {
            return null;
        }
        // The level's own entity lookup comes first; the player lookup by the same UUID runs only
        // when that finds nothing.
        Entity source = level.m_8791_(sourceUUID);
        return source != null ? source : getOwner(level, sourceUUID);
    }
}

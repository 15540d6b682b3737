// Stand-in for Minecraft's OwnableEntity: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

public interface OwnableEntity {
    UUID getOwnerUUID();
    Entity getOwner();
}

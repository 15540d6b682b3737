// Stand-in for Minecraft's DamageSources: the level's factory of common damage sources, backed by the damage-type registry.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Registry<DamageType> types;

    public DamageSources(RegistryAccess access) { this.types = access.m_175515_(Registries.f_268580_); }

    public DamageSource m_269079_(ResourceKey<DamageType> key) { return new DamageSource(types.m_246971_(key)); }
    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) { return new DamageSource(types.m_246971_(key), direct, causing); }

    /**
     * Each call builds a new source; the game returns one cached instance per fixed type, so ==
     * checks differ.
     */
    public DamageSource generic() { return m_269079_(DamageTypes.GENERIC); }
    public DamageSource genericKill() { return m_269079_(DamageTypes.GENERIC_KILL); }
    public DamageSource inFire() { return m_269079_(DamageTypes.IN_FIRE); }
    public DamageSource m_269549_() { return inFire(); }
    public DamageSource inWall() { return m_269079_(DamageTypes.IN_WALL); }
    public DamageSource wither() { return m_269079_(DamageTypes.WITHER); }
    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob, mob); }
    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player, player); }
    public DamageSource explosion(Entity direct, Entity causing) {
        // The game picks player_explosion whenever both entities are non-null.
        return source(causing instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing);
    }
}

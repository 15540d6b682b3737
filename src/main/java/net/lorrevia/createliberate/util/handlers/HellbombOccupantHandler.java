/*
 * Cancels in-wall damage for a server player who is the terminal occupant of a nearby Hellbomb
 * entity. The attack handler checks the damage type first, then that the target is a server
 * player. Only then does it search the nearby Hellbomb entities for one whose terminal occupant
 * UUID equals the player's.
 */
package net.lorrevia.createliberate.util.handlers;

import java.util.List;

import net.lorrevia.createliberate.entity.HellbombEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Cancels {@code IN_WALL} damage for a player who occupies the terminal of a Hellbomb within
 * 6 blocks.
 */
public final class HellbombOccupantHandler {
    private static final ResourceKey<DamageType> IN_WALL = ResourceKey.m_135785_(
            Registries.f_268580_, ResourceLocation.withDefaultNamespace("in_wall"));

    private HellbombOccupantHandler() {
    }

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        DamageSource source = event.getSource();
        // The damage type is checked first, so the entity search only runs for in-wall damage.
        if (!source.m_276093_(IN_WALL)) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (isOccupyingTerminal(player)) {
            // Cancelling the attack event stops the damage before it is applied.
            event.setCanceled(true);
        }
    }

    private static boolean isOccupyingTerminal(ServerPlayer player) {
        List<HellbombEntity> bombs = player.m_9236_().m_6443_(
                HellbombEntity.class, player.m_20191_().m_82400_(6.0),
                bomb -> player.m_20148_().equals(bomb.getTerminalOccupant().orElse(null)));
        return !bombs.isEmpty();
    }
}

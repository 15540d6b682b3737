/*
 * Handles the stratagem beacon item on the server. It blocks using the beacon on display entities,
 * removes beacons that end up in a player's main or armor slots, and turns beacons carried at
 * death into world entities. Removal clears that stratagem's cooldown unless the f_35937_ ability
 * flag is set, syncs the cooldowns to the client, and gives back the offhand item stored in the
 * beacon. Death handling also restores the stored item before it spawns one beacon entity per
 * beacon stack. The tick handler never scans the offhand slot, so a beacon held there is left in
 * place.
 */
package net.lorrevia.createliberate.util.handlers.stratagem;

import java.util.ArrayList;

import net.lorrevia.createliberate.entity.StratagemBeaconEntity;
import net.lorrevia.createliberate.init.ModEntities;
import net.lorrevia.createliberate.init.ModItems;
import net.lorrevia.createliberate.item.StratagemBeaconItem;
import net.lorrevia.createliberate.network.ModMessages;
import net.lorrevia.createliberate.network.StratagemCDS2CPacket;
import net.lorrevia.createliberate.tracker.StratagemCooldownTracker;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

public class StratagemBeaconEventHandler {

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        Player player = event.getEntity();
        ItemStack stack = player.m_21120_(event.getHand());
        if (stack.m_41720_() == ModItems.STRATAGEM_BEACON.get()) {
            Entity target = event.getTarget();
            if (target instanceof ItemFrame || target instanceof ArmorStand || target.m_6095_().toString().contains("decorated_pot")) {
                event.setCanceled(true);
                event.setResult(Event.Result.DENY);
            }
        }
    }

    @SubscribeEvent
    public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        Player player = event.getEntity();
        ItemStack stack = player.m_21120_(event.getHand());
        if (stack.m_41720_() == ModItems.STRATAGEM_BEACON.get()) {
            Entity target = event.getTarget();
            if (target instanceof ItemFrame || target instanceof ArmorStand || target.m_6095_().toString().contains("decorated_pot")) {
                event.setCanceled(true);
                event.setResult(Event.Result.DENY);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().f_46443_) return; // Server side only

        Player player = event.player;
        Inventory inv = player.m_150109_();
        // Read before any slot changes, so this is the item pushed out when the stored offhand is
        // restored.
        ItemStack offhandStack = inv.f_35976_.get(0);
        
        // Find beacon in main inventory
        for (int i = 0; i < inv.f_35974_.size(); i++) {
            ItemStack stack = inv.f_35974_.get(i);
            // The stratagem type and the stored offhand are both read from the stack before its
            // slot is emptied.
            if (stack.m_41720_() == ModItems.STRATAGEM_BEACON.get() && !stack.m_41619_()) {
                String stratagemId = StratagemBeaconItem.getStratagemType(stack);
                ItemStack storedOffhand = StratagemBeaconItem.getStoredOffhand(stack);
                
                // Remove beacon
                inv.f_35974_.set(i, ItemStack.f_41583_);
                
                // Disarm
                if (player instanceof ServerPlayer && !player.m_150110_().f_35937_) {
                    // The packet is built from the tracker data after the cooldown is cleared, so
                    // the client receives the cleared state.
                    ServerPlayer serverPlayer = (ServerPlayer) player;
                    StratagemCooldownTracker.clearStratagemCooldown(serverPlayer, stratagemId);
                    
                    StratagemCooldownTracker.PlayerCDData data = StratagemCooldownTracker.getData(serverPlayer);
                    StratagemCDS2CPacket packet = StratagemCDS2CPacket.from(serverPlayer, data, false);
                    ModMessages.INSTANCE.send(PacketDistributor.PLAYER.with(() -> serverPlayer), packet);
                }
                
                // Restore offhand
                if (!storedOffhand.m_41619_()) {
                    // The current offhand item must leave the slot first; setting storedOffhand
                    // straight away would overwrite it and lose it.
                    if (!offhandStack.m_41619_()) {
                         // Offhand not empty, move current offhand to inventory
                         boolean added = inv.m_36054_(offhandStack);
                         if (!added) {
                             player.m_36176_(offhandStack, false); // Drop if no room
                         }
                    }
                    inv.f_35976_.set(0, storedOffhand);
                }
                return; // Only one beacon is handled per tick
            }
        }

        // Find beacon in armor slots
        for (int i = 0; i < inv.f_35975_.size(); i++) {
            // Same steps as the main-inventory loop; this loop is reached only when no beacon was
            // found in the main inventory on this tick.
            ItemStack stack = inv.f_35975_.get(i);
            if (stack.m_41720_() == ModItems.STRATAGEM_BEACON.get() && !stack.m_41619_()) {
                String stratagemId = StratagemBeaconItem.getStratagemType(stack);
                ItemStack storedOffhand = StratagemBeaconItem.getStoredOffhand(stack);
                // Remove beacon
                inv.f_35975_.set(i, ItemStack.f_41583_);
                
                // Disarm
                if (player instanceof ServerPlayer && !player.m_150110_().f_35937_) {
                    ServerPlayer serverPlayer = (ServerPlayer) player;
                    StratagemCooldownTracker.clearStratagemCooldown(serverPlayer, stratagemId);
                    
                    StratagemCooldownTracker.PlayerCDData data = StratagemCooldownTracker.getData(serverPlayer);
                    StratagemCDS2CPacket packet = StratagemCDS2CPacket.from(serverPlayer, data, false);
                    ModMessages.INSTANCE.send(PacketDistributor.PLAYER.with(() -> serverPlayer), packet);
                }
                
                // Restore offhand
                if (!storedOffhand.m_41619_()) {
                    if (!offhandStack.m_41619_()) {
                         // Offhand not empty, move current offhand to inventory
                         boolean added = inv.m_36054_(offhandStack);
                         if (!added) {
                             player.m_36176_(offhandStack, false); // Drop if no room
                         }
                    }
                    inv.f_35976_.set(0, storedOffhand);
                }
                return; // Only one beacon is handled per tick
            }
        }

    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return; // Server side only
        
        LivingEntity livingEntity = event.getEntity();
        if (!(livingEntity instanceof Player)) return;
        Player player = (Player) livingEntity;
        
        // Collect beacons to spawn before clearing them
        ArrayList<ItemStack> toSpawn = new ArrayList<>();
        
        Inventory inv = player.m_150109_();
        // Scans every index from 0 to m_6643_; each beacon stack becomes a single-count copy and
        // its slot is emptied, so a stack of 3 yields only one entity.
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (stack.m_41720_() == ModItems.STRATAGEM_BEACON.get() && !stack.m_41619_()) {
                toSpawn.add(stack.m_255036_(1)); // Copy 1
                inv.m_6836_(i, ItemStack.f_41583_); // Delete original
            }
        }

        // Process and spawn
        for (ItemStack beacon : toSpawn) {
            // Restore offhand to player before default drops happen
            ItemStack storedOffhand = StratagemBeaconItem.getStoredOffhand(beacon);
            // storedOffhand was read before the tag is removed, so the item is kept while the
            // beacon copy no longer carries it.
            if (!storedOffhand.m_41619_()) {
                 // Clear from item so it doesn't duplicate when entity is picked up
                 if (beacon.m_41783_() != null) {
                     beacon.m_41783_().m_128473_("StoredOffhand");
                 }
                 
                 // Try to put in inventory
                 int slot = player.m_150109_().m_36050_(storedOffhand);
                 if (slot >= 0) {
                     ItemStack existing = player.m_150109_().m_8020_(slot);
                     // Only what fits is moved: 20 arrows into a slot holding 50 of a 64 stack
                     // moves 14 and leaves 6 to drop; into an empty slot min(20, 64) = 20 goes in
                     // as a new copy.
                     int moved = Math.min(storedOffhand.m_41613_(), storedOffhand.m_41741_() - existing.m_41613_());
                     if (moved > 0) {
                         if (existing.m_41619_()) {
                             player.m_150109_().m_6836_(slot, storedOffhand.m_255036_(moved));
                         } else {
                             existing.m_41769_(moved);
                         }
                         storedOffhand.m_41774_(moved);
                     }
                 }
                 
                 // If still has items, drop them
                 if (!storedOffhand.m_41619_()) {
                     player.m_36176_(storedOffhand, false);
                 }
            }

            // Spawn the beacon itself as a world entity
            StratagemBeaconEntity entity = new StratagemBeaconEntity((EntityType) ModEntities.STRATAGEM_BEACON.get(), 
                player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), player.m_9236_());
            // The entity holds the single-count copy without its StoredOffhand tag, spawns half a
            // block above the player's feet and starts with no motion.
            entity.m_37446_(beacon);
            entity.m_20334_(0, 0, 0);
            player.m_9236_().m_7967_(entity);
        }
    }
}

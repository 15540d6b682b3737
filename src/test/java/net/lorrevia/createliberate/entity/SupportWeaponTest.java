/*
 * Tests support weapons and the temporary ammo box on one shared host, with a small TaCZ gun pack
 * loaded at setup for a 150-round automatic M105 and its rifle ammo. The Stalwart test enters the
 * stratagem code with keys and throws the beacon. It then right-clicks the landed stand, which
 * must hand over the gun and an ammo box. The other two tests check the ammo box's cap and its
 * removal at zero, and the giveAmmoBox command's output.
 */
package net.lorrevia.createliberate.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonParser;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;
import net.lorrevia.createliberate.example.ExampleHost;
import net.lorrevia.createliberate.item.TemporaryAmmoBoxItem;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Support weapons and the temporary ammo box with TaCZ and a small gun pack for the M105 Stalwart. */
class SupportWeaponTest {
    static ExampleHost host;
    /**
     * The ammo id declared in the gun pack below, used to check the box contents.
     */
    static final ResourceLocation AR_AMMO = ResourceLocation.fromNamespaceAndPath("zeta", "ar_ammo");

    @BeforeAll
    static void start(@TempDir Path dir) {
        host = ExampleHost.start(dir);
        // The pack gives zeta:m105 150 rounds and automatic fire, and gives zeta:ar_ammo a stack
        // size of 60.
        TimelessAPI.loadGunPack(JsonParser.parseString("""
                {"guns": {"zeta:m105": {"ammo_amount": 150, "fire_modes": ["AUTO"]}},
                 "ammo": {"zeta:ar_ammo": {"stack_size": 60}}}""").getAsJsonObject());
    }

    static ItemStack slot(int i) {
        // Reads a slot of the player's inventory by index.
        return host.player.m_150109_().m_8020_(i);
    }

    @Test
    void stalwartCallLandsAStandWhoseRightClickGivesTheGunAndAmmoBox() {
        // Empties the inventory so the gun and box handed over later land in slots 0 and 1.
        host.player.m_150109_().m_6211_();
        host.run("equip createliberate:stratagem_terminal");
        host.run("equip createliberate:stratagem_m105_stalwart");
        host.run("look 0 0");
        // The stratagem key is held while the six direction keys are pressed, then released.
        host.run("key key.createliberate.stratagem down");
        for (String key : new String[]{"down", "left", "down", "up", "up", "left"}) host.run("key key.createliberate.stratagem_" + key);
        host.run("key key.createliberate.stratagem up");
        host.tick(2);
        // Looking 20 degrees down and right-clicking throws the beacon; 200 ticks let the stand
        // land.
        host.run("look 0 20");
        host.run("click right");
        host.tick(200);
        List<WeaponStandEntity> stands = host.level.m_6443_(WeaponStandEntity.class, new AABB(-10, 60, -10, 10, 70, 10), e -> true);
        assertEquals(1, stands.size());
        // A right-click on the stand at 15 degrees down gives the gun and the ammo box.
        host.run("look 0 15");
        host.run("click right");
        ItemStack gun = slot(0), box = slot(1);
        assertEquals(ResourceLocation.fromNamespaceAndPath("zeta", "m105"), IGun.getIGunOrNull(gun).getGunId(gun));
        // The gun arrives full with the 150 rounds set in the pack, and the box holds 15 rounds of
        // the pack's ammo.
        assertEquals(150, IGun.getIGunOrNull(gun).getCurrentAmmoCount(gun));
        assertEquals(AR_AMMO, ((TemporaryAmmoBoxItem) box.m_41720_()).getAmmoId(box));
        assertEquals(15, ((TemporaryAmmoBoxItem) box.m_41720_()).getAmmoCount(box));
        host.tick(20);
        // Twenty ticks after handing the weapon over, the stand is no longer alive.
        assertFalse(stands.get(0).m_6084_());
    }

    @Test
    void ammoBoxNeverGrowsPastItsStartAndGoesWhenEmpty() {
        ItemStack box = TemporaryAmmoBoxItem.createStack(AR_AMMO, 10);
        TemporaryAmmoBoxItem item = (TemporaryAmmoBoxItem) box.m_41720_();
        // Setting 40 on a box made with 10 leaves it at 10, since its count cannot pass its
        // starting amount.
        item.setAmmoCount(box, 40);
        assertEquals(10, item.getAmmoCount(box));
        assertFalse(item.m_142207_(box, null, null, host.player));
        host.player.m_150109_().m_36054_(box);
        // Writes a zero count straight into the tag; one tick later the stack in the inventory is
        // empty.
        box.m_41783_().m_128405_("AmmoCount", 0);
        host.tick(1);
        assertTrue(box.m_41619_());
    }

    @Test
    void giveAmmoBoxGivesOneForAKnownAmmoAndFailsForAnUnknownOne() {
        // Clears earlier messages so only this command's replies are searched.
        host.player.messages.clear();
        host.run("/createliberate giveAmmoBox zeta:no_such_ammo 30");
        assertTrue(host.player.messages.stream().anyMatch(m -> m.getString().contains("give_ammo_box.unknown_ammo")));
        host.run("/createliberate giveAmmoBox zeta:ar_ammo 30");
        // Scans the main inventory for a temporary ammo box holding exactly 30.
        assertTrue(host.player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_() instanceof TemporaryAmmoBoxItem t
                && t.getAmmoCount(s) == 30));
    }
}

// Stand-in for TaCZ's ammo item (tacz:ammo): an item that is an IAmmo.
package com.tacz.guns.item;

import com.tacz.guns.api.item.IAmmo;
import net.minecraft.world.item.Item;

public class AmmoItem extends Item implements IAmmo {
    public AmmoItem() { super(new Item.Properties()); }
}

// Stand-in for TaCZ's gun item (tacz:modern_kinetic_gun): an unstackable item that is an IGun.
package com.tacz.guns.item;

import com.tacz.guns.api.item.IGun;
import net.minecraft.world.item.Item;

public class ModernKineticGunItem extends Item implements IGun {
    public ModernKineticGunItem() { super(new Item.Properties().m_41487_(1)); }
}

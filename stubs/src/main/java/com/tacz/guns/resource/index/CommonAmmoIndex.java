// Stand-in for TaCZ's CommonAmmoIndex: a gun pack's entry for one ammo type.
package com.tacz.guns.resource.index;

public class CommonAmmoIndex {
    private final int stackSize;
    public CommonAmmoIndex(int stackSize) { this.stackSize = stackSize; }
}

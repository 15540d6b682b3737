// Stand-in for TaCZ's GunData: the magazine size, heat and fire modes a gun pack gives a gun.
package com.tacz.guns.resource.pojo.data.gun;

import com.tacz.guns.api.item.gun.FireMode;
import java.util.List;

public class GunData {
    private final int ammoAmount;
    private final boolean heatData;
    private final List<FireMode> fireModeSet;

    public GunData(int ammoAmount, boolean heatData, List<FireMode> fireModeSet) {
        this.ammoAmount = ammoAmount; this.heatData = heatData; this.fireModeSet = List.copyOf(fireModeSet);
    }
    public int getAmmoAmount() { return ammoAmount; }
    public boolean hasHeatData() { return heatData; }
    public List<FireMode> getFireModeSet() { return fireModeSet; }
}

// Stand-in for TaCZ's FireMode.
package com.tacz.guns.api.item.gun;

public enum FireMode { AUTO, SEMI, BURST, UNKNOWN }

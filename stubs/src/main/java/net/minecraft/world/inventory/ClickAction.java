// Stand-in for Minecraft's ClickAction: primary (left) or secondary (right) click.
package net.minecraft.world.inventory;

public enum ClickAction { PRIMARY, SECONDARY }

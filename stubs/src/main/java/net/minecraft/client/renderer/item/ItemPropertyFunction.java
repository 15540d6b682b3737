// Stand-in for Minecraft's ItemPropertyFunction: a model property value for a stack.
package net.minecraft.client.renderer.item;

public interface ItemPropertyFunction {
}

// Stand-in for Minecraft's FormattedCharSequence: the text a component lays out (the stand-in draws nothing).
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    String text();
}

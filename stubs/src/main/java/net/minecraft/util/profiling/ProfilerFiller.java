// Stand-in for Minecraft's ProfilerFiller: section push/pop that records nothing.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {}, f_18554_ = EMPTY;
}

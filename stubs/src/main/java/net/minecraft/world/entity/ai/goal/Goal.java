// Stand-in for Minecraft's Goal: only the members this mod calls, plus the selector's plumbing.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    public enum Flag { MOVE, LOOK, JUMP, TARGET }
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);
    public abstract boolean m_8036_();
    public boolean m_8045_() { return m_8036_(); }
    public boolean isInterruptable() { return true; }
    public void m_8056_() { }
    public void m_8041_() { }
    public void tick() { }
    public void m_7021_(EnumSet<Flag> set) { flags.clear(); flags.addAll(set); }
    public EnumSet<Flag> getFlags() { return flags; }
    /**
     * Always halves here; Minecraft keeps the full count for every-tick goals.
     */
    protected int adjustedTickDelay(int ticks) { return (ticks + 1) / 2; }
}

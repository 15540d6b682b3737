// Stand-in for Minecraft's CombatTracker: records the damage a living entity took, for its death cause.
package net.minecraft.world.damagesource;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.LivingEntity;

public class CombatTracker {
    public record Entry(DamageSource source, float damage, int tick) {}
    private final LivingEntity mob;
    private final List<Entry> entries = new ArrayList<>();

    public CombatTracker(LivingEntity mob) { this.mob = mob; }

    public void m_289194_(DamageSource source, float damage) { entries.add(new Entry(source, damage, mob.f_19797_)); }
    public Entry lastEntry() { return entries.isEmpty() ? null : entries.get(entries.size() - 1); }
    /**
     * Unlike the game, clears only for living mobs, after a fixed 100 ticks.
     */
    public void m_19296_() { if (mob.m_6084_() && !entries.isEmpty() && mob.f_19797_ - lastEntry().tick() > 100) entries.clear(); }
}

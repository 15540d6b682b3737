// Stand-in for Minecraft's GoalSelector: prioritised goals that lock flags, started, continued and stopped each tick.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

public class GoalSelector {
    private final Set<WrappedGoal> available = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> locks = new EnumMap<>(Goal.Flag.class);

    public void m_25352_(int priority, Goal goal) { available.add(new WrappedGoal(priority, goal)); }
    public Set<WrappedGoal> m_148105_() { return available; }
    public Stream<WrappedGoal> m_25386_() { return available.stream().filter(WrappedGoal::isRunning); }

    /**
     * No control flag can be disabled in this stub, unlike Minecraft's GoalSelector, so a running
     * goal stops only when it can no longer continue or another goal holds one of its flags.
     */
    public void tick() {
        for (WrappedGoal w : List.copyOf(available)) {
            if (w.isRunning() && (!w.m_8045_() || w.getFlags().stream().anyMatch(f -> locks.get(f) != null && locks.get(f) != w))) w.m_8041_();
        }
        locks.entrySet().removeIf(e -> !e.getValue().isRunning());
        List<WrappedGoal> sorted = new ArrayList<>(available);
        sorted.sort(Comparator.comparingInt(WrappedGoal::getPriority));
        for (WrappedGoal w : sorted) {
            if (w.isRunning()) continue;
            boolean free = w.getFlags().stream().allMatch(f -> { WrappedGoal l = locks.get(f); return l == null || l.canBeReplacedBy(w); });
            if (!free || !w.m_8036_()) continue;
            for (Goal.Flag f : w.getFlags()) { WrappedGoal l = locks.get(f); if (l != null) l.m_8041_(); locks.put(f, w); }
            w.m_8056_();
        }
        for (WrappedGoal w : List.copyOf(available)) if (w.isRunning()) w.tick();
    }
}

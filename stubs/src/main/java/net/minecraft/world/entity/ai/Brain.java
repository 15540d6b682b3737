// Stand-in for Minecraft's Brain: registered memories with optional expiry.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

public class Brain<E extends LivingEntity> {
    private static final class Slot { Object value; long ttl = Long.MAX_VALUE; }
    private final Map<MemoryModuleType<?>, Slot> memories = new HashMap<>();

    public boolean m_21876_(MemoryModuleType<?> type, MemoryStatus status) {
        Slot s = memories.get(type);
        if (s == null) return false;
        return status == MemoryStatus.REGISTERED || (status == MemoryStatus.VALUE_PRESENT) == (s.value != null);
    }
    public <U> void m_21879_(MemoryModuleType<U> type, U value) { m_21882_(type, value, Long.MAX_VALUE); }
    public <U> void m_21882_(MemoryModuleType<U> type, U value, long ttl) {
        Slot s = memories.get(type);
        if (s == null) return;
        s.value = value; s.ttl = value == null ? Long.MAX_VALUE : ttl;
    }
    public void m_21936_(MemoryModuleType<?> type) { m_21882_((MemoryModuleType<Object>) type, null, 0); }
    public <U> boolean m_21938_(MemoryModuleType<U> type, U value) { return getMemory(type).filter(v -> Objects.equals(v, value)).isPresent(); }
    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
        // An unregistered memory type gives an empty Optional in this stub, where Minecraft
        // throws.
        Slot s = memories.get(type);
        return s == null ? Optional.empty() : Optional.ofNullable((U) s.value);
    }
    public void tick(LivingEntity owner) {
        // This stub only counts down memory expiry, while Minecraft's brain tick also runs sensors
        // and behaviours.
        for (Slot s : memories.values()) if (s.value != null && s.ttl != Long.MAX_VALUE && --s.ttl <= 0) { s.value = null; s.ttl = Long.MAX_VALUE; }
    }
}

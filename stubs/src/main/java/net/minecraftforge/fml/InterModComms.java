// Stand-in for Forge's InterModComms: queued messages between mods.
package net.minecraftforge.fml;

import java.util.*;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

public final class InterModComms {
    public record IMCMessage(String senderModId, String modId, String method, Supplier<?> messageSupplier) {
    }

    private static final Map<String, List<IMCMessage>> QUEUE = new LinkedHashMap<>();
    private InterModComms() {}

    public static boolean sendTo(String modId, String method, Supplier<?> thing) {
        // Forge takes the sender from the active mod; this stub always names one fixed sender ID.
        return sendTo("createliberate", modId, method, thing);
    }

    public static synchronized boolean sendTo(String senderModId, String modId, String method, Supplier<?> thing) {
        if (!ModList.get().isLoaded(modId)) return false;
        QUEUE.computeIfAbsent(modId, k -> new ArrayList<>()).add(new IMCMessage(senderModId, modId, method, thing));
        return true;
    }

    public static synchronized Stream<IMCMessage> getMessages(String modId, Predicate<String> methodMatcher) {
        List<IMCMessage> all = QUEUE.getOrDefault(modId, new ArrayList<>());
        List<IMCMessage> taken = all.stream().filter(m -> methodMatcher.test(m.method())).toList();
        all.removeAll(taken);
        return taken.stream();
    }

    public static Stream<IMCMessage> getMessages(String modId) { return getMessages(modId, m -> true); }
}

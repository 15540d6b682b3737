// Stand-in for Curios' CuriosApi: slot types (from IMC or registered directly) and one curios inventory per player, shared by its client and server copies.
package top.theillusivec4.curios.api;

import java.util.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.InterModComms;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    public static final String MODID = "curios";
    public record SlotType(String identifier, int size, int priority, ResourceLocation icon) {}

    private static final Map<String, SlotType> SLOT_TYPES = new LinkedHashMap<>();
    private static final Map<UUID, CuriosInventory> INVENTORIES = new HashMap<>();

    private CuriosApi() {}

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        if (!(entity instanceof Player)) return Optional.empty();
        // Keyed by UUID, so the client and server copies of a player share one inventory; in
        // Curios each entity holds its own, kept in step by network packets.
        CuriosInventory inv = INVENTORIES.computeIfAbsent(entity.m_20148_(), id -> new CuriosInventory(entity));
        if (!entity.m_9236_().f_46443_ || inv.getWearer().m_9236_().f_46443_) inv.setWearer(entity);
        return Optional.of(inv);
    }

    public static Map<String, SlotType> getSlotTypes() { return Collections.unmodifiableMap(SLOT_TYPES); }
    public static Optional<SlotType> getSlotType(String id) { return Optional.ofNullable(SLOT_TYPES.get(id)); }

    public static void registerSlotType(String id, int size, int priority, ResourceLocation icon) {
        SLOT_TYPES.put(id, new SlotType(id, size, priority, icon));
        List<Map.Entry<String, SlotType>> sorted = new ArrayList<>(SLOT_TYPES.entrySet());
        sorted.sort(Comparator.comparingInt(e -> e.getValue().priority()));
        SLOT_TYPES.clear();
        sorted.forEach(e -> SLOT_TYPES.put(e.getKey(), e.getValue()));
        INVENTORIES.values().forEach(CuriosInventory::syncSlotTypes);
    }

    public static void processImc() {
        loadSlotData();
        InterModComms.getMessages(MODID).forEach(msg -> {
            if (!(msg.messageSupplier().get() instanceof SlotTypeMessage m)) return;
            SlotType old = SLOT_TYPES.get(m.getIdentifier());
            if (SlotTypeMessage.REGISTER_TYPE.equals(msg.method()) && old != null) {
                registerSlotType(old.identifier(), Math.max(old.size(), m.getSize()), Math.min(old.priority(), m.getPriority()), old.icon());
            } else if (SlotTypeMessage.MODIFY_TYPE.equals(msg.method()) && old != null) {
                registerSlotType(old.identifier(), m.hasSize() ? m.getSize() : old.size(), m.getPriority(), m.getIcon() != null ? m.getIcon() : old.icon());
            } else {
                registerSlotType(m.getIdentifier(), m.getSize(), m.getPriority(), m.getIcon());
            }
        });
    }

    /** Slot types from data/<ns>/curios/slots/<id>.json on the classpath ("size", "order", "icon"). */
    public static void loadSlotData() {
        // Reads the classpath on each call instead of data packs; Curios loads these files through
        // the data pack reload, so world data packs count there but not here.
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = CuriosApi.class.getClassLoader();
            for (java.net.URL root : Collections.list(cl.getResources("data"))) {
                java.net.URI uri = root.toURI();
                java.nio.file.FileSystem fs = null;
                try {
                    if ("jar".equals(uri.getScheme())) fs = java.nio.file.FileSystems.newFileSystem(uri, Map.of());
                    java.nio.file.Path data = java.nio.file.Path.of(uri);
                    try (var namespaces = java.nio.file.Files.list(data)) {
                        for (java.nio.file.Path slots : namespaces.map(ns -> ns.resolve("curios/slots")).filter(java.nio.file.Files::isDirectory).toList())
                            try (var files = java.nio.file.Files.list(slots)) {
                                for (java.nio.file.Path f : files.filter(x -> x.toString().endsWith(".json")).toList()) {
                                    com.google.gson.JsonObject o = com.google.gson.JsonParser.parseString(java.nio.file.Files.readString(f)).getAsJsonObject();
                                    String id = f.getFileName().toString().replace(".json", "");
                                    registerSlotType(id, o.has("size") ? o.get("size").getAsInt() : 1, o.has("order") ? o.get("order").getAsInt() : 1000,
                                            o.has("icon") ? ResourceLocation.parse(o.get("icon").getAsString()) : null);
                                }
                            }
                    }
                } finally { if (fs != null) fs.close(); }
            }
        } catch (Exception e) {
            // Any unreadable or malformed file fails the whole load here; Curios, loading through
            // the resource manager, logs a bad slot file and goes on with the rest.
            throw new IllegalStateException("Could not read curios slot data", e);
        }
    }
}

package net.lorrevia.createliberate.curios;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.InterModComms;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import top.theillusivec4.curios.api.SlotTypeMessage;

/**
 * Registers the Stratagem slot type with the Curios API via IMC on {@link InterModEnqueueEvent}.
 */
public final class CuriosStratagemRegistration {

    /**
     * Slot identifier shared by the IMC registration, the equipped-card lookup and the terminal
     * slot modifier; all three must use the same string.
     */
    public static final String SLOT_STRATAGEM = "stratagem";
    /** Default slots (permission cards). Terminal grants extra via {@link StratagemTerminalSlotHandler}. */
    public static final int SLOT_STRATAGEM_DEFAULT = 0;
    /** Extra slots granted when Stratagem Terminal is equipped (used as modifier amount). */
    public static final int SLOT_STRATAGEM_TERMINAL_GRANTED = 4;

    public static void register() {
        FMLJavaModLoadingContext.get().getModEventBus().addListener(CuriosStratagemRegistration::onInterModEnqueue);
    }

    private static void onInterModEnqueue(InterModEnqueueEvent event) {
        // Deferred to the enqueue work queue so the IMC message is sent during the enqueue stage
        // rather than from a parallel event thread.
        event.enqueueWork(() ->
                InterModComms.sendTo("curios", "register_type",
                        () -> new SlotTypeMessage.Builder(SLOT_STRATAGEM)
                                .size(SLOT_STRATAGEM_DEFAULT)
                                .priority(0)
                                .icon(ResourceLocation.fromNamespaceAndPath("createliberate", "slot/stratagem"))
                                .build()));
    }
}

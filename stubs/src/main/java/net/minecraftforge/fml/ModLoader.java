// Stand-in for Forge's mod loading: constructs the mod, registers @EventBusSubscriber classes, fires registry, config and setup stages.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.*;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModLoader.class);
    private ModLoader() {}

    /** Every stage in Forge's order; classesRoot is the folder of the mod's compiled classes (scanned for subscribers). */
    public static Object loadMod(Class<?> modClass, Path classesRoot) {
        // Forge runs these stages across mods on worker threads; here each runs in turn on the
        // calling thread, for the one mod given.
        Object mod = constructMod(modClass);
        registerSubscribers(classesRoot, FMLJavaModLoadingContext.get().getModId());
        fireRegistries();
        loadConfigs();
        commonSetup();
        if (FMLEnvironment.dist == net.minecraftforge.api.distmarker.Dist.CLIENT) {
            clientSetup();
            clientRegistrations();
        }
        interModComms();
        return mod;
    }

    public static Object constructMod(Class<?> modClass) {
        Mod mod = modClass.getAnnotation(Mod.class);
        // Forge constructs only @Mod classes; here an unannotated class gets a fixed mod ID.
        String modId = mod != null ? mod.value() : "createliberate";
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modId);
        FMLJavaModLoadingContext.set(context);
        try {
            try {
                return modClass.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
            } catch (NoSuchMethodException e) {
                return modClass.getConstructor().newInstance();
            }
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable c = e.getCause();
            if (c instanceof RuntimeException r) throw r;
            if (c instanceof Error err) throw err;
            throw new RuntimeException(c);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static void registerSubscribers(Path classesRoot, String modId) {
        List<String> names;
        try (Stream<Path> files = Files.walk(classesRoot)) {
            names = files.filter(p -> p.toString().endsWith(".class")).map(p -> classesRoot.relativize(p).toString())
                    .map(s -> s.substring(0, s.length() - 6).replace('/', '.').replace('\\', '.')).sorted().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        for (String name : names) {
            Class<?> cls;
            try {
                cls = Class.forName(name, false, loader);
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            registerSubscriber(cls, modId);
            mezz.jei.api.runtime.JeiStandIn.discover(cls);
        }
    }

    public static void registerSubscriber(Class<?> cls, String modId) {
        Mod.EventBusSubscriber sub = cls.getAnnotation(Mod.EventBusSubscriber.class);
        if (sub == null) return;
        if (!sub.modid().isEmpty() && !sub.modid().equals(modId)) return;
        if (!Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) return;
        LOGGER.debug("Registering {} on the {} bus", cls.getName(), sub.bus());
        sub.bus().bus().register(cls);
    }

    public static IEventBus modBus() { return FMLJavaModLoadingContext.get().getModEventBus(); }

    public static void fireRegistries() {
        if (ModList.get().isLoaded("tacz")) com.tacz.guns.GunMod.register(modBus());
        RegisterEvent.fireAll(modBus());
        modBus().post(new EntityAttributeCreationEvent());
    }

    public static void loadConfigs() {
        for (ModConfig config : FMLJavaModLoadingContext.get().getConfigs()) {
            if (config.getType() == ModConfig.Type.SERVER) continue;
            if (config.getType() == ModConfig.Type.CLIENT && FMLEnvironment.dist != net.minecraftforge.api.distmarker.Dist.CLIENT) continue;
            config.getSpec().load(config.getFullPath());
            modBus().post(new ModConfigEvent.Loading(config));
        }
    }

    public static void commonSetup() { modBus().post(new FMLCommonSetupEvent()); }
    public static void clientSetup() { modBus().post(new FMLClientSetupEvent()); }

    /** The client's registration events: renderers, key mappings, shaders (assets on the classpath) and particle providers. */
    public static void clientRegistrations() {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        // Here each client registration event is posted once, in this order, after client setup.
        modBus().post(new net.minecraftforge.client.event.EntityRenderersEvent.RegisterRenderers());
        modBus().post(new net.minecraftforge.client.event.RegisterKeyMappingsEvent(mc.f_91066_));
        // Shaders load from classpath assets here, not from the game's resource packs as in Forge.
        modBus().post(new net.minecraftforge.client.event.RegisterShadersEvent(net.minecraft.server.packs.resources.ResourceManager.classpath("assets")));
        modBus().post(new net.minecraftforge.client.event.RegisterParticleProvidersEvent(mc.f_91061_));
        mezz.jei.api.runtime.JeiStandIn.loadDiscovered();
        net.createmod.ponder.foundation.PonderIndex.registerAll();
    }

    public static void interModComms() {
        modBus().post(new InterModEnqueueEvent());
        modBus().post(new InterModProcessEvent());
        // The stand-in mods have no mod class of their own: their IMC processing runs here (Curios reads its slot messages).
        top.theillusivec4.curios.api.CuriosApi.processImc();
        modBus().post(new FMLLoadCompleteEvent());
    }
}

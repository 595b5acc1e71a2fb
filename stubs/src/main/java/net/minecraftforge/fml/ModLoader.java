// Stand-in for net.minecraftforge.fml.ModLoader (Forge 47): a plain loader that starts a mod as FML does.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModLoader.class);
    private static final byte[] SUBSCRIBER_DESCRIPTOR =
        ("L" + Mod.EventBusSubscriber.class.getName().replace('.', '/') + ";").getBytes(StandardCharsets.UTF_8);
    private static final Map<String, ModContainer> MODS = new LinkedHashMap<>();
    private static final Map<String, Set<Class<?>>> SUBSCRIBERS = new LinkedHashMap<>();
    private static final Set<String> CLIENT_SET_UP = new HashSet<>();

    private ModLoader() {
    }

    /**
     * Loads the @Mod class as FML does, for the given dist: sets FMLEnvironment.dist, makes the mod
     * bus, constructs the mod with ModLoadingContext / FMLJavaModLoadingContext pointing at it,
     * registers its @Mod.EventBusSubscriber classes for that dist, fires RegisterEvent per registry
     * (blocks, items, entity types, particle types, then the others) and loads its configs from
     * gameDir/config/<modid>-<type>.toml (CLIENT only on the client dist), posting
     * ModConfigEvent.Loading on the mod bus; on the client dist then posts the client registration events and
     * FMLClientSetupEvent (once per mod). A mod already loaded in this JVM is not constructed
     * again: the dist is switched, subscribers of the new dist are added and the configs are
     * loaded from the new gameDir.
     */
    public static synchronized void loadMod(Class<?> modClass, Dist dist, Path gameDir) {
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null) {
            throw new IllegalArgumentException(modClass.getName() + " has no @Mod annotation");
        }
        String modId = mod.value();
        // Forge fixes FMLEnvironment.dist for the whole JVM; here each call overwrites it, so one
        // process can load the mod as client and then as server.
        FMLEnvironment.dist = dist;
        ModContainer container = MODS.get(modId);
        ModLoadingContext context = ModLoadingContext.get();
        context.setActiveContainer(container);
        try {
            if (container == null) {
                container = new ModContainer(modId, modClass);
                context.setActiveContainer(container);
                MODS.put(modId, container);
                try {
                    container.setMod(construct(modClass));
                } catch (RuntimeException | Error e) {
                    MODS.remove(modId);
                    throw e;
                }
                injectSubscribers(container, dist);
                fireRegistries(container);
            } else if (container.getModClass() != modClass) {
                throw new IllegalStateException("Mod id " + modId + " is already used by " + container.getModClass().getName());
            } else {
                LOGGER.info("Mod {} is already loaded; switching to {} and reloading its configs", modId, dist);
                injectSubscribers(container, dist);
            }
            Path configDir = gameDir.resolve("config");
            // Only CLIENT and COMMON configs are loaded; SERVER configs, which Forge reads from
            // each world's serverconfig folder when a server starts, are never loaded here.
            for (ModConfig.Type type : List.of(ModConfig.Type.CLIENT, ModConfig.Type.COMMON)) {
                if (type == ModConfig.Type.CLIENT && dist != Dist.CLIENT) {
                    continue;
                }
                for (ModConfig config : container.getConfigs()) {
                    if (config.getType() == type) {
                        config.load(configDir);
                        container.getEventBus().post(new ModConfigEvent.Loading(config));
                    }
                }
            }
            if (dist == Dist.CLIENT && CLIENT_SET_UP.add(modId)) {
                setUpClient(container);
            }
        } finally {
            context.setActiveContainer(null);
        }
    }

    /** Stand-in: a loaded mod (its instance, bus and registered configs). */
    public static synchronized ModContainer getContainer(String modId) {
        ModContainer container = MODS.get(modId);
        if (container == null) {
            throw new IllegalStateException("Mod " + modId + " is not loaded");
        }
        return container;
    }

    /** Stand-in for Forge's config file watcher: re-reads each loaded config file and posts ModConfigEvent.Reloading. */
    public static synchronized void reloadConfigs(String modId) {
        ModContainer container = getContainer(modId);
        for (ModConfig config : container.getConfigs()) {
            Path file = config.getFullPath();
            if (file != null) {
                config.load(file.getParent());
                container.getEventBus().post(new ModConfigEvent.Reloading(config));
            }
        }
    }

    private static Object construct(Class<?> modClass) {
        try {
            Constructor<?> ctor = modClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) throw re;
            if (cause instanceof Error err) throw err;
            throw new IllegalStateException("Failed to construct mod " + modClass.getName(), cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + modClass.getName(), e);
        }
    }

    /** The game's client start, per mod: entity renderers, particle providers (on the client's dispatcher and engine), client setup. */
    private static void setUpClient(ModContainer container) {
        Minecraft minecraft = Minecraft.m_91087_();
        container.getEventBus().post(new EntityRenderersEvent.RegisterRenderers(minecraft.getEntityRenderDispatcher()));
        container.getEventBus().post(new RegisterParticleProvidersEvent(minecraft.particleEngine));
        container.getEventBus().post(new FMLClientSetupEvent());
    }

    private static void fireRegistries(ModContainer container) {
        for (IForgeRegistry<?> registry : ForgeRegistries.all()) {
            container.getEventBus().post(new RegisterEvent(registry));
        }
    }

    /** Registers (and so initialises) only the subscriber classes for this mod and dist that are not registered yet. */
    private static void injectSubscribers(ModContainer container, Dist dist) {
        Set<Class<?>> done = SUBSCRIBERS.computeIfAbsent(container.getModId(), k -> new HashSet<>());
        for (String className : scanCandidates(container.getModClass())) {
            Class<?> cls;
            try {
                cls = Class.forName(className, false, container.getModClass().getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                LOGGER.warn("Could not inspect {}: {}", className, e.toString());
                continue;
            }
            Mod.EventBusSubscriber sub = cls.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || done.contains(cls) || !Arrays.asList(sub.value()).contains(dist)
                || !(sub.modid().isEmpty() || sub.modid().equals(container.getModId()))) {
                continue;
            }
            IEventBus bus = sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? container.getEventBus() : MinecraftForge.EVENT_BUS;
            LOGGER.debug("Auto-subscribing {} to {}", className, sub.bus());
            try {
                Class.forName(className, true, cls.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            bus.register(cls);
            done.add(cls);
        }
    }

    /** Classes under the mod class's package (on its classpath root, directory or jar) whose bytecode names @EventBusSubscriber. */
    private static List<String> scanCandidates(Class<?> modClass) {
        // Only classes under the mod class's package are searched, while FML scans every class in
        // the mod file for subscribers.
        String pkgPath = modClass.getPackageName().replace('.', '/');
        List<String> names = new ArrayList<>();
        try {
            Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (Files.isDirectory(root)) {
                Path dir = root.resolve(pkgPath);
                if (Files.isDirectory(dir)) {
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                            if (mentionsSubscriber(Files.readAllBytes(file))) {
                                String rel = root.relativize(file).toString().replace(root.getFileSystem().getSeparator(), "/");
                                names.add(toClassName(rel));
                            }
                        }
                    }
                }
            } else {
                try (JarFile jar = new JarFile(root.toFile())) {
                    for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
                        JarEntry entry = en.nextElement();
                        if (entry.getName().startsWith(pkgPath + "/") && entry.getName().endsWith(".class")) {
                            try (InputStream in = jar.getInputStream(entry)) {
                                if (mentionsSubscriber(in.readAllBytes())) {
                                    names.add(toClassName(entry.getName()));
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        Collections.sort(names);
        return names;
    }

    private static String toClassName(String classFile) {
        return classFile.substring(0, classFile.length() - ".class".length()).replace('/', '.');
    }

    private static boolean mentionsSubscriber(byte[] bytes) {
        outer:
        for (int i = 0; i <= bytes.length - SUBSCRIBER_DESCRIPTOR.length; i++) {
            for (int j = 0; j < SUBSCRIBER_DESCRIPTOR.length; j++) {
                if (bytes[i + j] != SUBSCRIBER_DESCRIPTOR[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}

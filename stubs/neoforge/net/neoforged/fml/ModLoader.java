/* Stand-in for NeoForge's mod loading (stubs/neoforge): the host side that starts mods; nothing in net.jaltelor calls it. */
package net.neoforged.fml;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Objects;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The client-side mod loader of the stand-in host. It loads {@code @Mod} classes and plain mod
 * entries into {@link ModList}, gives each mod its own bus, loads the configs mods register from
 * a config folder, and posts the lifecycle events. Everything is static: there is one game.
 */
public final class ModLoader {
    /** The side this host plays. */
    private static final Dist DIST = Dist.CLIENT;

    private static Path configDir;

    private ModLoader() {
    }

    /**
     * Sets the folder config files live in ({@code <folder>/<modid>-client.toml}); null (the
     * start state) means no files: registered configs stay unloaded and read their defaults.
     */
    public static synchronized void setConfigDir(Path dir) {
        configDir = dir;
    }

    public static synchronized Path getConfigDir() {
        return configDir;
    }

    /** Loads a {@code @Mod} class with its mod id as display name and no mod file. */
    public static ModContainer loadMod(Class<?> modClass) {
        return loadMod(modClass, null, null);
    }

    /**
     * Loads a {@code @Mod} class: adds its container to ModList (with a mod file on the folder,
     * if one is given), constructs the class if its {@code dist} includes CLIENT, injecting its
     * mod bus, its container and/or the Dist into its single public constructor, then loads the
     * configs it registered (see {@link #loadConfigs()}).
     *
     * @param displayName the mod's display name; null means the mod id
     * @param folder      the folder standing for the mod's file; null means none
     */
    public static ModContainer loadMod(Class<?> modClass, String displayName, Path folder) {
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null) {
            throw new IllegalArgumentException(modClass.getName() + " has no @Mod annotation");
        }
        FolderModFile file = folder == null ? null : new FolderModFile(folder);
        ModContainer container = new ModContainer(mod.value(), displayName, BusBuilder.builder().build());
        ModList.get().add(container, file);
        try {
            if (Arrays.asList(mod.dist()).contains(DIST)) {
                construct(modClass, container);
            }
        } catch (RuntimeException | Error e) {
            ModList.get().remove(container, file);
            throw e;
        }
        loadConfigs();
        return container;
    }

    /**
     * Adds a mod that has no class to construct (another mod the project looks at).
     *
     * @param displayName the mod's display name; null means the mod id
     * @param folder      the folder standing for the mod's file (it may not exist); null means none
     */
    public static ModContainer addMod(String modId, String displayName, Path folder) {
        ModContainer container = new ModContainer(modId, displayName, BusBuilder.builder().build());
        ModList.get().add(container, folder == null ? null : new FolderModFile(folder));
        return container;
    }

    /** Posts the event on every mod's bus, in load order, and returns it. */
    public static <T extends Event> T postModBusEvent(T event) {
        for (ModContainer container : ModList.get().containers()) {
            container.getEventBus().post(event);
        }
        return event;
    }

    /** Posts one FMLClientSetupEvent on every mod bus, then runs the work the mods enqueued. */
    public static FMLClientSetupEvent postClientSetup() {
        FMLClientSetupEvent event = postModBusEvent(new FMLClientSetupEvent());
        event.runEnqueuedWork();
        return event;
    }

    /**
     * Loads every registered config not loaded yet from the config folder (writing the file with
     * defaults when it is missing) and posts ModConfigEvent.Loading for it on its mod's bus.
     * Does nothing while no config folder is set.
     */
    public static void loadConfigs() {
        Path dir = getConfigDir();
        if (dir == null) {
            return;
        }
        for (ModContainer container : ModList.get().containers()) {
            for (ModConfig config : container.getConfigs()) {
                if (!config.getSpec().isLoaded()) {
                    config.getSpec().load(dir.resolve(config.getFileName()));
                    container.getEventBus().post(new ModConfigEvent.Loading(config));
                }
            }
        }
    }

    /**
     * Starts over: unloads every registered config (back to defaults, no file), empties ModList,
     * forgets the config folder and gives NeoForge.EVENT_BUS a fresh bus.
     */
    public static void reset() {
        for (ModContainer container : ModList.get().containers()) {
            for (ModConfig config : container.getConfigs()) {
                config.getSpec().unload();
            }
        }
        ModList.get().clear();
        setConfigDir(null);
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
    }

    private static void construct(Class<?> modClass, ModContainer container) {
        Constructor<?>[] ctors = modClass.getConstructors();
        if (ctors.length != 1) {
            throw new IllegalArgumentException(modClass.getName() + " must have exactly one public constructor, has " + ctors.length);
        }
        Constructor<?> ctor = ctors[0];
        Class<?>[] types = ctor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int k = 0; k < types.length; k++) {
            if (types[k] == IEventBus.class) {
                args[k] = container.getEventBus();
            } else if (types[k] == ModContainer.class) {
                args[k] = container;
            } else if (types[k] == Dist.class) {
                args[k] = DIST;
            } else {
                throw new IllegalArgumentException(modClass.getName() + ": cannot inject a constructor parameter of type " + types[k].getName());
            }
        }
        try {
            ctor.newInstance(args);
        } catch (InvocationTargetException e) {
            Throwable cause = Objects.requireNonNullElse(e.getCause(), e);
            if (cause instanceof RuntimeException re) {
                throw re;
            }
            if (cause instanceof Error err) {
                throw err;
            }
            throw new IllegalStateException("constructing " + modClass.getName() + " failed", cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot construct " + modClass.getName(), e);
        }
    }
}

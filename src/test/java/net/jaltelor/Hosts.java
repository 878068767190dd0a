/*
 * Test helper: starts the stand-in hosts afresh and makes the small game data a test needs
 * (moves, fruits, box loot tables in a mod-file folder), then loads the mod and runs JEI on it.
 */
package net.jaltelor;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.function.Supplier;

import com.inovactio.akumalib.api.abilities.Awakenings;
import com.inovactio.akumalib.config.AkumaServerConfig;
import com.inovactio.awakenpath.config.UnlockConfig;

import mezz.jei.library.JeiHost;

import net.jaltelor.client.JedfConfig;
import net.jaltelor.client.MoveText;
import net.jaltelor.compat.Compat;
import net.jaltelor.data.HakiWarmup;
import net.jaltelor.data.ModResources;
import net.jaltelor.jei.JedfPlugin;
import net.jaltelor.jei.category.Page;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.ModConfigSpec;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCategory;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityType;
import xyz.pixelatedw.mineminenomi.api.enums.FruitType;
import xyz.pixelatedw.mineminenomi.config.AbilitiesConfig;
import xyz.pixelatedw.mineminenomi.config.ServerConfig;
import xyz.pixelatedw.mineminenomi.handlers.world.RandomizedFruitsHandler;
import xyz.pixelatedw.mineminenomi.init.ModRegistry;
import xyz.pixelatedw.mineminenomi.init.ModValues;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiBoxItem;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiItem;

public final class Hosts {

    private Hosts() {
    }

    /** Fresh hosts: no mods, only vanilla items, no abilities, every config at its default. */
    public static Minecraft reset() {
        ModLoader.reset();
        BuiltInRegistries.ITEM.clear();
        WyRegistry.ABILITIES.clear();
        ModValues.DEVIL_FRUITS.clear();
        ModRegistry.getLangMap().clear();
        Awakenings.clear();
        RandomizedFruitsHandler.Client.HAS_RANDOMIZED_FRUIT = false;
        for (ModConfigSpec spec : new ModConfigSpec[] {JedfConfig.SPEC, AbilitiesConfig.SPEC,
                ServerConfig.SPEC, AkumaServerConfig.SPEC, UnlockConfig.SPEC}) {
            spec.unload();
        }
        setStatic(Compat.class, "akumalib", null);
        Page.forgetJei();
        MoveText.clearCache();
        setStatic(HakiWarmup.class, "started", false);
        ((Map<?, ?>) getStatic(ModResources.class, "READ")).clear();
        Minecraft.clearInstance();
        return new Minecraft(400, 300);
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("mineminenomi", path);
    }

    /** A devil fruit move registered as mineminenomi:path. */
    public static AbilityCore<Ability> move(String path, AbilityType type) {
        return Registry.register(WyRegistry.ABILITIES, id(path),
                new AbilityCore<>(path, AbilityCategory.DEVIL_FRUITS, type, Ability::new));
    }

    /** A fruit registered as mineminenomi:path and listed in MMnM's fruit list. */
    @SafeVarargs
    public static AkumaNoMiItem fruit(String path, Supplier<? extends AbilityCore<?>>... moves) {
        AkumaNoMiItem fruit = Registry.register(BuiltInRegistries.ITEM, id(path),
                new AkumaNoMiItem(FruitType.PARAMECIA, 1, moves));
        ModValues.DEVIL_FRUITS.add(fruit);
        return fruit;
    }

    /** A fruit box whose loot table mineminenomi:dfboxes/box is written into the mod file folder. */
    public static AkumaNoMiBoxItem box(Path modFolder, String box, String tableJson) {
        write(modFolder.resolve("data/mineminenomi/loot_table/dfboxes/" + box + ".json"), tableJson);
        return Registry.register(BuiltInRegistries.ITEM, id(box),
                new AkumaNoMiBoxItem(1, id("dfboxes/" + box)));
    }

    /** A loot table of one roll over weighted fruit entries; a null name is an empty entry. */
    public static String table(Object... nameWeight) {
        StringBuilder entries = new StringBuilder();
        for (int i = 0; i < nameWeight.length; i += 2) {
            entries.append(i == 0 ? "" : ",").append(nameWeight[i] == null
                    ? "{\"type\":\"minecraft:empty\",\"weight\":" + nameWeight[i + 1] + "}"
                    : "{\"type\":\"minecraft:item\",\"name\":\"" + nameWeight[i] + "\",\"weight\":" + nameWeight[i + 1] + "}");
        }
        return "{\"pools\":[{\"name\":\"mineminenomi:fruits\",\"rolls\":1,\"entries\":[" + entries + "]}]}";
    }

    /** Mine Mine no Mi as a loaded mod whose mod file is the folder. */
    public static void mmnm(Path modFolder) {
        ModLoader.addMod("mineminenomi", "Mine Mine no Mi", modFolder);
    }

    /** Loads the mod through NeoForge with its config in the folder, and runs client setup. */
    public static void startMod(Path configDir) {
        ModLoader.setConfigDir(configDir);
        ModLoader.loadMod(JedfMod.class);
        ModLoader.postClientSetup();
    }

    /** Runs JEI on the mod's plug-in. */
    public static JeiHost startJei(Path jeiConfig) {
        JeiHost jei = new JeiHost(jeiConfig);
        jei.start(JedfPlugin.class);
        return jei;
    }

    public static void write(Path file, String text) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes JSON written with single quotes, so tests can keep it short and readable. */
    public static void writeJson(Path file, String json) {
        write(file, json.replace('\'', '"'));
    }

    public static Object getStatic(Class<?> owner, String name) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setStatic(Class<?> owner, String name, Object value) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

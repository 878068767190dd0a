/*
 * Checks behaviour with and without the AkumaLib and AwakenPath mods. With AkumaLib, a gated move
 * registered with Awakenings is listed as an awakening rather than as later, and in mixed box mode
 * each box takes the other boxes' fruits. With AwakenPath, awakeningHow reports its doriki and
 * time settings. With neither mod, the gated move stays in later, each box keeps its own fruit,
 * and awakening is by operator command.
 */
package net.jaltelor.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.inovactio.akumalib.api.abilities.Awakenings;
import com.inovactio.akumalib.config.AkumaServerConfig;
import com.inovactio.akumalib.loot.FruitBoxMode;
import com.inovactio.awakenpath.config.UnlockConfig;

import net.jaltelor.Hosts;
import net.jaltelor.client.UnlockText;
import net.jaltelor.data.Catalog;
import net.jaltelor.data.FruitEntry;
import net.jaltelor.data.obtain.Obtain;
import net.jaltelor.jei.ingredient.Move;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.neoforged.fml.ModLoader;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityType;
import xyz.pixelatedw.mineminenomi.config.ServerConfig;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiItem;

class CompatTest {

    @TempDir
    Path dir;

    /**
     * Filled by setUp, which the tests that need fruits and boxes call themselves, after
     * Hosts.reset.
     */
    private AbilityCore<?> hiken;
    private AkumaNoMiItem mera;
    private AkumaNoMiItem gomu;

    @Test
    void withAkumaLibAGatedAwakeningIsListedAsOne() {
        setUp();
        ModLoader.addMod("akumalib", "AkumaLib", null);

        // The mod is added before the rebuild, so the catalog is built with AkumaLib present.
        FruitEntry page = Catalog.rebuild().fruit(mera);

        assertEquals(List.of(new Move(Hosts.id("hiken"), hiken)), page.awakening());
        assertEquals(List.of(), page.later());
    }

    @Test
    void withAkumaLibsMixedBoxesEachBoxGetsTheOtherBoxesFruits() {
        setUp();
        ModLoader.addMod("akumalib", "AkumaLib", null);

        Obtain o = Obtain.rebuild();

        // Box 0 is the wooden box and box 1 is the iron box, as the no-mod test shows. Mixed mode
        // gives both boxes mera and gomu.
        assertEquals(Set.of(mera, gomu), fruitsIn(o, 0));
        assertEquals(Set.of(mera, gomu), fruitsIn(o, 1));
    }

    @Test
    void withAwakenPathTheAwakeningHintGivesItsDorikiAndTime() {
        Hosts.reset();
        ModLoader.addMod("awakenpath", "AwakenPath", null);
        // The threshold's default (-1) stands for the server's doriki limit.
        ServerConfig.DORIKI_LIMIT.set(12345);
        // 144,000 ticks at 20 per second is 2 hours, and 6,000 ticks is 5 minutes.
        UnlockConfig.UNLOCK_TIME_WITH_FRUIT.set(144_000);
        UnlockConfig.IDLE_LIMIT.set(6_000);

        assertEquals(List.of("To awaken, reach 12,345 doriki and have had the fruit for 2 hours.",
                "Idle time counts for at most 5 minutes at a stretch.",
                "These are AwakenPath's settings on this server; that mod tracks your progress."),
                UnlockText.awakeningHow().stream().map(Component::getString).toList());
    }

    @Test
    void withNeitherModTheOldAnswersStand() {
        setUp();

        FruitEntry page = Catalog.rebuild().fruit(mera);
        Obtain o = Obtain.rebuild();

        // Without AkumaLib, the Awakenings registration is ignored, and the gated hiken falls to
        // later.
        assertEquals(List.of(new Move(Hosts.id("hiken"), hiken)), page.later());
        assertEquals(Set.of(mera), fruitsIn(o, 0));
        assertEquals(Set.of(gomu), fruitsIn(o, 1));
        assertEquals(List.of("Awakening is given with a command by an operator."),
                UnlockText.awakeningHow().stream().map(Component::getString).toList());
    }

    /**
     * Mera with hiken, gated and marked by AkumaLib as an awakening; a wooden box of mera and an
     * iron box of gomu; AkumaLib's server config loaded with mixed boxes.
     */
    private void setUp() {
        Hosts.reset();
        // Giving hiken any unlock check gates it, even one that always passes.
        hiken = Hosts.move("hiken", AbilityType.ACTION).setUnlockCheck(e -> true);
        Awakenings.register(hiken);
        mera = Hosts.fruit("mera_mera_no_mi", () -> hiken);
        gomu = Hosts.fruit("gomu_gomu_no_mi");
        Path mmnm = dir.resolve("mmnm");
        Hosts.box(mmnm, "wooden_box", Hosts.table("mineminenomi:mera_mera_no_mi", 1));
        Hosts.box(mmnm, "iron_box", Hosts.table("mineminenomi:gomu_gomu_no_mi", 3));
        Hosts.mmnm(mmnm);
        // AkumaLib's server config is loaded from a file in the temp dir before its box mode is
        // set.
        AkumaServerConfig.SPEC.load(dir.resolve("akumalib-server.toml"));
        AkumaServerConfig.FRUIT_BOX_MODE.set(FruitBoxMode.MIXED);
    }

    private static Set<Item> fruitsIn(Obtain o, int box) {
        // The keys of a box's odds map are the fruits it can give. The index follows Obtain's box
        // order.
        return o.boxes().get(box).odds().keySet();
    }
}

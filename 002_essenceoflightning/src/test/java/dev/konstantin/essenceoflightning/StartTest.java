package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import dev.konstantin.essenceoflightning.mixin.PlayerAttackMixin;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.StandInLauncher;

class StartTest {
    private static List<Item> tab(ResourceKey<CreativeModeTab> key) {
        // Keeps the tab's order, so the equality checks below also check the order of the items.
        return Host.LAUNCHER.tabs.get(key).stream().map(ItemStack::getItem).toList();
    }

    @Test
    void creativeTabsShowTheItems() {
        assertEquals(List.of(EssenceOfLightning.ESSENCE.get()), tab(CreativeModeTabs.INGREDIENTS));
        assertEquals(List.of(EssenceOfLightning.BLADE.get(), EssenceOfLightning.EXCALIBUR.get()), tab(CreativeModeTabs.COMBAT));
        // The mod's own tab, keyed by the mod id and the path "magic".
        List<Item> magic = tab(new ResourceKey<>(Registries.CREATIVE_MODE_TAB.location(), Identifier.fromNamespaceAndPath(EssenceOfLightning.MOD_ID, "magic")));
        Set<String> missing = new HashSet<>();
        // Collects the path of every registered item that the magic tab lacks.
        Host.LAUNCHER.registered.get(Registries.ITEM).forEach((id, item) -> {
            if (!magic.contains(item)) missing.add(id.path());
        });
        // All but the withdrawn items and the dragon's ice charge; the ancient book is there once per variant.
        assertEquals(Set.of("electric_workbench", "battery", "flight_boots", "magnet_charm", "quartelite_shield", "dragon_ice_charge"), missing);
        // The ancient enchanted book appears once for each entry in AncientBooks.VARIANTS.
        assertEquals(AncientBooks.VARIANTS.size(), magic.stream().filter(item -> item == EssenceOfLightning.ANCIENT_ENCHANTED_BOOK.get()).count());
        assertEquals(6, magic.stream().filter(item -> item == Items.ENCHANTED_BOOK).count());
    }

    @Test
    void clientStartMakesEveryRendererAndKey() {
        Map<String, List<Object>> client = Host.LAUNCHER.client;
        // Every registered entity type must have exactly one renderer.
        assertEquals(Host.LAUNCHER.registered.get(Registries.ENTITY_TYPE).size(), client.get("renderers").size());
        assertTrue(client.get("key mappings").contains("key.essenceoflightning.staff"));
        assertEquals(20, Host.LAUNCHER.attributes.size());
        // PlayerAttackMixin, the first part's two-click blade, is not in the mixin config.
        assertFalse(Host.LAUNCHER.mixins.values().stream().anyMatch(mixins -> mixins.contains(PlayerAttackMixin.class)));
        // On a client start the mixin lists together hold 24 classes.
        assertEquals(24, Host.LAUNCHER.mixins.values().stream().mapToInt(List::size).sum());
    }

    /**
     * The server starts in a class loader of its own, which records every class it loads.
     */
    @Test
    void serverStartRegistersTheSameAndLoadsNoClientClass() throws Exception {
        List<URL> urls = new ArrayList<>();
        // Uses the class path Surefire reports when set, otherwise the JVM's, so that this loader
        // can find the same classes.
        for (String path : System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")).split(File.pathSeparator))
            urls.add(new File(path).toURI().toURL());
        List<String> loaded = new ArrayList<>();
        // The platform loader cannot see the class path, so every mod and game class goes through
        // this loader's findClass and gets recorded.
        try (URLClassLoader loader = new URLClassLoader(urls.toArray(URL[]::new), ClassLoader.getPlatformClassLoader()) {
            @Override
            protected Class<?> findClass(String name) throws ClassNotFoundException {
                loaded.add(name);
                return super.findClass(name);
            }
        }) {
            // The launcher is reached by reflection, because classes from this loader are distinct
            // from the ones the test was compiled against.
            Class<?> launcher = loader.loadClass(StandInLauncher.class.getName());
            Class<?> dist = loader.loadClass("net.minecraftforge.api.distmarker.Dist");
            // Invokes the static start with Dist.DEDICATED_SERVER and keeps the launcher it
            // returns.
            Object server = launcher.getMethod("start", dist).invoke(null, dist.getField("DEDICATED_SERVER").get(null));
            Map<?, ?> registered = (Map<?, ?>) launcher.getField("registered").get(server);
            // The server must register as many registries as the client start did.
            assertEquals(Host.LAUNCHER.registered.size(), registered.size());
            assertTrue(((Map<?, ?>) launcher.getField("client").get(server)).isEmpty());
            // The server sees 11 mixins, where the client start sees 24.
            assertEquals(11, ((Map<?, ?>) launcher.getField("mixins").get(server)).values().stream().mapToInt(mixins -> ((List<?>) mixins).size()).sum());
        }
        // Proves the mod itself was loaded through this loader, so the check below cannot pass
        // trivially.
        assertTrue(loaded.contains(EssenceOfLightning.class.getName()));
        // No class may come from the mod's client package or from the game's or Forge's client
        // packages.
        assertEquals(List.of(), loaded.stream().filter(name -> name.startsWith(EssenceOfLightning.class.getPackageName() + ".client.")
                || name.startsWith("net.minecraft.client.") || name.startsWith("net.minecraftforge.client.")).toList());
    }
}

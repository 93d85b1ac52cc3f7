/*
 * Checks the mod's advancement awards, item tooltips and the game-test switch. Crafting and kill
 * events are posted directly, and their awards are read back through has, which tries to award the
 * criterion again. Tooltip events are posted with a list holding only a name line, so the lines
 * added after it can be compared as plain text. The last test starts a second launcher in a class
 * loader isolated from this one, with the game-test property set, and reads its registered test
 * functions by reflection.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.loading.StandInLauncher;

class KitAdvancementTest {
    /** Whether the player already has the criterion: granting it again then changes nothing. */
    private static boolean has(ServerPlayer player, String advancement, String criterion) {
        Identifier id = Identifier.fromNamespaceAndPath(EssenceOfLightning.MOD_ID, "adventure/" + advancement);
        // award returns true only when it newly grants, so the negation is true when the criterion
        // was already held; on a missing criterion this call grants it, so a check that returns
        // false also awards that criterion.
        return !player.getAdvancements().award(player.level().getServer().getAdvancements().get(id), criterion);
    }

    @Test
    void craftingArmourAndKillingAGloomanGrantTheirAdvancements() {
        GameTestHelper helper = Host.level();
        ServerPlayer player = new ServerPlayer(helper.getLevel());
        helper.getLevel().addFreshEntity(player);
        // Crafting the viking helmet awards the helmet criterion of the vampire advancement.
        PlayerEvent.ItemCraftedEvent.BUS.post(new PlayerEvent.ItemCraftedEvent(player, new ItemStack(EssenceOfLightning.VIKING_HELMET.get())));
        assertTrue(has(player, "vampire", "helmet"));
        assertFalse(has(player, "vampire", "boots"));
        PlayerEvent.ItemCraftedEvent.BUS.post(new PlayerEvent.ItemCraftedEvent(player, new ItemStack(EssenceOfLightning.KNIGHT_BOOTS.get())));
        assertTrue(has(player, "true_warrior", "done"));
        Glooman glooman = helper.spawn(EssenceOfLightning.GLOOMAN.get(), new BlockPos(1, 0, 0));
        // 100 damage from the player's attack kills the Glooman and awards heartless.
        glooman.hurtServer(helper.getLevel(), helper.getLevel().damageSources().playerAttack(player), 100.0F);
        assertTrue(has(player, "heartless", "done"));
        // craftedCredits maps a crafted stack to the criteria it awards: one credit for the ice
        // staff and an empty list for a vanilla item.
        assertEquals(List.of(new ModAdvancements.Credit("wizard", "done")), ModAdvancements.craftedCredits(new ItemStack(EssenceOfLightning.ICE_STAFF.get())));
        assertEquals(List.of(), ModAdvancements.craftedCredits(new ItemStack(Items.IRON_CHESTPLATE)));
    }

    private static List<String> tooltip(Item item) {
        // The list starts with a single name line, so the assertions show the description keys
        // come after it.
        List<Component> lines = new ArrayList<>(List.of(Component.literal("name")));
        ItemTooltipEvent.BUS.post(new ItemTooltipEvent(new ItemStack(item), lines));
        return lines.stream().map(Component::text).toList();
    }

    @Test
    void descriptionsFollowTheItemName() {
        // Called only for the setup it does; its result is unused.
        Host.level();
        String key = "tooltip.essenceoflightning.";
        // The ice staff gets four lines, in the order description, active, passive, cooldown.
        assertEquals(List.of("name", key + "ice_staff.description", key + "ice_staff.active", key + "ice_staff.passive", key + "ice_staff.cooldown"),
                tooltip(EssenceOfLightning.ICE_STAFF.get()));
        assertEquals(List.of("name", key + "earth_dragon_egg.description"), tooltip(EssenceOfLightning.EARTH_DRAGON_EGG.get()));
        // Viking boots add the shared viking bonus line after their own description.
        assertEquals(List.of("name", key + "viking_boots.description", key + "viking.bonus"), tooltip(EssenceOfLightning.VIKING_BOOTS.get()));
        assertEquals(List.of("name"), tooltip(Items.IRON_CHESTPLATE));
    }

    /**
     * A start with the game-test switch on, in a class loader of its own so that its registries are
     * fresh, registers the functions of the three game-test classes.
     */
    @Test
    void switchRegistersEveryGameTestFunction() throws Exception {
        // The host's launcher, started without the property, has no test-function registry.
        assertFalse(Host.LAUNCHER.registered.containsKey(Registries.TEST_FUNCTION), "off by default");
        List<URL> urls = new ArrayList<>();
        // Uses the class path surefire reports, falling back to java.class.path, and turns each
        // entry into a URL.
        for (String path : System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")).split(File.pathSeparator))
            urls.add(new File(path).toURI().toURL());
        // Set before the new launcher starts so it sees the switch, and cleared in finally so
        // later tests run with it off.
        System.setProperty("essenceoflightning.gameTests", "true");
        // A null parent means only the bootstrap loader is consulted, so the launcher and
        // registries load afresh with their own static state.
        try (URLClassLoader loader = new URLClassLoader(urls.toArray(URL[]::new), null)) {
            Class<?> launcher = loader.loadClass(StandInLauncher.class.getName());
            Class<?> dist = loader.loadClass("net.minecraftforge.api.distmarker.Dist");
            // Calls go through reflection because classes from the new loader are distinct from
            // the same-named classes here.
            Object started = launcher.getMethod("start", dist).invoke(null, dist.getField("DEDICATED_SERVER").get(null));
            // The registry key must come from the new loader's Registries, since a key from this
            // loader would not match its map.
            Object key = loader.loadClass(Registries.class.getName()).getField("TEST_FUNCTION").get(null);
            Map<?, ?> functions = (Map<?, ?>) ((Map<?, ?>) launcher.getField("registered").get(started)).get(key);
            // Sorted sets ignore order; the 14 expected names are compared with the mod namespace
            // stripped from each id.
            assertEquals(new TreeSet<>(List.of("one_strike", "two_strikes", "missing_chest", "sideways_hopper", "redstone_only", "full_hopper",
                    "excalibur_charge", "excalibur_recharge_recipe", "excalibur_wrong_recipe", "excalibur_structure_blocks",
                    "lava_three_targets", "lava_burning_bonus", "lava_held_resistance", "lava_recipe")),
                    new TreeSet<>(functions.keySet().stream().map(id -> id.toString().replace(EssenceOfLightning.MOD_ID + ":", "")).toList()));
        } finally {
            System.clearProperty("essenceoflightning.gameTests");
        }
    }
}

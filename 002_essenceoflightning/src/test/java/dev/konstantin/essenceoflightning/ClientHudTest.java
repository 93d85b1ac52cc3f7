/*
 * Exercises the mod's client-side drawing against Drawn, a stub GUI that records each text, fill,
 * gradient and blit as a string instead of painting. The drawing covered is the staff cooldown
 * HUD, the electrified overlay, the anvil protection warning, the water-vortex escape bar, the
 * storm crystal slot decoration, the gloom portal whitening and the witness screen. Each test
 * calls join to put a fresh overworld client level and local player on the shared Minecraft
 * instance, and leave clears them after every test. Server messages are imitated by sending on the
 * mod's network channels with PacketDistributor.SERVER. The tests then compare the exact ordered
 * list of recorded calls, so an extra, missing or reordered draw fails.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import dev.konstantin.essenceoflightning.client.ElectricClient;
import dev.konstantin.essenceoflightning.client.GloomPortalOverlay;
import dev.konstantin.essenceoflightning.client.GloomWitnessScreen;
import dev.konstantin.essenceoflightning.client.MagnetClient;
import dev.konstantin.essenceoflightning.client.WaterVortexClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.network.PacketDistributor;

class ClientHudTest {
    /**
     * Reading Host.LAUNCHER initializes the Host class before any test touches the client, and the
     * whole class fails at once if it is null.
     */
    @BeforeAll
    static void start() { assertNotNull(Host.LAUNCHER); }

    /** A 200 by 100 GUI that writes down what is drawn on it. */
    private static final class Drawn extends GuiGraphicsExtractor {
        /**
         * Holds the calls in draw order; Drawn never clears it, so tests that reuse one instance
         * clear it between checks.
         */
        final List<String> calls = new ArrayList<>();

        /**
         * The GUI is fixed at 200 by 100, so positions derived from its width come out the same in
         * every run; for example, the vortex bar is centred at x 100.
         */
        @Override
        public int guiWidth() { return 200; }

        @Override
        public int guiHeight() { return 100; }

        @Override
        public void text(Font font, String text, int x, int y, int color, boolean shadow) { calls.add(text); }

        @Override
        public void text(Font font, Component text, int x, int y, int color, boolean shadow) { calls.add(text.text()); }

        @Override
        public void centeredText(Font font, Component text, int x, int y, int color) { calls.add(text.text()); }

        /**
         * Only the x range and the colour in hex are kept, so assertions check horizontal extent
         * and colour but ignore y.
         */
        @Override
        public void fill(int minX, int minY, int maxX, int maxY, int color) { calls.add("fill " + minX + ".." + maxX + " " + Integer.toHexString(color)); }

        /**
         * Every gradient records the same word, so a test can only ask whether one was drawn, as
         * the portal test does.
         */
        @Override
        public void fillGradient(int minX, int minY, int maxX, int maxY, int topColor, int bottomColor) { calls.add("gradient"); }

        @Override
        public void text(Font font, Component text, int x, int y, int color) { calls.add(text.text()); }

        @Override
        public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth,
                int textureHeight, int color) {
            // color >>> 24 keeps the top byte of the ARGB int, its alpha, so "blit 47" means a
            // texture drawn at alpha 47 of 255.
            calls.add("blit " + (color >>> 24));
        }
    }

    private final Minecraft client = Minecraft.getInstance();

    /**
     * The screen is closed first, and the player is built on the new level, so the level must be
     * assigned before the player; every test that reads client.player calls this first.
     */
    private LocalPlayer join() {
        client.gui.setScreen(null);
        client.level = new ClientLevel(Level.OVERWORLD);
        client.player = new LocalPlayer(client.level);
        return client.player;
    }

    @AfterEach
    void leave() {
        // Runs after every test, so a screen, player or level left by one test never carries into
        // the next; the final tick lets the client run once with nothing loaded.
        client.gui.setScreen(null);
        client.player = null;
        client.level = null;
        client.tick();
    }

    @Test
    void staffHudCountsDownTheHeldStaffsCooldownInWholeSeconds() {
        LocalPlayer player = join();
        // The status is sent before any staff is held, and the client keeps it for later hud
        // calls; its only non-zero value, 21, is expected to show as the ice staff's cooldown.
        StaffNetwork.CHANNEL.send(new StaffNetwork.Status(0, 21), PacketDistributor.SERVER.noArg());
        Drawn hud = new Drawn();
        MagnetClient.hud(hud);
        // With empty hands nothing at all is drawn, not even a Ready line.
        assertEquals(List.of(), hud.calls, "no staff held");
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(EssenceOfLightning.ICE_STAFF.get()));
        MagnetClient.hud(hud);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EssenceOfLightning.LIFE_STAFF.get()));
        MagnetClient.hud(hud);
        // Each hud call adds exactly one line: once a staff is in the main hand, only that staff
        // is shown and the off-hand ice staff drops out. 21 ticks show as "2s", which is 21 / 20 =
        // 1.05 seconds rounded up to whole seconds.
        assertEquals(List.of("Ice Staff: 2s", "Life Staff: Ready"), hud.calls);
    }

    @Test
    void electrifiedOverlayFadesOverTheEffectsLastSixteenTicks() {
        LocalPlayer player = join();
        Drawn hud = new Drawn();
        // Before the effect is applied this call draws nothing, which is why the expected list
        // starts with the effect's blit.
        ElectricClient.render(hud, 0.0F);
        // Eight ticks of electrified at amplifier 0, inside the last sixteen ticks the test name
        // speaks of, so the overlay is already fading.
        player.addEffect(new MobEffectInstance(EssenceOfLightning.ELECTRIFIED.getHolder().orElseThrow(), 8, 0));
        ElectricClient.render(hud, 0.0F);
        // Pulse 0.5 at time 0: (0.25 + 0.12) * 0.5 of 255; at a pulse peak a mirrored copy at 35 %.
        ElectricClient.renderFrame(hud, (float) (Math.PI / 2 / 0.37), 1.0F);
        // The time given to renderFrame is π/2 / 0.37, so that time × 0.37 lands on π/2; the peak
        // blit comes out at alpha 125 and its mirrored copy at 125 × 0.35 = 43.75, recorded as 44.
        assertEquals(List.of("blit 47", "blit 125", "blit 44"), hud.calls);
    }

    @Test
    void anvilWarnsWhenTheProtectionsWouldPassTheBudget() {
        // join runs inside the constructor call, so the menu works on the fresh player's
        // inventory.
        AnvilMenu menu = new AnvilMenu(0, join().getInventory());
        // Protection 4 and fire protection 3, plus blast protection 2: 9 of the budget of 8.
        menu.getSlot(0).set(enchanted(EssenceOfLightning.VIKING_CHESTPLATE.get(), DataComponents.ENCHANTMENTS, "protection", 4));
        // A book keeps its enchantments under STORED_ENCHANTMENTS, and the helper gives books no
        // fire protection, so slot 1 adds only blast protection 2.
        menu.getSlot(1).set(enchanted(Items.ENCHANTED_BOOK, DataComponents.STORED_ENCHANTMENTS, "blast_protection", 2));
        Drawn screen = new Drawn();
        ElectricClient.anvil(menu, screen);
        // The warning is a background fill, then the limit text, then the available text, in that
        // order.
        assertEquals(List.of("fill -36..212 ed182435", "anvil.essenceoflightning.protection_limit", "anvil.essenceoflightning.protection_available"),
                screen.calls);
        // Swapping in unbreaking 3 leaves the protections at 4 + 3 = 7, within the budget of 8, so
        // the same call now draws nothing.
        menu.getSlot(1).set(enchanted(Items.ENCHANTED_BOOK, DataComponents.STORED_ENCHANTMENTS, "unbreaking", 3));
        screen.calls.clear();
        ElectricClient.anvil(menu, screen);
        assertEquals(List.of(), screen.calls);
    }

    /**
     * Builds one stack with the named enchantment at the given level under the given component
     * type; books get it alone, while any other item also gets fire protection 3, which is how the
     * chestplate reaches 7 before the book is added.
     */
    private static ItemStack enchanted(Item item, DataComponentType<ItemEnchantments> type, String name, int level) {
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        enchantments.set(enchantment(name), level);
        if (item != Items.ENCHANTED_BOOK) enchantments.set(enchantment("fire_protection"), 3);
        ItemStack stack = new ItemStack(item);
        stack.set(type, enchantments.toImmutable());
        return stack;
    }

    /**
     * Looks the enchantment up by its vanilla-namespace name in the Host level's registry;
     * getOrThrow throws for an unregistered name, failing the test at once.
     */
    private static Holder<Enchantment> enchantment(String name) {
        return Host.level().getLevel().registryAccess().<Enchantment>lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name)));
    }

    @Test
    void vortexHudShowsTheEscapeProgressAsABar() {
        join();
        Drawn hud = new Drawn();
        // Progress 4 with the flag false and a lifetime of 20; the Drawn width of 200 puts the
        // bar's centre at x 100.
        WaterVortexNetwork.CHANNEL.send(new WaterVortexNetwork.Status(UUID.randomUUID(), Vec3.ZERO, 4, false, 20), PacketDistributor.SERVER.noArg());
        WaterVortexClient.hud(hud);
        // The bar is 140 px wide, centred at 100: progress 4 of 8 fills 70 px.
        assertEquals(List.of("water.essenceoflightning.escape", "fill 30..170 bb061d39", "fill 30..100 ff57cae6"), hud.calls);
        hud.calls.clear();
        // With the flag true, the same progress draws only the boat_escape text and no bar.
        WaterVortexNetwork.CHANNEL.send(new WaterVortexNetwork.Status(UUID.randomUUID(), Vec3.ZERO, 4, true, 20), PacketDistributor.SERVER.noArg());
        WaterVortexClient.hud(hud);
        assertEquals(List.of("water.essenceoflightning.boat_escape"), hud.calls);
        hud.calls.clear();
        // A lifetime of 0 draws nothing even with progress and the flag set; DragonBossTest
        // expects a freed player's last status to carry this lifetime.
        WaterVortexNetwork.CHANNEL.send(new WaterVortexNetwork.Status(UUID.randomUUID(), Vec3.ZERO, 4, true, 0), PacketDistributor.SERVER.noArg());
        WaterVortexClient.hud(hud);
        assertEquals(List.of(), hud.calls);
    }

    @Test
    void stormCrystalFlashesABoltForSixOfEveryTwentyEightTicks() {
        join();
        // Posting the registration event on its bus lets the mod add its decorators; the first one
        // listed for the storm crystal is tested, and getFirst throws if there is none.
        RegisterItemDecorationsEvent event = new RegisterItemDecorationsEvent();
        RegisterItemDecorationsEvent.BUS.post(event);
        var decorator = event.getDecorators().get(EssenceOfLightning.STORM_CRYSTAL.get()).getFirst();
        Drawn slot = new Drawn();
        // The client level's clock stands at 0: the bolt shows, nine strokes of two fills.
        assertFalse(decorator.render(slot, client.font, new ItemStack(EssenceOfLightning.STORM_CRYSTAL.get()), 0, 0));
        assertEquals(18, slot.calls.size());
        // The first stroke's fill spans x 10 to 12 for a slot drawn at 0, 0.
        assertEquals("fill 10..12 907868ff", slot.calls.getFirst());
        slot.calls.clear();
        // Six client ticks later it is dark.
        for (int tick = 0; tick < 6; tick++) client.tick();
        assertFalse(decorator.render(slot, client.font, new ItemStack(EssenceOfLightning.STORM_CRYSTAL.get()), 0, 0));
        // render returns false both when lit and when dark; after six ticks the bolt is gone,
        // matching six lit ticks in each twenty-eight.
        assertEquals(List.of(), slot.calls);
    }

    @Test
    void standingInThePortalWhitensTheScreenArrivalFadesItOutAndARefusalDropsIt() {
        LocalPlayer player = join();
        // The player stands at the centre of block 0, 0, 0, where the portal block is placed next.
        player.setPos(0.5, 0.0, 0.5);
        client.level.setBlock(BlockPos.ZERO, EssenceOfLightning.GLOOM_PORTAL.get().defaultBlockState(), 3);
        List<String> covers = new ArrayList<>();
        // The overlay is rendered anew after each of 40 client ticks, but only ticks 20 and 40 are
        // kept; any gradient counts as the charging cover, and otherwise the joined calls are kept
        // so that the full-screen white can be compared.
        for (int tick = 1; tick <= 40; tick++) {
            client.tick();
            Drawn screen = new Drawn();
            GloomPortalOverlay.render(screen, 1.0F);
            if (tick == 20 || tick == 40) covers.add(screen.calls.contains("gradient") ? "gradient" : String.join(";", screen.calls));
        }
        // Halfway through the charge a gradient is drawn, and by tick 40 the whole 200-wide GUI is
        // filled white.
        assertEquals(List.of("gradient", "fill 0..200 ffffffff"), covers);
        // The server moved the player: the white holds, then fades out over 30 ticks.
        GloomPortalNetwork.CHANNEL.send(new GloomPortalNetwork.Result(true), PacketDistributor.SERVER.noArg());
        // Thirty ticks after the accepted result, the render draws nothing.
        for (int tick = 0; tick < 30; tick++) client.tick();
        Drawn screen = new Drawn();
        GloomPortalOverlay.render(screen, 1.0F);
        assertEquals(List.of(), screen.calls);
        // Stepping out and back in charges it again; a refused trip drops the white at once.
        player.setPos(5.5, 0.0, 5.5);
        // One tick outside the portal is enough for the next entry to charge it again.
        client.tick();
        player.setPos(0.5, 0.0, 0.5);
        for (int tick = 0; tick < 40; tick++) client.tick();
        GloomPortalNetwork.CHANNEL.send(new GloomPortalNetwork.Result(false), PacketDistributor.SERVER.noArg());
        Drawn refused = new Drawn();
        // No tick passes between the refusal and this render, so the white is gone at once rather
        // than fading.
        GloomPortalOverlay.render(refused, 1.0F);
        assertEquals(List.of(), refused.calls);
    }

    @Test
    void witnessScreenShowsThePageTheServerSends() {
        join();
        // The open message alone brings up the witness screen; assertInstanceOf returns it cast
        // for the calls below.
        GloomWitnessNetwork.CHANNEL.send(new GloomWitnessNetwork.Open(7, 9), PacketDistributor.SERVER.noArg());
        GloomWitnessScreen screen = assertInstanceOf(GloomWitnessScreen.class, client.gui.screen());
        Drawn drawn = new Drawn();
        // The render at mouse 0, 0 must include the chapter 4 text; on failure the message prints
        // every recorded call.
        screen.extractRenderState(drawn, 0, 0, 0.0F);
        assertTrue(drawn.calls.contains("witness.essenceoflightning.chapter.4"), drawn.calls.toString());
        // The last page's button, at the panel's lower right in the 427 by 240 window, closes the screen.
        assertTrue(screen.mouseClicked(new MouseButtonEvent(300, 195, 0), false));
        assertNull(client.gui.screen());
    }
}

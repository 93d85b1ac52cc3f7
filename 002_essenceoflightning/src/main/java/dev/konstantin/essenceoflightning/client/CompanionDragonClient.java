/*
 * Runs the client side of dragon riding. `registerCargo` binds the dragon cargo menu type to
 * `DragonCargoScreen` at client setup. `register` hooks Forge listeners for screen opening, key
 * registration, movement input and the pre-phase client tick. On each tick, `tick` drains the
 * edge-latched keys and reads the held ones. It applies them to the ridden dragon through
 * `control` and forwards them with `CompanionDragonNetwork.send`. `lastMount` carries the previous
 * tick's mount so that boarding can be detected. `suppressVanillaDismount` keeps left shift free
 * for DESCEND, and `controls` builds the overlay text that `tick` shows.
 */
package dev.konstantin.essenceoflightning.client;

import dev.konstantin.essenceoflightning.CompanionDragon;
import dev.konstantin.essenceoflightning.CompanionDragonNetwork;
import dev.konstantin.essenceoflightning.EssenceOfLightning;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.ClientInput;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Input;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import org.lwjgl.glfw.GLFW;

/** Client side dragon riding: key states become control intents on the mount and are sent to the server. */
public final class CompanionDragonClient {
    /**
     * Shared category that groups these six mappings together in the controls screen.
     */
    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(
            Identifier.fromNamespaceAndPath("essenceoflightning", "dragons"));
    /**
     * Held key, read through `isDown` every tick, so presses are never counted as clicks; the
     * default is space.
     */
    public static final KeyMapping ASCEND = new KeyMapping("key.essenceoflightning.dragon_ascend",
            GLFW.GLFW_KEY_SPACE, CATEGORY);
    /**
     * Held key; its default of left shift is also the vanilla sneak key, which is why shift is
     * stripped from movement input while riding.
     */
    public static final KeyMapping DESCEND = new KeyMapping("key.essenceoflightning.dragon_lower",
            GLFW.GLFW_KEY_LEFT_SHIFT, CATEGORY);
    /** Edge latched. */
    public static final KeyMapping DISMOUNT = new KeyMapping("key.essenceoflightning.dragon_dismount",
            GLFW.GLFW_KEY_C, CATEGORY);
    /** Edge latched. */
    public static final KeyMapping SLEEP = new KeyMapping("key.essenceoflightning.dragon_rest",
            GLFW.GLFW_KEY_H, CATEGORY);
    /** Held: fires the dragon's breath. */
    public static final KeyMapping ATTACK = new KeyMapping("key.essenceoflightning.dragon_attack",
            GLFW.GLFW_KEY_R, CATEGORY);
    /** Edge latched: the earth dragon's stomp. */
    public static final KeyMapping STOMP = new KeyMapping("key.essenceoflightning.dragon_stomp",
            GLFW.GLFW_KEY_G, CATEGORY);
    /**
     * Dragon ridden on the previous tick, or null when not riding; a mismatch with the current
     * mount, including first boarding, shows the controls overlay at once.
     */
    private static CompanionDragon lastMount;

    /**
     * `enqueueWork` runs the screen registration on the main thread after the setup event, not
     * inside the parallel setup handler.
     */
    public static void registerCargo(net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext context) {
        FMLClientSetupEvent.getBus(context.getModBusGroup())
                .addListener(event -> event.enqueueWork(() -> MenuScreens.register(
                        EssenceOfLightning.DRAGON_CARGO_MENU.get(),
                        (menu, inv, title) -> new DragonCargoScreen(menu, inv, title))));
    }

    public static void register() {
        // Reroute the inventory screen to the cargo screen while riding an owned dragon with saddle kind 2.
        ScreenEvent.Opening.BUS.addListener(opening -> {
            Minecraft client = Minecraft.getInstance();
            boolean inventory = opening.getNewScreen() instanceof InventoryScreen
                    || opening.getNewScreen() instanceof CreativeModeInventoryScreen;
            if (!inventory || client.player == null
                    || !(client.player.getVehicle() instanceof CompanionDragon dragon)
                    || !dragon.belongsTo(client.player) || dragon.saddleKind() != 2) {
                // Returning false leaves the opening untouched; returning true below cancels the
                // vanilla inventory screen.
                return false;
            }
            // Asks through the network class for the dragon's cargo menu in place of the player
            // inventory.
            CompanionDragonNetwork.openCargo();
            return true;
        });
        // Each mapping must be registered here, or it is missing from the controls screen and
        // never reports presses.
        RegisterKeyMappingsEvent.BUS.addListener(event -> {
            event.register(ASCEND);
            event.register(DESCEND);
            event.register(DISMOUNT);
            event.register(SLEEP);
            event.register(ATTACK);
            event.register(STOMP);
        });
        MovementInputUpdateEvent.BUS.addListener(CompanionDragonClient::suppressVanillaDismount);
        TickEvent.ClientTickEvent.Pre.BUS.addListener(CompanionDragonClient::tick);
    }

    /** Clears the shift input while riding a dragon, so vanilla never turns it into a dismount. */
    public static void suppressVanillaDismount(MovementInputUpdateEvent event) {
        // Only dragons are affected; on any other vehicle shift keeps its vanilla dismount
        // meaning.
        if (!(event.getEntity().getVehicle() instanceof CompanionDragon)) return;
        ClientInput input = event.getInput();
        Input keys = input.keyPresses;
        // `Input` is an immutable record, so a copy is built with every field kept except shift,
        // which is forced to false.
        input.keyPresses = new Input(keys.forward(), keys.backward(), keys.left(), keys.right(),
                keys.jump(), false, keys.sprint());
    }

    /**
     * Both translation keys receive the same nine arguments in a fixed order: forward, left, back,
     * right, ascend, descend, dismount, rest, attack. The language strings refer to them by
     * position, so reordering them garbles the text.
     */
    public static net.minecraft.network.chat.MutableComponent controls() {
        Minecraft client = Minecraft.getInstance();
        // The Bone Dragon gets its own control text, built from the same keybind accessors.
        boolean boneDragon = client.player != null
                && client.player.getVehicle() instanceof dev.konstantin.essenceoflightning.BoneDragon;
        var base = net.minecraft.network.chat.Component.translatable(
                boneDragon ? "message.essenceoflightning.bone_controls"
                        : "message.essenceoflightning.dragon_controls",
                client.options.keyUp.getTranslatedKeyMessage(), client.options.keyLeft.getTranslatedKeyMessage(),
                client.options.keyDown.getTranslatedKeyMessage(), client.options.keyRight.getTranslatedKeyMessage(),
                ASCEND.getTranslatedKeyMessage(), DESCEND.getTranslatedKeyMessage(), DISMOUNT.getTranslatedKeyMessage(),
                SLEEP.getTranslatedKeyMessage(), ATTACK.getTranslatedKeyMessage());
        // The stomp hint is shown on the earth dragon only.
        if (client.player != null && client.player.getVehicle() instanceof dev.konstantin.essenceoflightning
                .CompanionEarthDragon) {
            // Appends the stomp hint with its own key name after the base controls text.
            base.append(net.minecraft.network.chat.Component.translatable("message.essenceoflightning.dragon_stomp",
                    STOMP.getTranslatedKeyMessage()));
        }
        return base;
    }

    /**
     * Runs once per client tick before the world updates.
     */
    private static void tick(TickEvent.ClientTickEvent.Pre event) {
        Minecraft client = Minecraft.getInstance();
        // Drain unconditionally so a key tapped while not riding never fires later when you board.
        boolean resting = false, dismount = false, stomping = false;
        while (STOMP.consumeClick()) stomping = true;
        while (SLEEP.consumeClick()) resting = true;
        // Attack clicks are discarded because breathing follows the held state; draining them only
        // stops clicks from piling up.
        while (ATTACK.consumeClick()) {
        }
        while (DISMOUNT.consumeClick()) dismount = true;
        // When not riding, `lastMount` is cleared so the next boarding counts as a new mount and
        // shows the overlay.
        if (client.player == null || client.level == null
                || !(client.player.getVehicle() instanceof CompanionDragon dragon)) {
            lastMount = null;
            return;
        }
        // Never fly the dragon while a menu is open.
        boolean screenOpen = client.gui.screen() != null;
        // While any screen is open, the held keys count as released.
        boolean ascending = !screenOpen && ASCEND.isDown();
        boolean diving = !screenOpen && DESCEND.isDown();
        // A Bone Dragon never breathes from this key, even when it is held.
        boolean breathing = !screenOpen && ATTACK.isDown() && !(dragon instanceof dev.konstantin.essenceoflightning
                .BoneDragon);
        // Applies the same intent to the client's copy of the dragon. The fourth argument is
        // passed as false.
        dragon.control(client.player, ascending, diving, false, breathing);
        // Throttle the steering packet, but every key edge and held breath always goes out.
        if (client.player.tickCount % 2 == 0 || resting || breathing || dismount || stomping) {
            // Example: on an odd `tickCount` with only ASCEND held, no packet is sent, while a
            // held ATTACK sends every tick. Taps made while a menu is open are drained but go out
            // as false. Stomp is only sent true for an earth dragon.
            CompanionDragonNetwork.send(!screenOpen && ascending, !screenOpen && diving,
                    !screenOpen && resting, !screenOpen && breathing, !screenOpen && dismount,
                    !screenOpen && stomping && dragon instanceof dev.konstantin.essenceoflightning
                            .CompanionEarthDragon);
        }
        // Show the controls and the dragon's health on mounting and periodically afterwards.
        if (!screenOpen && (lastMount != dragon || client.player.tickCount % 80 == 0)) {
            client.player.sendOverlayMessage(controls().append(net.minecraft.network.chat.Component.translatable(
                    "message.essenceoflightning.dragon_health",
                    (int) Math.ceil(dragon.getHealth()), (int) dragon.getMaxHealth())));
        }
        // Updated after the overlay check, so the mismatch is seen on exactly the first tick on a
        // new dragon.
        lastMount = dragon;
    }

    /**
     * Static members only; never instantiated.
     */
    private CompanionDragonClient() {
    }
}

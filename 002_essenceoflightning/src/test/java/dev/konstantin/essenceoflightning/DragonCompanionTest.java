/*
 * Tests companion dragons in game levels: egg placement and hatching, feeding, saddles and the
 * cargo menu, riding and breath, the follow formation, multi-part health and saving, breath and
 * rider packets, and horn orders. Each test gets a level from Host.level() and advances it with
 * Host.tick, so each assertion reads state after a set number of ticks. The helpers below build an
 * owning player, a tamed dragon or a placed egg. Tests that swap a network receiver for a local
 * list restore the old receiver in a finally block, so later tests see the original.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.SavedValues;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Dragon eggs, the companion dragons they hatch, their packets and the horn that orders them.
 */
class DragonCompanionTest {
    /**
     * Every entity lookup searches this 48 by 16 by 48 box around the origin; the egg spot and
     * each dragon spawn point used here (x 0, 4 or 20, z 6) lie inside it.
     */
    private static final AABB AROUND = new AABB(-24, -8, -24, 24, 8, 24);

    /** A player on the server. */
    private static ServerPlayer owner(GameTestHelper helper) {
        // Gives a ServerPlayer rather than a mock one, which the tests need for advancements, the
        // container menu, the stomp packet and horn orders.
        ServerPlayer owner = new ServerPlayer(helper.getLevel());
        helper.getLevel().addFreshEntity(owner);
        return owner;
    }

    /**
     * Generic in the dragon type so callers get the subtype, such as CompanionEarthDragon, without
     * a cast; the dragon spawns at (x, 0, 6) already owned and tame.
     */
    private static <T extends CompanionDragon> T dragon(GameTestHelper helper, Player owner, EntityType<T> type, int x) {
        T dragon = helper.spawn(type, new BlockPos(x, 0, 6));
        dragon.setOwner(owner);
        dragon.setTame(true, false);
        return dragon;
    }

    /** Uses the egg item on the top face of stone at the origin, with the given block above. */
    private static FireDragonEgg place(GameTestHelper helper, Player player, Item item, Block above) {
        // The egg's element is judged by the block placed above the stone: lava for fire, water
        // for ice and air for earth, as the tests below show.
        helper.setBlock(BlockPos.ZERO, Blocks.STONE);
        helper.setBlock(BlockPos.ZERO.above(), above);
        ItemStack stack = new ItemStack(item);
        // Success must also use up the one-item stack; getFirst then throws if no egg entity
        // appeared.
        assertEquals(InteractionResult.SUCCESS, item.useOn(new UseOnContext(helper.getLevel(), player, InteractionHand.MAIN_HAND, stack, BlockPos.ZERO, Direction.UP)));
        assertTrue(stack.isEmpty());
        return helper.getLevel().getEntitiesOfClass(FireDragonEgg.class, AROUND).getFirst();
    }

    private static boolean awarded(ServerPlayer player, String advancement) {
        // award reports whether this call granted the criterion, so false means the player already
        // had it and the negation reads as "already awarded". If the player lacks it, this call
        // grants it, so check it only once per test.
        return !player.getAdvancements().award(player.level().getServer().getAdvancements().get(Identifier.parse("essenceoflightning:adventure/" + advancement)), "done");
    }

    @Test
    void fireEggOnTopFaceHatchesTameCompanionAfter2400TicksInLava() {
        GameTestHelper helper = Host.level();
        Player player = owner(helper);
        FireDragonEgg egg = place(helper, player, EssenceOfLightning.FIRE_DRAGON_EGG.get(), Blocks.LAVA);
        // The egg sits centred on the stone's top face: x and z shifted by 0.5, y one block up.
        assertEquals(new Vec3(0.5, 1.0, 0.5), egg.position());
        assertEquals(player.getUUID(), egg.ownerId());
        // Ticking HATCH_TICKS - 1 and then 1 more pins hatching to exactly the HATCH_TICKS-th tick
        // in lava.
        Host.tick(helper, FireDragonEgg.HATCH_TICKS - 1);
        assertTrue(helper.getLevel().getEntitiesOfClass(CompanionDragon.class, AROUND).isEmpty());
        Host.tick(helper, 1);
        assertTrue(egg.isRemoved());
        CompanionDragon dragon = helper.getLevel().getEntitiesOfClass(CompanionDragon.class, AROUND).getFirst();
        assertEquals(EssenceOfLightning.COMPANION_FIRE_DRAGON.get(), dragon.getType());
        // The hatchling takes the owner recorded at placement (ownerId), not whoever is near.
        assertTrue(dragon.isTame() && dragon.belongsTo(player));
    }

    @Test
    void eachEggIncubatesOnlyInItsElementAndIsPlacedOnlyOnATopFace() {
        GameTestHelper helper = Host.level();
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        // Every element's egg is the same FireDragonEgg entity class; over air the ice egg gains
        // no incubation in 5 ticks.
        FireDragonEgg ice = place(helper, player, EssenceOfLightning.ICE_DRAGON_EGG.get(), Blocks.AIR);
        Host.tick(helper, 5);
        assertEquals(0, ice.incubation());
        // Once water replaces the air, a full HATCH_TICKS hatches the ice companion.
        helper.setBlock(BlockPos.ZERO.above(), Blocks.WATER);
        Host.tick(helper, FireDragonEgg.HATCH_TICKS);
        assertInstanceOf(CompanionIceDragon.class, helper.getLevel().getEntitiesOfClass(CompanionDragon.class, AROUND).getFirst());

        // A second level keeps the earth dragon out of the first level's lookup, which would
        // otherwise find the ice dragon. The earth egg stalls in water and hatches in air.
        GameTestHelper dry = Host.level();
        FireDragonEgg earth = place(dry, player, EssenceOfLightning.EARTH_DRAGON_EGG.get(), Blocks.WATER);
        Host.tick(dry, 5);
        assertEquals(0, earth.incubation());
        dry.setBlock(BlockPos.ZERO.above(), Blocks.AIR);
        Host.tick(dry, FireDragonEgg.HATCH_TICKS);
        assertInstanceOf(CompanionEarthDragon.class, dry.getLevel().getEntitiesOfClass(CompanionDragon.class, AROUND).getFirst());

        ItemStack stack = new ItemStack(EssenceOfLightning.FIRE_DRAGON_EGG.get());
        // A side face (north) fails and leaves the stack untouched at 1.
        assertEquals(InteractionResult.FAIL, stack.getItem().useOn(new UseOnContext(dry.getLevel(), player, InteractionHand.MAIN_HAND, stack, BlockPos.ZERO, Direction.NORTH)));
        assertEquals(1, stack.getCount());
    }

    @Test
    void ownerRaisesTheBabyWithFoodAndItsCargoSaddleOpensTheCargoMenu() {
        GameTestHelper helper = Host.level();
        ServerPlayer owner = owner(helper);
        CompanionDragon dragon = dragon(helper, owner, EssenceOfLightning.COMPANION_FIRE_DRAGON.get(), 0);
        // Eleven beef: the first feed brings growth to 1200 and nine more reach GROWTH_TICKS. The
        // eleventh, at full growth, takes no food, so 1 beef is left.
        ItemStack food = new ItemStack(Items.BEEF, 11);
        owner.setItemInHand(InteractionHand.MAIN_HAND, food);
        dragon.mobInteract(owner, InteractionHand.MAIN_HAND);
        assertEquals(1200, dragon.growthTicks());
        for (int feed = 0; feed < 9; feed++) dragon.mobInteract(owner, InteractionHand.MAIN_HAND);
        assertEquals(CompanionDragon.GROWTH_TICKS, dragon.growthTicks());
        dragon.mobInteract(owner, InteractionHand.MAIN_HAND);
        assertEquals(1, food.getCount());
        // The advancement check runs after 20 ticks; awarded is true only if the owner already had
        // dragon_conqueror.
        Host.tick(helper, 20);
        assertTrue(awarded(owner, "dragon_conqueror"));

        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EssenceOfLightning.DRAGON_CARGO_SADDLE.get()));
        dragon.mobInteract(owner, InteractionHand.MAIN_HAND);
        assertEquals(DragonSaddles.CARGO, dragon.saddleKind());
        // A sneaking interaction with a cargo saddle opens the menu instead of mounting.
        owner.setShiftKeyDown(true);
        dragon.mobInteract(owner, InteractionHand.MAIN_HAND);
        DragonCargoMenu menu = assertInstanceOf(DragonCargoMenu.class, owner.containerMenu);
        assertEquals(EssenceOfLightning.DRAGON_CARGO_MENU.get(), menu.getType());
        // 59 slots = 18 cargo + 36 inventory + 4 armour + 1 offhand.
        assertEquals(59, menu.slots.size());
        for (int slot = 0; slot < 18; slot++) assertSame(dragon.cargo(), menu.getSlot(slot).container);
        // Inventory 18-53 (storage, then hotbar), armour 54-57 from the head down, offhand 58.
        int[] inventory = { 18, 9, 44, 35, 45, 0, 53, 8, 54, 39, 57, 36, 58, 40 };
        // Pairs of (menu slot, player inventory index), for example menu 18 to index 9 (first
        // storage slot), 45 to 0 (first hotbar slot), 54 to 39 (head), 58 to 40 (offhand). Each
        // pair gets its own count i + 1 (1, 3, 5 and so on), so a swapped mapping fails.
        for (int i = 0; i < inventory.length; i += 2) {
            owner.getInventory().setItem(inventory[i + 1], new ItemStack(Items.STICK, i + 1));
            assertEquals(i + 1, menu.getSlot(inventory[i]).getItem().getCount());
        }
    }

    @Test
    void ownerRidesFirstBreathesAtTheMobAheadAndClimbsWithASecondRider() {
        GameTestHelper helper = Host.level();
        ServerPlayer owner = owner(helper);
        Player stranger = helper.makeMockPlayer(GameType.SURVIVAL);
        CompanionDragon dragon = dragon(helper, owner, EssenceOfLightning.COMPANION_FIRE_DRAGON.get(), 0);
        dragon.setSaddleKind(DragonSaddles.DOUBLE);
        // A stranger cannot take the saddle first; the owner must mount before a second rider on a
        // double saddle.
        dragon.mobInteract(stranger, InteractionHand.MAIN_HAND);
        assertFalse(dragon.isVehicle());
        dragon.mobInteract(owner, InteractionHand.MAIN_HAND);
        dragon.mobInteract(stranger, InteractionHand.MAIN_HAND);
        assertEquals(List.of(owner, stranger), dragon.getPassengers());
        // The first passenger, the owner, steers.
        assertSame(owner, dragon.getControllingPassenger());

        Cow cow = helper.spawn(EntityTypes.COW, BlockPos.ZERO);
        // With 40 health the cow survives the breath, so the damage can be read: 12 ticks of
        // breath leave it at 30 and burning.
        cow.getAttribute(Attributes.MAX_HEALTH).setBaseValue(40.0);
        cow.setHealth(40.0F);
        // The cow is put 12 blocks toward +z at the owner's eye height less 0.7, straight ahead of
        // the rider.
        cow.setPos(owner.getX(), owner.getEyeY() - 0.7, owner.getZ() + 12.0);
        for (int tick = 0; tick < 12; tick++) {
            // The fourth boolean is the flag set for breath; it is sent once per tick for 12
            // ticks.
            dragon.control(owner, false, false, false, true);
            Host.tick(helper, 1);
        }
        assertEquals(30.0F, cow.getHealth());
        assertTrue(cow.isOnFire());

        double ground = dragon.getY();
        // The stranger climbs first for 10 ticks and the dragon stays grounded; then the owner's
        // 10 ticks lift it more than one block.
        for (Player rider : List.of(stranger, owner)) {
            assertFalse(dragon.flying(), "only the owner steers");
            for (int tick = 0; tick < 10; tick++) {
                dragon.control(rider, true, false, false, false);
                Host.tick(helper, 1);
            }
        }
        assertTrue(dragon.flying() && dragon.getY() > ground + 1.0);
        // The six-argument control call from the second rider removes only that rider and leaves
        // the owner seated.
        dragon.control(stranger, false, false, false, false, true);
        assertEquals(List.of(owner), dragon.getPassengers());
    }

    @Test
    void followSlotOneOfTwoFliesTenBehindAndSixAsideOfTheOwner40TicksAgo() {
        GameTestHelper helper = Host.level();
        Player owner = helper.makeMockPlayer(GameType.SURVIVAL);
        // Slot 1 of a two-dragon formation.
        DragonFollowTrail trail = new DragonFollowTrail();
        trail.formation(1, 2);
        DragonFollowTrail.Target target = null;
        // The owner walks 0.5 blocks a tick toward +z for DELAY + 1 samples; the last sample aims
        // at where the owner stood DELAY ticks earlier (0, 64, 0). The 3.0 height gives y 67, 10
        // blocks behind makes z -10 and the slot's side makes x 6.
        for (int tick = 0; tick <= DragonFollowTrail.DELAY; tick++) {
            owner.setPos(0.0, 64.0, tick * 0.5);
            target = trail.sample(owner, tick, 3.0);
        }
        // Facing south (+z), the delayed spot is the start; behind is -z and this slot's side is +x.
        assertEquals(new Vec3(6.0, 67.0, -10.0), target.position());
    }

    @Test
    void fivePartsShareTheHealthAndASaveKeepsSaddleCargoGrowthAndOrders() {
        GameTestHelper helper = Host.level();
        ServerPlayer owner = owner(helper);
        CompanionDragon dragon = dragon(helper, owner, EssenceOfLightning.COMPANION_FIRE_DRAGON.get(), 0);
        // One tick lets the five parts take their places, each within 4 blocks of the body.
        Host.tick(helper, 1);
        assertEquals(5, dragon.getParts().length);
        for (CompanionDragonPart part : dragon.getParts()) assertTrue(part.position().distanceTo(dragon.position()) < 4.0);
        // The 5 damage dealt to the middle part is taken from the dragon's own health, giving the
        // expected 155.
        dragon.getParts()[2].hurtServer(helper.getLevel(), helper.getLevel().damageSources().playerAttack(owner), 5.0F);
        assertEquals(155.0F, dragon.getHealth());

        dragon.setSaddleKind(DragonSaddles.CARGO);
        dragon.cargo().setItem(3, new ItemStack(Items.STICK, 7));
        dragon.hornOrder(owner, DragonCommands.Order.GUARD);
        dragon.setGuardHome(new BlockPos(5, 64, -3));
        dragon.setOrderedToSit(true);
        SavedValues save = new SavedValues();
        // Round trip: saveWithoutId into SavedValues, then load into a freshly created dragon of
        // the same type.
        dragon.saveWithoutId(save);
        CompanionDragon loaded = EssenceOfLightning.COMPANION_FIRE_DRAGON.get().create(helper.getLevel(), EntitySpawnReason.CHUNK_GENERATION);
        loaded.load(save);
        assertTrue(loaded.isTame() && loaded.belongsTo(owner) && loaded.isOrderedToSit());
        assertEquals(DragonSaddles.CARGO, loaded.saddleKind());
        assertEquals(7, loaded.cargo().getItem(3).getCount());
        // The growth saved is the single tick that ran earlier.
        assertEquals(1, loaded.growthTicks());
        assertEquals(DragonCommands.Order.GUARD, loaded.hornOrder());
        assertEquals(new BlockPos(5, 64, -3), loaded.guardHome());
        // An older save: only the saddle flag, and growth beyond an adult's.
        SavedValues older = new SavedValues();
        // An older save with only a Saddled flag loads as the NORMAL saddle, and 99_999 growth
        // ticks load as ADULT_SIZE rather than beyond it.
        older.putBoolean("Saddled", true);
        older.putInt("GrowthTicks", 99_999);
        loaded.load(older);
        assertEquals(DragonSaddles.NORMAL, loaded.saddleKind());
        assertEquals(CompanionDragon.ADULT_SIZE, loaded.sizeFraction());
    }

    @Test
    void breathViewsGoThroughTheirChannelUnchangedAndBadOnesAreRejected() {
        GameTestHelper helper = Host.level();
        CompanionDragon dragon = helper.spawn(EssenceOfLightning.COMPANION_ICE_DRAGON.get(), BlockPos.ZERO);
        List<DragonBreathNetwork.View> seen = new ArrayList<>();
        // The client-side receiver is held so the finally block can restore it even if show
        // throws.
        Consumer<DragonBreathNetwork.View> client = DragonBreathNetwork.receiver;
        DragonBreathNetwork.receiver = seen::add;
        try {
            DragonBreathNetwork.show(dragon, new Vec3(1.0, 2.0, 3.0), new Vec3(1.0, 2.0, 1027.0), true);
        } finally {
            DragonBreathNetwork.receiver = client;
        }
        // The ice dragon's view arrives as sent: same UUID, start and end, and with the flag true
        // its last field is 1.
        assertEquals(List.of(new DragonBreathNetwork.View(dragon.getUUID(), new Vec3(1.0, 2.0, 3.0), new Vec3(1.0, 2.0, 1027.0), 1)), seen);

        UUID id = UUID.randomUUID();
        // An end more than 1024 from the start is rejected, while exactly 1024 is accepted below;
        // a last field of 4 is rejected, while 0, 1 and 2 are accepted.
        assertThrows(IllegalArgumentException.class, () -> new DragonBreathNetwork.View(id, Vec3.ZERO, new Vec3(0.0, 0.0, 1024.01), 0));
        assertThrows(IllegalArgumentException.class, () -> new DragonBreathNetwork.View(id, Vec3.ZERO, Vec3.ZERO, 4));
        DragonBreathNetwork.View wind = new DragonBreathNetwork.View(id, Vec3.ZERO, new Vec3(0.0, 0.0, 1024.0), 2);
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        // Encoding then decoding must give back an equal View.
        DragonBreathNetwork.encode(wind, buffer);
        assertEquals(wind, DragonBreathNetwork.decode(buffer));
    }

    @Test
    void riderFlagsSleepTheDragonAndStompOnlyForTheOwningEarthRider() {
        GameTestHelper helper = Host.level();
        ServerPlayer owner = owner(helper);
        CompanionDragon dragon = dragon(helper, owner, EssenceOfLightning.COMPANION_FIRE_DRAGON.get(), 0);
        CompanionEarthDragon earth = dragon(helper, owner, EssenceOfLightning.COMPANION_EARTH_DRAGON.get(), 20);
        for (CompanionDragon each : List.of(dragon, earth)) {
            // Both dragons are saddled and grounded, so only the dragon kind decides whether stomp
            // works.
            each.setSaddled(true);
            each.setOnGround(true);
        }
        owner.startRiding(dragon);
        // Riding a fire dragon, stomp is refused.
        assertFalse(CompanionDragonNetwork.stomp(owner));
        // The third control flag puts the dragon into its sitting pose and unseats the owner.
        dragon.control(owner, false, false, true, false);
        assertTrue(dragon.isInSittingPose() && !dragon.isVehicle());
        owner.startRiding(earth);
        // The earth dragon starts a stomp and is busy, so a second request while busy is refused.
        assertTrue(CompanionDragonNetwork.stomp(owner));
        assertTrue(earth.stompState().busy());
        assertFalse(CompanionDragonNetwork.stomp(owner));
        // Even with all five flags true, a Control packet reports no stomp; stomp goes only
        // through CompanionDragonNetwork.stomp.
        assertFalse(new CompanionDragonNetwork.Control(true, true, true, true, true).stomp());
    }

    @Test
    void hornOpensTheWheelWithTheDragonCountAndOrdersReachEveryOwnedDragon() {
        GameTestHelper helper = Host.level();
        ServerPlayer owner = owner(helper);
        // The owner stands above the origin, where stone is set later so the guard order finds a
        // floor.
        owner.setPos(0.5, 10.0, 0.5);
        List<CompanionDragon> dragons = List.of(dragon(helper, owner, EssenceOfLightning.COMPANION_FIRE_DRAGON.get(), 0),
                dragon(helper, owner, EssenceOfLightning.COMPANION_ICE_DRAGON.get(), 4));
        // issue returns the number of dragons ordered; with no horn in hand it is 0.
        assertEquals(0, DragonCommands.issue(owner, DragonCommands.Order.ATTACK.ordinal()), "no horn held");
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EssenceOfLightning.DRAGON_HORN.get()));
        List<Integer> wheel = new ArrayList<>();
        IntConsumer client = DragonHornNetwork.receiver;
        // Using the horn and interacting with a dragon while holding it each send the owned-dragon
        // count, 2, to the wheel.
        DragonHornNetwork.receiver = wheel::add;
        try {
            owner.getMainHandItem().getItem().use(helper.getLevel(), owner, InteractionHand.MAIN_HAND);
            dragons.getFirst().mobInteract(owner, InteractionHand.MAIN_HAND);
        } finally {
            DragonHornNetwork.receiver = client;
        }
        assertEquals(List.of(2, 2), wheel);

        // The wheel's choice goes to the server as Choose(2) from the owner's client.
        Minecraft game = Minecraft.getInstance();
        // A client player and level are set up and the connection's serverPlayer points at the
        // owner, so choose reaches the server as that owner; all three are cleared afterwards.
        game.player = new LocalPlayer(game.level = new ClientLevel(Level.OVERWORLD));
        game.getConnection().serverPlayer = owner;
        try {
            DragonHornNetwork.choose(DragonCommands.Order.ATTACK);
        } finally {
            game.getConnection().serverPlayer = null;
            game.player = null;
            game.level = null;
        }
        // Ordinal 9 is not a valid order, so no dragon is ordered.
        assertEquals(0, DragonCommands.issue(owner, 9));
        // Whatever the owner then hurts, the attacking dragons go for.
        Cow cow = helper.spawn(EntityTypes.COW, new BlockPos(0, 10, -5));
        // After the owner hits the cow, every dragon ordered to ATTACK targets it.
        owner.attack(cow);
        for (CompanionDragon dragon : dragons) {
            assertEquals(DragonCommands.Order.ATTACK, dragon.hornOrder());
            assertSame(cow, dragon.getTarget());
        }
        // A guard order needs a floor under where the owner looks.
        assertEquals(0, DragonCommands.issue(owner, DragonCommands.Order.GUARD.ordinal()));
        helper.setBlock(BlockPos.ZERO, Blocks.STONE);
        assertEquals(2, DragonCommands.issue(owner, DragonCommands.Order.GUARD.ordinal()));
        for (CompanionDragon dragon : dragons) {
            assertEquals(new BlockPos(0, 1, 0), dragon.guardHome());
            assertNull(dragon.getTarget());
        }
    }
}

/*
 * Checks the staffs, wands and frost fang by casting through StaffNetwork.activate, the client
 * staff key, item use or real attacks, then advancing the world with Host.tick and reading health,
 * effects, blocks and removed entities. Cooldowns and freezes are timed in game ticks, so each
 * test ticks exact counts right up to a threshold and then one tick past it.
 * StaffNetwork.receiver, FrostNetwork.receiver and the Minecraft client singleton are shared
 * static state: tests swap in recording receivers and client fields and restore them in finally
 * blocks so later tests are unaffected. Pure rules such as FrostCombo.hit are also called directly
 * with chosen times.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

import dev.konstantin.essenceoflightning.client.MagnetClient;
import dev.konstantin.essenceoflightning.mixin.StaffFreezeAiMixin;
import dev.konstantin.essenceoflightning.mixin.StaffFreezeMoveMixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;

class KitMagicTest {
    private static ServerPlayer holding(GameTestHelper helper, Item item) {
        // A real ServerPlayer rather than a mock, added to the level at the centre of the origin
        // block, so range searches and ticking find it.
        ServerPlayer player = new ServerPlayer(helper.getLevel());
        player.setPos(0.5, 0.0, 0.5);
        helper.getLevel().addFreshEntity(player);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        return player;
    }

    private static long readyAt(Player player, StaffItem.Kind kind) {
        // The stored value is the game time at which the staff kind may cast again; a player who
        // never cast reads 0.
        return player.getPersistentData().getLongOr(StaffMagic.cooldownKey(kind), 0L);
    }

    private static Cow cow(GameTestHelper helper, int x) {
        return helper.spawn(EntityTypes.COW, new BlockPos(x, 0, 0));
    }

    @Test
    void lifeStaffHealsPlayersWithinFiveAndSyncsItsCooldown() {
        GameTestHelper helper = Host.level();
        // Ticking 100 first gives a known game time, so the ready time must equal 100 + COOLDOWN.
        Host.tick(helper, 100);
        List<StaffNetwork.Status> sent = new ArrayList<>();
        Consumer<StaffNetwork.Status> receiver = StaffNetwork.receiver;
        // Records every status sent and still forwards it to the previous receiver, which is put
        // back in finally.
        StaffNetwork.receiver = status -> { sent.add(status); receiver.accept(status); };
        Minecraft client = Minecraft.getInstance();
        try {
            ServerPlayer player = holding(helper, EssenceOfLightning.LIFE_STAFF.get());
            Player near = helper.makeMockPlayer(null);
            // The caster stands at x 0.5, so near is 4 blocks away and far is 6, on either side of
            // the five-block heal radius.
            near.setPos(4.5, 0.0, 0.5);
            Player far = helper.makeMockPlayer(null);
            far.setPos(6.5, 0.0, 0.5);
            // The staff key, read by the client's tick, casts on the server as the client's player.
            client.level = new ClientLevel(Level.OVERWORLD);
            client.player = new LocalPlayer(client.level);
            // Links the client to the server player, so a cast from the client lands on this
            // player.
            client.getConnection().serverPlayer = player;
            MagnetClient.STAFF.setDown(true);
            // One client tick with the key held is enough to send the cast and run it.
            client.tick();
            // Both the caster and the near player get regeneration at amplifier 9.
            for (Player healed : List.of(player, near)) assertEquals(9, healed.getEffect(MobEffects.REGENERATION).getAmplifier());
            assertFalse(far.hasEffect(MobEffects.REGENERATION));
            assertEquals(100L + StaffMagic.COOLDOWN, readyAt(player, StaffItem.Kind.LIFE));
            // One status goes out right after the cast, carrying the full cooldown and two zeros.
            assertEquals(List.of(new StaffNetwork.Status(StaffMagic.COOLDOWN, 0, 0)), sent);
            // A second activation during the cooldown is refused.
            assertFalse(StaffNetwork.activate(player), "cooling down");
            sent.clear();
            Host.tick(helper, 20);
            // Twenty ticks later exactly one status follows, with the cooldown 20 lower.
            assertEquals(List.of(new StaffNetwork.Status(StaffMagic.COOLDOWN - 20, 0, 0)), sent, "synced once a second");
            // A login rebuilds the cooldown bar from the stored ready time.
            ServerPlayer relogged = new ServerPlayer(helper.getLevel());
            // Copies the stored ready time onto a fresh player, as if it had been saved and
            // loaded.
            relogged.getPersistentData().putLong(StaffMagic.cooldownKey(StaffItem.Kind.LIFE), readyAt(player, StaffItem.Kind.LIFE));
            PlayerEvent.PlayerLoggedInEvent.BUS.post(new PlayerEvent.PlayerLoggedInEvent(relogged));
            assertTrue(relogged.getCooldowns().isOnCooldown(new ItemStack(EssenceOfLightning.LIFE_STAFF.get())));
            // The login sends one more status, making two in the list.
            assertEquals(2, sent.size());
        } finally {
            StaffNetwork.receiver = receiver;
            MagnetClient.STAFF.setDown(false);
            // The connection may be gone if setup failed early, hence the null check before
            // clearing.
            if (client.getConnection() != null) client.getConnection().serverPlayer = null;
            client.player = null;
            client.level = null;
        }
    }

    @Test
    void iceStaffFreezesMobsAndLaysIceUntilItThaws() {
        GameTestHelper helper = Host.level();
        ServerLevel level = helper.getLevel();
        ServerPlayer player = holding(helper, EssenceOfLightning.ICE_STAFF.get());
        // Cows at x 9 and 11 sit on either side of the freeze range, so near must freeze and far
        // must not.
        Cow near = cow(helper, 9);
        Cow far = cow(helper, 11);
        // The block under the near cow, so the test can see it turn to staff ice and then back to
        // stone.
        BlockPos stone = new BlockPos(9, -1, 0);
        helper.setBlock(stone, Blocks.STONE);
        assertTrue(StaffNetwork.activate(player));
        // The caster is never frozen by its own staff.
        assertEquals(List.of(true, false, false), List.of(StaffFreeze.frozen(near), StaffFreeze.frozen(far), StaffFreeze.frozen(player)));
        assertTrue(level.getBlockState(stone).is(EssenceOfLightning.STAFF_ICE.get()));
        // A true result from post is read as the break being cancelled, so staff ice stays put.
        assertTrue(BlockEvent.BreakEvent.BUS.post(new BlockEvent.BreakEvent(level, stone, level.getBlockState(stone), player)), "staff ice cannot be broken");
        // Frozen mobs neither think nor move (the mixins on Mob and Entity ask StaffFreeze.frozen) nor hit.
        assertTrue(Host.LAUNCHER.mixins.get(Mob.class).contains(StaffFreezeAiMixin.class));
        assertTrue(Host.LAUNCHER.mixins.get(Entity.class).contains(StaffFreezeMoveMixin.class));
        // A frozen cow's attack deals no damage, so hurtServer reports false.
        assertFalse(player.hurtServer(level, level.damageSources().mobAttack(near), 2.0F));
        Host.tick(helper, StaffMagic.BLIZZARD_TICKS - 1);
        // One tick before BLIZZARD_TICKS ends, both the freeze and the ice still hold.
        assertTrue(StaffFreeze.frozen(near) && level.getBlockState(stone).is(EssenceOfLightning.STAFF_ICE.get()));
        Host.tick(helper, 1);
        assertFalse(StaffFreeze.frozen(near));
        // On the last tick the freeze lifts and the stone is put back.
        assertTrue(level.getBlockState(stone).is(Blocks.STONE));
    }

    @Test
    void fireStaffShootsThreeFireballsEveryFortySeconds() {
        GameTestHelper helper = Host.level();
        ServerPlayer player = holding(helper, EssenceOfLightning.FIRE_STAFF.get());
        // Three blocks along +z and one up, in the fireballs' path at eye height.
        Cow cow = helper.spawn(EntityTypes.COW, new BlockPos(0, 1, 3));
        assertTrue(StaffNetwork.activate(player));
        // All three fireballs spawn within 2 blocks of the caster on the first activation.
        assertEquals(3, helper.getLevel().getEntitiesOfClass(StaffFireball.class, player.getBoundingBox().inflate(2.0)).size());
        // They fly along +z at eye height into the cow a block up: 6 and fire.
        Host.tick(helper, 3);
        // 20 health minus 6 from the volley leaves 14.
        assertEquals(14.0F, cow.getHealth());
        assertTrue(cow.isOnFire());
        // Three ticks plus FIRE_COOLDOWN - 4 puts game time one tick short of the cooldown, so the
        // cast is still blocked; one more tick frees it.
        Host.tick(helper, StaffMagic.FIRE_COOLDOWN - 4);
        assertFalse(StaffNetwork.activate(player));
        Host.tick(helper, 1);
        assertTrue(StaffNetwork.activate(player));
    }

    /** Uses the wand in the main hand and returns the bolt it shot, if any. */
    private static WandBolt cast(GameTestHelper helper, Player player) {
        // Bolts that already exist are recorded first, so only a bolt shot by this use is
        // returned, or null if none was.
        List<WandBolt> before = helper.getLevel().getEntitiesOfClass(WandBolt.class, player.getBoundingBox().inflate(3.0));
        player.getMainHandItem().getItem().use(helper.getLevel(), player, InteractionHand.MAIN_HAND);
        return helper.getLevel().getEntitiesOfClass(WandBolt.class, player.getBoundingBox().inflate(3.0), bolt -> !before.contains(bolt))
                .stream().findFirst().orElse(null);
    }

    @Test
    void wandBoltsHitForTwoOrThreeWithinTwentyFourOrThirtyTwoBlocks() {
        GameTestHelper helper = Host.level();
        Player novice = holding(helper, EssenceOfLightning.NOVICE_WAND.get());
        WandBolt bolt = cast(helper, novice);
        // Each cast costs the wand one point of durability.
        assertEquals(1, novice.getMainHandItem().getDamageValue());
        // An immediate second cast shoots nothing.
        assertNull(cast(helper, novice), "cooling down");
        // A cow a block up stands in the bolt's way along +z at eye height.
        Cow cow = helper.spawn(EntityTypes.COW, new BlockPos(0, 1, 3));
        Host.tick(helper, 2);
        // The novice bolt deals 2: 20 becomes 18, and the bolt is removed on hitting.
        assertEquals(18.0F, cow.getHealth());
        assertTrue(bolt.isRemoved());
        // Removed so it cannot block the range bolts fired next along the same line.
        cow.discard();

        WandBolt arcane = cast(helper, holding(helper, EssenceOfLightning.ARCANE_WAND.get()));
        WandBolt shortBolt = cast(helper, holding(helper, EssenceOfLightning.NOVICE_WAND.get()));
        assertEquals(3.0F, arcane.spellDamage());
        // 1.15 blocks a tick: 24 blocks are covered on the 21st tick, 32 on the 28th.
        Host.tick(helper, 20);
        assertFalse(shortBolt.isRemoved());
        Host.tick(helper, 1);
        // After 21 ticks the novice bolt has covered 24.15 blocks, past its 24-block limit, while
        // the arcane one is still short of 32.
        assertTrue(shortBolt.isRemoved() && !arcane.isRemoved());
        Host.tick(helper, 6);
        assertFalse(arcane.isRemoved());
        Host.tick(helper, 1);
        // Tick 27 gives 31.05 blocks, still alive; tick 28 gives 32.2, removed.
        assertTrue(arcane.isRemoved());
    }

    @Test
    void runeInTheOffHandIsSocketedInsteadOfCasting() {
        GameTestHelper helper = Host.level();
        Player player = holding(helper, EssenceOfLightning.ARCANE_WAND.get());
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(EssenceOfLightning.RUNE_OF_FIRE.get(), 2));
        // With a rune in the off hand the use socketing it instead of casting, so no bolt appears.
        assertNull(cast(helper, player));
        // Socketing takes one rune from the stack of two.
        assertEquals(1, player.getOffhandItem().getCount());
        // The socketed rune is saved as its ordinal under WandItem.RUNE in the wand's custom data;
        // 0 is read if it is absent.
        assertEquals(WandItem.Rune.FIRE.ordinal(), player.getMainHandItem().getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getIntOr(WandItem.RUNE, 0));
        assertEquals(WandItem.Rune.FIRE, cast(helper, player).rune());
        // After the socketing use and one cast, the wand shows 4 damage.
        assertEquals(4, player.getMainHandItem().getDamageValue());
        // A novice wand takes no rune: it casts.
        Player novice = holding(helper, EssenceOfLightning.NOVICE_WAND.get());
        novice.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(EssenceOfLightning.RUNE_OF_ICE.get()));
        assertEquals(WandItem.Rune.NONE, cast(helper, novice).rune());
    }

    /** An arcane bolt of the rune flying along +x at a block a tick from (x, 0.5, 0.5). */
    private static WandBolt bolt(GameTestHelper helper, Player owner, WandItem.Rune rune, double x) {
        // Built directly instead of cast, so position, speed, rune and range are exact: damage
        // from WandItem.damage(true, rune) and a 32-block range.
        WandBolt bolt = EssenceOfLightning.WAND_BOLT.get().create(helper.getLevel(), null);
        bolt.setOwner(owner);
        bolt.configure(rune, WandItem.damage(true, rune), 32.0);
        bolt.setPos(x, 0.5, 0.5);
        bolt.setDeltaMovement(1.0, 0.0, 0.0);
        helper.getLevel().addFreshEntity(bolt);
        return bolt;
    }

    @Test
    void fireChainsWeakerIcePiercesThreeAndSlowsLifeHealsTheOwner() {
        GameTestHelper helper = Host.level();
        Player player = helper.makeMockPlayer(null);
        // Cows at x 4, 8, 13 and 18, spaced so each hop lengthens and the last is out of reach.
        List<Cow> cows = List.of(cow(helper, 4), cow(helper, 8), cow(helper, 13), cow(helper, 18));
        bolt(helper, player, WandItem.Rune.FIRE, 0.5);
        Host.tick(helper, 4);
        // Losses of 5, 3.5 and 2.45 show each chain hop deals 0.7 of the previous one, and the
        // fourth cow is not reached; rounding to hundredths absorbs float error.
        assertEquals(List.of(15.0F, 16.5F, 17.55F, 20.0F), cows.stream().map(cow -> Math.round(cow.getHealth() * 100) / 100.0F).toList());

        Host.tick(helper, 10);
        WandBolt ice = bolt(helper, player, WandItem.Rune.ICE, 0.5);
        Host.tick(helper, 8);
        // At 1 block a tick from x 0.5, the ice bolt is still flying after 8 ticks and gone by 13,
        // before it gets near the cow at x 18.
        assertFalse(ice.isRemoved());
        Host.tick(helper, 5);
        assertTrue(ice.isRemoved());
        // Exactly the first three cows are slowed: the bolt pierces three and then stops.
        for (int i = 0; i < 4; i++) assertEquals(i < 3, cows.get(i).hasEffect(MobEffects.SLOWNESS));

        player.setHealth(10.0F);
        // Starts 1.5 blocks from the cow at x 18, so it hits within 2 ticks.
        bolt(helper, player, WandItem.Rune.LIFE, 16.5);
        Host.tick(helper, 2);
        // The hit heals the owner by 1, from 10 to 11.
        assertEquals(11.0F, player.getHealth());
    }

    @Test
    void thirdFrostFangHitWithinSixtyTicksFreezesTheMob() {
        GameTestHelper helper = Host.level();
        Player player = holding(helper, EssenceOfLightning.FROST_FANG.get());
        Cow cow = cow(helper, 1);
        // High health so three fang hits cannot kill the cow before the freeze is checked.
        cow.setHealth(1000.0F);
        List<FrostNetwork.View> sent = new ArrayList<>();
        Consumer<FrostNetwork.View> client = FrostNetwork.receiver;
        FrostNetwork.receiver = view -> { sent.add(view); client.accept(view); };
        try {
            for (int hit = 1; hit <= 3; hit++) {
                assertFalse(cow.hasEffect(MobEffects.SLOWNESS), "hit " + hit);
                player.attack(cow);
                // Thirty ticks between hits stays inside the 60-tick combo window.
                Host.tick(helper, 30);
            }
            assertEquals(9, cow.getEffect(MobEffects.SLOWNESS).getAmplifier());
            // Thirty ticks have passed since the freezing third hit, so the slowness left is
            // FREEZE_TICKS - 30.
            assertEquals(FrostCombo.FREEZE_TICKS - 30, cow.getEffect(MobEffects.SLOWNESS).getDuration());
            // One view is sent when the freeze starts.
            assertEquals(List.of(new FrostNetwork.View(cow.getUUID(), 40, 0)), sent);
            // A player who starts seeing the mob is shown the frost left.
            PlayerEvent.StartTracking.BUS.post(new PlayerEvent.StartTracking(new ServerPlayer(helper.getLevel()), cow));
            // The first number drops from 40 to 10 over the 30 ticks since, matching the frost
            // left.
            assertEquals(new FrostNetwork.View(cow.getUUID(), 10, 0), sent.getLast());
        } finally {
            FrostNetwork.receiver = client;
        }

        ItemStack fang = player.getMainHandItem();
        UUID mob = UUID.randomUUID();
        // Times are ticks: hit 1 at 0, then a gap of 61 starts again at 1, 121 is hit 2 after a
        // gap of 60, and 181 is the third, which freezes.
        assertFalse(FrostCombo.hit(fang, mob, 0));
        assertFalse(FrostCombo.hit(fang, mob, 61), "a gap of 61 restarts at 1");
        assertFalse(FrostCombo.hit(fang, mob, 121));
        assertTrue(FrostCombo.hit(fang, mob, 181));
        // After the third hit the count starts over, so 182 and 183 are only hits 1 and 2.
        assertFalse(FrostCombo.hit(fang, mob, 182) || FrostCombo.hit(fang, mob, 183), "reset after the third");
        assertFalse(FrostCombo.hit(fang, UUID.randomUUID(), 184), "another target restarts");
    }
}

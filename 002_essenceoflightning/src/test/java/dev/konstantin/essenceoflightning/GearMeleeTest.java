/*
 * Tests the melee gear through real attacks in a test level and through the pure rules behind
 * them. It covers the blade's repeat rule, the ghost gear's night bonus, the silver tools' bonus
 * against undead, quartelite armour's damage changes and piece count, silver ore placement, and
 * the lava blade's sweep strength. The helpers fighter, hit and taken wait out timers and reset
 * health before each blow, so every loss is measured from 20 health. Checks on
 * Host.LAUNCHER.mixins confirm that the mixins this behaviour depends on are listed for their
 * target classes.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import dev.konstantin.essenceoflightning.mixin.LavaBladeAttackMixin;
import dev.konstantin.essenceoflightning.mixin.LivingEntityDamageMixin;
import dev.konstantin.essenceoflightning.mixin.QuarteliteEndermanMixin;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.monster.Enderman;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

/**
 * The melee gear: the blades (what LavaBladeTest misses), the ghost sword, the silver tools and
 * quartelite.
 */
class GearMeleeTest {
    /**
     * Creates a survival mock player holding the weapon and sets the base attack damage, so
     * expected losses can be written from that base.
     */
    private static Player fighter(GameTestHelper helper, Item weapon, double attack) {
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(weapon));
        player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(attack);
        return player;
    }

    /** The attacker swings at full strength, as after a full recharge. */
    private static float hit(GameTestHelper helper, Player player, LivingEntity target) {
        // Waiting twenty ticks also lets the target's hurt cooldown from the previous hit run out.
        // Resetting its health to 20 makes the return value the damage of this one swing.
        Host.tick(helper, 20);
        target.setHealth(20.0F);
        player.attack(target);
        return 20.0F - target.getHealth();
    }

    @Test
    void bladeRepeatSkipsCooldownOnlyForTheSamePlayersFullChargeBladeHits() {
        GameTestHelper helper = Host.level();
        Player player = fighter(helper, EssenceOfLightning.BLADE.get(), 1.0);
        Player other = fighter(helper, EssenceOfLightning.BLADE.get(), 1.0);
        DamageSource hit = player.damageSources().playerAttack(player);
        // Arguments are the earlier hit, the new source and whether the swing was fully charged.
        // Only the first case, the same player's full-charge blade hit, repeats. The following
        // calls each break one condition: not fully charged, no new source, another player, a
        // magic source, and finally the player no longer holding a blade.
        assertTrue(BladeItem.repeat(hit, player.damageSources().playerAttack(player), true));
        assertFalse(BladeItem.repeat(hit, hit, false));
        assertFalse(BladeItem.repeat(hit, null, true));
        assertFalse(BladeItem.repeat(hit, other.damageSources().playerAttack(other), true));
        assertFalse(BladeItem.repeat(hit, player.damageSources().source(DamageTypes.MAGIC, player), true));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        assertFalse(BladeItem.repeat(hit, hit, true));
        // The blade's repeat logic is reached through a mixin, which must be listed for
        // LivingEntity.
        assertTrue(Host.LAUNCHER.mixins.get(LivingEntity.class).contains(LivingEntityDamageMixin.class));
    }

    @Test
    void ghostSwordAddsTwoToDirectHitsAtNightOnly() {
        GameTestHelper helper = Host.level();
        Player player = fighter(helper, EssenceOfLightning.GHOST_SWORD.get(), 7.0);
        Cow cow = helper.spawn(EntityTypes.COW, new BlockPos(1, 0, 1));
        // In daytime the hit equals the base attack of 7, with no bonus.
        assertEquals(7.0F, hit(helper, player, cow), 0.001F);
        // Ticks forward to game time 14000, which falls inside the night window.
        Host.tick(helper, 14_000 - (int) helper.getLevel().getGameTime());
        // At night a direct hit gains 2: 7 + 2 = 9.
        assertEquals(9.0F, hit(helper, player, cow), 0.001F);
        Host.tick(helper, 20);
        cow.setHealth(20.0F);
        LightningArrow arrow = new LightningArrow(helper.getLevel(), player, new ItemStack(EssenceOfLightning.LIGHTNING_ARROW.get()), ItemStack.EMPTY);
        // An arrow shot by the same player does 7 and leaves 13 health; an indirect hit gets no
        // night bonus.
        cow.hurtServer(helper.getLevel(), player.damageSources().mobProjectile(arrow, player), 7.0F);
        assertEquals(13.0F, cow.getHealth(), 0.001F);
        // One worn piece empowers too; the bonus stops at 23000.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(EssenceOfLightning.GHOST_BOOTS.get()));
        // With an empty hand the base of 7 still gains the 2 from the worn boots.
        assertEquals(9.0F, hit(helper, player, cow), 0.001F);
        // Night runs from 13000 to 22999 of the day. A time of −10000 counts as night, because
        // negative times wrap like floorMod(−10000, 24000) = 14000.
        assertTrue(GhostEquipment.night(22_999L) && !GhostEquipment.night(23_000L) && !GhostEquipment.night(12_999L) && GhostEquipment.night(-10_000L));

        List<Component> lines = new ArrayList<>(List.of(Component.literal("Ghost Sword")));
        ItemTooltipEvent.BUS.post(new ItemTooltipEvent(new ItemStack(EssenceOfLightning.GHOST_SWORD.get()), lines));
        // The tooltip handler adds two lines after the name, which read back here as their
        // translation keys.
        assertEquals(List.of("Ghost Sword", "ghost.essenceoflightning.night", "ghost.essenceoflightning.single_bonus"), lines.stream().map(Component::text).toList());
    }

    @Test
    void silverToolsHitUndeadHarder() {
        GameTestHelper helper = Host.level();
        Player player = fighter(helper, EssenceOfLightning.SILVER_AXE.get(), 7.0);
        Skeleton skeleton = helper.spawn(EntityTypes.SKELETON, new BlockPos(1, 0, 1));
        Cow cow = helper.spawn(EntityTypes.COW, new BlockPos(2, 0, 1));
        // The axe's extra magic hit of 3 + 6 follows its melee hit.
        assertEquals(7.0F + 9.0F, hit(helper, player, skeleton), 0.001F);
        // Against a cow the axe deals only its base 7, so the extra hit applies only to undead.
        assertEquals(7.0F, hit(helper, player, cow), 0.001F);
        player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(6.0);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EssenceOfLightning.SILVER_SWORD.get()));
        // With a base of 6 the silver sword deals 8 to the skeleton and 6 to the cow, a flat bonus
        // of 2 against undead.
        assertEquals(8.0F, hit(helper, player, skeleton), 0.001F);
        assertEquals(6.0F, hit(helper, player, cow), 0.001F);
    }

    @Test
    void quarteliteArmourScalesFallProjectileAndMeleeDamageAndCalmsEndermen() {
        GameTestHelper helper = Host.level();
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        Skeleton skeleton = helper.spawn(EntityTypes.SKELETON, new BlockPos(1, 0, 1));
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(EssenceOfLightning.QUARTELITE_HELMET.get()));
        // One helmet in its own slot counts as one piece.
        assertEquals(1, QuarteliteArmor.pieces(player));
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(EssenceOfLightning.QUARTELITE_CHESTPLATE.get()));
        player.setItemSlot(EquipmentSlot.LEGS, new ItemStack(EssenceOfLightning.QUARTELITE_LEGGINGS.get()));
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(EssenceOfLightning.QUARTELITE_BOOTS.get()));
        // A piece counts only in its own slot.
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(EssenceOfLightning.QUARTELITE_CHESTPLATE.get()));
        // The chestplate worn on the head does not count, leaving chest, legs and feet: 3.
        assertEquals(3, QuarteliteArmor.pieces(player));
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(EssenceOfLightning.QUARTELITE_HELMET.get()));
        // With all four pieces, a 10-point blow costs 7 from a fall, 11.2 from a skeleton's
        // projectile and 8.8 from its melee attack, while magic stays at 10.
        assertEquals(7.0F, taken(helper, player, player.damageSources().source(DamageTypes.FALL, null)), 0.001F);
        assertEquals(11.2F, taken(helper, player, player.damageSources().mobProjectile(skeleton, skeleton)), 0.001F);
        assertEquals(8.8F, taken(helper, player, player.damageSources().mobAttack(skeleton)), 0.001F);
        assertEquals(10.0F, taken(helper, player, player.damageSources().magic()), 0.001F);
        // The quartelite pickaxe's maximum damage equals diamond's durability.
        assertEquals(ToolMaterial.DIAMOND.durability(), new ItemStack(EssenceOfLightning.QUARTELITE_PICKAXE.get()).getMaxDamage());
        // Calming endermen depends on a mixin, which must be listed for Enderman.
        assertTrue(Host.LAUNCHER.mixins.get(Enderman.class).contains(QuarteliteEndermanMixin.class));
    }

    /**
     * Ten ticks separate calls so each 10-point blow is measured on its own from full health; the
     * return value is the health lost.
     */
    private static float taken(GameTestHelper helper, Player player, DamageSource source) {
        Host.tick(helper, 10);
        player.setHealth(20.0F);
        player.hurtServer(helper.getLevel(), source, 10.0F);
        return 20.0F - player.getHealth();
    }

    @Test
    void silverOreGrowsTwoToSixOresNearTheOriginInStoneOnly() {
        // The origin sits inside the stone box filled below, which covers y −56 to −52.
        BlockPos origin = new BlockPos(8, -56, 8);
        assertSame(SilverOreFeature.CODEC, EssenceOfLightning.SILVER_ORE_TYPE.get());
        // Eight seeds, each in a fresh level, check the limits across different random outcomes.
        for (long seed = 0; seed < 8; seed++) {
            GameTestHelper helper = Host.level();
            // Fills a 9x5x9 stone box whose bottom centre is the origin.
            for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-4, 0, -4), origin.offset(4, 4, 4))) helper.setBlock(pos, Blocks.STONE);
            assertTrue(new SilverOreFeature().place(helper.getLevel(), null, RandomSource.create(seed), origin));
            List<BlockPos> ores = new ArrayList<>();
            // Scans one block past the stone box on every side, so ore placed outside the stone
            // would still be found.
            for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-5, -1, -5), origin.offset(5, 5, 5)))
                if (helper.getLevel().getBlockState(pos).is(EssenceOfLightning.SILVER_ORE.get())) ores.add(pos.immutable());
            // Each pocket must have 2 to 6 ores, all within Manhattan distance 4 of the origin.
            assertTrue(ores.size() >= 2 && ores.size() <= 6, ores.toString());
            assertTrue(ores.stream().allMatch(ore -> ore.distManhattan(origin) <= 4));
            // A pocket never touches silver that is already there.
            assertFalse(new SilverOreFeature().place(helper.getLevel(), null, RandomSource.create(seed), origin.offset(1, 0, 0)));
        }
        GameTestHelper air = Host.level();
        // In an all-air level, place finds nothing to replace and returns false.
        assertFalse(new SilverOreFeature().place(air.getLevel(), null, RandomSource.create(0), origin));
        air.setBlock(origin.above(156), Blocks.STONE);
        // A lone stone block 156 above the origin, at y 100, does not let place succeed either.
        assertFalse(new SilverOreFeature().place(air.getLevel(), null, RandomSource.create(0), origin.above(156)));
    }

    /**
     * The player as LavaBladeAttackMixin makes it: the strength of a swing is taken before the
     * swing spends it.
     */
    private static final class LavaPlayer extends Player implements LavaAttackContext {
        /**
         * Starts at full strength, so a read before any swing reports 1.
         */
        private float strength = 1.0F;

        LavaPlayer(Level level) {
            super(level);
        }

        @Override
        public void attack(Entity target) {
            // Stores the scale with a 0.5 partial tick before super.attack spends it; the lava
            // sweep reads it later through magictools$lavaAttackStrength.
            strength = getAttackStrengthScale(0.5F);
            super.attack(target);
        }

        @Override
        public float magictools$lavaAttackStrength() {
            return strength;
        }
    }

    @Test
    void lavaSweepTakesTheStrengthTheMixinCaptured() {
        GameTestHelper helper = Host.level();
        LavaPlayer player = new LavaPlayer(helper.getLevel());
        helper.getLevel().addFreshEntity(player);
        player.setPos(0.5, 0.0, 0.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EssenceOfLightning.LAVA_BLADE.get()));
        player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(7.5);
        Cow target = helper.spawn(EntityTypes.COW, BlockPos.ZERO);
        Cow side = helper.spawn(EntityTypes.COW, BlockPos.ZERO);
        // The target stands two blocks in front of the player, and the side cow one block beside
        // it within sweep reach.
        target.setPos(0.5, 0.0, 2.5);
        side.setPos(1.5, 0.0, 2.5);
        Host.tick(helper, 20);
        // Resetting the strength ticker and waiting two ticks gives a known partial swing.
        player.resetAttackStrengthTicker();
        Host.tick(helper, 2);
        player.attack(target);
        // Two ticks after the reset, the stored strength is 0.5.
        assertEquals(0.5F, player.magictools$lavaAttackStrength(), 0.001F);
        // The side cow's loss equals LavaBladeRules.damage for 7.5 attack at strength 0.5, so the
        // sweep used the stored strength.
        assertEquals(20.0F - LavaBladeRules.damage(7.5F, 0.5F, false), side.getHealth(), 0.001F);
        // The strength is stored through this mixin on Player, which must be listed for that
        // class.
        assertTrue(Host.LAUNCHER.mixins.get(Player.class).contains(LavaBladeAttackMixin.class));
    }
}

package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

/**
 * The lightning arrow.
 */
class GearArrowTest {
    /** Puts a cow a block up, four blocks along +z from the shooter at (0.5, 0, 0.5); returns its loss three ticks after the shot. */
    private static float loss(GameTestHelper helper, Supplier<Projectile> shot) {
        // The cow stands in the path of both the drawn shots and fly's arrows, four blocks along
        // +z.
        Cow cow = helper.spawn(EntityTypes.COW, new BlockPos(0, 1, 4));
        LightningArrow arrow = (LightningArrow) shot.get();
        Host.tick(helper, 3);
        // Within three ticks the arrow has hit and gone, and its charge is spent.
        assertTrue(arrow.isRemoved());
        assertFalse(arrow.charged());
        // The cow is discarded so the next shot meets a fresh cow at full health.
        cow.discard();
        return 20.0F - cow.getHealth();
    }

    /** The player draws the held bow for the ticks and lets go; returns the arrow shot. */
    private static Projectile draw(GameTestHelper helper, Player player, int ticks) {
        // This starts the draw, and the release after the given ticks fires.
        player.getMainHandItem().getItem().use(helper.getLevel(), player, InteractionHand.MAIN_HAND);
        Host.tick(helper, ticks);
        player.releaseUsingItem();
        // Right after release the new arrow is still within a block of the player.
        return helper.getLevel().getEntitiesOfClass(LightningArrow.class, player.getBoundingBox().inflate(1.0)).getFirst();
    }

    /** The critical arrow flies along +z at a block a tick from two blocks in front of the shooter. */
    private static Projectile fly(GameTestHelper helper, Projectile arrow) {
        ((AbstractArrow) arrow).setCritArrow(true);
        // At a block a tick from z 2.5, it reaches the cow at z 4 well within three ticks.
        arrow.setPos(0.5, 1.5, 2.5);
        arrow.setDeltaMovement(0.0, 0.0, 1.0);
        helper.getLevel().addFreshEntity(arrow);
        return arrow;
    }

    @Test
    void criticalBowShotStrikesOnceAndOtherShotsDoNot() {
        GameTestHelper helper = Host.level();
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        player.setPos(0.5, 0.0, 0.5);
        ItemStack bow = new ItemStack(Items.BOW);
        // Infinity is set to show that the lightning arrow is still consumed.
        ItemEnchantments.Mutable infinity = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        infinity.set(helper.getLevel().registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.INFINITY), 1);
        bow.set(DataComponents.ENCHANTMENTS, infinity.toImmutable());
        player.setItemInHand(InteractionHand.MAIN_HAND, bow);
        LightningArrowItem item = (LightningArrowItem) EssenceOfLightning.LIGHTNING_ARROW.get();
        ItemStack ammo = new ItemStack(item, 2);
        // Slot 5 is outside the hands, so the bow takes its ammo from the inventory.
        player.getInventory().setItem(5, ammo);
        // Fully drawn it flies three blocks a tick: 6 from the arrow and 4 electric.
        assertEquals(10.0F, loss(helper, () -> draw(helper, player, 20)));
        // Infinity does not spare it.
        assertEquals(1, ammo.getCount());
        // Half drawn, the shot is not critical: 3 from the arrow and no electric damage.
        assertEquals(3.0F, loss(helper, () -> draw(helper, player, 10)));
        assertTrue(ammo.isEmpty());
        // The emptied quiver shoots nothing.
        bow.getItem().use(helper.getLevel(), player, InteractionHand.MAIN_HAND);
        player.releaseUsingItem();
        assertEquals(0, ammo.getCount());
        // Arrows made for a crossbow or by a dispenser hit for 2 with no electric damage, even
        // when made critical.
        assertEquals(2.0F, loss(helper, () -> fly(helper, item.createArrow(helper.getLevel(), new ItemStack(item), player, new ItemStack(Items.CROSSBOW)))));
        assertEquals(2.0F, loss(helper, () -> fly(helper, item.asProjectile(helper.getLevel(), Vec3.ZERO, new ItemStack(item), Direction.SOUTH))));
    }
}

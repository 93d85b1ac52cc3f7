package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

/**
 * Job 1.9: the lightning arrow.
 */
class GearArrowTest {
    /** The arrow flies one block a tick at the cow from two blocks away; returns the cow's loss. */
    private static float shoot(GameTestHelper helper, Projectile arrow, boolean crit) {
        Cow cow = helper.spawn(EntityTypes.COW, new BlockPos(4, 0, 4));
        ((AbstractArrow) arrow).setCritArrow(crit);
        arrow.setPos(cow.getX(), 0.5, cow.getZ() - 2.0);
        arrow.setDeltaMovement(0.0, 0.0, 1.0);
        helper.getLevel().addFreshEntity(arrow);
        Host.tick(helper, 3);
        assertTrue(arrow.isRemoved());
        cow.discard();
        return 20.0F - cow.getHealth();
    }

    @Test
    void criticalBowShotStrikesOnceAndOtherShotsDoNot() {
        GameTestHelper helper = Host.level();
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        LightningArrowItem item = (LightningArrowItem) EssenceOfLightning.LIGHTNING_ARROW.get();
        ItemStack ammo = new ItemStack(item);
        LightningArrow arrow = (LightningArrow) item.createArrow(helper.getLevel(), ammo, player, new ItemStack(Items.BOW));
        // 2 from the arrow and 4 electric.
        assertEquals(6.0F, shoot(helper, arrow, true));
        assertFalse(arrow.charged());
        assertEquals(2.0F, shoot(helper, item.createArrow(helper.getLevel(), ammo, player, new ItemStack(Items.BOW)), false));
        assertEquals(2.0F, shoot(helper, item.createArrow(helper.getLevel(), ammo, player, new ItemStack(Items.CROSSBOW)), true));
        assertEquals(2.0F, shoot(helper, item.asProjectile(helper.getLevel(), Vec3.ZERO, ammo, Direction.SOUTH), true));
        // Infinity does not spare it.
        assertFalse(item.isInfinite(ammo, new ItemStack(Items.BOW), player));
    }
}

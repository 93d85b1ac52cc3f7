/*
 * Places a dragon egg entity when used on the top face of a sturdy block. The egg kind comes from
 * the flags, with earth taking priority over cold and fire as the default. The target block must
 * be replaceable and its centre box free of collisions and existing eggs. Only on the server does
 * it spawn the egg centred in that block, owned by the user and facing their yaw, then consume one
 * item and show a placement message. The client returns SUCCESS after the same checks without
 * spawning anything.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public final class FireDragonEggItem extends Item {
	private final boolean cold;
	private final boolean earth;

	public FireDragonEggItem(Properties properties) {
		this(properties, false);
	}

	public FireDragonEggItem(Properties properties, boolean cold) {
		this(properties, cold, false);
	}

	public FireDragonEggItem(Properties properties, boolean cold, boolean earth) {
		super(properties);
		this.cold = cold;
		this.earth = earth;
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		Player player = context.getPlayer();
		Level level = context.getLevel();
		// The egg goes into the block above the clicked one.
		BlockPos pos = context.getClickedPos().above();
		// A null player, for example from a non-player use, always fails because the egg needs an
		// owner.
		if (player == null || context.getClickedFace() != Direction.UP || !player.mayUseItemAt(pos, context.getClickedFace(), context.getItemInHand())) {
			return InteractionResult.FAIL;
		}
		if (!level.getBlockState(context.getClickedPos()).isFaceSturdy(level, context.getClickedPos(), Direction.UP) || !level.getBlockState(pos).canBeReplaced()) {
			return InteractionResult.FAIL;
		}
		// Inset 0.15 on each side and 0.9 tall, giving a 0.7 by 0.7 footprint centred in the
		// block.
		AABB box = new AABB(pos.getX() + 0.15D, pos.getY(), pos.getZ() + 0.15D, pos.getX() + 0.85D, pos.getY() + 0.9D, pos.getZ() + 0.85D);
		// Also prevents stacking a second egg in the same spot.
		if (!level.noCollision(box) || !level.getEntitiesOfClass(FireDragonEgg.class, box).isEmpty()) return InteractionResult.FAIL;
		if (!level.isClientSide()) {
			FireDragonEgg egg = earth
				? EssenceOfLightning.EARTH_DRAGON_EGG_ENTITY.get().create(level, EntitySpawnReason.TRIGGERED)
				: cold
					? EssenceOfLightning.ICE_DRAGON_EGG_ENTITY.get().create(level, EntitySpawnReason.TRIGGERED)
					: EssenceOfLightning.FIRE_DRAGON_EGG_ENTITY.get().create(level, EntitySpawnReason.TRIGGERED);
			if (egg == null) return InteractionResult.FAIL;
			egg.setOwner(player.getUUID());
			egg.snapTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, player.getYRot(), 0.0F);
			// The item is consumed only after the entity was actually added, so failed placements
			// cost nothing.
			if (!level.addFreshEntity(egg)) return InteractionResult.FAIL;
			context.getItemInHand().consume(1, player);
			player.sendOverlayMessage(Component.translatable(earth ? "message.essenceoflightning.earth_egg_placed" : cold ? "message.essenceoflightning.ice_egg_placed" : "message.essenceoflightning.egg_placed"));
		}
		return InteractionResult.SUCCESS;
	}
}

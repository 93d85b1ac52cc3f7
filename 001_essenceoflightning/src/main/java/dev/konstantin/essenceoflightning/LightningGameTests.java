/*
 * Registers six game tests under the "essenceoflightning" namespace. Each test stacks a chest, a
 * downward hopper and an up-facing lightning rod in the test structure, then spawns bolts or
 * changes blocks and counts essence items. Every test calls setup first and may overwrite one
 * block afterwards. It then schedules its checks with runAtTickTime and calls succeed only after
 * the last check passes. count sums essence across every slot of a container block entity, so the
 * same helper reads both the chest and the hopper.
 */
package dev.konstantin.essenceoflightning;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.LightningRodBlock;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;

public final class LightningGameTests {
	private LightningGameTests() {
	}

	/**
	 * The supplier for each name returns a method reference, so the framework passes its own
	 * helper into the test body. The register only takes effect once it is attached to the mod bus
	 * group taken from context.
	 */
	static void register(FMLJavaModLoadingContext context) {
		DeferredRegister<Consumer<GameTestHelper>> tests = DeferredRegister.create(Registries.TEST_FUNCTION, "essenceoflightning");
		tests.register("one_strike", () -> LightningGameTests::oneStrikeProducesOneAndTransfers);
		tests.register("two_strikes", () -> LightningGameTests::separateStrikesProduceTwo);
		tests.register("missing_chest", () -> LightningGameTests::missingChestGivesNothing);
		tests.register("sideways_hopper", () -> LightningGameTests::sidewaysHopperGivesNothing);
		tests.register("redstone_only", () -> LightningGameTests::redstoneDoesNotCreateEssence);
		tests.register("full_hopper", () -> LightningGameTests::fullHopperPreservesReward);
		tests.register(context.getModBusGroup());
	}

	/**
	 * Positions are relative to the test structure: chest at (1,0,1), hopper at (1,1,1) and rod at
	 * (1,2,1), each directly on top of the previous one.
	 */
	private static final BlockPos CHEST = new BlockPos(1, 0, 1);
	private static final BlockPos HOPPER = CHEST.above();
	private static final BlockPos ROD = HOPPER.above();

	private static void setup(GameTestHelper helper) {
		helper.setBlock(CHEST, Blocks.CHEST);
		helper.setBlock(HOPPER, Blocks.HOPPER.defaultBlockState()
				.setValue(HopperBlock.FACING, Direction.DOWN));
		helper.setBlock(ROD, Blocks.LIGHTNING_ROD
				.weathering().unaffected()
				.defaultBlockState()
				.setValue(LightningRodBlock.FACING, Direction.UP));
	}

	/**
	 * The bolt is placed at world coordinates, so ROD is converted first; for a rod at absolute
	 * (10,62,-4) the bolt spawns at (10.5,63.0,-3.5), centred on top of the rod block.
	 */
	private static void strike(GameTestHelper helper) {
		ServerLevel level = helper.getLevel();
		BlockPos absolute = helper.absolutePos(ROD);
		LightningBolt bolt = new LightningBolt(EntityTypes.LIGHTNING_BOLT, level);
		bolt.setPos(absolute.getX() + 0.5, absolute.getY() + 1.0, absolute.getZ() + 0.5);
		level.addFreshEntity(bolt);
	}

	/**
	 * The block entity is cast straight to Container with no check, so callers pass only positions
	 * that hold a container; this is why missingChestGivesNothing counts only the hopper.
	 */
	private static int count(GameTestHelper helper, BlockPos relative) {
		var container = (Container) helper.getLevel().getBlockEntity(helper.absolutePos(relative));
		int count = 0;
		for (int slot = 0; slot < container.getContainerSize(); slot++) {
			ItemStack stack = container.getItem(slot);
			if (stack.is(EssenceOfLightning.ESSENCE.get())) {
				count += stack.getCount();
			}
		}
		return count;
	}

	private static void expect(GameTestHelper helper, int actual, int expected, String message) {
		helper.assertValueEqual(actual, expected, message);
	}

	// A single strike creates exactly one essence and the hopper moves it
	// into the chest.
	public static void oneStrikeProducesOneAndTransfers(GameTestHelper helper) {
		setup(helper);
		strike(helper);
		// Tick 3 checks that the essence has reached the hopper soon after the strike, before any
		// transfer is expected.
		helper.runAtTickTime(3L, () -> expect(helper, count(helper, HOPPER), 1,
				"Essence must enter hopper"));
		helper.runAtTickTime(80L, () -> {
			expect(helper, count(helper, CHEST), 1,
					"Extra flashes must not duplicate the reward");
			expect(helper, count(helper, HOPPER), 0,
					"Hopper must transfer to chest");
			helper.succeed();
		});
	}

	/**
	 * The second bolt comes 40 ticks after the first, so they count as two separate strikes. At
	 * tick 100 chest and hopper are summed, so the check does not depend on whether the hopper has
	 * finished moving items.
	 */
	public static void separateStrikesProduceTwo(GameTestHelper helper) {
		setup(helper);
		strike(helper);
		helper.runAtTickTime(40L, () -> strike(helper));
		helper.runAtTickTime(100L, () -> {
			expect(helper, count(helper, CHEST) + count(helper, HOPPER), 2,
					"Two distinct bolts must give two items");
			helper.succeed();
		});
	}

	public static void missingChestGivesNothing(GameTestHelper helper) {
		setup(helper);
		// Stone replaces the chest after setup, leaving the hopper and rod in place, so only the
		// missing chest differs from the baseline.
		helper.setBlock(CHEST, Blocks.STONE);
		strike(helper);
		helper.runAtTickTime(80L, () -> {
			expect(helper, count(helper, HOPPER), 0,
					"Missing chest must disable collection");
			helper.succeed();
		});
	}

	public static void sidewaysHopperGivesNothing(GameTestHelper helper) {
		setup(helper);
		// The hopper now faces north instead of into the chest, and the test requires no essence
		// in either block.
		helper.setBlock(HOPPER, Blocks.HOPPER.defaultBlockState()
				.setValue(HopperBlock.FACING, Direction.NORTH));
		strike(helper);
		helper.runAtTickTime(80L, () -> {
			expect(helper, count(helper, HOPPER) + count(helper, CHEST), 0,
					"Hopper must point into chest");
			helper.succeed();
		});
	}

	public static void redstoneDoesNotCreateEssence(GameTestHelper helper) {
		setup(helper);
		// (0,1,1) is the block directly west of the hopper; no bolt is spawned, so only redstone
		// power reaches the structure.
		helper.setBlock(new BlockPos(0, 1, 1), Blocks.REDSTONE_BLOCK);
		helper.runAtTickTime(80L, () -> {
			expect(helper, count(helper, HOPPER) + count(helper, CHEST), 0,
					"Redstone without lightning must give nothing");
			helper.succeed();
		});
	}

	public static void fullHopperPreservesReward(GameTestHelper helper) {
		setup(helper);
		// The redstone block beside the hopper powers it, and a powered hopper is locked in
		// vanilla, so the cobblestone cannot drain into the chest.
		helper.setBlock(new BlockPos(0, 1, 1), Blocks.REDSTONE_BLOCK);
		var hopper = helper.getBlockEntity(HOPPER, HopperBlockEntity.class);
		// Every slot gets a full stack of 64, leaving no room for the essence.
		for (int slot = 0; slot < hopper.getContainerSize(); slot++) {
			hopper.setItem(slot, new ItemStack(Items.COBBLESTONE, 64));
		}
		strike(helper);
		helper.runAtTickTime(80L, () -> {
			// The hopper's block box grown by 1 on each side covers a 3x3x3 region; the essence
			// that could not fit must lie there as dropped item entities totalling exactly 1.
			AABB area = new AABB(helper.absolutePos(HOPPER)).inflate(1.0);
			expect(helper, helper.getLevel()
					.getEntitiesOfClass(ItemEntity.class, area, entity -> entity.getItem()
							.is(EssenceOfLightning.ESSENCE.get()))
					.stream().mapToInt(entity -> entity.getItem().getCount()).sum(), 1,
					"Overflow reward must survive all lightning flashes");
			expect(helper, hopper.getItem(0).getCount(), 64,
					"Existing inventory must be preserved");
			// Emptying slot 0 and removing the redstone unlocks the hopper and gives it room, so
			// it can collect the dropped essence during the next 30 ticks.
			hopper.setItem(0, ItemStack.EMPTY);
			helper.setBlock(new BlockPos(0, 1, 1), Blocks.AIR);
		});
		helper.runAtTickTime(110L, () -> {
			expect(helper, count(helper, CHEST) + count(helper, HOPPER), 1,
					"Overflow must be picked up after freeing space");
			helper.succeed();
		});
	}
}

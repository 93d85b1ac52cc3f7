/*
 * Registers six game tests that build a chest, a downward-facing hopper on top of it and a
 * lightning rod on top of that. Each test then summons lightning at the rod, or only powers the
 * hopper, and checks the essence counts in the chest and hopper at fixed tick times. setup must
 * run before strike or count, because count reads whatever container block entity sits at the
 * relative position. Later blocks placed by a test overwrite the ones from setup to build each
 * failure case.
 */
package dev.konstantin.essenceoflightning;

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

    static void register(FMLJavaModLoadingContext context) {
        // Each entry goes into the test-function registry under the mod id, and its supplier
        // returns a method reference. Registering the DeferredRegister on the mod bus group makes
        // the six tests exist once registries are built.
        DeferredRegister<java.util.function.Consumer<GameTestHelper>> tests = DeferredRegister
                .create(Registries.TEST_FUNCTION, "essenceoflightning");
        tests.register("one_strike", () -> LightningGameTests::oneStrikeProducesOneAndTransfers);
        tests.register("two_strikes", () -> LightningGameTests::separateStrikesProduceTwo);
        tests.register("missing_chest", () -> LightningGameTests::missingChestGivesNothing);
        tests.register("sideways_hopper", () -> LightningGameTests::sidewaysHopperGivesNothing);
        tests.register("redstone_only", () -> LightningGameTests::redstoneDoesNotCreateEssence);
        tests.register("full_hopper", () -> LightningGameTests::fullHopperPreservesReward);
        tests.register(context.getModBusGroup());
    }

    /**
     * Positions are relative to the test structure and stacked vertically: chest at y 0, hopper at
     * y 1, rod at y 2.
     */
    private static final BlockPos CHEST = new BlockPos(1, 0, 1);
    private static final BlockPos HOPPER = CHEST.above();
    private static final BlockPos ROD = HOPPER.above();

    /**
     * The hopper faces down so it feeds the chest below, and the rod faces up so a bolt above it
     * lands on its tip.
     */
    private static void setup(GameTestHelper helper) {
        helper.setBlock(CHEST, Blocks.CHEST);
        helper.setBlock(HOPPER, Blocks.HOPPER.defaultBlockState()
                .setValue(HopperBlock.FACING, Direction.DOWN));
        helper.setBlock(ROD, Blocks.LIGHTNING_ROD.weathering().unaffected().defaultBlockState()
                .setValue(LightningRodBlock.FACING, Direction.UP));
    }

    /**
     * absolutePos turns the relative rod position into world coordinates. The bolt is centred on
     * the block in x and z and placed one block above the rod's base.
     */
    private static void strike(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        BlockPos pos = helper.absolutePos(ROD);
        LightningBolt bolt = new LightningBolt(EntityTypes.LIGHTNING_BOLT, level);
        bolt.setPos(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5);
        level.addFreshEntity(bolt);
    }

    /**
     * Only essence stacks are summed, so other items such as the cobblestone filler in the
     * full-hopper test are ignored. A container block entity must exist at pos, since the cast
     * result is used without a check.
     */
    private static int count(GameTestHelper helper, BlockPos pos) {
        Container container = (Container) helper.getLevel().getBlockEntity(helper.absolutePos(pos));
        int total = 0;
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (stack.is(EssenceOfLightning.ESSENCE.get())) {
                total += stack.getCount();
            }
        }
        return total;
    }

    /**
     * A thin wrapper that passes its arguments straight to assertValueEqual in the order given.
     */
    private static void expect(GameTestHelper helper, int expected, int actual, String message) {
        helper.assertValueEqual(expected, actual, message);
    }

    /**
     * By tick 3 the single reward should already sit in the hopper. By tick 80 it should have
     * moved into the chest, and no further copy should have appeared from the same bolt.
     */
    public static void oneStrikeProducesOneAndTransfers(GameTestHelper helper) {
        setup(helper);
        strike(helper);
        helper.runAtTickTime(3L, () -> expect(helper, count(helper, HOPPER), 1,
                "Essence must enter hopper"));
        helper.runAtTickTime(80L, () -> {
            expect(helper, count(helper, CHEST), 1,
                    "Extra flashes must not duplicate the reward");
            expect(helper, count(helper, HOPPER), 0, "Hopper must transfer to chest");
            helper.succeed();
        });
    }

    /**
     * The second bolt is spawned 40 ticks after the first. Chest and hopper are summed because the
     * second item may still be in transit when tick 100 is checked.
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

    /**
     * Stone replaces the chest after setup, so only the hopper is inspected; stone has no
     * container for count to read.
     */
    public static void missingChestGivesNothing(GameTestHelper helper) {
        setup(helper);
        helper.setBlock(CHEST, Blocks.STONE);
        strike(helper);
        helper.runAtTickTime(80L, () -> {
            expect(helper, count(helper, HOPPER), 0, "Missing chest must disable collection");
            helper.succeed();
        });
    }

    /**
     * The hopper is replaced with one facing north, away from the chest. Both containers must stay
     * empty.
     */
    public static void sidewaysHopperGivesNothing(GameTestHelper helper) {
        setup(helper);
        helper.setBlock(HOPPER, Blocks.HOPPER.defaultBlockState()
                .setValue(HopperBlock.FACING, Direction.NORTH));
        strike(helper);
        helper.runAtTickTime(80L, () -> {
            expect(helper, count(helper, HOPPER) + count(helper, CHEST), 0,
                    "Hopper must point into chest");
            helper.succeed();
        });
    }

    /**
     * The redstone block at (0,1,1) sits beside the hopper at (1,1,1) and powers it. No bolt is
     * spawned, so any essence found here would come from the power alone.
     */
    public static void redstoneDoesNotCreateEssence(GameTestHelper helper) {
        setup(helper);
        helper.setBlock(new BlockPos(0, 1, 1), Blocks.REDSTONE_BLOCK);
        helper.runAtTickTime(80L, () -> {
            expect(helper, count(helper, HOPPER) + count(helper, CHEST), 0,
                    "Redstone without lightning must give nothing");
            helper.succeed();
        });
    }

    /**
     * The redstone block locks the hopper, and every slot is filled with 64 cobblestone, so the
     * reward cannot be inserted and is expected as a dropped item near the hopper. At tick 80 one
     * slot is freed and the power removed, and by tick 110 the dropped essence should have been
     * collected.
     */
    public static void fullHopperPreservesReward(GameTestHelper helper) {
        setup(helper);
        helper.setBlock(new BlockPos(0, 1, 1), Blocks.REDSTONE_BLOCK);
        // The hopper block entity is fetched once, and the scheduled lambdas reuse the same
        // instance.
        HopperBlockEntity hopper = helper.getBlockEntity(HOPPER, HopperBlockEntity.class);
        for (int i = 0; i < hopper.getContainerSize(); i++) {
            hopper.setItem(i, new ItemStack(Items.COBBLESTONE, 64));
        }
        strike(helper);
        helper.runAtTickTime(80L, () -> {
            // new AABB(position) covers the one block, and inflate(1.0) widens it to a 3x3x3
            // region around the hopper.
            BlockPos position = helper.absolutePos(HOPPER);
            expect(helper, helper.getLevel()
                    .getEntitiesOfClass(ItemEntity.class, new AABB(position).inflate(1.0),
                            entity -> entity.getItem().is(EssenceOfLightning.ESSENCE.get()))
                    .stream()
                    .mapToInt(entity -> entity.getItem().getCount())
                    .sum(), 1, "Overflow reward must survive all lightning flashes");
            expect(helper, hopper.getItem(0).getCount(), 64,
                    "Existing inventory must be preserved");
            // Emptying slot 0 and replacing the redstone with air lets the hopper take in the
            // dropped essence before tick 110.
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

/*
 * Checks loot changes, drop swaps and item uses by calling the mod's modifiers, event handlers and
 * item methods directly on a level from Host.level(), then comparing the returned items or the
 * level's blocks and effects. The loot tests build their LootContext and input stacks by hand. The
 * chest test also uses a scripted RandomSource, so whether a pouch spawns is fixed rather than
 * left to chance. One record of village rolls spans the chest calls, so they must run in the order
 * shown: first roll, repeat in the same village, outside any village, then a non-village table.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.StructureTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDropsEvent;

class KitLootTest {
    /**
     * Keeps only each stack's item, in order, so assertions compare kinds and sequence; counts are
     * checked separately where they matter.
     */
    private static List<Item> items(List<ItemStack> loot) {
        return loot.stream().map(ItemStack::getItem).toList();
    }

    /** Two raw iron and a cobblestone from an iron ore mined with what the player holds. */
    private static ObjectArrayList<ItemStack> mine(GameTestHelper helper, Player player) {
        // The context carries the held stack as TOOL, an iron-ore block state and the player,
        // under the vanilla iron-ore block table id; the random is unseeded, so nothing here may
        // depend on it.
        LootContext context = new LootContext(RandomSource.create(), helper.getLevel(), Identifier.withDefaultNamespace("blocks/iron_ore"),
                Map.of(LootContextParams.TOOL, player.getMainHandItem(), LootContextParams.BLOCK_STATE, Blocks.IRON_ORE.defaultBlockState(),
                        LootContextParams.THIS_ENTITY, player));
        // Fixed input instead of a rolled table: two raw iron first, then one cobblestone, so the
        // expected output can be stated item by item.
        ObjectArrayList<ItemStack> loot = ObjectArrayList.of(new ItemStack(Items.RAW_IRON, 2), new ItemStack(Items.COBBLESTONE));
        // With an empty table and no conditions, only the modifier's own apply logic decides the
        // result.
        return new EmberLootModifier(new LootItemCondition[0]).apply(new LootTable(), loot, context);
    }

    @Test
    void emberPickaxeSmeltsTheOreItMinesAtOneMoreUse() {
        GameTestHelper helper = Host.level();
        Player player = helper.makeMockPlayer(null);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EssenceOfLightning.EMBER_PICKAXE.get()));
        // Expected: the raw iron turns into iron ingots and keeps its count of 2, the cobblestone
        // passes through, and the pickaxe takes exactly one point of damage for the whole stack.
        ObjectArrayList<ItemStack> loot = mine(helper, player);
        assertEquals(List.of(Items.IRON_INGOT, Items.COBBLESTONE), items(loot));
        assertEquals(2, loot.getFirst().getCount());
        assertEquals(1, player.getMainHandItem().getDamageValue());
        // The same loot mined with another tool comes back raw, so the smelting depends on holding
        // the ember pickaxe.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_SWORD));
        assertEquals(List.of(Items.RAW_IRON, Items.COBBLESTONE), items(mine(helper, player)));
    }

    /**
     * Only ORIGIN is supplied, at (x, 1, 1), so the modifier can place the chest relative to
     * village structures; the table string becomes a vanilla-namespace id.
     */
    private static List<ItemStack> chest(ServerLevel level, String table, int x, RandomSource random) {
        LootContext context = new LootContext(random, level, Identifier.withDefaultNamespace(table), Map.of(LootContextParams.ORIGIN, new Vec3(x, 1, 1)));
        return new VillagePouchLootModifier(new LootItemCondition[0]).apply(new LootTable(), new ObjectArrayList<>(), context);
    }

    /**
     * nextInt ignores its bound and returns value, and nextBoolean is always false, so a test can
     * pick the exact roll the code sees.
     */
    private static RandomSource roll(int value) {
        return new RandomSource() {
            @Override
            public boolean nextBoolean() {
                return false;
            }

            @Override
            public int nextInt(int bound) {
                return value;
            }
        };
    }

    @Test
    void firstChestRollOfAVillageMayAddAPouchAndNoLaterOne() {
        ServerLevel level = Host.level().getLevel();
        // A stand-in village: any structure filed under a village id and tag, with one piece around 0, 0, 0.
        Structure village = new WaterDragonNestStructure(new Structure.StructureSettings());
        // Registering under the village_plains id and adding the structure to the village tag lets
        // it count as a village, though its class is unrelated.
        Registry.register(BuiltInRegistries.registry(Registries.STRUCTURE), Identifier.withDefaultNamespace("village_plains"), village);
        StructureTags.VILLAGE.add(village);
        // One start in chunk 0, 0 with a single piece at the origin; the test relies on x = 5
        // lying inside that village and x = 40 lying outside it.
        level.structureManager().addStart(new StructureStart(village, new ChunkPos(0, 0), List.of(new WaterDragonNestPiece(BlockPos.ZERO))));
        String house = "chests/village/village_plains_house";
        // A roll of 29 spawns one pouch into an empty loot list, while the later roll of 30 fails,
        // which marks where success ends.
        assertEquals(List.of(EssenceOfLightning.MAGIC_POUCH.get()), items(chest(level, house, 5, roll(29))));
        // Same village, even with the lowest roll: the first chest already used the village's only
        // roll.
        assertEquals(List.of(), items(chest(level, house, 5, roll(0))), "rolled once per village");
        assertEquals(List.of(), items(chest(level, house, 40, roll(0))), "outside any village");
        // A dungeon chest is not a village chest table, so no pouch is added even inside the
        // village.
        assertEquals(List.of(), items(chest(level, "chests/simple_dungeon", 5, roll(0))));
        // The roll record is tested on its own: a failed first roll for village "a" still uses it
        // up, so a winning 0 afterwards is refused.
        VillagePouchData data = new VillagePouchData();
        assertFalse(data.trySpawn("a", roll(30)));
        assertFalse(data.trySpawn("a", roll(0)), "a failed roll counts too");
    }

    @Test
    void witherSkeletonsDropWitherBonesInsteadOfBones() {
        GameTestHelper helper = Host.level();
        // The cow is the control case: same drops, no swap expected.
        for (LivingEntity dead : List.of(helper.spawn(EntityTypes.WITHER_SKELETON, BlockPos.ZERO), helper.spawn(EntityTypes.COW, BlockPos.ZERO))) {
            // A fresh drop list per entity, because the handler changes these stacks in place.
            List<ItemEntity> drops = List.of(new ItemEntity(helper.getLevel(), 0, 0, 0, new ItemStack(Items.BONE, 3)),
                    new ItemEntity(helper.getLevel(), 0, 0, 0, new ItemStack(Items.COBBLESTONE)));
            // Posting on the bus runs the registered drop listeners, as a real death would.
            LivingDropsEvent.BUS.post(new LivingDropsEvent(dead, drops));
            // Only the wither skeleton's bones are replaced; a cow's bones stay vanilla bones.
            Item bone = dead.getType() == EntityTypes.COW ? Items.BONE : EssenceOfLightning.WITHER_BONE.get();
            assertEquals(List.of(bone, Items.COBBLESTONE), items(drops.stream().map(ItemEntity::getItem).toList()));
            // The swap keeps the stack size: 3 bones become 3 wither bones.
            assertEquals(3, drops.getFirst().getItem().getCount());
        }
    }

    @Test
    void eatingTheEnchantedCarrotGivesOneRolledEffect() {
        GameTestHelper helper = Host.level();
        Player player = helper.makeMockPlayer(null);
        ItemStack carrots = new ItemStack(EssenceOfLightning.ENCHANTED_CARROT.get(), 2);
        // Eating through finishUsingItem consumes one of the two carrots.
        carrots.getItem().finishUsingItem(carrots, helper.getLevel(), player);
        assertEquals(1, carrots.getCount());
        // One effect: a registered beneficial one for 200 ticks or a bad one for 60.
        List<Holder<MobEffect>> rolled = new ArrayList<>(List.of(MobEffects.HUNGER, MobEffects.POISON, MobEffects.WEAKNESS,
                MobEffects.SLOWNESS, MobEffects.MINING_FATIGUE, MobEffects.BLINDNESS, MobEffects.NAUSEA, MobEffects.UNLUCK));
        // The candidates are eight harmful effects plus every effect CarrotEffects.beneficial()
        // lists; after removing those the player lacks, exactly one must remain.
        rolled.addAll(CarrotEffects.beneficial());
        rolled.removeIf(effect -> !player.hasEffect(effect));
        assertEquals(1, rolled.size());
        boolean good = rolled.getFirst().value().getCategory() == MobEffectCategory.BENEFICIAL;
        // Duration shows which branch ran: 200 ticks for a beneficial roll, 60 for a harmful one.
        assertEquals(good ? 200 : 60, player.getEffect(rolled.getFirst()).getDuration());
        // Good rolls draw from all the game's beneficial effects, not from regeneration alone.
        ItemStack more = new ItemStack(EssenceOfLightning.ENCHANTED_CARROT.get(), 64);
        // Sixty-four more bites make it very likely that at least one good roll lands on an effect
        // other than regeneration.
        for (int i = 0; i < 64; i++) more.getItem().finishUsingItem(more, helper.getLevel(), player);
        assertTrue(player.hasEffect(MobEffects.STRENGTH) || player.hasEffect(MobEffects.FIRE_RESISTANCE) || player.hasEffect(MobEffects.WATER_BREATHING));
        // Pins the edges of the harmful band: rolls 0 and 7 are bad, 8 and -1 are not.
        assertTrue(CarrotEffects.isBadRoll(0) && CarrotEffects.isBadRoll(7));
        assertFalse(CarrotEffects.isBadRoll(8) || CarrotEffects.isBadRoll(-1));
    }

    /**
     * Uses the held item on the block at pos, clicking its top face, as a right-click on a block
     * would.
     */
    private static InteractionResult use(GameTestHelper helper, Player player, BlockPos pos) {
        ItemStack held = player.getMainHandItem();
        return held.getItem().useOn(new UseOnContext(helper.getLevel(), player, InteractionHand.MAIN_HAND, held, pos, Direction.UP));
    }

    @Test
    void pouchGrowsTwoCarrotCropsIntoEnchantedCarrotsThenIsUsedUp() {
        GameTestHelper helper = Host.level();
        Player player = helper.makeMockPlayer(null);
        ItemStack pouch = new ItemStack(EssenceOfLightning.MAGIC_POUCH.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, pouch);
        helper.setBlock(new BlockPos(1, 0, 0), Blocks.CARROTS);
        helper.setBlock(new BlockPos(2, 0, 0), Blocks.CARROTS);
        helper.setBlock(new BlockPos(3, 0, 0), Blocks.DIRT);
        // Dirt is refused with PASS, and nothing is spent, because the next checks count the
        // charge from full.
        assertEquals(InteractionResult.PASS, use(helper, player, new BlockPos(3, 0, 0)));
        use(helper, player, new BlockPos(1, 0, 0));
        // A carrot crop is replaced by enchanted carrots that are fully grown, not at age 0.
        assertEquals(EssenceOfLightning.ENCHANTED_CARROTS.get().defaultBlockState().setValue(CropBlock.AGE, CropBlock.MAX_AGE),
                helper.getLevel().getBlockState(new BlockPos(1, 0, 0)));
        // One crop costs the pouch part of its charge, leaving 50.
        assertEquals(50, PollenCharge.remaining(pouch));
        use(helper, player, new BlockPos(2, 0, 0));
        assertTrue(helper.getLevel().getBlockState(new BlockPos(2, 0, 0)).is(EssenceOfLightning.ENCHANTED_CARROTS.get()));
        // The second crop spends the rest, and the pouch stack ends empty.
        assertTrue(pouch.isEmpty());
    }
}

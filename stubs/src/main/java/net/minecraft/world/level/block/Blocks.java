// Stand-in for the game's blocks (the host is not available here): only what the mod uses.
package net.minecraft.world.level.block;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.sounds.AmbientLeavesBlockSoundPlayer;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.level.material.Fluids;

/**
 * Blocks keep default settings except where the mod's code depends on one: air, fluids and plants
 * let entities through, the unbreakable blocks cannot be mined, the mushroom ticks randomly, and
 * blocks the mod gives properties to have them.
 */
public final class Blocks {
    public static final Block AIR = new Block(properties().noCollision());
    public static final Block AMETHYST_BLOCK = new Block();
    public static final Block AMETHYST_CLUSTER = new Block();
    public static final Block ANCIENT_DEBRIS = new Block();
    public static final Block BARREL = new BarrelBlock(properties());
    public static final Block BARRIER = new Block(properties().strength(-1.0F, 3_600_000.0F));
    public static final Block BASALT = new RotatedPillarBlock(properties());
    public static final Block BEDROCK = new Block(properties().strength(-1.0F, 3_600_000.0F));
    public static final Block BLACKSTONE = new Block();
    public static final Block BLACKSTONE_SLAB = new SlabBlock(properties());
    public static final Block BLUE_ICE = new Block();
    /**
     * The game's coral is a CoralPlantBlock that dies out of water; this one only has the
     * waterlogged property.
     */
    public static final Block BRAIN_CORAL = waterloggable(properties().noCollision());
    /**
     * The game's brown mushroom is a MushroomBlock that spreads on its random ticks; this plain
     * block only asks for those ticks.
     */
    public static final Block BROWN_MUSHROOM = new Block(properties().noCollision().randomTicks());
    public static final Block CALCITE = new Block();
    public static final Block CAMPFIRE = new CampfireBlock(properties());
    public static final Block CARROTS = new CarrotBlock(properties().noCollision());
    public static final Block CAVE_AIR = new Block(properties().noCollision());
    public static final Block CHEST = new ChestBlock(properties());
    public static final CopperBlockSet CHISELED_COPPER = copper(() -> new Block());
    public static final Block CHISELED_POLISHED_BLACKSTONE = new Block();
    public static final Block CHISELED_STONE_BRICKS = new Block();
    public static final Block COAL_ORE = new Block();
    public static final Block COBBLED_DEEPSLATE = new Block();
    public static final Block COBBLED_DEEPSLATE_SLAB = new SlabBlock(properties());
    public static final Block COBBLESTONE = new Block();
    /**
     * A plain block here, with none of the side connections of the game's WallBlock.
     */
    public static final Block COBBLESTONE_WALL = new Block();
    public static final CopperBlockSet COPPER_BLOCK = copper(() -> new Block());
    public static final Block COPPER_ORE = new Block();
    public static final Block CRACKED_POLISHED_BLACKSTONE_BRICKS = new Block();
    public static final Block CRACKED_STONE_BRICKS = new Block();
    public static final Block CRIMSON_PLANKS = new Block();
    public static final Block CRIMSON_SLAB = new SlabBlock(properties());
    public static final Block CRYING_OBSIDIAN = new Block();
    public static final Block DARK_OAK_SLAB = new SlabBlock(properties());
    public static final Block DARK_PRISMARINE = new Block();
    public static final Block DEEPSLATE = new Block();
    public static final Block DEEPSLATE_COAL_ORE = new Block();
    public static final Block DEEPSLATE_COPPER_ORE = new Block();
    public static final Block DEEPSLATE_DIAMOND_ORE = new Block();
    public static final Block DEEPSLATE_EMERALD_ORE = new Block();
    public static final Block DEEPSLATE_GOLD_ORE = new Block();
    public static final Block DEEPSLATE_IRON_ORE = new Block();
    public static final Block DEEPSLATE_LAPIS_ORE = new Block();
    public static final Block DEEPSLATE_REDSTONE_ORE = new Block();
    public static final Block DIAMOND_ORE = new Block();
    public static final Block DIRT = new Block();
    public static final Block DRIPSTONE_BLOCK = new Block();
    public static final Block EMERALD_ORE = new Block();
    public static final Block END_PORTAL = new Block(properties().noCollision());
    public static final Block END_PORTAL_FRAME = new Block(properties().strength(-1.0F, 3_600_000.0F));
    /**
     * The game's fire is a FireBlock with age and side properties that spreads and burns out; this
     * one has no properties.
     */
    public static final Block FIRE = new BaseFireBlock(properties().noCollision());
    public static final Block GOLD_BLOCK = new Block();
    public static final Block GOLD_ORE = new Block();
    public static final Block GRASS_BLOCK = new Block();
    /**
     * Gravel falls in the game, as does sand below; these plain blocks stay put.
     */
    public static final Block GRAVEL = new Block();
    public static final Block HANGING_ROOTS = new HangingRootsBlock(properties().noCollision());
    public static final Block HOPPER = new HopperBlock();
    public static final Block ICE = new Block();
    public static final Block IRON_BARS = new Block();
    public static final Block IRON_BLOCK = new Block();
    public static final Block IRON_CHAIN = new Block();
    public static final Block IRON_ORE = new Block();
    public static final Block LAPIS_ORE = new Block();
    public static final Block LAVA = new LiquidBlock(Fluids.LAVA, properties().noCollision());
    public static final CopperBlockSet LIGHTNING_ROD = copper(LightningRodBlock::new);
    public static final Block MOSSY_COBBLESTONE = new Block();
    public static final Block MOSSY_STONE_BRICKS = new Block();
    public static final Block MOSS_CARPET = new Block(properties());
    public static final Block NETHERRACK = new Block();
    public static final Block NETHER_GOLD_ORE = new Block();
    public static final Block NETHER_PORTAL = new NetherPortalBlock(properties().noCollision());
    public static final Block NETHER_QUARTZ_ORE = new Block();
    public static final Block OBSIDIAN = new Block();
    public static final Block PACKED_ICE = new Block();
    public static final Block POINTED_DRIPSTONE = new PointedDripstoneBlock(properties());
    public static final Block POLISHED_BASALT = new RotatedPillarBlock(properties());
    public static final Block POLISHED_BLACKSTONE = new Block();
    public static final Block POLISHED_BLACKSTONE_BRICKS = new Block();
    public static final Block POLISHED_BLACKSTONE_BRICK_SLAB = new SlabBlock(properties());
    public static final Block POPPY = new Block(properties().noCollision());
    public static final Block PRISMARINE = new Block();
    public static final Block PRISMARINE_BRICKS = new Block();
    public static final Block PRISMARINE_SLAB = new SlabBlock(properties());
    public static final Block REDSTONE_BLOCK = new Block();
    public static final Block REDSTONE_ORE = new Block();
    public static final Block SAND = new Block();
    public static final Block SEAGRASS = new Block(properties().noCollision());
    public static final Block SEA_LANTERN = new Block();
    public static final Block SHROOMLIGHT = new Block();
    public static final Block SNOW_BLOCK = new Block();
    public static final Block SOUL_FIRE = new BaseFireBlock(properties().noCollision());
    public static final Block SOUL_LANTERN = new Block();
    public static final Block SPRUCE_BUTTON = new ButtonBlock(BlockSetType.SPRUCE, 30, properties().noCollision());
    public static final Block SPRUCE_DOOR = new DoorBlock(BlockSetType.SPRUCE, properties());
    public static final Block SPRUCE_FENCE = new FenceBlock(properties());
    public static final Block SPRUCE_FENCE_GATE = new FenceGateBlock(WoodType.SPRUCE, properties());
    public static final Block SPRUCE_LEAVES = new LeavesBlock(AmbientLeavesBlockSoundPlayer.noAmbientSound(), properties());
    public static final Block SPRUCE_LOG = new RotatedPillarBlock(properties());
    public static final Block SPRUCE_PLANKS = new Block();
    public static final Block SPRUCE_PRESSURE_PLATE = new PressurePlateBlock(BlockSetType.SPRUCE, properties().noCollision());
    public static final Block SPRUCE_SLAB = new SlabBlock(properties());
    public static final Block SPRUCE_STAIRS = new StairBlock(SPRUCE_PLANKS.defaultBlockState(), properties());
    public static final Block SPRUCE_TRAPDOOR = new TrapDoorBlock(BlockSetType.SPRUCE, properties());
    public static final Block SPRUCE_WOOD = new RotatedPillarBlock(properties());
    public static final Block STONE = new Block();
    public static final Block STONE_BRICKS = new Block();
    public static final Block STONE_BRICK_SLAB = new SlabBlock(properties());
    public static final Block STRIPPED_DARK_OAK_LOG = new RotatedPillarBlock(properties());
    public static final Block STRIPPED_SPRUCE_LOG = new RotatedPillarBlock(properties());
    public static final Block STRIPPED_SPRUCE_WOOD = new RotatedPillarBlock(properties());
    public static final Block TUBE_CORAL = waterloggable(properties().noCollision());
    public static final Block TUFF = new Block();
    public static final Block WATER = new LiquidBlock(Fluids.WATER, properties().noCollision());

    static {
        // Each block is filed in the registry under its game id, the field's name in lower case.
        for (Field field : Blocks.class.getFields())
            if (field.getType() == Block.class) Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(field.getName().toLowerCase(Locale.ROOT)), value(field));
        // The game's ore-replaceable tags, which ore features read: stone above, deepslate and tuff below.
        BlockTags.STONE_ORE_REPLACEABLES.add(STONE);
        BlockTags.DEEPSLATE_ORE_REPLACEABLES.add(DEEPSLATE);
        BlockTags.DEEPSLATE_ORE_REPLACEABLES.add(TUFF);
        // The game fills these tags from data with more blocks, such as granite, diorite and
        // andesite for stone and every small flower besides the poppy; here each holds only what
        // is added above.
        BlockTags.SMALL_FLOWERS.add(POPPY);
    }

    private Blocks() {
    }

    private static Block value(Field field) {
        try {
            return (Block) field.get(null);
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private static BlockBehaviour.Properties properties() {
        return new BlockBehaviour.Properties();
    }

    /**
     * A block that may stand in water.
     */
    private static Block waterloggable(BlockBehaviour.Properties properties) {
        return new Block(properties) {
            @Override
            protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
                builder.add(BlockStateProperties.WATERLOGGED);
            }
        };
    }

    /**
     * The plain and waxed stages of one copper block.
     */
    private static CopperBlockSet copper(Supplier<Block> factory) {
        // Three stages each, where the game's copper ages through four (unaffected, exposed,
        // weathered, oxidized); the fields holding a set are not of type Block, so the registry
        // loop skips these blocks and gives them no id, unlike the game.
        return new CopperBlockSet(new CopperBlockSet.Stages(factory.get(), factory.get(), factory.get()),
                new CopperBlockSet.Stages(factory.get(), factory.get(), factory.get()));
    }
}

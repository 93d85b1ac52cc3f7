/*
 * Finds ore blocks in a sphere around a position and describes them for display. scan checks each
 * offset in a cube of side 2*RADIUS+1 and keeps the positions that pass within and the caller's
 * known predicate. It reads those through the caller's function and turns the blocks isOre accepts
 * into Ore records coloured by color. The list is sorted nearest first and cut to MAX_ORES. color
 * and label go by registry path only, ignoring the namespace.
 */
package dev.konstantin.essenceoflightning;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.Tags;

public final class MagnetOreRules {
    /**
     * Inclusive radius in blocks; within compares squared distance against RADIUS*RADIUS = 25.
     */
    public static final int RADIUS = 5;
    public static final int MAX_ORES = 128;

    /**
     * One hit from scan: where it is and the colour int picked by color for its block.
     */
    public record Ore(BlockPos pos, int color) {
    }

    /**
     * Checked first in isOre, so a block listed here counts as an ore even without the ore tag.
     */
    private static final Set<Block> VANILLA = Set.of(
            Blocks.COAL_ORE, Blocks.DEEPSLATE_COAL_ORE, Blocks.IRON_ORE, Blocks.DEEPSLATE_IRON_ORE,
            Blocks.COPPER_ORE, Blocks.DEEPSLATE_COPPER_ORE, Blocks.GOLD_ORE, Blocks.DEEPSLATE_GOLD_ORE,
            Blocks.REDSTONE_ORE, Blocks.DEEPSLATE_REDSTONE_ORE, Blocks.LAPIS_ORE, Blocks.DEEPSLATE_LAPIS_ORE,
            Blocks.DIAMOND_ORE, Blocks.DEEPSLATE_DIAMOND_ORE, Blocks.EMERALD_ORE, Blocks.DEEPSLATE_EMERALD_ORE,
            Blocks.NETHER_GOLD_ORE, Blocks.NETHER_QUARTZ_ORE, Blocks.ANCIENT_DEBRIS);

    private MagnetOreRules() {
    }

    /**
     * Vanilla ores, this mod's own ores, and anything tagged as an ore.
     */
    public static boolean isOre(BlockState state) {
        return VANILLA.contains(state.getBlock())
                || state.is(EssenceOfLightning.QUARTELITE_ORE.get())
                || state.is(EssenceOfLightning.SILVER_ORE.get())
                || state.is(Tags.Blocks.ORES);
    }

    public static boolean within(BlockPos origin, BlockPos pos) {
        // Sphere test on squared distance: offset (3,4,0) gives 25 and is kept, (5,1,0) gives 26
        // and is not, so the corners of the scan cube are skipped.
        return origin.distSqr(pos) <= RADIUS * RADIUS;
    }

    public static int color(BlockState state) {
        String path = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        // Exact matches for the mod's two ores come first; the rest are substring tests tried in
        // order, so the first keyword found wins, e.g. deepslate_copper_ore reaches the copper
        // branch and nether_gold_ore the gold one.
        if (path.equals("silver_ore")) {
            return 0xFFEAF1F5;
        }
        if (path.equals("quartelite_ore")) {
            return 0xFF3156BA;
        }
        if (path.contains("diamond")) {
            return 0xFF45F2EA;
        }
        if (path.contains("emerald")) {
            return 0xFF43FF7A;
        }
        if (path.contains("redstone")) {
            return 0xFFFF4747;
        }
        if (path.contains("lapis")) {
            return 0xFF5489FF;
        }
        if (path.contains("copper")) {
            return 0xFFFF9A56;
        }
        if (path.contains("gold")) {
            return 0xFFFFDE57;
        }
        if (path.contains("iron")) {
            return 0xFFDED0BA;
        }
        if (path.contains("debris")) {
            return 0xFFB98B72;
        }
        if (path.contains("coal")) {
            return 0xFF45454B;
        }
        if (path.contains("quartz")) {
            return 0xFFF1E5D8;
        }
        // Fallback for ores, such as tagged ones, whose path holds none of the keywords.
        return 0xFFF2E9FF;
    }

    /** Human-readable ore name, derived from the block's registry path. */
    public static String label(BlockState state) {
        String path = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        return switch (path) {
            case "coal_ore", "deepslate_coal_ore" -> "Coal Ore";
            case "iron_ore", "deepslate_iron_ore" -> "Iron Ore";
            case "copper_ore", "deepslate_copper_ore" -> "Copper Ore";
            case "gold_ore", "deepslate_gold_ore" -> "Gold Ore";
            case "nether_gold_ore" -> "Nether Gold Ore";
            case "redstone_ore", "deepslate_redstone_ore" -> "Redstone Ore";
            case "lapis_ore", "deepslate_lapis_ore" -> "Lapis Lazuli Ore";
            case "diamond_ore", "deepslate_diamond_ore" -> "Diamond Ore";
            case "emerald_ore", "deepslate_emerald_ore" -> "Emerald Ore";
            case "nether_quartz_ore" -> "Nether Quartz Ore";
            case "ancient_debris" -> "Ancient Debris";
            // Any other path is title-cased word by word: silver_ore becomes Silver Ore.
            default -> {
                var sb = new StringBuilder();
                for (String word : path.split("_")) {
                    // A space goes before every segment after the first, even an empty one, so a
                    // doubled underscore gives two spaces.
                    if (sb.length() > 0) {
                        sb.append(' ');
                    }
                    if (!word.isEmpty()) {
                        sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
                    }
                }
                yield sb.toString();
            }
        };
    }

    /**
     * Scans the positions within RADIUS of origin that pass the filter and
     * returns up to MAX_ORES ores, closest first.
     */
    public static List<Ore> scan(BlockPos origin, Predicate<BlockPos> known, Function<BlockPos, BlockState> read) {
        List<Ore> found = new ArrayList<>();
        // within runs before known, so the predicate and the reader are only called for positions
        // inside the sphere.
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                    BlockPos pos = origin.offset(dx, dy, dz);
                    if (!within(origin, pos) || !known.test(pos)) {
                        continue;
                    }
                    BlockState state = read.apply(pos);
                    if (isOre(state)) {
                        found.add(new Ore(pos, color(state)));
                    }
                }
            }
        }
        // List.sort is stable, so ores at equal distance keep loop order (dx, then dy, then dz
        // ascending).
        found.sort(Comparator.comparingDouble(a -> origin.distSqr(a.pos())));
        // Keeps at most MAX_ORES and returns an unmodifiable copy; a scan with no ores gives an
        // empty list.
        return List.copyOf(found.subList(0, Math.min(MAX_ORES, found.size())));
    }
}

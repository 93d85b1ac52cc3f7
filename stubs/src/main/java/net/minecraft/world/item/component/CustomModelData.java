// Stand-in for the game's CustomModelData component (the host is not available here): values that pick an item model.
package net.minecraft.world.item.component;

import java.util.List;

public record CustomModelData(List<Float> floats, List<Boolean> flags, List<String> strings, List<Integer> colors) {
}

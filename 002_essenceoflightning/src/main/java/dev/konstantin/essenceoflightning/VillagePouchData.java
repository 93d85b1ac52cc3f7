package dev.konstantin.essenceoflightning;

import com.mojang.serialization.Codec;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** Which village structure starts have already had their pouch roll, saved with the level. */
public final class VillagePouchData extends SavedData {

    /**
     * Saved as a sorted list so the file content is stable between saves. On load, duplicate
     * entries collapse into the set.
     */
    public static final Codec<VillagePouchData> CODEC = Codec.STRING.listOf()
            .fieldOf("checked_villages").xmap(VillagePouchData::new, data -> data.checked.stream()
                    .sorted().toList())
            .codec();

    public static final SavedDataType<VillagePouchData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("essenceoflightning", "village_pouches"),
            VillagePouchData::new, CODEC, null);

    private final Set<String> checked;

    public VillagePouchData() {
        this(List.of());
    }

    private VillagePouchData(List<String> checked) {
        this.checked = new HashSet<>(checked);
    }

    /** Rolls a 30% chance the first time a key is checked; every later check of it returns false. */
    public boolean trySpawn(String startKey, RandomSource random) {
        // Set.add returns false for an already seen key. The key is recorded and marked dirty even
        // when the roll fails, so a failed village never rerolls.
        if (!checked.add(startKey)) {
            return false;
        }
        setDirty();
        return random.nextInt(100) < 30;
    }
}

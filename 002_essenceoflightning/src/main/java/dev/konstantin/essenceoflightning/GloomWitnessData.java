/*
 * Saved world data holding one witness's UUID string and home position, stored under the
 * gloom_witness identifier through the codec. A missing field loads as an empty id or the zero
 * position. set replaces both values and marks the data dirty so that it gets saved.
 */
package dev.konstantin.essenceoflightning;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class GloomWitnessData extends SavedData {
    public String id;
    public BlockPos home;

    public static final Codec<GloomWitnessData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.STRING.optionalFieldOf("id", "").forGetter(data -> data.id),
        BlockPos.CODEC.optionalFieldOf("home", BlockPos.ZERO).forGetter(data -> data.home)
    ).apply(instance, GloomWitnessData::new));
    public static final SavedDataType<GloomWitnessData> TYPE = new SavedDataType<>(
        Identifier.fromNamespaceAndPath("essenceoflightning", "gloom_witness"),
        GloomWitnessData::new,
        CODEC,
        null
    );

    public GloomWitnessData() {
        this("", BlockPos.ZERO);
    }

    public GloomWitnessData(String id, BlockPos home) {
        this.id = id;
        this.home = home;
    }

    public void set(String id, BlockPos home) {
        this.id = id;
        // An immutable copy keeps a mutable position passed in by the caller from changing the
        // stored home later.
        this.home = home.immutable();
        setDirty();
    }
}

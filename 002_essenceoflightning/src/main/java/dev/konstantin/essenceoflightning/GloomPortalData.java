/*
 * Stores every known portal anchor and the links between pairs of anchors as saved world data, so
 * portal pairings survive restarts. Both lists are optional in the codec, so a save without them
 * decodes to empty lists. add, remove and pair change the lists and call setDirty so the storage
 * writes them out, while linked only reads. pair first drops every link that touches either
 * anchor, so an anchor paired through it ends up in exactly one link.
 */
package dev.konstantin.essenceoflightning;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class GloomPortalData extends SavedData {
    public record Anchor(Identifier dimension, BlockPos bottom, Direction.Axis axis) {
        public static final Codec<Anchor> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Identifier.CODEC.fieldOf("dimension").forGetter(Anchor::dimension),
                BlockPos.CODEC.fieldOf("bottom").forGetter(Anchor::bottom),
                Direction.Axis.CODEC.fieldOf("axis").forGetter(Anchor::axis)
        ).apply(instance, Anchor::new));

        /**
         * Rebuilds the dimension key from the stored identifier so the server can look up the
         * matching level.
         */
        public ResourceKey<Level> key() {
            return ResourceKey.create(Registries.DIMENSION, dimension);
        }
    }

    public record Link(Anchor first, Anchor second) {
        public static final Codec<Link> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Anchor.CODEC.fieldOf("first").forGetter(Link::first),
                Anchor.CODEC.fieldOf("second").forGetter(Link::second)
        ).apply(instance, Link::new));
    }

    public static final Codec<GloomPortalData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Anchor.CODEC.listOf().optionalFieldOf("portals", List.of()).forGetter(data -> data.portals),
            Link.CODEC.listOf().optionalFieldOf("links", List.of()).forGetter(data -> data.links)
    ).apply(instance, GloomPortalData::new));

    public static final SavedDataType<GloomPortalData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("essenceoflightning", "gloom_portals"),
            GloomPortalData::new,
            CODEC,
            null
    );

    private final List<Anchor> portals;
    private final List<Link> links;

    public GloomPortalData() { this(List.of(), List.of()); }
    public GloomPortalData(List<Anchor> portals, List<Link> links) {
        // Copies into ArrayLists because the List.of() defaults are immutable, and add, remove and
        // pair edit these lists in place.
        this.portals = new ArrayList<>(portals);
        this.links = new ArrayList<>(links);
    }

    /**
     * Returns a copy so a caller can iterate over it while calling remove on this data without
     * changing the list it is walking.
     */
    public List<Anchor> anchors() { return List.copyOf(portals); }

    /**
     * Anchors are records, so equality means the same dimension, bottom and axis; a repeat add
     * changes nothing and does not mark the data dirty.
     */
    public void add(Anchor anchor) {
        if (!portals.contains(anchor)) {
            portals.add(anchor);
            setDirty();
        }
    }

    /**
     * Returns the opposite end of the first link that mentions the anchor, or empty when no link
     * does.
     */
    public Optional<Anchor> linked(Anchor anchor) {
        return links.stream()
                .filter(link -> link.first.equals(anchor) || link.second.equals(anchor))
                .map(link -> link.first.equals(anchor) ? link.second : link.first)
                .findFirst();
    }

    public void remove(Anchor anchor) {
        portals.remove(anchor);
        links.removeIf(link -> link.first.equals(anchor) || link.second.equals(anchor));
        // Marks the data dirty even when the anchor was absent and nothing changed.
        setDirty();
    }

    public void pair(Anchor first, Anchor second) {
        add(first);
        add(second);
        // Clearing the old links of both ends first prevents an anchor from having two partners;
        // for example, pairing A with C while A–B exists drops A–B and leaves B unlinked.
        links.removeIf(link -> link.first.equals(first) || link.second.equals(first)
                || link.first.equals(second) || link.second.equals(second));
        links.add(new Link(first, second));
        setDirty();
    }
}

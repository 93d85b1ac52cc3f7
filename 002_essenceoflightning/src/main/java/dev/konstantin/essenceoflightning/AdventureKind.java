/*
 * Defines the fixed catalogue of adventure structures. Each constant holds a serialized id,
 * whether it is a Nether kind, the template's expected width, height and depth, and guard spots
 * given relative to the template corner. The id drives the codec, the template path and the lookup
 * in fromId. A guard's array index picks its mob in enemy and its weapon in weapon, so both
 * methods must use the same index.
 */
package dev.konstantin.essenceoflightning;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public enum AdventureKind implements StringRepresentable {
    /**
     * Each guard row is {x, y, z} inside the unrotated template, and its position in the array is
     * the index passed to enemy and weapon.
     */
    CRIMSON_FORGE("crimson_forge", true, 19, 12, 16, new int[][]{
            {9, 2, 8}, {6, 2, 7}, {9, 9, 6}, {12, 1, 5}, {6, 2, 10}, {6, 8, 8}}),
    NETHER_WATCHTOWER("nether_watchtower", true, 23, 46, 23, new int[][]{
            {11, 4, 11}, {14, 4, 14}, {6, 13, 11}, {9, 28, 11}, {7, 34, 8}, {9, 40, 10}}),
    SOUL_GRAVEYARD("soul_graveyard", true, 18, 8, 10, new int[][]{
            {9, 1, 5}, {6, 1, 5}, {12, 1, 4}, {7, 1, 2}, {12, 1, 7}, {15, 1, 5}}),
    NETHER_RAIDER_HOUSE("nether_raider_house", true, 19, 14, 11, new int[][]{
            {10, 2, 6}, {10, 3, 3}, {9, 10, 6}, {6, 2, 5}, {10, 8, 8}, {10, 9, 3}}),
    PILLAGER_WATCHTOWER("pillager_watchtower", false, 17, 25, 17, new int[][]{
            {8, 1, 8}, {10, 1, 10}, {8, 6, 8}, {8, 11, 8}, {8, 16, 8}, {8, 21, 8}}),
    RAIDER_CAMP("raider_camp", false, 25, 10, 25, new int[][]{
            {12, 1, 5}, {8, 1, 12}, {16, 1, 12}, {12, 1, 19}, {5, 1, 5}, {18, 1, 5}, {5, 1, 17}}),
    RUINED_RAIDER_KEEP("ruined_raider_keep", false, 27, 22, 27, new int[][]{
            {13, 1, 6}, {6, 1, 13}, {20, 1, 13}, {13, 1, 11}, {13, 1, 19}, {5, 13, 5}, {22, 13, 22}, {13, 1, 21}});

    /**
     * Constants are read and written by getSerializedName, so a kind's id is its saved name.
     */
    public static final Codec<AdventureKind> CODEC = StringRepresentable.fromEnum(AdventureKind::values);

    public final String id;
    public final boolean nether;
    public final int width, height, depth;
    /**
     * AdventurePiece marks spawned guards as bits of an int, so a kind can have at most 32 guards.
     */
    public final int[][] guards;

    AdventureKind(String id, boolean nether, int width, int height, int depth, int[][] guards) {
        this.id = id;
        this.nether = nether;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.guards = guards;
    }

    @Override
    public String getSerializedName() {
        return this.id;
    }

    public Identifier templateId() {
        // For example, CRIMSON_FORGE resolves to essenceoflightning:adventure/crimson_forge.
        return Identifier.fromNamespaceAndPath("essenceoflightning", "adventure/" + this.id);
    }

    public static AdventureKind fromId(String id) {
        for (AdventureKind k : values()) {
            if (k.id.equals(id)) return k;
        }
        throw new IllegalArgumentException("Unknown adventure structure: " + id);
    }

    public EntityType<? extends Mob> enemy(int index) {
        // For Overworld kinds, an index with remainder 1 mod 3 is a vindicator and the rest are
        // pillagers. RUINED_RAIDER_KEEP is the exception: its last guard, index 7, is an evoker
        // even though 7 % 3 == 1.
        if (!this.nether) {
            return this == RUINED_RAIDER_KEEP && index == this.guards.length - 1
                    ? EntityTypes.EVOKER
                    : (index % 3 == 1 ? EntityTypes.VINDICATOR : EntityTypes.PILLAGER);
        }
        return switch (this) {
            case CRIMSON_FORGE -> index % 3 == 2 ? EntityTypes.BLAZE : EntityTypes.PIGLIN_BRUTE;
            // Here guards 2 and 4 are blazes, and guards 0, 1, 3 and 5 are wither skeletons.
            case NETHER_WATCHTOWER -> index >= 2 && index % 2 == 0
                    ? EntityTypes.BLAZE
                    : EntityTypes.WITHER_SKELETON;
            case SOUL_GRAVEYARD -> index % 2 == 0 ? EntityTypes.WITHER_SKELETON : EntityTypes.SKELETON;
            // This branch is reached only by NETHER_RAIDER_HOUSE, because the other Nether kinds
            // have their own cases and Overworld kinds return above. Its guards 2 and 5 are
            // brutes.
            default -> index % 3 == 2 ? EntityTypes.PIGLIN_BRUTE : EntityTypes.PIGLIN;
        };
    }

    public Item weapon(int index) {
        var type = this.enemy(index);
        if (type == EntityTypes.PILLAGER || type == EntityTypes.PIGLIN) return Items.CROSSBOW;
        if (type == EntityTypes.SKELETON) return Items.BOW;
        if (type == EntityTypes.VINDICATOR) return Items.IRON_AXE;
        if (type == EntityTypes.PIGLIN_BRUTE) return Items.GOLDEN_AXE;
        if (type == EntityTypes.WITHER_SKELETON) return Items.STONE_SWORD;
        // Blazes and the evoker fall through to AIR, which AdventurePiece treats as no weapon.
        return Items.AIR;
    }
}

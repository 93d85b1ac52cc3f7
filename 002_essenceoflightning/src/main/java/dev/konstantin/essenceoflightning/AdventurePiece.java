/*
 * Places one adventure template and spawns its guards while chunks are decorated. The first
 * constructor rejects a template whose size differs from the kind. postProcess runs once per
 * chunk: it skips chunks already recorded, places blocks, fills gaps under the foundation, and
 * spawns the guards standing in that chunk. A bit in spawned marks each guard handled, so it is
 * never spawned twice. Rotation, kind, the bitmask and the chunk set are saved to NBT and read
 * back, so progress survives a reload.
 */
package dev.konstantin.essenceoflightning;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public final class AdventurePiece extends TemplateStructurePiece {
    private final AdventureKind kind;
    // Bitmask of guard indices that have already been spawned.
    private int spawned;
    /**
     * Holds packed ChunkPos values of the chunks this piece has already post-processed, which
     * alreadyPlaced looks up.
     */
    private final Set<Long> placed = ConcurrentHashMap.newKeySet();

    /**
     * Both constructors build settings here, so a reloaded piece is placed the same way. Entities
     * stored in the template are ignored and structure blocks are stripped.
     */
    public static StructurePlaceSettings settings(Rotation rotation) {
        return new StructurePlaceSettings()
                .setRotation(rotation)
                .setIgnoreEntities(true)
                .setKnownShape(true)
                .addProcessor(BlockIgnoreProcessor.STRUCTURE_BLOCK);
    }

    public AdventurePiece(StructureTemplateManager manager, AdventureKind kind, BlockPos origin, Rotation rotation) {
        super(EssenceOfLightning.ADVENTURE_PIECE.get(), 0, manager, kind.templateId(), kind.templateId().toString(),
                settings(rotation), origin);
        this.kind = kind;
        var size = this.template.getSize();
        // Sizes are compared before rotation. A missing or resized template fails here instead of
        // placing a building whose guard coordinates no longer match.
        if (size.getX() != kind.width || size.getY() != kind.height || size.getZ() != kind.depth) {
            throw new IllegalStateException("Missing or invalid adventure template: " + kind.id);
        }
    }

    public AdventurePiece(StructurePieceSerializationContext context, CompoundTag tag) {
        super(EssenceOfLightning.ADVENTURE_PIECE.get(), tag, context.structureTemplateManager(),
                id -> settings(Rotation.valueOf(tag.getStringOr("Rot", "NONE"))));
        // A missing Adventure key falls back to pillager_watchtower, and an unknown id throws from
        // fromId.
        this.kind = AdventureKind.fromId(tag.getStringOr("Adventure", "pillager_watchtower"));
        this.spawned = tag.getIntOr("Guards", 0);
        // Without a PlacedChunks entry the set starts empty, so each chunk is post-processed
        // again, but already spawned guards stay skipped through the bitmask.
        for (long chunk : tag.getLongArray("PlacedChunks").orElse(new long[0])) this.placed.add(chunk);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        super.addAdditionalSaveData(context, tag);
        tag.putString("Rot", this.placeSettings.getRotation().name());
        tag.putString("Adventure", this.kind.id);
        tag.putInt("Guards", this.spawned);
        tag.putLongArray("PlacedChunks", this.placed.stream().mapToLong(Long::longValue).toArray());
    }

    @Override
    protected void handleDataMarker(String function, BlockPos position, ServerLevelAccessor level, RandomSource random, BoundingBox box) {}

    public BlockPos guardPosition(int index) {
        var guard = this.kind.guards[index];
        // The template-relative spot is rotated with the same settings as the blocks, then shifted
        // by templatePosition. For example, with no rotation, CRIMSON_FORGE guard {9, 2, 8} at
        // template position (100, 64, 200) lands at (109, 66, 208).
        return StructureTemplate.calculateRelativePosition(this.placeSettings, new BlockPos(guard[0], guard[1], guard[2]))
                .offset(this.templatePosition);
    }

    public boolean alreadyPlaced(ChunkPos chunk) {
        return this.placed.contains(chunk.pack());
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator generator, RandomSource random,
                            BoundingBox box, ChunkPos chunk, BlockPos pivot) {
        // A chunk already recorded is skipped entirely, so its blocks, fill and guards are not
        // redone.
        if (this.alreadyPlaced(chunk)) return;
        super.postProcess(level, structures, generator, random, box, chunk, pivot);

        // Fill air or fluid beneath the foundation down to solid ground so the structure doesn't float.
        for (int x = this.boundingBox.minX() + 2; x <= this.boundingBox.maxX() - 2; x += 5) {
            for (int z = this.boundingBox.minZ() + 2; z <= this.boundingBox.maxZ() - 2; z += 5) {
                var column = new BlockPos(x, this.boundingBox.minY(), z);
                // Only columns inside this chunk's box are filled, and only where the structure's
                // bottom layer holds a block there.
                if (!box.isInside(column) || level.getBlockState(column).isAir()) continue;
                // Fills at most 24 blocks downward and never below the level's minimum height.
                for (int depth = 1; depth <= 24 && column.getY() - depth >= level.getMinY(); depth++) {
                    var below = column.below(depth);
                    var state = level.getBlockState(below);
                    // Stops at the first block that is neither air nor holding fluid. Air and any
                    // fluid-holding block are replaced.
                    if (!state.isAir() && state.getFluidState().isEmpty()) break;
                    level.setBlock(below, this.kind.nether ? Blocks.BLACKSTONE.defaultBlockState() : Blocks.COBBLESTONE.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        }

        for (int i = 0; i < this.kind.guards.length; i++) {
            var position = this.guardPosition(i);
            // A guard is skipped if already spawned or outside this chunk's box. As a result, each
            // guard is handled by the chunk that contains its spot.
            if ((this.spawned & (1 << i)) != 0 || !box.isInside(position)) continue;
            var mob = this.kind.enemy(i).create(level.getLevel(), EntitySpawnReason.STRUCTURE);
            if (mob != null) {
                // Centres the mob on the block and gives it a random yaw.
                mob.snapTo(position.getX() + 0.5, position.getY(), position.getZ() + 0.5, random.nextFloat() * 360.0F, 0.0F);
                mob.finalizeSpawn(level, level.getCurrentDifficultyAt(position), EntitySpawnReason.STRUCTURE, null);
                mob.setPersistenceRequired();
                // Keeps the mob within 24 blocks of its post.
                mob.setHomeTo(position, 24);
                var weapon = this.kind.weapon(i);
                if (weapon != Items.AIR) {
                    mob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(weapon));
                    mob.setDropChance(EquipmentSlot.MAINHAND, 0.03F);
                }
                // Only vindicators get a chestplate, so not the keep's evoker at a vindicator's index.
                if (this.kind.enemy(i) == EntityTypes.VINDICATOR) {
                    mob.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
                    mob.setDropChance(EquipmentSlot.CHEST, 0.03F);
                }
                level.addFreshEntity(mob);
            }
            // The bit is set even when create returned null, so a failed creation is not retried.
            this.spawned |= 1 << i;
        }
        // The chunk is recorded last, so later calls for it return early.
        this.placed.add(chunk.pack());
    }
}

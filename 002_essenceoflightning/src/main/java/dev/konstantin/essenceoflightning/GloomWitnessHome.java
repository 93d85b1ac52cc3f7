/*
 * Keeps one witness entity for the Gloom dimension and places it near players who arrive there. An
 * arrival, or a once-a-second player tick, records a pending request per server, and ensure
 * resolves it. It either keeps the saved witness when its home is near the request origin, or
 * finds a spot, builds a shelter and spawns or teleports the witness there. The witness id and
 * home are stored in overworld data storage, while pending requests exist only in memory. unique
 * reports whether a joining witness differs from the registered one.
 */
package dev.konstantin.essenceoflightning;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public final class GloomWitnessHome {

  /**
   * Weak keys let a stopped server be collected with its entry; each server holds at most one
   * request, and a newer arrival replaces the older one.
   */
  private static final Map<MinecraftServer, Request> PENDING = new WeakHashMap<>();

  private record Request(UUID player, BlockPos origin) {}

  /**
   * Always reads the overworld's storage whatever level is passed, so every dimension shares one
   * record; computeIfAbsent creates it on first use.
   */
  public static GloomWitnessData data(ServerLevel level) {
    return level.getServer().overworld().getDataStorage()
            .computeIfAbsent(GloomWitnessData.TYPE);
  }

  /**
   * Overwrites any pending request with this player's position, then tries to resolve it at once.
   */
  public static void arrived(Entity entitySource) {
    if (entitySource instanceof ServerPlayer player
            && player.level().dimension().equals(GloomPortals.GLOOM)) {
      PENDING.put(player.level().getServer(),
              new Request(player.getUUID(), player.blockPosition()));
      ensure(player.level());
    }
  }

  /**
   * Every 20 ticks of the player's own tickCount, a player in the Gloom with no saved witness
   * files a request if none is pending. ensure is then retried, which also finishes requests that
   * an earlier call left pending while chunks were loading.
   */
  public static void tick(TickEvent.PlayerTickEvent.Post event) {
    if (event.player() instanceof ServerPlayer player
            && player.level().dimension().equals(GloomPortals.GLOOM)
            && player.tickCount % 20 == 0) {
      if (data(player.level()).id.isEmpty()
              && !PENDING.containsKey(player.level().getServer())) {
        PENDING.put(player.level().getServer(),
                new Request(player.getUUID(), player.blockPosition()));
      }
      ensure(player.level());
    }
  }

  /**
   * Each early return that leaves the request in PENDING is retried by tick; the request is
   * removed only when the player is gone or a witness is placed.
   */
  public static void ensure(ServerLevel level) {
    MinecraftServer server = level.getServer();
    Request request = PENDING.get(server);

    if (request == null) {
      return;
    }

    ServerPlayer player = server.getPlayerList().getPlayer(request.player);

    // The requesting player left or changed dimension: drop the request.
    if (player == null || player.level() != level) {
      PENDING.remove(server);
      return;
    }

    GloomWitnessData data = data(level);
    GloomWitness witness = null;

    if (!data.id.isEmpty()) {
      // Keep the saved home loaded so the existing witness can be looked up.
      level.getChunkSource().addTicketWithRadius(
              TicketType.PORTAL, ChunkPos.containing(data.home), 3);
      level.getChunkAt(data.home);

      Entity loaded;
      try {
        // An id that does not parse as a UUID throws; the method returns and the request stays
        // pending.
        loaded = level.getEntity(UUID.fromString(data.id));
      } catch (IllegalArgumentException invalid) {
        return;
      }
      if (loaded instanceof GloomWitness saved && !loaded.isRemoved()) {
        witness = saved;

        // Never move the witness while someone is talking to it.
        if (GloomWitnessNetwork.busy(witness)) {
          return;
        }

        // The current home is close enough to the arrival point.
        if (data.home.distSqr(request.origin) <= 48 * 48) {
          PENDING.remove(server);
          hint(player, data.home);
          return;
        }
      } else if (!level.areEntitiesLoaded(ChunkPos.containing(data.home).pack())) {
        // Not loaded yet; retried on a later tick. Once loaded without it, the witness is gone and
        // a new one is made below.
        return;
      }
    }

    // find returns null when none of its candidates qualifies.
    BlockPos found = find(level, request.origin);
    boolean builtHere = found != null;

    // Without a suitable spot the witness stands at the player's position.
    BlockPos pos = builtHere ? found : player.blockPosition();

    if (builtHere) {
      build(level, pos);
    }

    // Data is written before addFreshEntity so that unique, checked as the entity joins, sees it
    // as the saved witness. If adding fails, the record is reset and the next attempt starts over.
    if (witness == null) {
      witness = EssenceOfLightning.GLOOM_WITNESS.get()
              .create(level, EntitySpawnReason.TRIGGERED);
      if (witness == null) {
        return;
      }
      data.set(witness.getUUID().toString(), pos);
      witness.setPos(Vec3.atBottomCenterOf(pos));
      if (!level.addFreshEntity(witness)) {
        data.set("", BlockPos.ZERO);
        return;
      }
    } else {
      // The destination gets a ticket and its chunk loaded before the teleport. Portal particles
      // mark the old spot, and stopping navigation and motion keeps the witness from walking off
      // its new home.
      witness.placePortalTicket(pos);
      level.getChunkAt(pos);
      level.sendParticles(ParticleTypes.PORTAL,
              witness.getX(), witness.getY() + 0.8, witness.getZ(),
              24, 0.3, 0.5, 0.3, 0.02);
      data.set(witness.getUUID().toString(), pos);
      witness.teleport(new TeleportTransition(level, Vec3.atBottomCenterOf(pos),
              Vec3.ZERO, witness.getYRot(), witness.getXRot(),
              TeleportTransition.PLACE_PORTAL_TICKET));
      witness.getNavigation().stop();
      witness.setDeltaMovement(Vec3.ZERO);
    }

    // Marks the final position, then clears the request and tells the player where the witness is.
    level.sendParticles(ParticleTypes.END_ROD, witness.getX(),
            witness.getY() + 1, witness.getZ(), 18, 0.3, 0.5, 0.3, 0.02);
    PENDING.remove(server);
    hint(player, pos);
  }

  private static void hint(ServerPlayer player, BlockPos pos) {
    player.sendSystemMessage(Component.translatable(
            "witness.essenceoflightning.found",
            pos.getX(), pos.getY(), pos.getZ()));
  }

  /**
   * True for a witness joining a server level outside the Gloom, or one whose UUID is not the
   * saved id.
   */
  public static boolean unique(EntityJoinLevelEvent event) {
    return event.getEntity() instanceof GloomWitness witness
            && event.getLevel() instanceof ServerLevel level
            && (!level.dimension().equals(GloomPortals.GLOOM)
            || !data(level).id.equals(witness.getUUID().toString()));
  }

  /**
   * Blocks with a block entity never count, so the shelter volume cannot contain containers or
   * other block-entity blocks, and build never overwrites them.
   */
  private static boolean natural(ServerLevel level, BlockPos pos) {
    BlockState state = level.getBlockState(pos);
    return level.getBlockEntity(pos) == null && (state.isAir()
            || state.is(EssenceOfLightning.GLOOM_DIRT.get())
            || state.is(EssenceOfLightning.GLOOM_STONE.get())
            || state.is(EssenceOfLightning.GLOOM_LOG.get())
            || state.is(EssenceOfLightning.GLOOM_LEAVES.get())
            || state.is(Blocks.STONE) || state.is(Blocks.DIRT)
            || state.is(Blocks.GRASS_BLOCK)
            || state.is(BlockTags.LEAVES)
            || state.is(BlockTags.REPLACEABLE_BY_TREES));
  }

  /**
   * Tries rings at distances 24, 20, 28 and then 12, in eight directions each. For each it tries
   * heights 0, 1, -1, 2, -2 and so on out to ±8, giving 352 candidates, and returns the first that
   * passes. Each candidate needs its 5x5 volume from one block below to four above inside the
   * world border, a sturdy floor, all natural blocks, two air blocks to stand in and a line of
   * sight from the start.
   */
  public static BlockPos find(ServerLevel level, BlockPos start) {
    int[][] directions = {{1, 0}, {0, 1}, {-1, 0}, {0, -1},
                          {1, 1}, {-1, 1}, {1, -1}, {-1, -1}};
    for (int factor : new int[]{24, 20, 28, 12}) {
      for (int[] direction : directions) {
        // Diagonals are scaled down to keep roughly the same distance.
        int x = (int) Math.round(direction[0] * factor
                / (direction[0] != 0 && direction[1] != 0 ? 1.414 : 1));
        int z = (int) Math.round(direction[1] * factor
                / (direction[0] != 0 && direction[1] != 0 ? 1.414 : 1));

        for (int y : new int[]{0, 1, -1, 2, -2, 4, -4, 6, -6, 8, -8}) {
          BlockPos pos = start.offset(x, y, z);

          // Loads the chunk so the block checks below see real blocks.
          level.getChunkAt(pos);
          if (!level.getWorldBorder()
                  .isWithinBounds(pos.offset(-2, -1, -2))
                  || !level.getWorldBorder()
                  .isWithinBounds(pos.offset(2, 4, 2))
                  || !level.getBlockState(pos.below())
                  .isFaceSturdy(level, pos.below(), Direction.UP)) {
            continue;
          }
          boolean clear = true;

          // The whole shelter volume must consist of natural blocks only.
          for (BlockPos checked :
                  BlockPos.betweenClosed(pos.offset(-2, -1, -2),
                          pos.offset(2, 4, 2))) {
            if (!natural(level, checked)) {
              clear = false;
              break;
            }
          }

          if (clear && level.getBlockState(pos).isAir()
                  && level.getBlockState(pos.above()).isAir()) {
            if (visible(level, start, pos)) {
              return pos;
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Samples every half block between the two head-height points; for 24 blocks that gives 48
   * steps, and the 47 interior points are checked while the endpoints are skipped. Leaves and
   * tree-replaceable blocks do not block the view.
   */
  private static boolean visible(ServerLevel level, BlockPos start,
                                  BlockPos target) {
    Vec3 from = Vec3.atCenterOf(start.above());
    Vec3 to = Vec3.atCenterOf(target.above());
    int samples = (int) Math.ceil(from.distanceTo(to) * 2);

    for (int sample = 1; sample < samples; sample++) {
      BlockPos point = BlockPos.containing(
              from.lerp(to, (double) sample / samples));
      BlockState state = level.getBlockState(point);
      if (!state.isAir() && !state.is(BlockTags.LEAVES)
              && !state.is(BlockTags.REPLACEABLE_BY_TREES)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Flag 18 combines updating clients with skipping neighbour shape updates. The shelter is a
   * cleared 5x4x5 space with a plank floor, log pillars at the four corners, a slab roof at height
   * 3 and two lanterns beside the witness spot.
   */
  private static void build(ServerLevel level, BlockPos pos) {
    for (BlockPos place : BlockPos.betweenClosed(
            pos.offset(-2, 0, -2), pos.offset(2, 3, 2))) {
      level.setBlock(place, Blocks.AIR.defaultBlockState(), 18);
    }
    for (int x = -2; x <= 2; x++) {
      for (int z = -2; z <= 2; z++) {
        level.setBlock(pos.offset(x, -1, z),
                EssenceOfLightning.GLOOM_PLANKS.get().defaultBlockState(), 18);
      }
    }
    for (int x : new int[]{-2, 2}) {
      for (int z : new int[]{-2, 2}) {
        for (int y = 0; y <= 2; y++) {
          level.setBlock(pos.offset(x, y, z),
                  EssenceOfLightning.GLOOM_LOG.get().defaultBlockState(), 18);
        }
      }
    }
    for (int x = -2; x <= 2; x++) {
      for (int z = -2; z <= 2; z++) {
        level.setBlock(pos.offset(x, 3, z),
                Blocks.DARK_OAK_SLAB.defaultBlockState(), 18);
      }
    }
    level.setBlock(pos.offset(-1, 0, -1),
            Blocks.SOUL_LANTERN.defaultBlockState(), 18);
    level.setBlock(pos.offset(1, 0, -1),
            Blocks.SOUL_LANTERN.defaultBlockState(), 18);
  }

  /**
   * Drops every pending request, including ones not yet resolved.
   */
  public static void clear() {
    PENDING.clear();
  }

  private GloomWitnessHome() {
  }
}

/*
 * Runs a paged dialogue between a player and a witness over a Forge channel, with the server
 * deciding each page. open starts a session at page 0 and sends Open, and the client answers
 * through next. advance accepts only the page after the current one, up to 4, within range and
 * before expiry. Page 4 sets persistent story and reward flags. busy prunes sessions and reports
 * whether a witness is in conversation, which GloomWitnessHome checks before moving it.
 */
package dev.konstantin.essenceoflightning;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

public final class GloomWitnessNetwork {

  public record Open(int entity, int page) {}
  public record Next(int entity, int page) {}

  /**
   * Holds the witness UUID, the last page sent and the game time after which the session expires.
   */
  private record Session(UUID npc, int page, long until) {}

  /**
   * One session per player UUID; opening a dialogue replaces any earlier one.
   */
  private static final Map<UUID, Session> SESSIONS = new HashMap<>();

  // Client-side handler for opened dialogue pages.
  public static Consumer<Open> receiver = open -> {};

  public static final SimpleChannel CHANNEL = ChannelBuilder
          .named("essenceoflightning:gloom_witness")
          .networkProtocolVersion(1)
          .simpleChannel();

  /**
   * Must run before any send; both messages carry two varints, and build finalizes the channel.
   */
  public static void register() {
    CHANNEL.messageBuilder(Open.class, NetworkDirection.PLAY_TO_CLIENT)
            .encoder((open, buf) -> {
              buf.writeVarInt(open.entity);
              buf.writeVarInt(open.page);
            })
            .decoder(buf -> new Open(buf.readVarInt(), buf.readVarInt()))
            .consumerMainThread((open, context) -> receiver.accept(open))
            .add();

    CHANNEL.messageBuilder(Next.class, NetworkDirection.PLAY_TO_SERVER)
            .encoder((next, buf) -> {
              buf.writeVarInt(next.entity);
              buf.writeVarInt(next.page);
            })
            .decoder(buf -> new Next(buf.readVarInt(), buf.readVarInt()))
            .consumerMainThread((next, context) -> {
              // Messages without a sending player are ignored.
              if (context.getSender() != null) {
                advance(context.getSender(), next);
              }
            }).add();

    CHANNEL.build();
  }

  /**
   * Refuses players in another level or more than 8 blocks away.
   */
  public static void open(ServerPlayer player, GloomWitness witness) {
    if (player.level() != witness.level()
            || player.distanceToSqr(witness) > 8 * 8) {
      return;
    }

    // A session expires after 2400 ticks without progress.
    SESSIONS.put(player.getUUID(), new Session(witness.getUUID(), 0,
            player.level().getGameTime() + 2400));
    CHANNEL.send(new Open(witness.getId(), 0),
            PacketDistributor.PLAYER.with(player));
    witness.getLookControl().setLookAt(player, 30, 30);
  }

  /**
   * Returns whether the request was accepted; a rejected page sends nothing back.
   */
  public static boolean advance(ServerPlayer player, Next next) {
    // Page -1 closes the dialogue.
    if (next.page == -1) {
      Session session = SESSIONS.get(player.getUUID());
      if (session != null
              && player.level().getEntity(next.entity) instanceof
              GloomWitness witness
              && witness.getUUID().equals(session.npc)) {
        SESSIONS.remove(player.getUUID());
        return true;
      }
      return false;
    }
    Session session = SESSIONS.get(player.getUUID());
    // With the session on page 1, only page 2 is accepted; repeated, skipped or stale pages,
    // another witness, or a player over 8 blocks away are rejected.
    if (session == null
            || player.level().getGameTime() > session.until
            || !(player.level().getEntity(next.entity) instanceof GloomWitness
            witness)
            || !witness.getUUID().equals(session.npc)
            || player.distanceToSqr(witness) > 8 * 8
            || next.page != session.page + 1
            || next.page > 4) {
      return false;
    }
    // Each accepted page resets the expiry to 2400 ticks ahead.
    SESSIONS.put(player.getUUID(), new Session(session.npc, next.page,
            player.level().getGameTime() + 2400));

    // The last page completes the story and unlocks the reward once.
    if (next.page == 4) {
      // The story flag is always set, but a pending reward is only flagged if it has not been
      // claimed before.
      player.getPersistentData().putBoolean("gloom_witness_story_heard", true);
      if (!player.getPersistentData()
              .getBooleanOr("gloom_witness_reward_claimed", false)) {
        player.getPersistentData().putBoolean("gloom_witness_reward_pending",
                true);
      }
    }
    CHANNEL.send(new Open(witness.getId(), next.page),
            PacketDistributor.PLAYER.with(player));
    return true;
  }

  /**
   * Runs from the server thread, so the level cast holds there; finished sessions at page 4 are
   * removed, so they never count as busy.
   */
  public static boolean busy(GloomWitness witness) {
    MinecraftServer server = ((ServerLevel) witness.level()).getServer();

    // Drop sessions that are stale, out of range or already finished.
    SESSIONS.entrySet().removeIf(entry -> {
      ServerPlayer player = server.getPlayerList()
              .getPlayer(entry.getKey());
      return player == null || player.level() != witness.level()
              || player.level().getGameTime() > entry.getValue().until
              || player.distanceToSqr(witness) > 8 * 8
              || entry.getValue().page == 4;
    });
    return SESSIONS.values().stream()
            .anyMatch(session -> session.npc.equals(witness.getUUID()));
  }

  /**
   * Used by the client to request a page; the server validates it in advance.
   */
  public static void next(int entity, int page) {
    CHANNEL.send(new Next(entity, page), PacketDistributor.SERVER.noArg());
  }

  public static void close() {
  }

  public static void clear() {
    SESSIONS.clear();
  }

  private GloomWitnessNetwork() {
  }
}

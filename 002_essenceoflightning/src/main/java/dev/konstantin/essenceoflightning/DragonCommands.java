/*
 * Carries out horn orders for companion dragons. issue checks the player and the horn, collects
 * the player's owned dragons in their level and passes the Order to each one. GUARD first needs a
 * standing spot found from where the player looks, and every dragon gets it as its guard home.
 * register adds two listeners. Damage a player causes makes their ATTACK-ordered dragons assist
 * against the damaged entity. Right-clicking a block with the horn skips the block's use and
 * allows the horn's. volley sends a shot target to the other riderless ATTACK-ordered dragons.
 */
package dev.konstantin.essenceoflightning;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.Result;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public final class DragonCommands {

    public enum Order {
        NONE,
        FOLLOW,
        ATTACK,
        WAIT,
        GUARD;

        /**
         * Ordinals map by position, so reordering the constants changes what each ordinal means.
         * Out-of-range values fall back to NONE.
         */
        public static Order from(int ordinal) {
            return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : NONE;
        }

        /**
         * For example, GUARD gives "guard", which issue adds to its translation key prefix.
         */
        public String key() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public static boolean holdingHorn(Player player) {
        return player.getMainHandItem().is(EssenceOfLightning.DRAGON_HORN.get())
                || player.getOffhandItem().is(EssenceOfLightning.DRAGON_HORN.get());
    }

    public static List<CompanionDragon> owned(Player player) {
        List<CompanionDragon> dragons = new ArrayList<>();
        // This returns an empty list when called on the client. On the server it checks every
        // entity in the player's level on each call.
        if (!(player.level() instanceof ServerLevel level)) return dragons;
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof CompanionDragon dragon
                    && dragon.isAlive() && dragon.isTame()
                    && dragon.belongsTo(player)) {
                dragons.add(dragon);
            }
        }
        return dragons;
    }

    public static int issue(Player player, int ordinal) {
        // Out-of-range ordinals are rejected here instead of falling back to NONE, while ordinal 0
        // is accepted and sends NONE. The return value is the number of dragons ordered, or 0 when
        // the order was rejected.
        if (ordinal < 0 || ordinal >= Order.values().length
                || !player.isAlive() || player.isSpectator()
                || !holdingHorn(player)) {
            return 0;
        }
        List<CompanionDragon> dragons = owned(player);
        Order command = Order.from(ordinal);
        // The guard spot is found once and shared by all dragons before any order goes out. For
        // example, ordinal 4 with no valid spot sends a message, returns 0 and leaves every dragon
        // unchanged.
        BlockPos guard = command == Order.GUARD ? guardPoint(player) : null;
        if (command == Order.GUARD && guard == null) {
            player.sendOverlayMessage(
                    Component.translatable("horn.essenceoflightning.guard_invalid")
            );
            return 0;
        }

        for (CompanionDragon dragon : dragons) {
            if (guard != null) dragon.setGuardHome(guard);
            dragon.hornOrder(player, command);
        }
        // Without any owned dragon, the order plays no sound, shows no message and returns 0.
        if (!dragons.isEmpty()) {
            player.level().playSound(
                    null,
                    player.blockPosition(),
                    SoundEvents.GOAT_HORN_SOUND_VARIANTS.get(0).value(),
                    SoundSource.PLAYERS,
                    0.9F,
                    0.85F
            );
            player.sendOverlayMessage(Component.translatable(
                    "horn.essenceoflightning.issued",
                    Component.translatable("horn.essenceoflightning." + command.key()),
                    dragons.size()
            ));
        }
        return dragons.size();
    }

    public static void attacked(Player player, LivingEntity target) {
        for (CompanionDragon dragon : owned(player)) {
            if (dragon.hornOrder() == Order.ATTACK) dragon.assistAttack(player, target);
        }
    }

    // Finds a standing spot (sturdy floor, two free blocks, no fluid) up to 24 blocks below the looked-at point.
    public static BlockPos guardPoint(Player player) {
        Vec3 eye = player.getEyePosition();
        BlockHitResult hit = player.level().clip(new ClipContext(
                eye,
                eye.add(player.getLookAngle().scale(48.0)),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));
        // The candidate is the block in front of the face that was hit, or the player's own block
        // when nothing is hit within 48 blocks. The loop checks 25 heights, from 0 to 24, and an
        // unloaded chunk ends the search with null. For example, looking at the top of ground at y
        // 64 gives a candidate at y 65. If that floor is sturdy and y 65 and 66 have no collision
        // and no fluid, y 65 is returned.
        BlockPos candidate = hit.getType() == HitResult.Type.MISS
                ? player.blockPosition()
                : hit.getBlockPos().relative(hit.getDirection());
        for (int height = 0; height <= 24; height++) {
            BlockPos center = candidate.below(height);
            if (!player.level().hasChunkAt(center)) return null;
            BlockPos floor = center.below();
            if (player.level().getBlockState(floor).isFaceSturdy(player.level(), floor, Direction.UP)
                    && player.level().getBlockState(center).getCollisionShape(player.level(), center).isEmpty()
                    && player.level().getBlockState(center.above()).getCollisionShape(player.level(), center.above()).isEmpty()
                    && player.level().getFluidState(center).isEmpty()) {
                // Returned as immutable because it is stored as each dragon's guard home.
                return center.immutable();
            }
        }
        return null;
    }

    public static void volley(Player player, CompanionDragon shooter, Vec3 target) {
        for (CompanionDragon dragon : owned(player)) {
            // The dragon that fired is skipped, and so are dragons carrying a rider.
            if (dragon != shooter && dragon.hornOrder() == Order.ATTACK
                    && !dragon.isVehicle()) {
                dragon.assistVolley(player, target);
            }
        }
    }

    public static void register() {
        LivingDamageEvent.BUS.addListener(event -> {
            // Only positive damage on the server whose responsible entity is a player counts. That
            // player may have dealt it through a projectile.
            if (event.getAmount() <= 0.0F
                    || !(event.getSource().getEntity() instanceof Player player)
                    || !(player.level() instanceof ServerLevel)) return;
            attacked(player, event.getEntity());
        });
        PlayerInteractEvent.RightClickBlock.BUS.addListener(event -> {
            if (event.getItemStack().is(EssenceOfLightning.DRAGON_HORN.get())) {
                // Denying the block's use keeps the horn from working the clicked block, and
                // allowing the item's use lets the horn's own use run.
                event.setUseBlock(Result.DENY);
                event.setUseItem(Result.ALLOW);
            }
            return false;
        });
    }

    private DragonCommands() {
    }
}

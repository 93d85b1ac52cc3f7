package dev.konstantin.essenceoflightning;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

/**
 * Hearing and sight for the dragons: breaking or placing a block, attacking, or
 * opening a chest or barrel disturbs any fire dragon within 28 blocks that has
 * line of sight to the player. Opening a chest or barrel inside an earth dragon's
 * arena also alerts that dragon.
 */
public final class DragonAwareness {
    static final double RANGE = 28.0D;

    /** Something happened near `player`: fire dragons in range and sight are disturbed. */
    public static void noise(Level level, Player player) {
        if (level == null || level.isClientSide() || player == null
                || player.isCreative() || player.isSpectator()) {
            return;
        }
        AABB box = player.getBoundingBox().inflate(RANGE);
        for (FireDragon fire : level.getEntitiesOfClass(FireDragon.class, box, d -> true)) {
            // The box is a cube, so a distance check trims it to a sphere of radius 28.
            if (fire.distanceToSqr(player) <= RANGE * RANGE && fire.hasLineOfSight(player)) {
                fire.disturbed(player);
            }
        }
    }

    public static void register() {
        BlockEvent.BreakEvent.BUS.addListener(event -> {
            // A break event whose level is not a Level passes null, which noise ignores.
            noise(event.getLevel() instanceof Level l ? l : null, event.getPlayer());
            return false;
        });
        BlockEvent.EntityPlaceEvent.BUS.addListener(event -> {
            if (event.getLevel() instanceof Level level && event.getEntity() instanceof Player player) {
                noise(level, player);
            }
            return false;
        });
        AttackEntityEvent.BUS.addListener(event -> {
            noise(event.getEntity().level(), event.getEntity());
            return false;
        });
        // Right-clicking a chest or barrel makes noise as well.
        PlayerInteractEvent.RightClickBlock.BUS.addListener(event -> {
            if (event.getLevel().getBlockState(event.getPos()).getBlock() instanceof ChestBlock
                    || event.getLevel().getBlockState(event.getPos()).getBlock() instanceof BarrelBlock) {
                noise(event.getLevel(), event.getEntity());
                // Earth dragons whose arena contains the container notice it being opened.
                for (EarthDragon earth : event.getLevel().getEntitiesOfClass(EarthDragon.class,
                        new AABB(event.getPos()).inflate(24.0D),
                        e -> e.arenaBounds().inflate(2.0D).contains(Vec3.atCenterOf(event.getPos())))) {
                    earth.treasureOpened(event.getEntity());
                }
            }
            return false;
        });
    }
}

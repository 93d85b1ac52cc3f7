/*
 * Periodically spawns bone dragons carrying skeleton riders in the sky around players at night.
 * tick runs every 1200 game ticks when allowed passes. It counts untamed dragons with enemy riders
 * across the level and stops at 8. For each eligible player it picks a point 48 to 80 blocks away
 * near cloud height, and spawnAt creates, mounts and adds the pair.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;

public final class DragonRiderSpawns {
    private DragonRiderSpawns() { }
    /**
     * floorMod keeps negative times in 0..23999, and night spans 13000 to 22999. Example: 37000
     * maps to 13000, which counts as night.
     */
    public static boolean nightTime(long dayTime) { long tick = Math.floorMod(dayTime, 24_000L); return tick >= 13_000L && tick < 23_000L; }
    public static boolean allowed(ServerLevel level) { return level.dimension().equals(Level.OVERWORLD) && nightTime(level.getOverworldClockTime()) && level.isDarkOutside() && level.getDifficulty() != Difficulty.PEACEFUL && level.getGameRules().get(GameRules.SPAWN_MOBS) && level.getGameRules().get(GameRules.SPAWN_MONSTERS); }
    public static boolean spawnAt(ServerLevel level, Vec3 position) {
        BlockPos origin = BlockPos.containing(position);
        // A spawn needs a loaded chunk, sky access and a clear 2×4×2 box.
        if (!level.hasChunkAt(origin) || !level.canSeeSky(origin) || !level.noCollision(new AABB(position.x - 1, position.y, position.z - 1, position.x + 1, position.y + 4, position.z + 1))) return false;
        BoneDragon dragon = EssenceOfLightning.BONE_DRAGON.get().create(level, EntitySpawnReason.EVENT);
        DragonRiderSkeleton rider = EssenceOfLightning.DRAGON_RIDER.get().create(level, EntitySpawnReason.EVENT);
        if (dragon == null || rider == null) return false;
        dragon.snapTo(position, level.getRandom().nextFloat() * 360F, 0F); rider.equipKnight();
        // If mounting fails, false is returned and neither entity is added to the world.
        if (!rider.startRiding(dragon, false, false)) return false;
        dragon.beginPatrol();
        // Adding with passengers puts the rider into the world together with its dragon.
        return level.tryAddFreshEntityWithPassengers(dragon);
    }
    public static void tick(TickEvent.LevelTickEvent.Post event) {
        // Runs only when game time is a multiple of 1200, which is once a minute at 20 ticks per
        // second.
        if (!(event.level() instanceof ServerLevel level) || level.getGameTime() % 1_200L != 0L || !allowed(level)) return;
        int enemies = 0;
        for (var entity : level.getAllEntities()) if (entity instanceof BoneDragon dragon && !dragon.isTame() && dragon.hasEnemyRider()) enemies++;
        if (enemies >= 8) return;
        for (ServerPlayer player : level.players()) {
            // Each surviving player who can see the sky gets a 1-in-3 chance each cycle.
            if (player.isSpectator() || player.isCreative() || !player.isAlive() || level.getRandom().nextInt(3) != 0 || !level.canSeeSky(player.blockPosition())) continue;
            // No new spawn happens near a player who already has 2 or more such dragons within 256
            // blocks.
            if (level.getEntitiesOfClass(BoneDragon.class, player.getBoundingBox().inflate(256.0), dragon -> !dragon.isTame() && dragon.hasEnemyRider()).size() >= 2) continue;
            // nextInt(33) gives 0..32, so the distance is 48 to 80 blocks.
            double angle = level.getRandom().nextDouble() * Math.PI * 2.0, distance = 48 + level.getRandom().nextInt(33);
            int x = (int) Math.floor(player.getX() + Math.cos(angle) * distance), z = (int) Math.floor(player.getZ() + Math.sin(angle) * distance);
            if (!level.hasChunkAt(new BlockPos(x, player.blockPosition().getY(), z))) continue;
            int terrain = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            float cloud = level.environmentAttributes().getDimensionValue(EnvironmentAttributes.CLOUD_HEIGHT);
            // Spawn around cloud height, at least 32 blocks above the terrain and below the build limit.
            double y = Math.min(level.getMaxY() - 12, Math.max(terrain + 32, Float.isFinite(cloud) ? cloud + level.getRandom().nextInt(17) - 8 : player.getY() + 96));
            // The build-limit cap can pull y to under 24 blocks above the terrain, and such points
            // are rejected, as are points more than 230 above the player.
            if (y - terrain < 24 || y - player.getY() > 230) continue;
            // The level-wide count keeps growing as spawns succeed, so the cap of 8 also holds
            // within one pass.
            if (spawnAt(level, new Vec3(x + 0.5, y, z + 0.5)) && ++enemies >= 8) return;
        }
    }
}

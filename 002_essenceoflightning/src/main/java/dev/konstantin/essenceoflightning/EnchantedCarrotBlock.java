/*
 * Grows like a normal carrot crop but hands back the enchanted carrot as its seed item, and on
 * client animation ticks sometimes shows witch particles over the block.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CarrotBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Enchanted Carrot crop: a carrot crop whose seed item is the enchanted
 * carrot, with occasional witch particles.
 */
public final class EnchantedCarrotBlock extends CarrotBlock {
    public EnchantedCarrotBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected ItemLike getBaseSeedId() {
        return EssenceOfLightning.ENCHANTED_CARROT.get();
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // nextInt(3) yields 0, 1 or 2, so about one animate tick in three spawns a particle.
        if (random.nextInt(3) == 0) {
            // Placed at a random x and z inside the block, 0.45 above its base, drifting upward at
            // 0.02.
            level.addParticle(ParticleTypes.WITCH, pos.getX() + random.nextDouble(),
                    pos.getY() + 0.45, pos.getZ() + random.nextDouble(), 0.0, 0.02, 0.0);
        }
    }
}

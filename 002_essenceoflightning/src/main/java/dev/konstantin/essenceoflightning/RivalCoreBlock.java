/*
 * A block with one boolean state that a player toggles by using it with an empty hand. On the
 * server, each use flips the state and updates the block. It also plays a sound and a particle
 * burst that differ between on and off. While the block is on, clients show occasional rising
 * enchant particles.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public final class RivalCoreBlock extends Block {

    /**
     * Starts false through the default state.
     */
    public static final BooleanProperty AWAKENED = BooleanProperty.create("awakened");

    public RivalCoreBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(AWAKENED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AWAKENED);
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult
    ) {
        if (level instanceof ServerLevel serverLevel) {
            // cycle flips the boolean, so repeated uses alternate between the two states.
            BlockState awakened = state.cycle(AWAKENED);
            level.setBlock(pos, awakened, Block.UPDATE_ALL);
            boolean active = awakened.getValue(AWAKENED);
            level.playSound(null, pos,
                    active ? SoundEvents.AMETHYST_BLOCK_RESONATE : SoundEvents.AMETHYST_BLOCK_HIT,
                    SoundSource.BLOCKS, 1.0F, active ? 0.65F : 0.5F);
            // Sends 32 particles spread around the top center of the block.
            serverLevel.sendParticles(active ? ParticleTypes.ENCHANT : ParticleTypes.SMOKE,
                    pos.getX() + 0.5D, pos.getY() + 1.1D, pos.getZ() + 0.5D,
                    32, 0.8D, 0.5D, 0.8D, 0.05D);
        }
        // Returns SUCCESS on both sides; the state change, sound and particles come only from the
        // server branch.
        return InteractionResult.SUCCESS;
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Runs on the client. About one call in three adds a particle at a random spot across the
        // top face, drifting slowly upward.
        if (state.getValue(AWAKENED) && random.nextInt(3) == 0) {
            level.addParticle(ParticleTypes.ENCHANT,
                    pos.getX() + random.nextDouble(),
                    pos.getY() + 1.15D,
                    pos.getZ() + random.nextDouble(),
                    0.0D, 0.02D, 0.0D);
        }
    }
}

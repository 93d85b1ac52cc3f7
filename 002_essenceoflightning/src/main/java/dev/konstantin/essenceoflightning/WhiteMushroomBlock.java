/*
 * A small plant block that can sit only on a block with a sturdy top face. On placement it starts
 * a self-rescheduling server tick loop. Each tick looks for living, non-spectator players within 2
 * blocks. If any are present, it emits particles and calls `reveal` on every `Glooman` within 3
 * blocks, then reschedules 30 ticks ahead, or 20 ticks when nobody is near.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.VegetationBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class WhiteMushroomBlock extends VegetationBlock {
    public WhiteMushroomBlock(BlockBehaviour.Properties properties){super(properties);}
    @Override
    protected boolean mayPlaceOn(BlockState state,BlockGetter level,BlockPos pos){return state.isFaceSturdy(level,pos,Direction.UP);}
    @Override
    protected void onPlace(BlockState state,Level level,BlockPos pos,BlockState old,boolean moving){
        super.onPlace(state,level,pos,old,moving);
        // Starts the tick loop on the server only. The client-side call is skipped.
        if(!level.isClientSide())level.scheduleTick(pos,this,20);
    }
    @Override
    protected VoxelShape getShape(BlockState state,BlockGetter level,BlockPos pos,CollisionContext context){return Block.column(6,0,6);}
    @Override
    protected void randomTick(BlockState state,ServerLevel level,BlockPos pos,RandomSource random){if(!level.getBlockTicks().hasScheduledTick(pos,this))tick(state,level,pos,random);}
    protected void tick(BlockState state,ServerLevel level,BlockPos pos,RandomSource random){
        boolean near=!level.getEntitiesOfClass(Player.class,new AABB(pos).inflate(2),p->p.isAlive()&&!p.isSpectator()).isEmpty();
        if(near){
            level.sendParticles(ParticleTypes.END_ROD,pos.getX()+.5,pos.getY()+.35,pos.getZ()+.5,12,1.4,.6,1.4,.008);
            // The `Glooman` search box reaches one block farther than the player check.
            for(Glooman glooman:level.getEntitiesOfClass(Glooman.class,new AABB(pos).inflate(3)))glooman.reveal(level.getGameTime(),60);
        }
        // This keeps the loop alive. Without it, only a random tick could trigger the next check.
        level.scheduleTick(pos,this,near?30:20);
    }
}

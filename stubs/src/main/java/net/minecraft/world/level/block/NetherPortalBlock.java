// Stand-in for the game's NetherPortalBlock (the host is not available here): a portal block standing along an axis, which marks the entities inside it.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.portal.TeleportTransition;

public class NetherPortalBlock extends Block implements Portal {
    public static final Property<Direction.Axis> AXIS = new Property<>("axis", List.of(Direction.Axis.X, Direction.Axis.Z));

    public NetherPortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AXIS);
    }

    /**
     * An entity that may use portals stands in this one.
     */
    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier effectApplier,
            boolean movementThisTick) {
        if (entity.canUsePortal(false)) entity.setAsInsidePortal(this, pos);
    }

    @Override
    public int getPortalTransitionTime(ServerLevel level, Entity entity) {
        // Always 0; the game delays players by a game rule.
        return 0;
    }

    /**
     * Finding a place in another dimension is world generation, which is not rebuilt here.
     */
    @Override
    public TeleportTransition getPortalDestination(ServerLevel level, Entity entity, BlockPos pos) {
        return null;
    }

    @Override
    public Portal.Transition getLocalTransition() {
        // The game's nether portal gives CONFUSION here.
        return Portal.Transition.NONE;
    }
}

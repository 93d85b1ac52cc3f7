package dev.konstantin.essenceoflightning;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * Opens the order wheel for the player's tame dragons; the chosen order comes back through
 * DragonHornNetwork to DragonCommands.issue.
 */
public final class DragonHornItem extends Item {
    public DragonHornItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The server sends how many dragons would obey; the client opens the wheel only for a
        // count above 0. On the client owned() is empty and open() sends nothing.
        DragonHornNetwork.open(player, DragonCommands.owned(player).size());
        // SUCCESS is returned on both sides and for any count, 0 included, so the hand swings and
        // the use counts as handled either way.
        return InteractionResult.SUCCESS;
    }
}

// Stand-in for the loader's player-interact events (the host is not available here): only what the mod uses.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.util.Result;
import net.minecraftforge.eventbus.api.bus.CancellableEventBus;

public abstract class PlayerInteractEvent extends PlayerEvent {
    private final BlockPos pos;
    private final ItemStack itemStack;

    protected PlayerInteractEvent(Player player, BlockPos pos, ItemStack itemStack) {
        super(player);
        this.pos = pos;
        this.itemStack = itemStack;
    }

    public Level getLevel() {
        return getEntity().level();
    }

    public BlockPos getPos() {
        return pos;
    }

    /**
     * The stack in the hand the player interacts with.
     */
    public ItemStack getItemStack() {
        return itemStack;
    }

    /**
     * Fired when a player right-clicks a block; a listener may cancel the click, or say whether the
     * block and the held item are used.
     */
    public static final class RightClickBlock extends PlayerInteractEvent {
        public static final CancellableEventBus<RightClickBlock> BUS = CancellableEventBus.create(RightClickBlock.class);

        /**
         * Forge's event also carries the hand, face and hit vector, which this omits.
         */
        public RightClickBlock(Player player, BlockPos pos, ItemStack itemStack) {
            super(player, pos, itemStack);
        }

        /**
         * Whether the block is used; the game acts on it, nothing here reads it.
         */
        public void setUseBlock(Result useBlock) {
        }

        /**
         * Whether the held item is used; the game acts on it, nothing here reads it.
         */
        public void setUseItem(Result useItem) {
        }
    }
}

/*
 * Converts between saddle item stacks and the integer saddle kinds, and back to items. It also
 * opens the cargo inventory of a CompanionDragon for its owner.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class DragonSaddles {
    public static final int NONE = 0, NORMAL = 1, CARGO = 2, DOUBLE = 3;

    /**
     * Any stack other than the three saddle items maps to NONE.
     */
    public static int kind(ItemStack saddle) {
        return saddle.is(EssenceOfLightning.DRAGON_CARGO_SADDLE.get()) ? CARGO
            : saddle.is(EssenceOfLightning.DRAGON_DOUBLE_SADDLE.get()) ? DOUBLE
            : saddle.is(Items.SADDLE) ? NORMAL : NONE;
    }

    /**
     * NONE and any unknown value both map to the vanilla saddle.
     */
    public static Item item(int kind) {
        return kind == CARGO ? EssenceOfLightning.DRAGON_CARGO_SADDLE.get()
            : kind == DOUBLE ? EssenceOfLightning.DRAGON_DOUBLE_SADDLE.get() : Items.SADDLE;
    }

    public static void open(Player player, CompanionDragon dragon) {
        // The menu opens only for a server-side owner in the same level whose dragon is alive and
        // wears a cargo saddle. The player must also be riding it or be within 8 blocks (64
        // squared), because && binds tighter than ||.
        if (!(player instanceof ServerPlayer serverPlayer) || !dragon.isAlive() || !dragon.belongsTo(player)
                || dragon.saddleKind() != CARGO || player.level() != dragon.level()
                || !dragon.hasPassenger(player) && player.distanceToSqr(dragon) >= 64.0) return;
        // The menu wraps the dragon's own cargo container, and the entity id written to the buffer
        // lets the client side find the dragon.
        serverPlayer.openMenu(new SimpleMenuProvider((id, playerInventory, user) ->
                new DragonCargoMenu(id, playerInventory, dragon.cargo(), dragon),
                Component.translatable("container.essenceoflightning.dragon_cargo")),
                buf -> buf.writeVarInt(dragon.getId()));
    }

    private DragonSaddles() { }
}

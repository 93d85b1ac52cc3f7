package dev.konstantin.essenceoflightning;

import java.util.function.Consumer;

import net.minecraft.world.item.Item;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * The night bonus and tooltip recognise armor by this class; it is worn with GhostArmorModel.
 */
public final class GhostArmorItem extends Item {
    public GhostArmorItem(Properties properties) {
        super(properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new GhostArmorClientExtensions(this));
    }
}

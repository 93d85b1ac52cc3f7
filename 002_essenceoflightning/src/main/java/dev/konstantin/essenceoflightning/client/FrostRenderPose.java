package dev.konstantin.essenceoflightning.client;

import net.minecraft.client.renderer.item.ItemStackRenderState;

/** Per-frame frost state attached to living render states. */
public interface FrostRenderPose {
    /**
     * A value from 0 to 1 set each frame by FrostClient.extract; 0 means no frost.
     */
    float magictools$frostAmount();
    void magictools$frostAmount(float amount);
    /**
     * Filled while frosted and cleared otherwise; an empty model suppresses the cage.
     */
    ItemStackRenderState magictools$iceModel();
}

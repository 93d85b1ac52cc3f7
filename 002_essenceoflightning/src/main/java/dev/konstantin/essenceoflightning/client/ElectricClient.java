/*
 * Holds client drawing helpers for two features: a full-screen electrified overlay and an anvil
 * warning panel. render checks for a player in first person with the ELECTRIFIED effect, then
 * passes a time value and a fade factor to renderFrame. renderFrame blends the overlay with a
 * pulsing alpha and sometimes adds a mirrored, jittered copy. anvil asks ProtectionRules about the
 * two anvil input slots and draws a translated warning only when a violation comes back.
 */
package dev.konstantin.essenceoflightning.client;

import dev.konstantin.essenceoflightning.EssenceOfLightning;
import dev.konstantin.essenceoflightning.ProtectionRules;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.inventory.AnvilMenu;

/**
 * Client-only overlay for the electrified effect and the anvil warning for
 * the electric protection limit. Never call from common code.
 */

public final class ElectricClient {
    public static final Identifier OVERLAY = Identifier.fromNamespaceAndPath(
        "essenceoflightning", "textures/gui/electric_overlay.png");

    private ElectricClient() {
    }

    public static void render(GuiGraphicsExtractor graphics, float partialTick) {
        Minecraft minecraft = Minecraft.getInstance();
        // Nothing is drawn with no player, with the HUD hidden or outside first-person view.
        if (minecraft.player == null || minecraft.gui.hud.isHidden() || !minecraft.options.getCameraType().isFirstPerson()) {
            return;
        }
        // orElseThrow throws if the effect holder is not bound.
        MobEffectInstance electrified = minecraft.player.getEffect(EssenceOfLightning.ELECTRIFIED.getHolder().orElseThrow());
        if (electrified == null) {
            return;
        }
        // The fade is duration/16 capped at 1, so the overlay fades out over the last 16 ticks.
        // Example: 8 ticks left gives 0.5.
        renderFrame(graphics, minecraft.player.tickCount + partialTick, Math.min(1.0F, electrified.getDuration() / 16.0F));
    }

    public static void renderFrame(GuiGraphicsExtractor graphics, float renderTime, float remaining) {
        int width = graphics.guiWidth();
        int height = graphics.guiHeight();
        // pulse swings 0..1 with a period of about 17 ticks (2π/0.37).
        float pulse = 0.5F + 0.5F * (float) Math.sin(renderTime * 0.37F);
        // Alpha runs from 0.25 to 0.49 of full, times the fade. Example: pulse 1 and fade 1 give
        // 0.49·255 ≈ 125.
        int alpha = Math.round((0.25F + pulse * 0.24F) * Math.clamp(remaining, 0.0F, 1.0F) * 255.0F);
        graphics.blit(RenderPipelines.GUI_TEXTURED, OVERLAY, 0, 0, 0.0F, 0.0F,
            width, height, width, height, alpha << 24 | 0x00FFFFFF);

        // When the pulse peaks, a second copy is drawn mirrored left to right (translate by width,
        // then scale x by -1), nudged up to 2 px vertically, at 35% of the alpha.
        if (pulse > 0.8F) {
            graphics.pose().pushMatrix();
            graphics.pose().translate(width, 0.0F);
            graphics.pose().scale(-1.0F, 1.0F);
            int offset = Math.round((float) Math.sin(renderTime * 0.21) * 2.0F);
            graphics.blit(RenderPipelines.GUI_TEXTURED, OVERLAY, 0, offset, 0.0F, 0.0F,
                width, height, width, height, Math.round(alpha * 0.35F) << 24 | 0x00FFFFFF);
            graphics.pose().popMatrix();
        }
    }

    /** Draws a warning above the anvil when its inputs break the protection limit. */
    public static void anvil(AnvilMenu menu, GuiGraphicsExtractor graphics) {
        ProtectionRules.Violation violation = ProtectionRules.violation(
            menu.getSlot(0).getItem(), menu.getSlot(1).getItem());
        if (violation == null) {
            return;
        }

        // Coordinates are relative to the caller's pose origin, and negative y puts the panel
        // above it. The text x of 88 is the panel's centre, since (-36 + 212) / 2 = 88.
        graphics.fill(-36, -36, 212, -7, 0xED182435);
        Font font = Minecraft.getInstance().font;
        graphics.centeredText(font, Component.translatable("anvil.essenceoflightning.protection_limit"),
            88, -31, 0xFFFFAAAA);
        graphics.centeredText(font, ProtectionRules.warning(violation), 88, -19, 0xFFFFFFFF);
    }
}

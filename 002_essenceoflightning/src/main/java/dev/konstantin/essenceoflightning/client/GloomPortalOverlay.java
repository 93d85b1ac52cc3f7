/*
 * Draws a full-screen cover over the level-loading screen during gloom portal trips. One shared
 * GloomPortalFade holds the state: the network receiver tells it whether the server let the player
 * arrive, the client tick feeds it the dimension, whether the player overlaps a portal block and
 * whether the loading screen is up, and render reads its cover progress. register must run first,
 * since it installs the receiver and both listeners.
 */
package dev.konstantin.essenceoflightning.client;

import dev.konstantin.essenceoflightning.EssenceOfLightning;
import dev.konstantin.essenceoflightning.GloomPortalFade;
import dev.konstantin.essenceoflightning.GloomPortalNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;

/** Client overlay that covers the screen during gloom portal transitions. */
public final class GloomPortalOverlay {

    private static final GloomPortalFade FADE = new GloomPortalFade();

    private GloomPortalOverlay() {}

    public static void register() {
        // Assigning the static receiver replaces any earlier one.
        GloomPortalNetwork.receiver = result -> {
            if (result.arrived()) {
                FADE.arrived();
            } else {
                FADE.rejected();
            }
        };
        TickEvent.ClientTickEvent.Post.BUS.addListener(event -> tick());
        // Drawn only after a LevelLoadingScreen renders, so it lies over that screen and never
        // over normal play.
        ScreenEvent.Render.Post.BUS.addListener(event -> {
            if (event.getScreen() instanceof LevelLoadingScreen) {
                render(event.getGuiGraphics(), event.getPartialTick());
            }
        });
    }

    /** Advances the fade: whether the player stands inside a gloom portal, and
     *  whether the level-loading screen is showing. */
    private static void tick() {
        Minecraft minecraft = Minecraft.getInstance();
        // Without a connection, as after leaving a world, the fade is cleared so it cannot carry
        // into the next session.
        if (minecraft.getConnection() == null) {
            FADE.reset();
            return;
        }
        // The fade runs on game ticks, so it holds while paused.
        if (minecraft.isPaused()) return;

        boolean entrance = minecraft.gui.screen() instanceof LevelLoadingScreen;
        if (minecraft.level == null || minecraft.player == null) {
            // Without a level, the loading screen keeps the fade going; otherwise it resets.
            if (entrance) FADE.tick(null, false, true);
            else FADE.reset();
            return;
        }

        boolean standing = false;
        // On portal cooldown, or when portals can't be used, no blocks are scanned and standing
        // stays false.
        if (!minecraft.player.isOnPortalCooldown() && minecraft.player.canUsePortal(false)) {
            // The tiny shrink keeps a box ending exactly on a block edge out of the next block:
            // maxX 11.0 floors to 11, but 10.9999 floors to 10.
            AABB reach = minecraft.player.getBoundingBox().deflate(1.0E-4);
            // Stops at the first gloom portal whose shape bounds, moved to world space, overlap
            // the box; empty shapes are skipped.
            for (BlockPos pos : BlockPos.betweenClosed(Mth.floor(reach.minX), Mth.floor(reach.minY),
                    Mth.floor(reach.minZ), Mth.floor(reach.maxX), Mth.floor(reach.maxY), Mth.floor(reach.maxZ))) {
                BlockState state = minecraft.level.getBlockState(pos);
                if (state.is(EssenceOfLightning.GLOOM_PORTAL.get())) {
                    VoxelShape shape = state.getShape(minecraft.level, pos);
                    if (!shape.isEmpty() && shape.bounds().move(pos).intersects(reach)) {
                        standing = true;
                        break;
                    }
                }
            }
        }
        FADE.tick(minecraft.level.dimension(), standing, entrance);
    }

    public static void render(GuiGraphicsExtractor graphics, float partialTimeDelta) {
        float progress = FADE.coverProgress(partialTimeDelta);
        if (progress <= 0f) return;

        int width = graphics.guiWidth();
        int height = graphics.guiHeight();
        if (width <= 0 || height <= 0) return;

        graphics.nextStratum();
        // From 0.94 on, the screen is opaque white and the cells and motes are skipped.
        if (progress >= 0.94f) {
            graphics.fill(0, 0, width, height, 0xFFFFFFFF);
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        // Wrapping every 120,000 ticks keeps the float small; at tick 120,050 with partial 0.5
        // this gives 50.5 / 20 = 2.525 seconds.
        float second = minecraft.level == null ? 0f
                : ((minecraft.level.getGameTime() % 120_000L) + partialTimeDelta) / 20f;

        // Rounded-up division gives about 96 columns and 16 rows: an 854-wide screen gets 9-pixel
        // cells, 95 columns.
        int cellWidth = Math.max(1, (width + 95) / 96);
        int cellHeight = Math.max(1, (height + 15) / 16);
        for (int x = 0; x < width; x += cellWidth) {
            for (int y = 0; y < height; y += cellHeight) {
                int right = Math.min(width, x + cellWidth);
                int bottom = Math.min(height, y + cellHeight);
                // Each cell samples colour at its horizontal centre on its top and bottom edges
                // and fills a vertical gradient; cells with both alphas zero are skipped.
                float sampleX = (x + right) / (2f * width);
                int top = GloomPortalVisual.color(sampleX, (float) y / height, progress, second);
                int base = GloomPortalVisual.color(sampleX, (float) bottom / height, progress, second);
                if ((top >>> 24) > 0 || (base >>> 24) > 0) {
                    graphics.fillGradient(x, y, right, bottom, top, base);
                }
            }
        }

        for (int mote = 0; mote < 28; mote++) {
            float x = GloomPortalVisual.particleX(mote, second);
            float y = GloomPortalVisual.particleY(mote, second);
            float field = GloomPortalVisual.fog(x, y, progress, second);
            // Alpha rises then falls with progress: at 0.5 with field 1 it is 0.5 × 0.5 × 255 ≈
            // 64, at 0.9 it is 0.7 × 0.1 × 255 ≈ 18.
            int alpha = Math.round(Math.min(0.70f, progress) * field
                    * (1f - progress) * 255f);
            if (alpha <= 0) continue;
            int px = Math.round(x * width);
            int py = Math.round(y * height);
            int tint = (alpha << 24) | 0xFFFFFF;
            // Each mote is a white plus: a three-pixel horizontal bar and a three-pixel vertical
            // bar crossing at its centre.
            graphics.fill(px - 1, py, px + 2, py + 1, tint);
            graphics.fill(px, py - 1, px + 1, py + 2, tint);
        }
    }
}

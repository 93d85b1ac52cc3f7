/*
 * Shows a radial order picker for the dragon horn and hands the chosen order to a consumer, which
 * by default sends it over the network. The wheel's size and centre come from the window size, and
 * sectorAt maps a pixel to one of five sectors. Both drawing and input use sectorAt, so the
 * highlight, the hit test and the painted sector edges always agree. An order is chosen by a
 * right-click on a sector or by keys 1-5; the sent flag lets at most one order out per screen
 * before it closes.
 */
package dev.konstantin.essenceoflightning.client;

import dev.konstantin.essenceoflightning.DragonCommands;
import dev.konstantin.essenceoflightning.DragonHornNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

import org.lwjgl.glfw.GLFW;

/**
 * The Dragon Horn's command wheel. It does not pause the game; five sectors
 * around the horn scale with the window. Right-clicking a sector or pressing
 * 1-5 sends one order and closes the screen.
 */
public final class DragonHornScreen extends Screen {
    /**
     * Sector order, clockwise from straight up. Index i is also key i+1, the icon in icons[i] and
     * the colour in COLORS[i], so these arrays must stay in step.
     */
    private static final DragonCommands.Order[] ORDERS = {
        DragonCommands.Order.FOLLOW, DragonCommands.Order.ATTACK, DragonCommands.Order.WAIT,
        DragonCommands.Order.NONE, DragonCommands.Order.GUARD};
    private static final int[] COLORS = {0xFF86DAB0, 0xFFFFAD8F, 0xFFB9AEF1, 0xFFD9C497, 0xFF91C8F4};

    /**
     * Shown in the subtitle; open() only builds the screen when it is above zero.
     */
    private final int count;
    private final java.util.function.Consumer<DragonCommands.Order> submit;
    /**
     * Set before the order is submitted, so a second click or key press during closing sends
     * nothing.
     */
    private boolean sent;

    /**
     * The horn screen opens only if the count is positive, the player and level exist, no other
     * screen is open and the player is still holding a horn. Otherwise the message is ignored, so
     * it never replaces an open screen.
     */
    public static void open(int count) {
        // Each condition must hold, or the call does nothing; nothing is queued for later.
        var client = Minecraft.getInstance();
        if (count > 0 && client.player != null && client.level != null
                && client.gui.screen() == null && DragonCommands.holdingHorn(client.player))
            client.gui.setScreen(new DragonHornScreen(count));
    }

    public DragonHornScreen(int count) {
        // The default sink sends the order through the network helper; the two-argument
        // constructor lets another consumer take its place.
        this(count, DragonHornNetwork::choose);
    }

    /** @param submit receives the chosen order; {@link DragonHornNetwork#choose} by default. */
    public DragonHornScreen(int count, java.util.function.Consumer<DragonCommands.Order> submit) {
        super(tr("title"));
        this.count = count;
        this.submit = submit;
    }

    private static net.minecraft.network.chat.Component tr(String key, Object... args) {
        return net.minecraft.network.chat.Component.translatable("horn.essenceoflightning." + key, args);
    }

    private double radius() {
        // Half of the smaller free span, clamped to 24..96. The 24 and 94 margins leave room for
        // the title lines above and the hint lines below. Example: a 320x240 GUI gives min(148,
        // 73) = 73.
        return Math.max(24, Math.min(96, Math.min((width - 24) / 2.0, (height - 94) / 2.0)));
    }

    private double cy() {
        // Five pixels below the true middle, which shifts the wheel away from the title text.
        return height / 2.0 + 5;
    }

    /** Sector under a pixel, 0 = up (follow) clockwise; -1 in the dead zones. */
    public int sectorAt(double mx, double my) {
        double dx = mx - width / 2.0;
        double dy = my - cy();
        double dist = Math.hypot(dx, dy);
        double r = radius();
        // The inner 31% (where the horn icon sits) and everything outside the radius count as no
        // sector.
        if (dist < r * 0.31 || dist > r) return -1;
        // atan2(dx, -dy) is the clockwise angle from straight up, because screen y grows downward.
        // Adding 2π makes it non-negative, and adding half a sector (π/5) centres sector 0 on up.
        // Example: a point due right gives π/2 + π/5 = 0.7π, and 0.7π / 0.4π = 1.75, which is
        // sector 1 (ATTACK).
        double angle = Math.atan2(dx, -dy) + Math.PI * 2 + Math.PI / ORDERS.length;
        return (int) (angle % (Math.PI * 2) / (Math.PI * 2 / ORDERS.length));
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fillGradient(0, 0, width, height, 0xAC090C18, 0xD2090C18);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int cx = width / 2;
        int cy = (int) cy();
        int r = (int) radius();
        int hot = sectorAt(mouseX, mouseY);

        graphics.centeredText(font, title, cx, 13, 0xFFF0DEC0);
        graphics.centeredText(font, tr("count", count), cx, 28, 0xFFABA3B7);

        // The wheel is drawn as horizontal runs of equal colour, two pixels tall.
        int rim = r + 3;
        // Rows step by 2 to match the two-pixel-tall fills. The x loop runs one past the rim; that
        // column is always outside, so its colour is 0 and the last opaque run gets flushed.
        for (int y = -rim; y <= rim; y += 2) {
            int runStart = -rim;
            int runColor = 0;
            for (int x = -rim; x <= rim + 1; x++) {
                double dist = Math.hypot(x, y);
                int sector = sectorAt(cx + x, cy + y);
                int color;
                // The rim band takes priority over a sector colour. The thin inner ring is only
                // drawn where no sector is.
                if (dist <= r + 3 && dist >= r) color = 0xFF8B7757;
                else if (sector >= 0) color = sector == hot ? 0xF83B3447 : 0xEB181C2B;
                else if (dist <= r * 0.31 && dist >= r * 0.31 - 2) color = 0xFFAE9166;
                else color = 0;
                // A sector pixel whose neighbour two pixels to the right lies in another sector,
                // or in a dead zone, becomes border colour. This paints the dividers and the
                // edges.
                if (sector >= 0 && sectorAt(cx + x + 2, cy + y) != sector) color = 0xFF806C54;
                // Run-length drawing: each colour change flushes the run so far as one fill. Runs
                // of 0 are skipped, so the dead zones stay transparent.
                if (color != runColor) {
                    if (runColor != 0) graphics.fill(cx + runStart, cy + y, cx + x, cy + y + 2, runColor);
                    runStart = x;
                    runColor = color;
                }
            }
        }

        int labelRadius = (int) (r * 0.69);
        int[][] labels = new int[ORDERS.length][2];
        for (int i = 0; i < ORDERS.length; i++) {
            // Label centres sit at 69% of the radius, which falls between the inner ring and the
            // rim. They are placed at i·72° clockwise from up; sin gives x and -cos gives y, for
            // y-down screen space.
            double a = Math.PI * 2 * i / ORDERS.length;
            labels[i][0] = cx + (int) Math.round(Math.sin(a) * labelRadius);
            labels[i][1] = cy - (int) Math.round(Math.cos(a) * labelRadius);
        }
        net.minecraft.world.item.Item[] icons = {
            net.minecraft.world.item.Items.FEATHER, net.minecraft.world.item.Items.IRON_SWORD,
            net.minecraft.world.item.Items.CLOCK, net.minecraft.world.item.Items.BARRIER,
            net.minecraft.world.item.Items.SHIELD};
        for (int i = 0; i < ORDERS.length; i++) {
            int px = labels[i][0];
            int py = labels[i][1];
            // The 16-pixel icon sits above the anchor, with the order name 5 pixels below it and
            // the key number under that.
            graphics.item(new net.minecraft.world.item.ItemStack(icons[i]), px - 8, py - 16);
            graphics.centeredText(font, tr(ORDERS[i].key()), px, py + 5, i == hot ? COLORS[i] : 0xFFE7D9C7);
            graphics.centeredText(font, net.minecraft.network.chat.Component.literal(Integer.toString(i + 1)), px, py + 18, 0xFF9B8C9F);
        }
        graphics.item(new net.minecraft.world.item.ItemStack(
                dev.konstantin.essenceoflightning.EssenceOfLightning.DRAGON_HORN.get()), cx - 8, cy - 8);
        if (hot >= 0) {
            graphics.centeredText(font, tr(ORDERS[hot].key() + ".hint"), cx, height - 32, COLORS[hot]);
        }
        graphics.centeredText(font, tr("controls"), cx, height - 17, 0xFFBCAEBD);
        // Called last, so the base screen's own widgets draw over the wheel.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private void choose(int sector) {
        // Drops repeats after the first order, as well as out-of-range sectors.
        if (sent || sector < 0 || sector >= ORDERS.length) return;
        sent = true;
        submit.accept(ORDERS[sector]);
        onClose();
    }

    @Override
    public boolean mouseClicked(net.minecraft.client.input.MouseButtonEvent event, boolean doubleClick) {
        // Button 1 is the right mouse button in GLFW. Left clicks, and right clicks in the dead
        // zones, fall through to the base screen.
        if (event.button() == 1) {
            int sector = sectorAt(event.x(), event.y());
            if (sector >= 0) {
                choose(sector);
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(net.minecraft.client.input.KeyEvent event) {
        // GLFW numbers keys 1-5 with consecutive codes, so subtracting GLFW_KEY_1 gives sectors
        // 0-4. The key is consumed even when choose() ignores it.
        if (event.key() >= GLFW.GLFW_KEY_1 && event.key() <= GLFW.GLFW_KEY_5) { // 1-5
            choose(event.key() - GLFW.GLFW_KEY_1);
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}

/*
 * A five-page dialog shown for a GloomWitness entity. The Open packet creates it at a page, and
 * the button asks the server through GloomWitnessNetwork for page + 1 or closes on the last page.
 * Closing sends page -1. Because page is fixed for each instance, another page needs a new screen.
 * Each frame lays out a centred panel sized from the window and wraps the translated page text. On
 * panels at least 480 wide it also draws the witness in a column to the left.
 */
package dev.konstantin.essenceoflightning.client;

import dev.konstantin.essenceoflightning.GloomWitness;
import dev.konstantin.essenceoflightning.GloomWitnessNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class GloomWitnessScreen extends Screen {
    /**
     * Network id of the witness, looked up in the client level each frame; if it no longer
     * resolves to a GloomWitness, the model is simply skipped.
     */
    private final int entity;
    private final int page;

    public GloomWitnessScreen(int entity, int page) {
        super(tr("title"));
        this.entity = entity;
        // Clamped so every translation key and the last-page check stay in range; for example,
        // page 7 shows page 4 with the close button.
        this.page = Math.clamp(page, 0, 4);
    }

    /**
     * For example, tr("page.2") looks up witness.essenceoflightning.page.2.
     */
    private static Component tr(String key, Object... args) {
        return Component.translatable("witness.essenceoflightning." + key, args);
    }

    public static void open(GloomWitnessNetwork.Open packet) {
        Minecraft.getInstance().setScreenAndShow(new GloomWitnessScreen(packet.entity(), packet.page()));
    }

    /**
     * Capped at 610, keeping a 12-pixel margin on each side in narrow windows. init and
     * extractRenderState recompute the size the same way, so the button and the panel stay
     * aligned.
     */
    private int panelWidth() {
        return Math.min(610, this.width - 24);
    }

    private int panelHeight() {
        return Math.min(284, this.height - 32);
    }

    @Override
    protected void init() {
        int panelWidth = panelWidth();
        int panelHeight = panelHeight();
        int left = (this.width - panelWidth) / 2;
        int top = (this.height - panelHeight) / 2;
        int buttonWidth = Math.min(214, panelWidth - 32);
        // Before the last page the label key is next.<page>, and pressing the button requests page
        // + 1; for example, page 2 sends 3.
        this.addRenderableWidget(Button.builder(page == 4
                ? tr("close") : tr("next." + page), button -> {
            // Closing goes through onClose, so the server is still told with -1.
            if (page == 4) this.onClose();
            else GloomWitnessNetwork.next(entity, page + 1);
        }).bounds(left + panelWidth - buttonWidth - 18, top + panelHeight - 37, buttonWidth, 20).build());
    }

    @Override
    public void onClose() {
        // -1 tells the server that the screen was closed.
        GloomWitnessNetwork.next(entity, -1);
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running behind the dialog instead of pausing it.
        return false;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fillGradient(0, 0, this.width, this.height, 0xB3061116, 0xD0091519);
    }

    /*
     * Page text wraps to the panel's text width. On wide panels the witness is drawn beside
     * the text from a fresh render state, so its posed rotation never touches the entity itself.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTicks) {
        int panelWidth = panelWidth();
        int panelHeight = panelHeight();
        int left = (this.width - panelWidth) / 2;
        int top = (this.height - panelHeight) / 2;
        g.fill(left - 1, top - 1, left + panelWidth + 1, top + panelHeight + 1, 0xFF5A8F91);
        g.fill(left, top, left + panelWidth, top + panelHeight, 0xF015242B);
        g.fill(left, top, left + panelWidth, top + 33, 0xFF203C43);
        g.text(this.font, this.title, left + 16, top + 12, 0xFFE0F0DA);
        g.text(this.font, tr("chapter." + page), left + 18, top + 47, 0xFF9ED1CF);

        // The 135-pixel model column appears only at widths of 480 or more; otherwise the text
        // takes the full width minus its 18-pixel margins.
        int modelWidth = panelWidth >= 480 ? 135 : 0;
        int textLeft = left + 18 + modelWidth;
        int textWidth = panelWidth - 36 - modelWidth;
        int textY = top + 72;
        for (FormattedCharSequence line : this.font.split(tr("page." + page), textWidth)) {
            g.text(this.font, line, textLeft, textY, 0xFFE1E0D2);
            textY += 13;
        }
        // The instanceof check both rejects a missing or differently typed entity and binds the
        // witness.
        if (modelWidth > 0 && this.minecraft.level.getEntity(entity) instanceof GloomWitness witness) {
            EntityRenderer<? super GloomWitness, ?> renderer = this.minecraft.getEntityRenderDispatcher()
                .getRenderer(witness);
            EntityRenderState state = renderer.createRenderState(witness, 1.0F);
            // Shadow, outline and name tag are cleared so that only the body is drawn in the
            // panel.
            state.shadowPieces.clear();
            state.outlineColor = 0;
            state.nameTag = null;
            if (state instanceof LivingEntityRenderState living) {
                // Fixed presentation pose: body turned to 155 degrees, head level and straight,
                // normal scale, whatever the entity's facing in the world.
                living.bodyRot = 155.0F;
                living.yRot = 0.0F;
                living.xRot = 0.0F;
                living.scale = 1.0F;
            }
            Quaternionf pitch = new Quaternionf().rotateX(0.06F);
            // Drawn at scale 64 around a pivot at half the bounding-box height. The Z rotation by
            // pi flips the model upright for GUI space, with a slight 0.06-radian pitch, inside
            // the box from (left+10, top+65) to (left+143, bottom-43).
            g.entity(state, 64.0F, new Vector3f(0.0F, state.boundingBoxHeight / 2.0F, 0.0F),
                new Quaternionf().rotateZ((float) Math.PI).mul(pitch), pitch,
                left + 10, top + 65, left + 143, top + panelHeight - 43);
        }

        g.text(this.font, tr("controls"), left + 18, top + panelHeight - 18, 0xFF93A7A6);
        // Called last, so the button is drawn over the panel.
        super.extractRenderState(g, mouseX, mouseY, partialTicks);
    }
}

/*
 * Draws the stone guardian with StoneGuardianModel and a fixed armor texture. Each frame,
 * extractRenderState copies the entity's awake flag and statue pose into the model's State. It
 * also puts an iron sword in the right hand, which ItemInHandLayer then draws.
 */
package dev.konstantin.essenceoflightning.client;

import dev.konstantin.essenceoflightning.StoneGuardian;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class StoneGuardianRenderer extends MobRenderer<StoneGuardian, StoneGuardianModel.State, StoneGuardianModel> {
    /**
     * bakeLayer in the constructor looks up this key, so StoneGuardianModel.layer must be
     * registered under it.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("essenceoflightning", "stone_guardian"), "main");

    public StoneGuardianRenderer(EntityRendererProvider.Context context) {
        // 0.45 is the shadow radius.
        super(context, new StoneGuardianModel(context.bakeLayer(LAYER)), 0.45F);
        addLayer(new ItemInHandLayer(this));
    }

    @Override
    public StoneGuardianModel.State createRenderState() {
        return new StoneGuardianModel.State();
    }

    @Override
    public Identifier getTextureLocation(StoneGuardianModel.State state) {
        return Identifier.fromNamespaceAndPath("essenceoflightning",
                "textures/entity/equipment/humanoid/knight.png");
    }

    @Override
    public void extractRenderState(StoneGuardian entity, StoneGuardianModel.State state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // The humanoid fields are filled before the overrides below, so that the sword setup is
        // not replaced by the entity's real equipment.
        HumanoidMobRenderer.extractHumanoidRenderState(entity, state, partialTick, this.itemModelResolver);
        state.awake = entity.awake();
        state.statuePose = entity.statuePose();
        // The guardian always holds an iron sword in its right hand.
        state.mainArm = HumanoidArm.RIGHT;
        state.rightArmPose = HumanoidModel.ArmPose.ITEM;
        state.rightHandItemStack = new ItemStack(Items.IRON_SWORD);
        // The hand item state is resolved again after the stack is swapped in, because
        // ItemInHandLayer draws this resolved state rather than reading the stack.
        this.itemModelResolver.updateForLiving(state.rightHandItemState, state.rightHandItemStack,
                ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, entity);
    }
}

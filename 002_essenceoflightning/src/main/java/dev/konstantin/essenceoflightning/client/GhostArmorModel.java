/*
 * Builds and caches worn armor models for the ghost set, one per slot and size. forSlot looks in
 * the adult or baby map. On a miss, it builds that slot's mesh, applies the baby transform when
 * asked, and bakes it. Later calls for the same slot and size return that same instance.
 */
package dev.konstantin.essenceoflightning.client;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * Ghost armor worn model: one placeholder shell per slot on a 64x32 texture, cached per slot for
 * adult and baby sizes.
 */
public final class GhostArmorModel extends HumanoidModel<HumanoidRenderState> {
    private static final Map<EquipmentSlot, GhostArmorModel> ADULT = new EnumMap<>(EquipmentSlot.class);
    private static final Map<EquipmentSlot, GhostArmorModel> BABY = new EnumMap<>(EquipmentSlot.class);

    private GhostArmorModel(ModelPart root) {
        super(root);
    }

    public static GhostArmorModel forSlot(EquipmentSlot slot, boolean baby) {
        // Two maps are needed because the baby transform is applied before baking. An adult and a
        // baby model of one slot are therefore different baked parts.
        return (baby ? BABY : ADULT).computeIfAbsent(slot, s -> {
            LayerDefinition def = LayerDefinition.create(mesh(s), 64, 32);
            if (baby) def = def.apply(HumanoidModel.BABY_TRANSFORMER);
            return new GhostArmorModel(def.bakeRoot());
        });
    }

    /**
     * Boxes only on the parts the slot covers; the others stay empty because HumanoidModel looks
     * every part up by name.
     */
    private static MeshDefinition mesh(EquipmentSlot slot) {
        MeshDefinition def = new MeshDefinition();
        PartDefinition root = def.getRoot();
        // Leggings sit thinner, inside a chestplate worn over them.
        CubeDeformation grow = new CubeDeformation(slot == EquipmentSlot.LEGS ? 0.5F : 1.0F);
        CubeListBuilder head = CubeListBuilder.create();
        CubeListBuilder body = CubeListBuilder.create();
        CubeListBuilder rightArm = CubeListBuilder.create();
        // The left limbs are mirrored so they reuse the right limbs' texture region.
        CubeListBuilder leftArm = CubeListBuilder.create().mirror();
        CubeListBuilder rightLeg = CubeListBuilder.create();
        CubeListBuilder leftLeg = CubeListBuilder.create().mirror();
        // The UV layout fills 64 by 32 exactly. The head at (0, 0) takes 32 by 16 texels, the body
        // at (16, 16) takes 24 by 16, the arms at (40, 16) take 16 by 16, and the legs at (0, 16)
        // take 16 by 16.
        if (slot == EquipmentSlot.HEAD) head.texOffs(0, 0).addBox(-4F, -8F, -4F, 8F, 8F, 8F, grow);
        // A chestplate and leggings worn together draw two body shells, with the leggings' shell
        // inside the chestplate's.
        if (slot == EquipmentSlot.CHEST || slot == EquipmentSlot.LEGS)
            body.texOffs(16, 16).addBox(-4F, 0F, -2F, 8F, 12F, 4F, grow);
        if (slot == EquipmentSlot.CHEST) {
            rightArm.texOffs(40, 16).addBox(-3F, -2F, -2F, 4F, 12F, 4F, grow);
            leftArm.texOffs(40, 16).addBox(-1F, -2F, -2F, 4F, 12F, 4F, grow);
        }
        if (slot == EquipmentSlot.LEGS || slot == EquipmentSlot.FEET) {
            rightLeg.texOffs(0, 16).addBox(-2F, 0F, -2F, 4F, 12F, 4F, grow);
            leftLeg.texOffs(0, 16).addBox(-2F, 0F, -2F, 4F, 12F, 4F, grow);
        }
        // hat is added empty because the humanoid model expects it as a child of head.
        root.addOrReplaceChild("head", head, PartPose.ZERO)
                .addOrReplaceChild("hat", CubeListBuilder.create(), PartPose.ZERO);
        root.addOrReplaceChild("body", body, PartPose.ZERO);
        // These joint offsets are the same as in GloomanModel's humanoid layout, so each shell
        // turns about the wearer's own shoulder and hip pivots.
        root.addOrReplaceChild("right_arm", rightArm, PartPose.offset(-5F, 2F, 0F));
        root.addOrReplaceChild("left_arm", leftArm, PartPose.offset(5F, 2F, 0F));
        root.addOrReplaceChild("right_leg", rightLeg, PartPose.offset(-1.9F, 12F, 0F));
        root.addOrReplaceChild("left_leg", leftLeg, PartPose.offset(1.9F, 12F, 0F));
        return def;
    }
}

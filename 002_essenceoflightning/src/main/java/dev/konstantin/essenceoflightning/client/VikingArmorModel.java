/*
 * Builds the mod's three-shell humanoid armor models per equipment slot and hides the wearer's
 * outer skin layers under certain armor. forSlot builds a mesh with mesh() on first use, bakes it
 * at a 64×256 texture size, applies the baby transform when asked, and keeps the result in one of
 * two per-slot caches, so later calls for the same slot and size return the same instance.
 * setupAnim runs the normal humanoid posing and then, for the chest model only, recomputes the
 * cape tilt. hideSkinLayers stands apart and works on a player model and its render state.
 */
package dev.konstantin.essenceoflightning.client;

import dev.konstantin.essenceoflightning.EssenceOfLightning;
import dev.konstantin.essenceoflightning.GhostArmorItem;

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
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;

/**
 * Three-layer Viking armor model, cached per slot for adult and baby sizes.
 */
public final class VikingArmorModel extends HumanoidModel<HumanoidRenderState> {
    /** Hides the player's outer skin layers under the mod's full-coverage armor pieces. */
    public static void hideSkinLayers(PlayerModel model, AvatarRenderState s) {
        // Any GhostArmorItem or one of the three listed chestplates in the chest slot hides the
        // jacket and both sleeves.
        if (s.chestEquipment.getItem() instanceof GhostArmorItem
                || s.chestEquipment.is(EssenceOfLightning.VIKING_CHESTPLATE.get())
                || s.chestEquipment.is(EssenceOfLightning.KNIGHT_CHESTPLATE.get())
                || s.chestEquipment.is(EssenceOfLightning.FIRE_DRAGON_CHESTPLATE.get())) {
            model.jacket.visible = false;
            model.leftSleeve.visible = false;
            model.rightSleeve.visible = false;
        }
        // Leggings or boots alone are enough to hide both pant layers, because either slot
        // matching sets both flags.
        if (s.legsEquipment.getItem() instanceof GhostArmorItem
                || s.legsEquipment.is(EssenceOfLightning.VIKING_LEGGINGS.get())
                || s.legsEquipment.is(EssenceOfLightning.KNIGHT_LEGGINGS.get())
                || s.legsEquipment.is(EssenceOfLightning.FIRE_DRAGON_LEGGINGS.get())
                || s.feetEquipment.getItem() instanceof GhostArmorItem
                || s.feetEquipment.is(EssenceOfLightning.VIKING_BOOTS.get())
                || s.feetEquipment.is(EssenceOfLightning.KNIGHT_BOOTS.get())
                || s.feetEquipment.is(EssenceOfLightning.FIRE_DRAGON_BOOTS.get())) {
            model.leftPants.visible = false;
            model.rightPants.visible = false;
        }
    }

    /**
     * One model per slot for each size. Entries are filled lazily by forSlot and never removed.
     */
    private static final Map<EquipmentSlot, VikingArmorModel> ADULT = new EnumMap<>(EquipmentSlot.class);
    private static final Map<EquipmentSlot, VikingArmorModel> BABY = new EnumMap<>(EquipmentSlot.class);

    /**
     * setupAnim reads this because only the CHEST mesh has a "cape" child to look up.
     */
    private final EquipmentSlot slot;

    private VikingArmorModel(ModelPart root, EquipmentSlot slot) {
        super(root);
        this.slot = slot;
    }

    /** Slot-specific model (HEAD/CHEST/LEGS/FEET). */
    public static VikingArmorModel forSlot(EquipmentSlot slot, boolean baby) {
        // The baby flag picks the cache here and is also captured by the lambda below, so each
        // cache only ever holds models built for its own size.
        Map<EquipmentSlot, VikingArmorModel> cache = baby ? BABY : ADULT;
        return cache.computeIfAbsent(slot, s -> {
            LayerDefinition def = LayerDefinition.create(mesh(s), 64, 256); // tall atlas, four 64-blocks
            // The baby transform is applied to the layer definition before baking, so the cached
            // part tree already has baby proportions.
            if (baby) def = def.apply(HumanoidModel.BABY_TRANSFORMER);
            return new VikingArmorModel(def.bakeRoot(), s);
        });
    }

    /** Three stacked shells per part, plus horns on the helmet and a cape on the chestplate. */
    public static MeshDefinition mesh(EquipmentSlot slot) {
        MeshDefinition def = new MeshDefinition();
        PartDefinition root = def.getRoot();
        boolean leggings = slot == EquipmentSlot.LEGS;
        // Leggings get smaller inflations than the chest and boots shells (0.125/0.5/1 against
        // 0.25/0.75/1.25), so their body and leg shells sit inside the shells that cover the same
        // areas.
        float[] r = leggings ? new float[]{0.125f, 0.5f, 1f}
                             : new float[]{0.25f, 0.75f, 1.25f};
        CubeListBuilder head = CubeListBuilder.create();
        CubeListBuilder body = CubeListBuilder.create();
        CubeListBuilder rightArm = CubeListBuilder.create();
        CubeListBuilder leftArm = CubeListBuilder.create().mirror();
        CubeListBuilder rightLeg = CubeListBuilder.create();
        CubeListBuilder leftLeg = CubeListBuilder.create().mirror();
        for (int n = 0; n < 3; n++) {
            // Each shell uses the next 32-pixel texture band. Other slots use v = 0, 32, 64, and
            // leggings use 160, 192, 224. The deepest leggings body box, at 16 + 224 = 240 and 16
            // pixels of UV height (depth 4 + height 12), ends exactly at the 256 texture edge.
            int v = (leggings ? 80 * 2 : 0) + 32 * n;
            CubeDeformation trim = new CubeDeformation(r[n]);
            // The helmet has its own inflation steps (0.55, 0.9, 1.25) instead of the trim radii,
            // so head shells don't follow the leggings/other split.
            CubeDeformation helmet = new CubeDeformation(new float[]{0.55f, 0.9f, 1.25f}[n]);
            if (slot == EquipmentSlot.HEAD) {
                head.texOffs(0, v).addBox(-4f, -8f, -4f, 8f, 8f, 8f, helmet);
            }
            if (slot == EquipmentSlot.CHEST || leggings) {
                body.texOffs(16, 16 + v).addBox(-4f, 0f, -2f, 8f, 12f, 4f, trim);
            }
            if (slot == EquipmentSlot.CHEST) {
                rightArm.texOffs(40, 16 + v).addBox(-3f, -2f, -2f, 4f, 12f, 4f, trim);
                // The left arm box spans x −1..3 while the right spans −3..1, so both extend
                // outward from their shoulder pivots. The left builder's mirror flag flips its
                // UVs.
                leftArm.texOffs(40, 16 + v).addBox(-1f, -2f, -2f, 4f, 12f, 4f, trim);
            }
            if (leggings || slot == EquipmentSlot.FEET) {
                rightLeg.texOffs(0, 16 + v).addBox(-2f, 0f, -2f, 4f, 12f, 4f, trim);
                // Both legs use the same box, and only the mirror flag on the left builder makes
                // them differ.
                leftLeg.texOffs(0, 16 + v).addBox(-2f, 0f, -2f, 4f, 12f, 4f, trim);
            }
        }
        // All six humanoid parts are always added, even with empty cube lists for slots that don't
        // use them, because the HumanoidModel constructor looks each one up by name.
        PartDefinition h = root.addOrReplaceChild("head", head, PartPose.ZERO);
        h.addOrReplaceChild("hat", CubeListBuilder.create(), PartPose.ZERO); // required by HumanoidModel
        if (slot == EquipmentSlot.HEAD) {
            // Zero-thickness horn plane above the helmet.
            h.addOrReplaceChild("horns",
                    CubeListBuilder.create().texOffs(0, 96).addBox(-10f, -17f, 0f, 20f, 12f, 0f), PartPose.ZERO);
        }
        PartDefinition b = root.addOrReplaceChild("body", body, PartPose.ZERO);
        // The cape starts 3.35 behind the body pivot, tilted back by 0.16 rad. That is the same
        // base angle setupAnim recomputes from.
        if (slot == EquipmentSlot.CHEST) { // back cape
            b.addOrReplaceChild("cape",
                    CubeListBuilder.create().texOffs(0, 128).addBox(-5f, 0f, 0f, 10f, 16f, 1f),
                    PartPose.offsetAndRotation(0f, 0f, 3.35f, 0.16f, 0f, 0f));
        }
        // These pivot offsets are the standard humanoid arm and leg positions, so the shells line
        // up with the player's limbs.
        root.addOrReplaceChild("right_arm", rightArm, PartPose.offset(-5f, 2f, 0f));
        root.addOrReplaceChild("left_arm", leftArm, PartPose.offset(5f, 2f, 0f));
        root.addOrReplaceChild("right_leg", rightLeg, PartPose.offset(-1.9f, 12f, 0f));
        root.addOrReplaceChild("left_leg", leftLeg, PartPose.offset(1.9f, 12f, 0f));
        return def;
    }

    @Override
    public void setupAnim(HumanoidRenderState state) {
        // super.setupAnim runs first to pose the humanoid parts. The cape angle is then set
        // outright rather than added, so it never builds up across frames.
        super.setupAnim(state);
        // Crouching at walk speed 1 gives 0.16 + 0.18 + 0.12 = 0.46 rad. At speed 3 the walk term
        // caps at 0.25, giving 0.59.
        if (slot == EquipmentSlot.CHEST) {
            // cape lifts when crouching and with walking speed
            body.getChild("cape").xRot = 0.16f
                    + (state.isCrouching ? 0.18f : 0f)
                    + Math.min(0.25f, Math.abs(state.walkAnimationSpeed) * 0.12f);
        }
    }
}

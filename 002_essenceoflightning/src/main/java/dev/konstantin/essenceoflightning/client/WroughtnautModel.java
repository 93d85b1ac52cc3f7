package dev.konstantin.essenceoflightning.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.konstantin.essenceoflightning.Wroughtnaut;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/**
 * Ferrous Wroughtnaut: placeholder boxes posed by the look, the walk cycle and the keyframed
 * animations of {@link Wroughtnaut}, timed to the ticks on which the entity plays its sounds and
 * lands its hits.
 */
public final class WroughtnautModel extends EntityModel<WroughtnautRenderState>
{
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart hand;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;
    /**
     * Each model instance keeps its own keyframe state, so the normal model and the eyes model
     * animate separately.
     */
    private final WroughtAnimator animator = new WroughtAnimator();

    /** Receives rotation offsets, either into the current keyframe or straight onto the part. */
    private interface Pose
    {
        /**
         * Lets dormant() either add offsets directly or feed them to the animator, so the rest
         * pose and the keyframes share the same numbers.
         */
        void rotate(ModelPart part, float x, float y, float z);
    }

    public WroughtnautModel(final ModelPart root)
    {
        this(root, false);
    }

    /**
     * With eyes set, every part with boxes except the eyes is hidden. The eyes' ancestors carry
     * no boxes of their own, so only the eyes are drawn.
     */
    public WroughtnautModel(final ModelPart root, final boolean eyes)
    {
        super(root);
        this.body = root.getChild("body");
        // Head and arms hang off the body, so body twists and leans carry them along; the legs
        // hang off the root and do not follow.
        this.head = this.body.getChild("head");
        this.rightArm = this.body.getChild("right_arm");
        this.leftArm = this.body.getChild("left_arm");
        this.hand = this.rightArm.getChild("hand");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
        if (eyes)
        {
            for (final ModelPart part : new ModelPart[] {this.body.getChild("chest"),
                this.head.getChild("helmet"), this.rightArm, this.leftArm, this.rightLeg, this.leftLeg})
            {
                // Only the parts with boxes are hidden. Hiding body or head would hide the eyes
                // with them.
                part.visible = false;
            }
        }
    }

    /**
     * 54 pixels tall on a 128x64 texture. The renderer flips the model without raising it, so the
     * feet are at y 0 and the parts go up into negative y.
     */
    public static LayerDefinition createBodyLayer()
    {
        final MeshDefinition mesh = new MeshDefinition();
        final PartDefinition root = mesh.getRoot();
        // Leg pivots are at y -22 and the legs are 22 long, so the feet end at 0.
        root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 34)
            .addBox(-3.0F, 0.0F, -3.0F, 6.0F, 22.0F, 6.0F), PartPose.offset(-5.0F, -22.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(0, 34).mirror()
            .addBox(-3.0F, 0.0F, -3.0F, 6.0F, 22.0F, 6.0F), PartPose.offset(5.0F, -22.0F, 0.0F));
        final PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create(),
            PartPose.offset(0.0F, -22.0F, 0.0F));
        // Chest at (0, 0) spans 2*(12+18) = 60 by 34 pixels, helmet at u 60 spans 40, eyes at u
        // 100 span 12 by 2, and legs and arms at v 34 run to 62. All fit 128x64.
        body.addOrReplaceChild("chest", CubeListBuilder.create().texOffs(0, 0)
            .addBox(-9.0F, -22.0F, -6.0F, 18.0F, 22.0F, 12.0F), PartPose.ZERO);
        // Body pivot -22 plus head pivot -22 puts the neck at -44; the 10-pixel helmet then tops
        // out at -54.
        final PartDefinition head = body.addOrReplaceChild("head", CubeListBuilder.create(),
            PartPose.offset(0.0F, -22.0F, 0.0F));
        head.addOrReplaceChild("helmet", CubeListBuilder.create().texOffs(60, 0)
            .addBox(-5.0F, -10.0F, -5.0F, 10.0F, 10.0F, 10.0F), PartPose.ZERO);
        // A flat strip just in front of the helmet's face.
        head.addOrReplaceChild("eyes", CubeListBuilder.create().texOffs(100, 0)
            .addBox(-3.0F, -6.0F, -5.1F, 6.0F, 2.0F, 0.0F), PartPose.ZERO);
        final PartDefinition rightArm = body.addOrReplaceChild("right_arm", CubeListBuilder.create()
            .texOffs(24, 34).addBox(-5.0F, -2.0F, -3.0F, 6.0F, 22.0F, 6.0F),
            PartPose.offset(-11.0F, -19.0F, 0.0F));
        // The sword grip at the end of the right arm.
        rightArm.addOrReplaceChild("hand", CubeListBuilder.create(), PartPose.offset(-2.0F, 19.0F, 0.0F));
        body.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(24, 34).mirror()
            .addBox(-1.0F, -2.0F, -3.0F, 6.0F, 22.0F, 6.0F), PartPose.offset(11.0F, -19.0F, 0.0F));
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(final WroughtnautRenderState state)
    {
        super.setupAnim(state);
        final int animation = state.getAnimation();
        // Dormant and not animating: the resting pose the deactivation eases into.
        if (!state.isActive() && animation == Wroughtnaut.NO_ANIMATION)
        {
            // The offsets are added onto the parts as super.setupAnim left them. Returning here
            // skips the look, the walk and the keyframes.
            this.dormant((part, x, y, z) ->
            {
                part.xRot += x;
                part.yRot += y;
                part.zRot += z;
            });
            return;
        }
        // The state holds look angles in degrees; model parts take radians.
        this.head.yRot = (float) Math.toRadians(state.headYaw);
        this.head.xRot = (float) Math.toRadians(state.headPitch);
        // The walk timer runs 0..10, so the stride fades in and out over about ten ticks.
        final float stride = Mth.lerp(state.partial, state.walkAnim.getPrevTimer(),
            state.walkAnim.getTimer()) / 10.0F;
        // At full stride the legs swing 0.6 radians each way, one cycle every 2π/0.4, about 15.7
        // units of walk; the arms swing half as far, in opposition.
        final float swing = (float) Math.cos(state.walk * 0.4F) * 0.6F * stride;
        this.rightLeg.xRot = swing;
        this.leftLeg.xRot = -swing;
        this.rightArm.xRot = -swing * 0.5F;
        this.leftArm.xRot = swing * 0.5F;

        // The keyframes below come after the look and the walk swing have been set on the parts.
        this.animator.update(state);
        this.animator.setAnimation(animation);
        // The keyframe lengths of each animation add up to its entry in Wroughtnaut.DURATIONS.
        final float side = state.swingDirection ? 1.0F : -1.0F;
        switch (animation)
        {
            case Wroughtnaut.ATTACK_ANIMATION ->
            {
                // Frames total 22+3+2+10+13 = 50 ticks: wind up to one side, hold, then swing
                // across to the other.
                this.keyframe(22, () -> this.sideSwing(side));
                this.animator.setStaticKeyframe(3);
                // Lands on tick 27; a follow-up may chain at 37.
                this.keyframe(2, () -> this.sideSwing(-side));
                this.animator.setStaticKeyframe(10);
                this.animator.resetKeyframe(13);
            }
            case Wroughtnaut.ATTACK_TWICE_ANIMATION ->
            {
                // Zero-length frames never play; they only give the next frame its start pose,
                // here where the first swing ended.
                this.keyframe(0, () -> this.sideSwing(-side));
                this.animator.setStaticKeyframe(4);
                // Back the other way, landing on tick 12; the third swing may chain at 23.
                this.keyframe(8, () -> this.sideSwing(side));
                this.animator.setStaticKeyframe(11);
                this.animator.resetKeyframe(13);
            }
            case Wroughtnaut.ATTACK_THRICE_ANIMATION ->
            {
                // Frames total 0+14+6+4+15+20 = 59 ticks. It starts on the side where the double
                // attack ends, then raises both arms overhead.
                this.keyframe(0, () -> this.sideSwing(side));
                this.keyframe(14, this::overhead);
                this.animator.setStaticKeyframe(6);
                // Chops down on tick 24.
                this.keyframe(4, () -> this.chop(0.0F));
                this.animator.setStaticKeyframe(15);
                this.animator.resetKeyframe(20);
            }
            case Wroughtnaut.VERTICAL_ATTACK_ANIMATION ->
            {
                // Frames total 20+5+2+17+4+27+8+22 = 105 ticks.
                this.keyframe(20, this::overhead);
                this.animator.setStaticKeyframe(5);
                // The blade sticks on tick 27 and is tugged at 44 and 75, freed at 83.
                this.keyframe(2, () -> this.chop(0.0F));
                this.animator.setStaticKeyframe(17);
                this.keyframe(4, () -> this.chop(0.5F));
                this.animator.setStaticKeyframe(27);
                this.keyframe(8, () -> this.chop(1.0F));
                this.animator.resetKeyframe(22);
            }
            case Wroughtnaut.STOMP_ATTACK_ANIMATION ->
            {
                // Frames total 8+2+10+20 = 40 ticks. The right leg lifts 1.1 radians while the
                // body leans back.
                this.keyframe(8, () ->
                {
                    this.animator.rotate(this.rightLeg, -1.1F, 0.0F, 0.0F);
                    this.animator.rotate(this.body, -0.15F, 0.0F, 0.0F);
                    this.arms(0.4F);
                });
                // The foot comes down on tick 10, as the stomp rings start.
                this.keyframe(2, () ->
                {
                    this.animator.rotate(this.body, 0.25F, 0.0F, 0.0F);
                    this.arms(0.6F);
                });
                this.animator.setStaticKeyframe(10);
                this.animator.resetKeyframe(20);
            }
            case Wroughtnaut.ACTIVATE_ANIMATION ->
            {
                // Frames total 0+10+17+18 = 45 ticks. It starts from the exact dormant pose,
                // holds, then straightens with the head raised.
                this.keyframe(0, () -> this.dormant(this.animator::rotate));
                this.animator.setStaticKeyframe(10);
                this.keyframe(17, () -> this.animator.rotate(this.head, -0.25F, 0.0F, 0.0F));
                this.animator.resetKeyframe(18);
            }
            case Wroughtnaut.DEACTIVATE_ANIMATION ->
            {
                // Frames total 15+1 = 16 ticks, easing into the pose that the non-animating
                // dormant branch then keeps.
                this.keyframe(15, () -> this.dormant(this.animator::rotate));
                // The client's tick stops at 15 until the server ends the animation; this holds
                // the pose over that last tick instead of snapping upright.
                this.animator.setStaticKeyframe(1);
            }
            case Wroughtnaut.HURT_ANIMATION ->
            {
                // Frames total 4+11 = 15 ticks: a short recoil back, then recovery.
                this.keyframe(4, () ->
                {
                    this.animator.rotate(this.body, -0.2F, 0.0F, 0.0F);
                    this.animator.rotate(this.head, -0.35F, 0.0F, 0.0F);
                });
                this.animator.resetKeyframe(11);
            }
            case Wroughtnaut.DIE_ANIMATION ->
            {
                // Frames total 20+10+25+75 = 130 ticks. There is no reset frame, so the slumped
                // pose lasts to the end.
                this.keyframe(20, () ->
                {
                    this.animator.rotate(this.body, -0.25F, 0.0F, 0.0F);
                    this.animator.rotate(this.head, -0.4F, 0.0F, 0.0F);
                    this.arms(0.3F);
                });
                this.animator.setStaticKeyframe(10);
                // Sinks to the ground and slumps forward, then holds until the body is removed.
                this.keyframe(25, () ->
                {
                    // Positive y is down in this model, so the body and everything on it drops 10
                    // pixels while the root-mounted legs fold.
                    this.animator.move(this.body, 0.0F, 10.0F, 0.0F);
                    this.animator.rotate(this.body, 0.6F, 0.0F, 0.0F);
                    this.animator.rotate(this.head, 0.5F, 0.0F, 0.0F);
                    this.animator.rotate(this.rightLeg, -1.4F, 0.0F, 0.0F);
                    this.animator.rotate(this.leftLeg, -1.4F, 0.0F, 0.0F);
                });
                this.animator.setStaticKeyframe(75);
            }
            default ->
            {
            }
        }
    }

    /** Moves the pose to the sword grip in the right hand. */
    public void swordPose(final PoseStack stack)
    {
        // Follows the part chain from root to hand in order; skipping or reordering a step leaves
        // the sword off the grip.
        this.root().translateAndRotate(stack);
        this.body.translateAndRotate(stack);
        this.rightArm.translateAndRotate(stack);
        this.hand.translateAndRotate(stack);
    }

    /**
     * Every pose call in the Runnable lands in the keyframe opened here. A length of 0 only sets
     * the start pose of the next frame.
     */
    private void keyframe(final int length, final Runnable pose)
    {
        this.animator.startKeyframe(length);
        pose.run();
        this.animator.endKeyframe();
    }

    /**
     * Shared by the dormant rest pose and the activate and deactivate keyframes, so all three meet
     * at exactly the same angles.
     */
    private void dormant(final Pose pose)
    {
        pose.rotate(this.head, 0.6F, 0.0F, 0.0F);
        pose.rotate(this.body, 0.2F, 0.0F, 0.0F);
        pose.rotate(this.rightArm, -0.5F, 0.0F, 0.1F);
        pose.rotate(this.leftArm, -0.5F, 0.0F, -0.1F);
    }

    /** Body twisted and sword arm out to one side; the other side is the end of the swing. */
    private void sideSwing(final float side)
    {
        // side 1 twists the body 0.8 radians one way; -1 mirrors every sided angle.
        this.animator.rotate(this.body, 0.0F, 0.8F * side, 0.0F);
        this.animator.rotate(this.rightArm, -1.25F, 0.55F * side, 0.0F);
        this.animator.rotate(this.leftArm, -0.45F, 0.0F, 0.0F);
    }

    private void overhead()
    {
        this.animator.rotate(this.body, -0.25F, 0.0F, 0.0F);
        this.animator.rotate(this.rightArm, -2.9F, 0.0F, 0.0F);
        this.animator.rotate(this.leftArm, -2.9F, 0.0F, 0.0F);
    }

    /** Bent over a blade in the ground; pull leans back from it by up to 0.3 radians. */
    private void chop(final float pull)
    {
        // pull 0 gives body 0.5 and arms -0.6. pull 1 gives body 0.2 and arms -0.9.
        this.animator.rotate(this.body, 0.5F - 0.3F * pull, 0.0F, 0.0F);
        this.animator.rotate(this.head, 0.3F, 0.0F, 0.0F);
        this.animator.rotate(this.rightArm, -0.6F - 0.3F * pull, 0.0F, 0.0F);
        this.animator.rotate(this.leftArm, -0.6F - 0.3F * pull, 0.0F, 0.0F);
    }

    /** Both arms swung out sideways by the same angle. */
    private void arms(final float spread)
    {
        // Opposite signs on z spread both arms outward, away from the body.
        this.animator.rotate(this.rightArm, 0.0F, 0.0F, spread);
        this.animator.rotate(this.leftArm, 0.0F, 0.0F, -spread);
    }
}

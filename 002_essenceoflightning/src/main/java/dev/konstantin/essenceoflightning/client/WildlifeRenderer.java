/*
 * Generic renderer for the wildlife mobs, configured by a kind string. extractRenderState copies
 * the mob's action, timing, body yaw, walk animation and hurt flag into State, plus shield timers
 * for a ReefGuardian. submit then draws the skin model with the hurt overlay and the glow model
 * with the eyes render type, both on the same texture and pose.
 */
package dev.konstantin.essenceoflightning.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.konstantin.essenceoflightning.ReefGuardian;
import dev.konstantin.essenceoflightning.WildlifeMob;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public final class WildlifeRenderer<T extends WildlifeMob> extends EntityRenderer<T, WildlifeRenderer.State>{
    public static final class State extends EntityRenderState{
        /**
         * shieldLift defaults to 14 ticks for mobs that are not a ReefGuardian.
         */
        public int action, shieldLift=14;
        public float actionAge, yaw, walk, walkSpeed, shieldHit;
        public boolean hurt;
    }
    private final WildlifeModel skin, glow;
    private final Identifier texture;
    private final float scale;

    public WildlifeRenderer(EntityRendererProvider.Context context, String kind) {
        super(context);
        // Both models come from the same kind, so their bone trees line up; glow carries only the
        // cubes of glow bones.
        skin=new WildlifeModel(kind, false);glow=new WildlifeModel(kind, true);
        texture=Identifier.fromNamespaceAndPath("essenceoflightning", "textures/entity/" + kind + ".png");
        // Scale falls back to 1 and shadow radius to 0.4 for kinds not named here.
        scale=kind.equals("sand_wanderer")?.82F:kind.equals("reef_guardian")?.85F:1;
        shadowRadius=kind.equals("reef_guardian")?.8F:kind.equals("sparkling")?.2F:.4F;
    }

    @Override public State createRenderState(){return new State();}
    @Override public void extractRenderState(T entity, State state, float delta){
        super.extractRenderState(entity,state,delta);
        // actionAge includes the partial tick so action ramps move smoothly between ticks.
        state.action=entity.action();state.actionAge=entity.actionAge()+delta;
        state.yaw=Mth.rotLerp(delta, entity.yBodyRotO, entity.yBodyRot);
        state.walk=entity.walkAnimation.position(delta);state.walkSpeed=entity.walkAnimation.speed(delta);state.hurt=entity.hurtTime>0;
        // The hit timer is interpolated downward and clamped so it never goes negative.
        if(entity instanceof ReefGuardian guard){state.shieldLift=guard.shieldLiftTicks();state.shieldHit=Math.max(0,guard.shieldHitTicks()-delta);}
    }

    @Override public void submit(State state, PoseStack stack, SubmitNodeCollector collector, CameraRenderState camera){
        // After the flip by a negative y scale, translating -1.5 lifts the model origin 1.5 times
        // scale above the feet, e.g. 1.23 blocks for sand_wanderer.
        stack.pushPose();stack.rotateDegrees(Axis.YP,180-state.yaw);stack.scale(-scale,-scale,scale);stack.translate(0,-1.5,0);
        collector.submitModel(skin,state,stack,skin.renderType(texture),state.lightCoords,OverlayTexture.pack(0,state.hurt),state.outlineColor);
        // Same texture and pose as the skin pass; the eyes render type draws the glow cubes
        // unaffected by world lighting.
        collector.submitModel(glow,state,stack,RenderTypes.eyes(texture),state.lightCoords,OverlayTexture.NO_OVERLAY,state.outlineColor);
        stack.popPose();super.submit(state, stack, collector, camera);
    }
}

/*
 * Wires up the mod's client side by adding listeners to Forge event buses and calling other client
 * modules' register methods; it draws nothing itself. RegisterLayerDefinitions listeners pair each
 * model layer key with the method that builds its mesh. RegisterRenderers listeners pair each
 * entity type with a renderer factory. The work in those lambdas happens later, when each event
 * posts and every listener added for it is called in turn. The register calls here also set shared
 * static hooks, such as the witness receiver below and, through GloomPortalOverlay, the portal
 * result receiver.
 */
package dev.konstantin.essenceoflightning.client;

import dev.konstantin.essenceoflightning.EssenceOfLightning;
import dev.konstantin.essenceoflightning.GloomWitnessNetwork;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.WindChargeRenderer;
import net.minecraft.resources.Identifier;
import net.minecraftforge.client.ForgeRenderTypes;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterNamedRenderTypesEvent;

/** Client registration: entity renderers, layer definitions and client hooks. */
public final class GloomClient {

    /**
     * Holds only static wiring, so no instances are made.
     */
    private GloomClient() {}

    /**
     * Listeners must be added before their events post, or they miss them; calling this twice
     * would add every listener a second time.
     */
    public static void register() {
        // The entity type is read with get() inside the lambda, at event time, so the registry
        // entry must exist by then.
        EntityRenderersEvent.RegisterRenderers.BUS.addListener(event ->
                event.registerEntityRenderer(EssenceOfLightning.YETI_KNIGHT.get(), YetiKnightRenderer::new));

        // ThunderClient, like the other register calls below, attaches its own client hooks at
        // this point.
        ThunderClient.register();

        // Witness data pushed by the server opens the witness screen.
        GloomWitnessNetwork.receiver = GloomWitnessScreen::open;

        EntityRenderersEvent.RegisterRenderers.BUS.addListener(event -> {
            event.registerEntityRenderer(EssenceOfLightning.LIGHTNING_ARROW_ENTITY.get(), LightningArrowRenderer::new);
            // Wand bolts render as a thrown item.
            event.registerEntityRenderer(EssenceOfLightning.WAND_BOLT.get(),
                    ctx -> new ThrownItemRenderer<>(ctx, 0.4f, true));
            // Wildlife shares one renderer, keyed by name.
            event.registerEntityRenderer(EssenceOfLightning.SAND_WANDERER.get(),
                    ctx -> new WildlifeRenderer<>(ctx, "sand_wanderer"));
            event.registerEntityRenderer(EssenceOfLightning.SPARKLING.get(),
                    ctx -> new WildlifeRenderer<>(ctx, "sparkling"));
            event.registerEntityRenderer(EssenceOfLightning.REEF_GUARDIAN.get(),
                    ctx -> new WildlifeRenderer<>(ctx, "reef_guardian"));
        });

        MillidaShaderCompatibility.register();

        DragonAirVfx.register();

        // The bone dragon gets two layer keys, body and eyes, each built by its own
        // BoneDragonModel method.
        EntityRenderersEvent.RegisterLayerDefinitions.BUS.addListener(event -> {
            event.registerLayerDefinition(BoneDragonRenderer.LAYER, BoneDragonModel::bodyLayer);
            event.registerLayerDefinition(BoneDragonRenderer.EYES, BoneDragonModel::eyeLayer);
            event.registerLayerDefinition(StoneGuardianRenderer.LAYER, StoneGuardianModel::layer);
            // The treasure ghost's mesh comes from a static method on its renderer, not on a model
            // class.
            event.registerLayerDefinition(TreasureGhostRenderer.LAYER, TreasureGhostRenderer::layer);
        });
        EntityRenderersEvent.RegisterRenderers.BUS.addListener(event -> {
            // The dragon rider has no layer definition registered in this method.
            event.registerEntityRenderer(EssenceOfLightning.BONE_DRAGON.get(), BoneDragonRenderer::new);
            event.registerEntityRenderer(EssenceOfLightning.DRAGON_RIDER.get(), DragonRiderRenderer::new);
            event.registerEntityRenderer(EssenceOfLightning.STONE_GUARDIAN.get(), StoneGuardianRenderer::new);
            event.registerEntityRenderer(EssenceOfLightning.TREASURE_GHOST.get(), TreasureGhostRenderer::new);
            // The Cursed Treasure entity draws nothing itself.
            event.registerEntityRenderer(EssenceOfLightning.CURSED_TREASURE.get(),
                    NoopRenderer::new);
        });

        // The wroughtnaut's layer and renderer are added in two separate one-line listeners.
        EntityRenderersEvent.RegisterLayerDefinitions.BUS.addListener(event ->
                event.registerLayerDefinition(WroughtnautRenderer.LAYER, WroughtnautModel::createBodyLayer));
        EntityRenderersEvent.RegisterRenderers.BUS.addListener(event ->
                event.registerEntityRenderer(EssenceOfLightning.FERROUS_WROUGHTNAUT.get(), WroughtnautRenderer::new));

        EntityRenderersEvent.RegisterLayerDefinitions.BUS.addListener(event -> {
            event.registerLayerDefinition(FireDragonRenderer.LAYER, FireDragonModel::createBodyLayer);
        });

        EntityRenderersEvent.RegisterRenderers.BUS.addListener(event -> {
            // ThrownItemRenderer takes a scale and a full-bright flag, so the projectiles below
            // differ only in size.
            event.registerEntityRenderer(EssenceOfLightning.EARTH_DRAGON.get(), EarthDragonRenderer::new);

            event.registerEntityRenderer(EssenceOfLightning.EARTH_DRAGON_STONE.get(),
                    EarthDragonStoneRenderer::new);

            // Wind Dragon: ice-dragon body model.
            event.registerEntityRenderer(EssenceOfLightning.WIND_DRAGON.get(), WindDragonRenderer::new);
            // The dragon's gust uses vanilla's wind charge renderer.
            event.registerEntityRenderer(EssenceOfLightning.DRAGON_WIND_CHARGE.get(),
                    WindChargeRenderer::new);

            event.registerEntityRenderer(EssenceOfLightning.ICE_DRAGON.get(), IceDragonRenderer::new);
            event.registerEntityRenderer(EssenceOfLightning.DRAGON_ICEBALL.get(), c -> new ThrownItemRenderer(c, 1.5f, true));

            event.registerEntityRenderer(EssenceOfLightning.FIRE_DRAGON.get(), FireDragonRenderer::new);
            // Staff fireball: the same thrown-item renderer at a smaller scale.
            event.registerEntityRenderer(EssenceOfLightning.STAFF_FIREBALL.get(),
                    c -> new ThrownItemRenderer(c, 0.75f, true));
            // At 1.5 the dragon fireball draws twice the size of the staff fireball, and the same
            // size as the ice ball.
            event.registerEntityRenderer(EssenceOfLightning.DRAGON_FIREBALL.get(),
                    c -> new ThrownItemRenderer(c, 1.5f, true));
        });

        // Two model families are shared: the earth dragon body and both the earth and fire
        // companion layers come from FireDragonModel, while the wind dragon, ice dragon and ice
        // companion layers come from IceDragonModel, so keys built by the same method get
        // identical meshes.
        EntityRenderersEvent.RegisterLayerDefinitions.BUS.addListener(event -> {
            event.registerLayerDefinition(EarthDragonRenderer.LAYER, FireDragonModel::createBodyLayer);
            event.registerLayerDefinition(CompanionEarthDragonRenderer.LAYER, FireDragonModel::createCompanionLayer);
            event.registerLayerDefinition(WindDragonRenderer.LAYER, IceDragonModel::createBodyLayer);
            event.registerLayerDefinition(IceDragonRenderer.LAYER, IceDragonModel::createBodyLayer);
            event.registerLayerDefinition(CompanionIceDragonRenderer.LAYER, IceDragonModel::createCompanionLayer);
            event.registerLayerDefinition(CompanionDragonRenderer.LAYER, FireDragonModel::createCompanionLayer);
            // The egg mesh is built by a model class nested inside FireDragonEggRenderer.
            event.registerLayerDefinition(FireDragonEggRenderer.LAYER, FireDragonEggRenderer.Model::layer);
        });

        EntityRenderersEvent.RegisterRenderers.BUS.addListener(event -> {
            // All three dragon eggs use FireDragonEggRenderer and differ only in constructor
            // arguments: a texture for earth, a boolean for ice, the default constructor for fire.
            event.registerEntityRenderer(EssenceOfLightning.COMPANION_EARTH_DRAGON.get(), CompanionEarthDragonRenderer::new);
            // The earth dragon egg reuses the egg renderer with its own texture.
            event.registerEntityRenderer(EssenceOfLightning.EARTH_DRAGON_EGG_ENTITY.get(),
                    ctx -> new FireDragonEggRenderer(ctx, Identifier.fromNamespaceAndPath(
                            "essenceoflightning", "textures/entity/earth_dragon_egg.png")));
            event.registerEntityRenderer(EssenceOfLightning.COMPANION_ICE_DRAGON.get(), CompanionIceDragonRenderer::new);
            event.registerEntityRenderer(EssenceOfLightning.ICE_DRAGON_EGG_ENTITY.get(),
                    ctx -> new FireDragonEggRenderer(ctx, true));
            event.registerEntityRenderer(EssenceOfLightning.COMPANION_FIRE_DRAGON.get(), CompanionDragonRenderer::new);
            event.registerEntityRenderer(EssenceOfLightning.FIRE_DRAGON_EGG_ENTITY.get(), FireDragonEggRenderer::new);
        });

        EntityRenderersEvent.RegisterRenderers.BUS.addListener(event -> {
            event.registerEntityRenderer(EssenceOfLightning.WATER_DRAGON.get(), WaterDragonRenderer::new);
        });
        WaterVortexClient.register();

        DragonBreathClient.register();

        // Gloom client hooks: portal overlay, ambience and night fog.
        GloomPortalOverlay.register();
        // Adds a client tick listener that drives the ambient cycle and a sound listener that
        // drops music, and ambient sounds in quiet phases or a gloom-night, while gloom rules are
        // active.
        GloomAmbient.register();
        // Adds the fog listener that pulls atmospheric fog closer as the gloom-night strengthens.
        GloomNightClient.register();

        // One Glooman layer key is registered, and both entities below use GloomanRenderer.
        EntityRenderersEvent.RegisterLayerDefinitions.BUS.addListener(event ->
                event.registerLayerDefinition(GloomanRenderer.LAYER, GloomanModel::createBodyLayer));
        EntityRenderersEvent.RegisterRenderers.BUS.addListener(event -> {
            event.registerEntityRenderer(EssenceOfLightning.GLOOMAN.get(), GloomanRenderer::new);
            // A Gloom Witness reuses the Gloom Man renderer.
            event.registerEntityRenderer(EssenceOfLightning.GLOOM_WITNESS.get(), GloomanRenderer::new);
            // The Gloofish renderer bakes vanilla's small tropical fish layer, so it needs no
            // layer definition here.
            event.registerEntityRenderer(EssenceOfLightning.GLOOFISH.get(), GloofishRenderer::new);
        });
        // Named render type for the gloom portal: translucent chunk layer, unlit
        // translucent item rendering.
        RegisterNamedRenderTypesEvent.BUS.addListener(event ->
                event.register(Identifier.fromNamespaceAndPath("essenceoflightning", "gloom_portal"),
                        ChunkSectionLayer.TRANSLUCENT,
                        ForgeRenderTypes.ITEM_UNLIT_TRANSLUCENT.get()));
    }
}

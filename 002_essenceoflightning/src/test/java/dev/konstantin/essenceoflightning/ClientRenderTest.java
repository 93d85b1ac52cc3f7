/*
 * Checks two parts of the mod's client start-up as the test host records them. Every registered
 * entity type must get a renderer that turns a fresh entity into a render state and submits it,
 * and the models submitted are counted by entity. Every armour item must get client extensions
 * whose worn model is the cached one for its slot and the wearer's age. Entity types come from
 * Host.LAUNCHER.registered and extensions from Host.LAUNCHER.client, and both tests only read
 * them.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.konstantin.essenceoflightning.client.GhostArmorModel;
import dev.konstantin.essenceoflightning.client.VikingArmorModel;
import dev.konstantin.essenceoflightning.client.WaterDragonArmorModel;
import dev.konstantin.essenceoflightning.client.WroughtHelmetModel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitRecorder;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

class ClientRenderTest {
    /**
     * Every entity of the mod, fresh in a client level, is drawn by the renderer the start made: its
     * state is extracted and submitted; the models each renderer submits are counted by entity.
     */
    @Test
    void everyEntityIsExtractedAndSubmittedByItsRenderer() {
        ClientLevel level = new ClientLevel(Level.OVERWORLD);
        Map<String, Integer> models = new HashMap<>();
        Host.LAUNCHER.registered.get(Registries.ENTITY_TYPE).forEach((id, type) -> {
            Entity entity = ((EntityType<?>) type).create(level, EntitySpawnReason.EVENT);
            // The renderer's own generic types are not known here, so it is cast to accept the
            // state its createRenderState returns.
            @SuppressWarnings("unchecked")
            EntityRenderer<Entity, EntityRenderState> renderer = (EntityRenderer<Entity, EntityRenderState>) Minecraft.getInstance()
                    .getEntityRenderDispatcher().getRenderer(entity);
            // A new recorder per entity keeps each count to that entity's submits.
            SubmitRecorder collector = new SubmitRecorder();
            renderer.submit(renderer.createRenderState(entity, 0.5F), new PoseStack(), collector, new CameraRenderState());
            // Only models are counted; custom geometry goes to the recorder's geometry buffer and
            // adds nothing here.
            models.put(id.getPath(), collector.models.size());
        });
        // Keys are id paths, so there is one entry per type; two types sharing a path would
        // overwrite each other and fail this.
        assertEquals(Host.LAUNCHER.registered.get(Registries.ENTITY_TYPE).size(), models.size());
        for (String dragon : List.of("water_dragon", "fire_dragon", "ice_dragon", "earth_dragon", "companion_fire_dragon", "companion_ice_dragon"))
            assertEquals(2, models.get(dragon), dragon);
        assertEquals(3, models.get("bone_dragon"));
        assertEquals(1, models.get("fire_dragon_egg"));
        assertEquals(1, models.get("yeti_knight"));
        assertEquals(2, models.get("sand_wanderer"));
        for (String mob : List.of("dragon_rider", "stone_guardian", "treasure_ghost", "glooman", "gloom_witness", "gloofish"))
            assertEquals(1, models.get(mob), mob);
    }

    /**
     * The loader hands each armour item its client extensions at the start; the worn model follows
     * the slot and the wearer's age.
     */
    @Test
    void armourItemsReachTheGameWithTheirWornModels() {
        Map<Object, IClientItemExtensions> extensions = new HashMap<>();
        // The "item extensions" list holds item-to-extension entries, copied into a map keyed by
        // item; a repeated item keeps only its last extension.
        Host.LAUNCHER.client.get("item extensions").forEach(entry -> extensions.put(((Map.Entry<?, ?>) entry).getKey(), (IClientItemExtensions) ((Map.Entry<?, ?>) entry).getValue()));
        assertEquals(13, extensions.size());
        HumanoidRenderState adult = new HumanoidRenderState();
        HumanoidRenderState baby = new HumanoidRenderState();
        baby.isBaby = true;
        // assertSame needs forSlot to give the very instance the extension returns, so models are
        // cached per slot and age rather than built per call.
        assertSame(GhostArmorModel.forSlot(EquipmentSlot.HEAD, false), worn(extensions, EssenceOfLightning.GHOST_HELMET.get(), EquipmentSlot.HEAD, adult));
        assertSame(GhostArmorModel.forSlot(EquipmentSlot.FEET, true), worn(extensions, EssenceOfLightning.GHOST_BOOTS.get(), EquipmentSlot.FEET, baby));
        // The baby and adult boots are different objects, so the extension in the line above must
        // have chosen by age.
        assertNotSame(GhostArmorModel.forSlot(EquipmentSlot.FEET, false), GhostArmorModel.forSlot(EquipmentSlot.FEET, true));
        assertSame(VikingArmorModel.forSlot(EquipmentSlot.CHEST, false), worn(extensions, EssenceOfLightning.VIKING_CHESTPLATE.get(), EquipmentSlot.CHEST, adult));
        assertSame(WaterDragonArmorModel.forSlot(EquipmentSlot.LEGS, true), worn(extensions, EssenceOfLightning.WATER_DRAGON_LEGGINGS.get(), EquipmentSlot.LEGS, baby));
        assertSame(WroughtHelmetModel.forAge(false), worn(extensions, EssenceOfLightning.WROUGHT_HELMET.get(), EquipmentSlot.HEAD, adult));
    }

    /**
     * Looks up the item's extension and asks it for the armour model, passing a new stack of the
     * item and a null default model; an item missing from the map throws on the null lookup.
     */
    private static Model<?> worn(Map<Object, IClientItemExtensions> extensions, Item item, EquipmentSlot slot, HumanoidRenderState state) {
        return extensions.get(item).getGenericArmorModel(state, new ItemStack(item), slot, null);
    }
}

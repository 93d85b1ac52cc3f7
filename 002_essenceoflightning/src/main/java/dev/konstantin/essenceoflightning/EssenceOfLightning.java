/*
 * Registers every game object of the mod and wires its event handlers when Forge loads it. Static
 * fields create one deferred register per registry: entities, effects, structure types, pieces and
 * placements, sounds, placement modifiers, features, blocks, block entities, menus, recipe types
 * and serializers, items, a creative tab and loot-modifier codecs. Each entry holds a supplier
 * that runs only when Forge fills that registry. The constructor attaches each register to the mod
 * bus and adds listeners for attributes, spawn rules, missing mappings and many gameplay events.
 * Client hooks run only on the client, game tests only when a system property asks for them, and
 * several classes' clear methods run once the server stops.
 */
package dev.konstantin.essenceoflightning;

import com.mojang.serialization.MapCodec;

import dev.konstantin.essenceoflightning.client.CompanionDragonClient;
import dev.konstantin.essenceoflightning.client.DragonHornScreen;
import dev.konstantin.essenceoflightning.client.FrostClient;
import dev.konstantin.essenceoflightning.client.GloomClient;
import dev.konstantin.essenceoflightning.client.MagnetClient;
import dev.konstantin.essenceoflightning.client.ModLanguage;

import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Unit;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.sounds.AmbientLeavesBlockSoundPlayer;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityStruckByLightningEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingBreatheEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.MissingMappingsEvent;
import net.minecraftforge.registries.RegistryObject;

/**
 * Forge builds one instance of this class through the constructor below when it loads the mod
 * whose id is MOD_ID. Class initialization runs first, so every static register and RegistryObject
 * exists before the constructor body. Each RegistryObject still holds nothing until Forge fires
 * the matching registry event.
 */
@Mod(EssenceOfLightning.MOD_ID)
public final class EssenceOfLightning {
    /**
     * Namespace for every registry name built below, so "stone_guardian" is stored as
     * essenceoflightning:stone_guardian. The electric crafting RecipeType's toString repeats this
     * string literally, so changing the id means changing both.
     */
    public static final String MOD_ID = "essenceoflightning";

    /**
     * Entity types are built inside suppliers, so EntityType.Builder runs only when Forge fills
     * the entity registry. ENTITIES.key(name) must use the same name as the register call, because
     * build takes that key as the type's id. In the calls below, sized takes width then height in
     * blocks, clientTrackingRange counts chunks and updateInterval counts ticks between position
     * updates sent to clients.
     */
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MOD_ID);
    /**
     * Monster category, 0.8 wide and 1.9 tall with eyes at 1.65. noLootTable gives the type no
     * loot table file, so anything it drops on death has to be produced by code.
     */
    public static final RegistryObject<EntityType<StoneGuardian>> STONE_GUARDIAN = ENTITIES.register("stone_guardian", () -> EntityType.Builder.of(StoneGuardian::new, MobCategory.MONSTER)
            .sized(0.8F, 1.9F).eyeHeight(1.65F).clientTrackingRange(10).noLootTable().build(ENTITIES.key("stone_guardian")));
    /**
     * Counts against the creature spawn cap; updateInterval 2 sends its position every second
     * tick, and its ground spawn rule is set in the constructor.
     */
    public static final RegistryObject<EntityType<SandWanderer>> SAND_WANDERER = ENTITIES.register("sand_wanderer", () -> EntityType.Builder.of(SandWanderer::new, MobCategory.CREATURE)
            .sized(0.65F, 1.15F).clientTrackingRange(8).updateInterval(2).noLootTable().build(ENTITIES.key("sand_wanderer")));
    /**
     * A bolt 0.2 blocks on each side; updateInterval 1 sends its position every tick, the same as
     * the other projectiles registered here.
     */
    public static final RegistryObject<EntityType<WandBolt>> WAND_BOLT = ENTITIES.register("wand_bolt", () -> EntityType.Builder.of(WandBolt::new, MobCategory.MISC)
            .sized(0.2F, 0.2F).clientTrackingRange(8).updateInterval(1).noLootTable().build(ENTITIES.key("wand_bolt")));
    public static final RegistryObject<EntityType<Sparkling>> SPARKLING = ENTITIES.register("sparkling", () -> EntityType.Builder.of(Sparkling::new, MobCategory.MONSTER)
            .sized(0.45F, 0.6F).clientTrackingRange(8).updateInterval(2).noLootTable().build(ENTITIES.key("sparkling")));
    /**
     * WATER_CREATURE places it under the water-creature spawn cap; its hitbox is a 1.6 block cube.
     */
    public static final RegistryObject<EntityType<ReefGuardian>> REEF_GUARDIAN = ENTITIES.register("reef_guardian", () -> EntityType.Builder.of(ReefGuardian::new, MobCategory.WATER_CREATURE)
            .sized(1.6F, 1.6F).clientTrackingRange(10).updateInterval(2).noLootTable().build(ENTITIES.key("reef_guardian")));
    /**
     * fireImmune keeps fire and lava from damaging it; tracked up to 10 chunks, which is 160
     * blocks.
     */
    public static final RegistryObject<EntityType<TreasureGhost>> TREASURE_GHOST = ENTITIES.register("treasure_ghost", () -> EntityType.Builder.of(TreasureGhost::new, MobCategory.MONSTER)
            .fireImmune().sized(0.6F, 1.8F).eyeHeight(1.6F).clientTrackingRange(10).noLootTable().build(ENTITIES.key("treasure_ghost")));
    /**
     * A 0.1 block box tracked only within 1 chunk, so clients more than about 16 blocks away do
     * not receive it.
     */
    public static final RegistryObject<EntityType<CursedTreasure>> CURSED_TREASURE = ENTITIES.register("cursed_treasure", () -> EntityType.Builder.of(CursedTreasure::new, MobCategory.MISC)
            .sized(0.1F, 0.1F).clientTrackingRange(1).noLootTable().build(ENTITIES.key("cursed_treasure")));
    /**
     * Unlike most types here it keeps a loot table, so its drops are read from the loot table
     * under its own id. A 2.5 by 3.5 box with eyes at 3.3, tracked up to 12 chunks (192 blocks)
     * and updated every tick.
     */
    public static final RegistryObject<EntityType<Wroughtnaut>> FERROUS_WROUGHTNAUT = ENTITIES.register("ferrous_wroughtnaut", () -> EntityType.Builder.of(Wroughtnaut::new, MobCategory.MONSTER)
            .sized(2.5F, 3.5F).eyeHeight(3.3F).clientTrackingRange(12).updateInterval(1).build(ENTITIES.key("ferrous_wroughtnaut")));
    /**
     * Its attribute map is built by Glooman.createAttributes in the constructor rather than by its
     * own class.
     */
    public static final RegistryObject<EntityType<GloomWitness>> GLOOM_WITNESS = ENTITIES.register("gloom_witness", () -> EntityType.Builder.of(GloomWitness::new, MobCategory.CREATURE)
            .sized(0.6F, 1.7F).eyeHeight(1.5F).clientTrackingRange(10).noLootTable().build(ENTITIES.key("gloom_witness")));
    /**
     * AMBIENT category, so natural spawns count against the ambient cap; same 0.6 by 1.7 box and
     * 1.5 eye height as GLOOM_WITNESS.
     */
    public static final RegistryObject<EntityType<Glooman>> GLOOMAN = ENTITIES.register("glooman", () -> EntityType.Builder.of(Glooman::new, MobCategory.AMBIENT)
            .sized(0.6F, 1.7F).eyeHeight(1.5F).clientTrackingRange(8).noLootTable().build(ENTITIES.key("glooman")));
    /**
     * WATER_AMBIENT category, 0.5 wide and 0.4 tall with eyes at 0.2.
     */
    public static final RegistryObject<EntityType<Gloofish>> GLOOFISH = ENTITIES.register("gloofish", () -> EntityType.Builder.of(Gloofish::new, MobCategory.WATER_AMBIENT)
            .sized(0.5F, 0.4F).eyeHeight(0.2F).clientTrackingRange(8).noLootTable().build(ENTITIES.key("gloofish")));

    /**
     * The box is 1.25 times the 2.2 by 3.5 box of the ice and fire dragons: 2.2 × 1.25 = 2.75, 3.5
     * × 1.25 = 4.375, and the eye height 2.7 × 1.25 = 3.375. It keeps a loot table and is tracked
     * up to 14 chunks (224 blocks).
     */
    public static final RegistryObject<EntityType<WindDragon>> WIND_DRAGON = ENTITIES.register("wind_dragon",
            () -> EntityType.Builder.of(WindDragon::new, MobCategory.CREATURE).sized(2.75F, 4.375F).eyeHeight(3.375F).clientTrackingRange(14)
                    .build(ENTITIES.key("wind_dragon")));
    /**
     * Projectile 0.65 on each side, tracked up to 12 chunks and updated every tick.
     */
    public static final RegistryObject<EntityType<DragonWindCharge>> DRAGON_WIND_CHARGE = ENTITIES.register("dragon_wind_charge",
            () -> EntityType.Builder.of(DragonWindCharge::new, MobCategory.MISC).sized(0.65F, 0.65F).clientTrackingRange(12).updateInterval(1).noLootTable()
                    .build(ENTITIES.key("dragon_wind_charge")));
    /**
     * No eyeHeight is given, so the builder's default applies: 0.85 of the height, 3.5 × 0.85 =
     * 2.975. It keeps a loot table.
     */
    public static final RegistryObject<EntityType<EarthDragon>> EARTH_DRAGON = ENTITIES.register("earth_dragon",
            () -> EntityType.Builder.of(EarthDragon::new, MobCategory.CREATURE).sized(2.2F, 3.5F).clientTrackingRange(12)
                    .build(ENTITIES.key("earth_dragon")));
    /**
     * Scaled 0.9 from the 2.2 by 3.5 dragon box: 2.2 × 0.9 = 1.98 and 3.5 × 0.9 = 3.15. Tracking
     * 18 chunks (288 blocks) and updateInterval 1 match DRAGON_RIDER.
     */
    public static final RegistryObject<EntityType<BoneDragon>> BONE_DRAGON = ENTITIES.register("bone_dragon",
            () -> EntityType.Builder.of(BoneDragon::new, MobCategory.CREATURE).sized(1.98F, 3.15F).clientTrackingRange(18).updateInterval(1).noLootTable()
                    .build(ENTITIES.key("bone_dragon")));
    /**
     * Skeleton-sized box with the same tracking range and update interval as BONE_DRAGON; it keeps
     * a loot table.
     */
    public static final RegistryObject<EntityType<DragonRiderSkeleton>> DRAGON_RIDER = ENTITIES.register("dragon_rider",
            () -> EntityType.Builder.of(DragonRiderSkeleton::new, MobCategory.MONSTER).sized(0.6F, 1.99F).eyeHeight(1.74F).clientTrackingRange(18).updateInterval(1)
                    .build(ENTITIES.key("dragon_rider")));
    /**
     * Companion dragons use 0.8 of the wild box: 2.2 × 0.8 = 1.76 and 3.5 × 0.8 = 2.8. The same
     * size is used for the ice and fire companions.
     */
    public static final RegistryObject<EntityType<CompanionEarthDragon>> COMPANION_EARTH_DRAGON = ENTITIES.register("companion_earth_dragon",
            () -> EntityType.Builder.of(CompanionEarthDragon::new, MobCategory.CREATURE).sized(1.76F, 2.8F).clientTrackingRange(12).updateInterval(1).noLootTable()
                    .build(ENTITIES.key("companion_earth_dragon")));
    /**
     * Each dragon egg entity shares this 0.75 by 1.30 box and an 8 chunk tracking range.
     */
    public static final RegistryObject<EntityType<EarthDragonEgg>> EARTH_DRAGON_EGG_ENTITY = ENTITIES.register("earth_dragon_egg",
            () -> EntityType.Builder.of(EarthDragonEgg::new, MobCategory.MISC).sized(0.75F, 1.30F).clientTrackingRange(8).noLootTable()
                    .build(ENTITIES.key("earth_dragon_egg")));
    /**
     * Small projectile tracked up to 12 chunks and updated every tick.
     */
    public static final RegistryObject<EntityType<EarthDragonStone>> EARTH_DRAGON_STONE = ENTITIES.register("earth_dragon_stone",
            () -> EntityType.Builder.of(EarthDragonStone::new, MobCategory.MISC).sized(0.3F, 0.3F).clientTrackingRange(12).updateInterval(1).noLootTable()
                    .build(ENTITIES.key("earth_dragon_stone")));
    /**
     * Its attribute map comes from FireDragon.createAttributes in the constructor, not from its
     * own class.
     */
    public static final RegistryObject<EntityType<IceDragon>> ICE_DRAGON = ENTITIES.register("ice_dragon",
            () -> EntityType.Builder.of(IceDragon::new, MobCategory.CREATURE).sized(2.2F, 3.5F).eyeHeight(2.7F).clientTrackingRange(12)
                    .build(ENTITIES.key("ice_dragon")));
    /**
     * Its attribute map comes from CompanionDragon.createAttributes, the same builder used for
     * COMPANION_FIRE_DRAGON.
     */
    public static final RegistryObject<EntityType<CompanionIceDragon>> COMPANION_ICE_DRAGON = ENTITIES.register("companion_ice_dragon",
            () -> EntityType.Builder.of(CompanionIceDragon::new, MobCategory.CREATURE).sized(1.76F, 2.8F).clientTrackingRange(12).updateInterval(1).noLootTable()
                    .build(ENTITIES.key("companion_ice_dragon")));
    /**
     * Same box and range as the other egg entities, without fireImmune.
     */
    public static final RegistryObject<EntityType<IceDragonEgg>> ICE_DRAGON_EGG_ENTITY = ENTITIES.register("ice_dragon_egg",
            () -> EntityType.Builder.of(IceDragonEgg::new, MobCategory.MISC).sized(0.75F, 1.30F).clientTrackingRange(8).noLootTable()
                    .build(ENTITIES.key("ice_dragon_egg")));
    /**
     * Projectile 0.55 on each side, updated every tick.
     */
    public static final RegistryObject<EntityType<DragonIceball>> DRAGON_ICEBALL = ENTITIES.register("dragon_iceball",
            () -> EntityType.Builder.of(DragonIceball::new, MobCategory.MISC).sized(0.55F, 0.55F).clientTrackingRange(10).updateInterval(1).noLootTable()
                    .build(ENTITIES.key("dragon_iceball")));
    /**
     * fireImmune, with the same box and eye height as ICE_DRAGON; it keeps a loot table.
     */
    public static final RegistryObject<EntityType<FireDragon>> FIRE_DRAGON = ENTITIES.register("fire_dragon",
            () -> EntityType.Builder.of(FireDragon::new, MobCategory.CREATURE).sized(2.2F, 3.5F).eyeHeight(2.7F).fireImmune().clientTrackingRange(12)
                    .build(ENTITIES.key("fire_dragon")));
    /**
     * fireImmune, so it is not destroyed by fire; updateInterval 2 sends its position every second
     * tick, unlike the other dragon projectiles.
     */
    public static final RegistryObject<EntityType<DragonFireball>> DRAGON_FIREBALL = ENTITIES.register("dragon_fireball",
            () -> EntityType.Builder.of(DragonFireball::new, MobCategory.MISC).sized(0.65F, 0.65F).fireImmune().clientTrackingRange(8).updateInterval(2).noLootTable()
                    .build(ENTITIES.key("dragon_fireball")));
    /**
     * The id says fire, but the entity class is the general CompanionDragon, whose attribute
     * builder also serves COMPANION_ICE_DRAGON.
     */
    public static final RegistryObject<EntityType<CompanionDragon>> COMPANION_FIRE_DRAGON = ENTITIES.register("companion_fire_dragon",
            () -> EntityType.Builder.of(CompanionDragon::new, MobCategory.CREATURE).sized(1.76F, 2.8F).fireImmune().clientTrackingRange(12).updateInterval(1).noLootTable()
                    .build(ENTITIES.key("companion_fire_dragon")));
    /**
     * The only egg entity marked fireImmune.
     */
    public static final RegistryObject<EntityType<FireDragonEgg>> FIRE_DRAGON_EGG_ENTITY = ENTITIES.register("fire_dragon_egg",
            () -> EntityType.Builder.of(FireDragonEgg::new, MobCategory.MISC).sized(0.75F, 1.30F).fireImmune().clientTrackingRange(8).noLootTable()
                    .build(ENTITIES.key("fire_dragon_egg")));
    /**
     * Tracked up to 16 chunks (256 blocks) and updated every tick; it has no loot table.
     */
    public static final RegistryObject<EntityType<WaterDragon>> WATER_DRAGON = ENTITIES.register("water_dragon",
            () -> EntityType.Builder.of(WaterDragon::new, MobCategory.CREATURE).sized(2.2F, 3.5F).clientTrackingRange(16).updateInterval(1).noLootTable()
                    .build(ENTITIES.key("water_dragon")));
    /**
     * The explicit type argument on of fixes the builder's type to LightningArrow; a 0.5 block box
     * updated every tick.
     */
    public static final RegistryObject<EntityType<LightningArrow>> LIGHTNING_ARROW_ENTITY = ENTITIES.register("lightning_arrow",
            () -> EntityType.Builder.<LightningArrow>of(LightningArrow::new, MobCategory.MISC).sized(0.5F, 0.5F).clientTrackingRange(8).updateInterval(1).noLootTable()
                    .build(ENTITIES.key("lightning_arrow")));
    /**
     * Tall monster, 1.55 by 2.9 with eyes at 2.55, updated every tick; its spawn egg is registered
     * among the items.
     */
    public static final RegistryObject<EntityType<YetiKnight>> YETI_KNIGHT = ENTITIES.register("yeti_knight", () -> EntityType.Builder.of(YetiKnight::new, MobCategory.MONSTER)
            .sized(1.55F, 2.9F).eyeHeight(2.55F).clientTrackingRange(12).updateInterval(1).noLootTable().build(ENTITIES.key("yeti_knight")));

    /**
     * Each effect supplier is a constructor reference to a MobEffect class nested in another
     * class, created when the effect registry fills.
     */
    private static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, MOD_ID);
    /**
     * The yeti stun is built by YetiKnight.Dazed, the electric stun by ThunderEquipment.Stun and
     * electrified by ElectricDamage.Aftershock.
     */
    public static final RegistryObject<MobEffect> YETI_STUN = EFFECTS.register("yeti_stun", YetiKnight.Dazed::new);
    public static final RegistryObject<MobEffect> ELECTRIC_STUN = EFFECTS.register("electric_stun", ThunderEquipment.Stun::new);
    public static final RegistryObject<MobEffect> ELECTRIFIED = EFFECTS.register("electrified", ElectricDamage.Aftershock::new);

    /**
     * In each "() -> () -> CODEC" the outer lambda is the register's supplier and the inner lambda
     * implements StructureType. Its single method returns the codec that reads that structure's
     * settings from data files.
     */
    private static final DeferredRegister<StructureType<?>> STRUCTURES = DeferredRegister.create(Registries.STRUCTURE_TYPE, MOD_ID);
    public static final RegistryObject<StructureType<WaterDragonNestStructure>> WATER_DRAGON_NEST_TYPE = STRUCTURES.register("water_dragon_nest", () -> () -> WaterDragonNestStructure.CODEC);
    public static final RegistryObject<StructureType<EarthDragonNestStructure>> EARTH_DRAGON_NEST_TYPE = STRUCTURES.register("earth_dragon_nest", () -> () -> EarthDragonNestStructure.CODEC);
    public static final RegistryObject<StructureType<IceDragonArenaStructure>> ICE_DRAGON_ARENA_TYPE = STRUCTURES.register("ice_dragon_arena", () -> () -> IceDragonArenaStructure.CODEC);
    public static final RegistryObject<StructureType<DragonArenaStructure>> DRAGON_ARENA_TYPE = STRUCTURES.register("dragon_arena", () -> () -> DragonArenaStructure.CODEC);
    public static final RegistryObject<StructureType<WroughtChamberStructure>> WROUGHT_CHAMBER_TYPE = STRUCTURES.register("wrought_chamber", () -> () -> WroughtChamberStructure.CODEC);
    public static final RegistryObject<StructureType<AdventureStructure>> ADVENTURE_STRUCTURE_TYPE = STRUCTURES.register("adventure", () -> () -> AdventureStructure.CODEC);
    public static final RegistryObject<StructureType<RivalRuinStructure>> RIVAL_RUIN_TYPE = STRUCTURES.register("rival_ruin", () -> () -> RivalRuinStructure.CODEC);
    public static final RegistryObject<StructureType<KnightsFortressStructure>> KNIGHTS_FORTRESS_TYPE = STRUCTURES.register("knights_fortress", () -> () -> KnightsFortressStructure.CODEC);
    public static final RegistryObject<StructureType<YetiIceCaveStructure>> YETI_ICE_CAVE_TYPE = STRUCTURES.register("yeti_ice_cave", () -> () -> YetiIceCaveStructure.CODEC);
    /**
     * StructurePieceType.load receives a serialization context and the saved tag. Most lambdas
     * here ignore the context and rebuild the piece from the tag alone, so those piece
     * constructors must restore everything from the tag.
     */
    private static final DeferredRegister<StructurePieceType> STRUCTURE_PIECES = DeferredRegister.create(Registries.STRUCTURE_PIECE, MOD_ID);
    public static final RegistryObject<StructurePieceType> WATER_DRAGON_NEST_PIECE = STRUCTURE_PIECES.register("water_dragon_nest", () -> (c, tag) -> new WaterDragonNestPiece(tag));
    public static final RegistryObject<StructurePieceType> RIVAL_RUIN_PIECE = STRUCTURE_PIECES.register("rival_ruin", () -> (c, tag) -> new RivalRuinPiece(tag));
    public static final RegistryObject<StructurePieceType> EARTH_DRAGON_NEST_PIECE = STRUCTURE_PIECES.register("earth_dragon_nest", () -> (c, tag) -> new EarthDragonNestPiece(tag));
    public static final RegistryObject<StructureType<WindDragonArenaStructure>> WIND_DRAGON_ARENA_TYPE = STRUCTURES.register("wind_dragon_arena",
            () -> () -> WindDragonArenaStructure.CODEC);
    public static final RegistryObject<StructurePieceType> WIND_DRAGON_ARENA_PIECE = STRUCTURE_PIECES.register("wind_dragon_arena", () -> (c, tag) -> new WindDragonArenaPiece(tag));
    /**
     * A constructor reference instead of a lambda, so WroughtChamberPiece's constructor takes both
     * the context and the tag; the same holds for AdventurePiece below.
     */
    public static final RegistryObject<StructurePieceType> WROUGHT_CHAMBER_PIECE = STRUCTURE_PIECES.register("wrought_chamber", () -> WroughtChamberPiece::new);
    public static final RegistryObject<StructurePieceType> ADVENTURE_PIECE = STRUCTURE_PIECES.register("adventure", () -> AdventurePiece::new);
    public static final RegistryObject<StructurePieceType> ICE_DRAGON_ARENA_PIECE = STRUCTURE_PIECES.register("ice_dragon_arena", () -> (c, tag) -> new IceDragonArenaPiece(tag));
    public static final RegistryObject<StructurePieceType> DRAGON_ARENA_PIECE = STRUCTURE_PIECES.register("dragon_arena", () -> (c, tag) -> new DragonArenaPiece(tag));
    /**
     * Registered on STRUCTURES like the others, even though it is declared among the piece types.
     */
    public static final RegistryObject<StructureType<DragonOuterArenaStructure>> DRAGON_OUTER_ARENA_TYPE = STRUCTURES.register("dragon_outer_arena",
            () -> () -> DragonOuterArenaStructure.CODEC);
    public static final RegistryObject<StructurePieceType> KNIGHTS_FORTRESS_PIECE = STRUCTURE_PIECES.register("knights_fortress", () -> (c, tag) -> new KnightsFortressPiece(tag));
    public static final RegistryObject<StructurePieceType> YETI_ICE_CAVE_PIECE = STRUCTURE_PIECES.register("yeti_ice_cave", () -> (c, tag) -> new YetiIceCavePiece(tag));
    /**
     * Register for structure placement codecs; DRAGON_OUTER_PLACEMENT's registry id is
     * "dragon_outer_ring", not the field name, and data files must use the id.
     */
    private static final DeferredRegister<MapCodec<? extends StructurePlacement>> DRAGON_PLACEMENTS =
            DeferredRegister.create(Registries.STRUCTURE_PLACEMENT, MOD_ID);
    public static final RegistryObject<MapCodec<DragonOuterPlacement>> DRAGON_OUTER_PLACEMENT =
            DRAGON_PLACEMENTS.register("dragon_outer_ring", () -> DragonOuterPlacement.CODEC);

    /**
     * The static block right after this field passes SOUNDS to WroughtSounds so its entries join
     * this register. That block must stay below this field: static initializers run in textual
     * order, and SOUNDS would still be null if it ran first.
     */
    private static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, MOD_ID);
    static { WroughtSounds.register(SOUNDS); }
    /**
     * Each sound's register name and event location use the same path. createVariableRangeEvent
     * makes how far the sound carries depend on the volume it is played at.
     */
    public static final RegistryObject<SoundEvent> GHOST_IDLE_SOUND = SOUNDS.register("ghost.idle",
            () -> SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath(MOD_ID, "ghost.idle")));
    public static final RegistryObject<SoundEvent> GHOST_HURT_SOUND = SOUNDS.register("ghost.hurt",
            () -> SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath(MOD_ID, "ghost.hurt")));
    public static final RegistryObject<SoundEvent> GHOST_ATTACK_SOUND = SOUNDS.register("ghost.attack",
            () -> SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath(MOD_ID, "ghost.attack")));
    public static final RegistryObject<SoundEvent> GHOST_DEATH_SOUND = SOUNDS.register("ghost.death",
            () -> SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath(MOD_ID, "ghost.death")));
    public static final RegistryObject<SoundEvent> GHOST_SCARE_SOUND = SOUNDS.register("ghost.scare",
            () -> SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath(MOD_ID, "ghost.scare")));
    /**
     * Five fire dragon sounds follow the same pattern as the ghost sounds, with paths under
     * "fire_dragon.".
     */
    public static final RegistryObject<SoundEvent> FIRE_DRAGON_ROAR_SOUND = SOUNDS.register("fire_dragon.roar",
            () -> SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath(MOD_ID, "fire_dragon.roar")));
    public static final RegistryObject<SoundEvent> FIRE_DRAGON_HURT_SOUND = SOUNDS.register("fire_dragon.hurt",
            () -> SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath(MOD_ID, "fire_dragon.hurt")));
    public static final RegistryObject<SoundEvent> FIRE_DRAGON_DEATH_SOUND = SOUNDS.register("fire_dragon.death",
            () -> SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath(MOD_ID, "fire_dragon.death")));
    public static final RegistryObject<SoundEvent> FIRE_DRAGON_IDLE_SOUND = SOUNDS.register("fire_dragon.idle",
            () -> SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath(MOD_ID, "fire_dragon.idle")));
    public static final RegistryObject<SoundEvent> FIRE_DRAGON_BREATH_SOUND = SOUNDS.register("fire_dragon.breath",
            () -> SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath(MOD_ID, "fire_dragon.breath")));
    /**
     * Gloom sounds, with paths under "gloom.".
     */
    public static final RegistryObject<SoundEvent> GLOOM_DROP = SOUNDS.register("gloom.drop",
            () -> SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath(MOD_ID, "gloom.drop")));
    public static final RegistryObject<SoundEvent> GLOOM_RUSTLE = SOUNDS.register("gloom.rustle",
            () -> SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath(MOD_ID, "gloom.rustle")));
    public static final RegistryObject<SoundEvent> GLOOM_CALL = SOUNDS.register("gloom.call",
            () -> SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath(MOD_ID, "gloom.call")));
    /**
     * Register for placement-modifier codecs; GLOOM_TREE_PLACEMENT is stored as
     * "gloom_tree_filter", the name placed features refer to.
     */
    private static final DeferredRegister<MapCodec<? extends PlacementModifier>> PLACEMENTS =
            DeferredRegister.create(Registries.PLACEMENT_MODIFIER_TYPE, MOD_ID);
    public static final RegistryObject<MapCodec<GloomTreePlacement>> GLOOM_TREE_PLACEMENT =
            PLACEMENTS.register("gloom_tree_filter", () -> GloomTreePlacement.CODEC);
    /**
     * Feature codecs are registered under FEATURE_TYPE. The constructor's missing-mapping listener
     * also looks at this registry for a "minotaur_cage" entry.
     */
    private static final DeferredRegister<MapCodec<? extends Feature>> FEATURES =
            DeferredRegister.create(Registries.FEATURE_TYPE, MOD_ID);
    public static final RegistryObject<MapCodec<ReefCacheFeature>> REEF_CACHE_TYPE =
            FEATURES.register("reef_cache", () -> ReefCacheFeature.CODEC);
    public static final RegistryObject<MapCodec<GloomWaterfallFeature>> GLOOM_WATERFALL_TYPE =
            FEATURES.register("gloom_waterfall", () -> GloomWaterfallFeature.CODEC);
    public static final RegistryObject<MapCodec<GloomLakeFeature>> GLOOM_LAKE_TYPE =
            FEATURES.register("gloom_lake", () -> GloomLakeFeature.CODEC);
    public static final RegistryObject<MapCodec<GloomCaveFeature>> GLOOM_CAVE_TYPE =
            FEATURES.register("gloom_cave", () -> GloomCaveFeature.CODEC);
    public static final RegistryObject<MapCodec<SilverOreFeature>> SILVER_ORE_TYPE =
            FEATURES.register("silver_ore", () -> SilverOreFeature.CODEC);

    /**
     * ofFullCopy copies every property of the named vanilla block; later builder calls override
     * single properties, and setId gives the block the same key as its register name.
     */
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MOD_ID);
    public static final RegistryObject<Block> ELECTRIC_WORKBENCH = BLOCKS.register("electric_workbench", () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).setId(BLOCKS.key("electric_workbench"))));
    public static final RegistryObject<Block> SILVER_ORE = BLOCKS.register("silver_ore", () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_ORE).setId(BLOCKS.key("silver_ore"))));
    /**
     * Copies ancient debris, then changes only its map color to blue.
     */
    public static final RegistryObject<Block> QUARTELITE_ORE = BLOCKS.register("quartelite_ore", () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.ANCIENT_DEBRIS).mapColor(MapColor.COLOR_BLUE).setId(BLOCKS.key("quartelite_ore"))));
    /**
     * lightLevel is evaluated per block state: 12 when RivalCoreBlock.AWAKENED is true and 3
     * otherwise. strength(3.5F) replaces both the hardness and the blast resistance copied from
     * amethyst.
     */
    public static final RegistryObject<Block> RIVAL_CORE = BLOCKS.register("rival_core", () -> new RivalCoreBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.AMETHYST_BLOCK).strength(3.5F).lightLevel(s -> s.getValue(RivalCoreBlock.AWAKENED) ? 12 : 3).setId(BLOCKS.key("rival_core"))));

    // gloom grounds and foliage
    public static final RegistryObject<Block> GLOOM_DIRT = BLOCKS.register("gloom_dirt",
            () -> new GloomDirtBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.DIRT).mapColor(MapColor.COLOR_PURPLE).setId(BLOCKS.key("gloom_dirt"))));
    /**
     * Copies vanilla stone, recolored purple on maps.
     */
    public static final RegistryObject<Block> GLOOM_STONE = BLOCKS.register("gloom_stone", () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.STONE).mapColor(MapColor.COLOR_PURPLE).setId(BLOCKS.key("gloom_stone"))));
    /**
     * RotatedPillarBlock keeps an axis property, so the log can be placed lying along any axis.
     */
    public static final RegistryObject<Block> GLOOM_LOG = BLOCKS.register("gloom_log", () -> new RotatedPillarBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.SPRUCE_LOG).mapColor(MapColor.COLOR_PURPLE).setId(BLOCKS.key("gloom_log"))));
    /**
     * Leaves with spruce properties and no ambient sound player.
     */
    public static final RegistryObject<Block> GLOOM_LEAVES = BLOCKS.register("gloom_leaves", () -> new LeavesBlock(AmbientLeavesBlockSoundPlayer.noAmbientSound(), BlockBehaviour.Properties.ofFullCopy(Blocks.SPRUCE_LEAVES).mapColor(MapColor.COLOR_PURPLE).setId(BLOCKS.key("gloom_leaves"))));
    /**
     * Every state gives light level 10 instead of the copied nether portal light.
     */
    public static final RegistryObject<Block> GLOOM_PORTAL = BLOCKS.register("gloom_portal", () -> new GloomPortalBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.NETHER_PORTAL).lightLevel(s -> 10).setId(BLOCKS.key("gloom_portal"))));

    // gloom wood block set, built on the spruce set
    public static final RegistryObject<Block> GLOOM_PLANKS = BLOCKS.register("gloom_planks", () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.SPRUCE_PLANKS).mapColor(MapColor.COLOR_PURPLE).setId(BLOCKS.key("gloom_planks"))));
    /**
     * Wood and stripped variants are RotatedPillarBlocks copying the matching spruce block.
     */
    public static final RegistryObject<Block> GLOOM_WOOD = BLOCKS.register("gloom_wood", () -> new RotatedPillarBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.SPRUCE_WOOD).mapColor(MapColor.COLOR_PURPLE).setId(BLOCKS.key("gloom_wood"))));
    public static final RegistryObject<Block> STRIPPED_GLOOM_LOG = BLOCKS.register("stripped_gloom_log", () -> new RotatedPillarBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.STRIPPED_SPRUCE_LOG).mapColor(MapColor.COLOR_PURPLE).setId(BLOCKS.key("stripped_gloom_log"))));
    public static final RegistryObject<Block> STRIPPED_GLOOM_WOOD = BLOCKS.register("stripped_gloom_wood", () -> new RotatedPillarBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.STRIPPED_SPRUCE_WOOD).mapColor(MapColor.COLOR_PURPLE).setId(BLOCKS.key("stripped_gloom_wood"))));
    /**
     * The supplier calls GLOOM_PLANKS.get() for the base state, which only works if the planks
     * entry is registered before the stairs in this register, so keep GLOOM_PLANKS above this
     * field.
     */
    public static final RegistryObject<Block> GLOOM_STAIRS = BLOCKS.register("gloom_stairs", () -> new StairBlock(GLOOM_PLANKS.get().defaultBlockState(), BlockBehaviour.Properties.ofFullCopy(Blocks.SPRUCE_STAIRS).mapColor(MapColor.COLOR_PURPLE).setId(BLOCKS.key("gloom_stairs"))));
    public static final RegistryObject<Block> GLOOM_SLAB = BLOCKS.register("gloom_slab", () -> new SlabBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.SPRUCE_SLAB).mapColor(MapColor.COLOR_PURPLE).setId(BLOCKS.key("gloom_slab"))));
    public static final RegistryObject<Block> GLOOM_FENCE = BLOCKS.register("gloom_fence", () -> new FenceBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.SPRUCE_FENCE).mapColor(MapColor.COLOR_PURPLE).setId(BLOCKS.key("gloom_fence"))));
    /**
     * WoodType.SPRUCE gives the gate spruce open and close sounds.
     */
    public static final RegistryObject<Block> GLOOM_FENCE_GATE = BLOCKS.register("gloom_fence_gate", () -> new FenceGateBlock(WoodType.SPRUCE, BlockBehaviour.Properties.ofFullCopy(Blocks.SPRUCE_FENCE_GATE).mapColor(MapColor.COLOR_PURPLE).setId(BLOCKS.key("gloom_fence_gate"))));
    /**
     * BlockSetType.SPRUCE sets the door's sounds and lets a hand open it, as with vanilla wooden
     * doors; the trapdoor below uses the same set.
     */
    public static final RegistryObject<Block> GLOOM_DOOR = BLOCKS.register("gloom_door", () -> new DoorBlock(BlockSetType.SPRUCE, BlockBehaviour.Properties.ofFullCopy(Blocks.SPRUCE_DOOR).mapColor(MapColor.COLOR_PURPLE).setId(BLOCKS.key("gloom_door"))));
    public static final RegistryObject<Block> GLOOM_TRAPDOOR = BLOCKS.register("gloom_trapdoor", () -> new TrapDoorBlock(BlockSetType.SPRUCE, BlockBehaviour.Properties.ofFullCopy(Blocks.SPRUCE_TRAPDOOR).mapColor(MapColor.COLOR_PURPLE).setId(BLOCKS.key("gloom_trapdoor"))));
    /**
     * The 30 is how many ticks the button stays pressed, 1.5 seconds at 20 ticks per second.
     */
    public static final RegistryObject<Block> GLOOM_BUTTON = BLOCKS.register("gloom_button", () -> new ButtonBlock(BlockSetType.SPRUCE, 30, BlockBehaviour.Properties.ofFullCopy(Blocks.SPRUCE_BUTTON).mapColor(MapColor.COLOR_PURPLE).setId(BLOCKS.key("gloom_button"))));
    public static final RegistryObject<Block> GLOOM_PRESSURE_PLATE = BLOCKS.register("gloom_pressure_plate", () -> new PressurePlateBlock(BlockSetType.SPRUCE, BlockBehaviour.Properties.ofFullCopy(Blocks.SPRUCE_PRESSURE_PLATE).mapColor(MapColor.COLOR_PURPLE).setId(BLOCKS.key("gloom_pressure_plate"))));
    /**
     * Copies vanilla hanging roots properties into GloomRootsBlock.
     */
    public static final RegistryObject<Block> GLOOM_ROOTS = BLOCKS.register("gloom_roots", () -> new GloomRootsBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.HANGING_ROOTS).setId(BLOCKS.key("gloom_roots"))));
    /**
     * noCollision lets entities walk through the mushroom, and every state emits light level 2.
     */
    public static final RegistryObject<Block> WHITE_MUSHROOM = BLOCKS.register("white_mushroom", () -> new WhiteMushroomBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.BROWN_MUSHROOM).noCollision().lightLevel(s -> 2).setId(BLOCKS.key("white_mushroom"))));

    /**
     * BlockEntityType takes the blocks it may attach to; the supplier calls
     * ELECTRIC_WORKBENCH.get(), which works because the block registry is filled before block
     * entity types.
     */
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, MOD_ID);
    public static final RegistryObject<BlockEntityType<ElectricWorkbenchBlockEntity>> ELECTRIC_BLOCK_ENTITY = BLOCK_ENTITIES.register("electric_workbench",
            () -> new BlockEntityType<>(ElectricWorkbenchBlockEntity::new, Set.of(ELECTRIC_WORKBENCH.get())));

    /**
     * IForgeMenuType.create builds a menu type whose client-side factory also receives the extra
     * data buffer the server writes when it opens the menu.
     */
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, MOD_ID);
    public static final RegistryObject<MenuType<DragonCargoMenu>> DRAGON_CARGO_MENU = MENUS.register("dragon_cargo", () -> IForgeMenuType.create(DragonCargoMenu::new));
    public static final RegistryObject<MenuType<ElectricWorkbenchMenu>> ELECTRIC_MENU = MENUS.register("electric_workbench", () -> IForgeMenuType.create(ElectricWorkbenchMenu::new));

    private static final DeferredRegister<RecipeType<?>> RECIPE_TYPES = DeferredRegister.create(Registries.RECIPE_TYPE, MOD_ID);
    /**
     * An anonymous RecipeType whose only override makes toString return the full id,
     * "essenceoflightning:electric_crafting".
     */
    public static final RegistryObject<RecipeType<ElectricCraftingRecipe>> ELECTRIC_RECIPE_TYPE = RECIPE_TYPES.register("electric_crafting", () -> new RecipeType<>() {
        @Override
        public String toString() { return "essenceoflightning:electric_crafting"; }
    });

    /**
     * A crop block copying vanilla carrots; its ids differ from the enchanted_carrot food item
     * registered further down.
     */
    public static final RegistryObject<Block> ENCHANTED_CARROTS = BLOCKS.register("enchanted_carrots", () -> new EnchantedCarrotBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.CARROTS).setId(BLOCKS.key("enchanted_carrots"))));

    /**
     * Every item gives its properties the same key as its register name through setId. BlockItem
     * suppliers call their block's get(), so the block must be registered under the matching
     * RegistryObject.
     */
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    /**
     * Copies the iron block; GHOST_BLOCK_ITEM right below places it.
     */
    public static final RegistryObject<Block> GHOST_BLOCK = BLOCKS.register("ghost_block", () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).setId(BLOCKS.key("ghost_block"))));
    public static final RegistryObject<Item> GHOST_BLOCK_ITEM = ITEMS.register("ghost_block", () -> new BlockItem(GHOST_BLOCK.get(), new Item.Properties().setId(ITEMS.key("ghost_block"))));
    public static final RegistryObject<Item> GHOST_INGOT = ITEMS.register("ghost_ingot", () -> new Item(new Item.Properties().setId(ITEMS.key("ghost_ingot"))));
    public static final RegistryObject<Item> GHOST_NUGGET = ITEMS.register("ghost_nugget", () -> new Item(new Item.Properties().setId(ITEMS.key("ghost_nugget"))));
    /**
     * Item.Properties.sword takes the material, an attack damage bonus and an attack speed
     * modifier. The player's base speed is 4.0, so -2.4 gives 1.6 swings per second, -2.8 on the
     * pickaxe gives 1.2 and -3 on axe and shovel gives 1.0.
     */
    public static final RegistryObject<Item> GHOST_SWORD = ITEMS.register("ghost_sword", () -> new GhostToolItem(new Item.Properties().setId(ITEMS.key("ghost_sword")).sword(GhostEquipment.TOOLS, 3, -2.4F)));
    public static final RegistryObject<Item> GHOST_PICKAXE = ITEMS.register("ghost_pickaxe", () -> new GhostToolItem(new Item.Properties().setId(ITEMS.key("ghost_pickaxe")).pickaxe(GhostEquipment.TOOLS, 1, -2.8F)));
    public static final RegistryObject<Item> GHOST_AXE = ITEMS.register("ghost_axe", () -> new GhostToolItem(new Item.Properties().setId(ITEMS.key("ghost_axe")).axe(GhostEquipment.TOOLS, 5, -3F)));
    public static final RegistryObject<Item> GHOST_SHOVEL = ITEMS.register("ghost_shovel", () -> new GhostToolItem(new Item.Properties().setId(ITEMS.key("ghost_shovel")).shovel(GhostEquipment.TOOLS, 1.5F, -3F)));
    /**
     * The hoe gets a -3 damage bonus and no speed change, so it swings at the base 4.0.
     */
    public static final RegistryObject<Item> GHOST_HOE = ITEMS.register("ghost_hoe", () -> new GhostToolItem(new Item.Properties().setId(ITEMS.key("ghost_hoe")).hoe(GhostEquipment.TOOLS, -3, 0)));
    /**
     * humanoidArmor takes slot stats from GhostEquipment.ARMOR for the given armor type; the four
     * pieces differ only in ArmorType.
     */
    public static final RegistryObject<Item> GHOST_HELMET = ITEMS.register("ghost_helmet", () -> new GhostArmorItem(new Item.Properties().setId(ITEMS.key("ghost_helmet")).humanoidArmor(GhostEquipment.ARMOR, ArmorType.HELMET)));
    public static final RegistryObject<Item> GHOST_CHESTPLATE = ITEMS.register("ghost_chestplate", () -> new GhostArmorItem(new Item.Properties().setId(ITEMS.key("ghost_chestplate")).humanoidArmor(GhostEquipment.ARMOR, ArmorType.CHESTPLATE)));
    public static final RegistryObject<Item> GHOST_LEGGINGS = ITEMS.register("ghost_leggings", () -> new GhostArmorItem(new Item.Properties().setId(ITEMS.key("ghost_leggings")).humanoidArmor(GhostEquipment.ARMOR, ArmorType.LEGGINGS)));
    public static final RegistryObject<Item> GHOST_BOOTS = ITEMS.register("ghost_boots", () -> new GhostArmorItem(new Item.Properties().setId(ITEMS.key("ghost_boots")).humanoidArmor(GhostEquipment.ARMOR, ArmorType.BOOTS)));
    /**
     * A plain Item made horse armor from the same material as the ghost armor pieces.
     */
    public static final RegistryObject<Item> GHOST_HORSE_ARMOR = ITEMS.register("ghost_horse_armor", () -> new Item(new Item.Properties().setId(ITEMS.key("ghost_horse_armor")).horseArmor(GhostEquipment.ARMOR)));
    public static final RegistryObject<Item> MYSTICAL_DUST = ITEMS.register("mystical_dust", () -> new Item(new Item.Properties().setId(ITEMS.key("mystical_dust"))));
    public static final RegistryObject<Item> SPARK_GLAND = ITEMS.register("spark_gland", () -> new Item(new Item.Properties().setId(ITEMS.key("spark_gland"))));
    /**
     * spawnEgg ties the egg to YETI_KNIGHT's entity type; the supplier reads that type only when
     * items are registered.
     */
    public static final RegistryObject<Item> YETI_KNIGHT_SPAWN_EGG = ITEMS.register("yeti_knight_spawn_egg", () -> new SpawnEggItem(new Item.Properties().setId(ITEMS.key("yeti_knight_spawn_egg")).spawnEgg(YETI_KNIGHT.get())));
    public static final RegistryObject<Item> SAND_WANDERER_SPAWN_EGG = ITEMS.register("sand_wanderer_spawn_egg",
            () -> new SpawnEggItem(new Item.Properties().setId(ITEMS.key("sand_wanderer_spawn_egg")).spawnEgg(SAND_WANDERER.get())));
    public static final RegistryObject<Item> SPARKLING_SPAWN_EGG = ITEMS.register("sparkling_spawn_egg",
            () -> new SpawnEggItem(new Item.Properties().setId(ITEMS.key("sparkling_spawn_egg")).spawnEgg(SPARKLING.get())));
    public static final RegistryObject<Item> REEF_GUARDIAN_SPAWN_EGG = ITEMS.register("reef_guardian_spawn_egg",
            () -> new SpawnEggItem(new Item.Properties().setId(ITEMS.key("reef_guardian_spawn_egg")).spawnEgg(REEF_GUARDIAN.get())));
    /**
     * Rarity.RARE changes the color of the item's name.
     */
    public static final RegistryObject<Item> WATER_DRAGON_SCALE = ITEMS.register("water_dragon_scale",
            () -> new Item(new Item.Properties().setId(ITEMS.key("water_dragon_scale")).rarity(Rarity.RARE)));
    /**
     * The four water dragon pieces share WaterDragonArmor.MATERIAL and RARE rarity and differ only
     * in slot.
     */
    public static final RegistryObject<Item> WATER_DRAGON_HELMET = ITEMS.register("water_dragon_helmet",
            () -> new WaterDragonArmorItem(new Item.Properties().setId(ITEMS.key("water_dragon_helmet")).humanoidArmor(WaterDragonArmor.MATERIAL, ArmorType.HELMET).rarity(Rarity.RARE)));
    public static final RegistryObject<Item> WATER_DRAGON_CHESTPLATE = ITEMS.register("water_dragon_chestplate",
            () -> new WaterDragonArmorItem(new Item.Properties().setId(ITEMS.key("water_dragon_chestplate")).humanoidArmor(WaterDragonArmor.MATERIAL, ArmorType.CHESTPLATE).rarity(Rarity.RARE)));
    public static final RegistryObject<Item> WATER_DRAGON_LEGGINGS = ITEMS.register("water_dragon_leggings",
            () -> new WaterDragonArmorItem(new Item.Properties().setId(ITEMS.key("water_dragon_leggings")).humanoidArmor(WaterDragonArmor.MATERIAL, ArmorType.LEGGINGS).rarity(Rarity.RARE)));
    public static final RegistryObject<Item> WATER_DRAGON_BOOTS = ITEMS.register("water_dragon_boots",
            () -> new WaterDragonArmorItem(new Item.Properties().setId(ITEMS.key("water_dragon_boots")).humanoidArmor(WaterDragonArmor.MATERIAL, ArmorType.BOOTS).rarity(Rarity.RARE)));

    public static final RegistryObject<Item> RIVAL_CORE_ITEM = ITEMS.register("rival_core", () -> new BlockItem(RIVAL_CORE.get(), new Item.Properties().setId(ITEMS.key("rival_core"))));
    /**
     * Earth, ice and fire eggs are all FireDragonEggItem and differ only in their constructor
     * arguments; each stacks to 1 with EPIC rarity, and only the ice and fire eggs are
     * fireResistant.
     */
    public static final RegistryObject<Item> EARTH_DRAGON_EGG = ITEMS.register("earth_dragon_egg",
            () -> new FireDragonEggItem(new Item.Properties().setId(ITEMS.key("earth_dragon_egg")).stacksTo(1).rarity(Rarity.EPIC), false, true));
    public static final RegistryObject<Item> SILVER_ORE_ITEM = ITEMS.register("silver_ore", () -> new BlockItem(SILVER_ORE.get(), new Item.Properties().setId(ITEMS.key("silver_ore"))));
    public static final RegistryObject<Item> ICE_DRAGON_EGG = ITEMS.register("ice_dragon_egg",
            () -> new FireDragonEggItem(new Item.Properties().setId(ITEMS.key("ice_dragon_egg")).stacksTo(1).fireResistant().rarity(Rarity.EPIC), true));
    public static final RegistryObject<Item> DRAGON_ICE_CHARGE = ITEMS.register("dragon_ice_charge", () -> new Item(new Item.Properties().setId(ITEMS.key("dragon_ice_charge"))));
    public static final RegistryObject<Item> SPIRIT_ESSENCE = ITEMS.register("spirit_essence",
            () -> new Item(new Item.Properties().setId(ITEMS.key("spirit_essence")).rarity(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> DRAGON_HORN = ITEMS.register("dragon_horn", () -> new DragonHornItem(new Item.Properties().setId(ITEMS.key("dragon_horn"))));
    /**
     * fireResistant keeps the dropped item entity from burning in fire or lava.
     */
    public static final RegistryObject<Item> DRAGON_BONE = ITEMS.register("dragon_bone", () -> new Item(new Item.Properties().setId(ITEMS.key("dragon_bone")).fireResistant()));
    public static final RegistryObject<Item> WITHER_BONE = ITEMS.register("wither_bone", () -> new Item(new Item.Properties().setId(ITEMS.key("wither_bone"))));
    /**
     * The dragonbone tools are plain Items whose tool stats all come from
     * DragonBoneTools.MATERIAL, with the same bonuses and speeds as the ghost tools except the
     * hoe's -4.
     */
    public static final RegistryObject<Item> DRAGONBONE_PICKAXE = ITEMS.register("dragonbone_pickaxe", () -> new Item(new Item.Properties().setId(ITEMS.key("dragonbone_pickaxe")).pickaxe(DragonBoneTools.MATERIAL, 1, -2.8F)));
    public static final RegistryObject<Item> DRAGONBONE_AXE = ITEMS.register("dragonbone_axe", () -> new Item(new Item.Properties().setId(ITEMS.key("dragonbone_axe")).axe(DragonBoneTools.MATERIAL, 5, -3F)));
    public static final RegistryObject<Item> DRAGONBONE_SWORD = ITEMS.register("dragonbone_sword", () -> new Item(new Item.Properties().setId(ITEMS.key("dragonbone_sword")).sword(DragonBoneTools.MATERIAL, 3, -2.4F)));
    public static final RegistryObject<Item> DRAGONBONE_SHOVEL = ITEMS.register("dragonbone_shovel", () -> new Item(new Item.Properties().setId(ITEMS.key("dragonbone_shovel")).shovel(DragonBoneTools.MATERIAL, 1.5F, -3F)));
    public static final RegistryObject<Item> DRAGONBONE_HOE = ITEMS.register("dragonbone_hoe", () -> new Item(new Item.Properties().setId(ITEMS.key("dragonbone_hoe")).hoe(DragonBoneTools.MATERIAL, -4, 0F)));
    /**
     * The fire egg calls the one-argument FireDragonEggItem constructor.
     */
    public static final RegistryObject<Item> FIRE_DRAGON_EGG = ITEMS.register("fire_dragon_egg",
            () -> new FireDragonEggItem(new Item.Properties().setId(ITEMS.key("fire_dragon_egg")).stacksTo(1).fireResistant().rarity(Rarity.EPIC)));
    public static final RegistryObject<Item> DRAGON_HIDE = ITEMS.register("dragon_hide",
            () -> new Item(new Item.Properties().setId(ITEMS.key("dragon_hide")).fireResistant().rarity(Rarity.RARE)));
    /**
     * Each silver tool passes a second float to SilverToolItem: 2.0 pickaxe, 6.0 axe, 4.0 sword,
     * 2.5 shovel and 0.0 hoe; how it is used is decided inside SilverToolItem.
     */
    public static final RegistryObject<Item> SILVER_PICKAXE = ITEMS.register("silver_pickaxe", () -> new SilverToolItem(new Item.Properties().setId(ITEMS.key("silver_pickaxe")).pickaxe(SilverTools.MATERIAL, 1, -2.8F), 2.0F));
    public static final RegistryObject<Item> SILVER_AXE = ITEMS.register("silver_axe", () -> new SilverToolItem(new Item.Properties().setId(ITEMS.key("silver_axe")).axe(SilverTools.MATERIAL, 5, -3F), 6.0F));
    public static final RegistryObject<Item> SILVER_SWORD = ITEMS.register("silver_sword", () -> new SilverToolItem(new Item.Properties().setId(ITEMS.key("silver_sword")).sword(SilverTools.MATERIAL, 3, -2.4F), 4.0F));
    public static final RegistryObject<Item> SILVER_SHOVEL = ITEMS.register("silver_shovel", () -> new SilverToolItem(new Item.Properties().setId(ITEMS.key("silver_shovel")).shovel(SilverTools.MATERIAL, 1.5F, -3F), 2.5F));
    public static final RegistryObject<Item> SILVER_HOE = ITEMS.register("silver_hoe", () -> new SilverToolItem(new Item.Properties().setId(ITEMS.key("silver_hoe")).hoe(SilverTools.MATERIAL, -1, 0F), 0.0F));
    public static final RegistryObject<Item> RAW_SILVER = ITEMS.register("raw_silver", () -> new Item(new Item.Properties().setId(ITEMS.key("raw_silver"))));
    public static final RegistryObject<Item> SILVER_INGOT = ITEMS.register("silver_ingot", () -> new Item(new Item.Properties().setId(ITEMS.key("silver_ingot"))));
    /**
     * Fire dragon armor is fireResistant and RARE on all four pieces.
     */
    public static final RegistryObject<Item> FIRE_DRAGON_HELMET = ITEMS.register("fire_dragon_helmet", () -> new FireDragonArmorItem(new Item.Properties().setId(ITEMS.key("fire_dragon_helmet")).humanoidArmor(FireDragonArmor.MATERIAL, ArmorType.HELMET).fireResistant().rarity(Rarity.RARE)));
    public static final RegistryObject<Item> FIRE_DRAGON_CHESTPLATE = ITEMS.register("fire_dragon_chestplate", () -> new FireDragonArmorItem(new Item.Properties().setId(ITEMS.key("fire_dragon_chestplate")).humanoidArmor(FireDragonArmor.MATERIAL, ArmorType.CHESTPLATE).fireResistant().rarity(Rarity.RARE)));
    public static final RegistryObject<Item> FIRE_DRAGON_LEGGINGS = ITEMS.register("fire_dragon_leggings", () -> new FireDragonArmorItem(new Item.Properties().setId(ITEMS.key("fire_dragon_leggings")).humanoidArmor(FireDragonArmor.MATERIAL, ArmorType.LEGGINGS).fireResistant().rarity(Rarity.RARE)));
    public static final RegistryObject<Item> FIRE_DRAGON_BOOTS = ITEMS.register("fire_dragon_boots", () -> new FireDragonArmorItem(new Item.Properties().setId(ITEMS.key("fire_dragon_boots")).humanoidArmor(FireDragonArmor.MATERIAL, ArmorType.BOOTS).fireResistant().rarity(Rarity.RARE)));
    /**
     * Knight and viking armor sets each share one material and differ only in slot.
     */
    public static final RegistryObject<Item> KNIGHT_HELMET = ITEMS.register("knight_helmet", () -> new KnightArmorItem(new Item.Properties().setId(ITEMS.key("knight_helmet")).humanoidArmor(KnightArmor.MATERIAL, ArmorType.HELMET)));
    public static final RegistryObject<Item> KNIGHT_CHESTPLATE = ITEMS.register("knight_chestplate", () -> new KnightArmorItem(new Item.Properties().setId(ITEMS.key("knight_chestplate")).humanoidArmor(KnightArmor.MATERIAL, ArmorType.CHESTPLATE)));
    public static final RegistryObject<Item> KNIGHT_LEGGINGS = ITEMS.register("knight_leggings", () -> new KnightArmorItem(new Item.Properties().setId(ITEMS.key("knight_leggings")).humanoidArmor(KnightArmor.MATERIAL, ArmorType.LEGGINGS)));
    public static final RegistryObject<Item> KNIGHT_BOOTS = ITEMS.register("knight_boots", () -> new KnightArmorItem(new Item.Properties().setId(ITEMS.key("knight_boots")).humanoidArmor(KnightArmor.MATERIAL, ArmorType.BOOTS)));
    public static final RegistryObject<Item> VIKING_HELMET = ITEMS.register("viking_helmet", () -> new VikingArmorItem(new Item.Properties().setId(ITEMS.key("viking_helmet")).humanoidArmor(VikingArmor.MATERIAL, ArmorType.HELMET)));
    public static final RegistryObject<Item> VIKING_CHESTPLATE = ITEMS.register("viking_chestplate", () -> new VikingArmorItem(new Item.Properties().setId(ITEMS.key("viking_chestplate")).humanoidArmor(VikingArmor.MATERIAL, ArmorType.CHESTPLATE)));
    public static final RegistryObject<Item> VIKING_LEGGINGS = ITEMS.register("viking_leggings", () -> new VikingArmorItem(new Item.Properties().setId(ITEMS.key("viking_leggings")).humanoidArmor(VikingArmor.MATERIAL, ArmorType.LEGGINGS)));
    public static final RegistryObject<Item> VIKING_BOOTS = ITEMS.register("viking_boots", () -> new VikingArmorItem(new Item.Properties().setId(ITEMS.key("viking_boots")).humanoidArmor(VikingArmor.MATERIAL, ArmorType.BOOTS)));
    public static final RegistryObject<Item> QUARTELITE_ORE_ITEM = ITEMS.register("quartelite_ore", () -> new BlockItem(QUARTELITE_ORE.get(), new Item.Properties().setId(ITEMS.key("quartelite_ore"))));
    public static final RegistryObject<Item> RAW_QUARTELITE = ITEMS.register("raw_quartelite", () -> new Item(new Item.Properties().setId(ITEMS.key("raw_quartelite"))));
    public static final RegistryObject<Item> QUARTELITE_INGOT = ITEMS.register("quartelite_ingot", () -> new Item(new Item.Properties().setId(ITEMS.key("quartelite_ingot"))));
    /**
     * Quartelite tools swing 0.1 faster than the other tool sets: the pickaxe at -2.7 gives 1.3
     * swings per second, axe and shovel at -2.9 give 1.1, and the sword at -2.3 gives 1.7.
     */
    public static final RegistryObject<Item> QUARTELITE_PICKAXE = ITEMS.register("quartelite_pickaxe", () -> new Item(new Item.Properties().setId(ITEMS.key("quartelite_pickaxe")).pickaxe(QuarteliteMaterial.MATERIAL, 1, -2.7F)));
    public static final RegistryObject<Item> QUARTELITE_AXE = ITEMS.register("quartelite_axe", () -> new Item(new Item.Properties().setId(ITEMS.key("quartelite_axe")).axe(QuarteliteMaterial.MATERIAL, 5, -2.9F)));
    public static final RegistryObject<Item> QUARTELITE_SHOVEL = ITEMS.register("quartelite_shovel", () -> new Item(new Item.Properties().setId(ITEMS.key("quartelite_shovel")).shovel(QuarteliteMaterial.MATERIAL, 1.5F, -2.9F)));
    public static final RegistryObject<Item> QUARTELITE_SWORD = ITEMS.register("quartelite_sword", () -> new QuarteliteSwordItem(new Item.Properties().setId(ITEMS.key("quartelite_sword")).sword(QuarteliteMaterial.MATERIAL, 3, -2.3F)));
    /**
     * A positive 0.1 speed on the hoe gives 4.1 swings per second.
     */
    public static final RegistryObject<Item> QUARTELITE_HOE = ITEMS.register("quartelite_hoe", () -> new Item(new Item.Properties().setId(ITEMS.key("quartelite_hoe")).hoe(QuarteliteMaterial.MATERIAL, -4, 0.1F)));
    /**
     * The four quartelite armor pieces share QuarteliteArmor.MATERIAL.
     */
    public static final RegistryObject<Item> QUARTELITE_HELMET = ITEMS.register("quartelite_helmet", () -> new QuarteliteArmorItem(new Item.Properties().setId(ITEMS.key("quartelite_helmet")).humanoidArmor(QuarteliteArmor.MATERIAL, ArmorType.HELMET)));
    public static final RegistryObject<Item> QUARTELITE_CHESTPLATE = ITEMS.register("quartelite_chestplate", () -> new QuarteliteArmorItem(new Item.Properties().setId(ITEMS.key("quartelite_chestplate")).humanoidArmor(QuarteliteArmor.MATERIAL, ArmorType.CHESTPLATE)));
    public static final RegistryObject<Item> QUARTELITE_LEGGINGS = ITEMS.register("quartelite_leggings", () -> new QuarteliteArmorItem(new Item.Properties().setId(ITEMS.key("quartelite_leggings")).humanoidArmor(QuarteliteArmor.MATERIAL, ArmorType.LEGGINGS)));
    public static final RegistryObject<Item> QUARTELITE_BOOTS = ITEMS.register("quartelite_boots", () -> new QuarteliteArmorItem(new Item.Properties().setId(ITEMS.key("quartelite_boots")).humanoidArmor(QuarteliteArmor.MATERIAL, ArmorType.BOOTS)));

    /**
     * Each gloom BlockItem places the block of the same name; placement goes through the block's
     * get(), so the block must already be registered.
     */
    public static final RegistryObject<Item> GLOOM_DIRT_ITEM = ITEMS.register("gloom_dirt", () -> new BlockItem(GLOOM_DIRT.get(), new Item.Properties().setId(ITEMS.key("gloom_dirt"))));
    public static final RegistryObject<Item> GLOOM_STONE_ITEM = ITEMS.register("gloom_stone", () -> new BlockItem(GLOOM_STONE.get(), new Item.Properties().setId(ITEMS.key("gloom_stone"))));
    public static final RegistryObject<Item> GLOOM_LOG_ITEM = ITEMS.register("gloom_log", () -> new BlockItem(GLOOM_LOG.get(), new Item.Properties().setId(ITEMS.key("gloom_log"))));
    public static final RegistryObject<Item> GLOOM_LEAVES_ITEM = ITEMS.register("gloom_leaves", () -> new BlockItem(GLOOM_LEAVES.get(), new Item.Properties().setId(ITEMS.key("gloom_leaves"))));
    public static final RegistryObject<Item> ELECTRIC_WORKBENCH_ITEM = ITEMS.register("electric_workbench", () -> new Item(new Item.Properties().setId(ITEMS.key("electric_workbench"))));

    // gloom wood items
    public static final RegistryObject<Item> GLOOM_PLANKS_ITEM = ITEMS.register("gloom_planks", () -> new BlockItem(GLOOM_PLANKS.get(), new Item.Properties().setId(ITEMS.key("gloom_planks"))));
    public static final RegistryObject<Item> GLOOM_WOOD_ITEM = ITEMS.register("gloom_wood", () -> new BlockItem(GLOOM_WOOD.get(), new Item.Properties().setId(ITEMS.key("gloom_wood"))));
    public static final RegistryObject<Item> STRIPPED_GLOOM_LOG_ITEM = ITEMS.register("stripped_gloom_log", () -> new BlockItem(STRIPPED_GLOOM_LOG.get(), new Item.Properties().setId(ITEMS.key("stripped_gloom_log"))));
    public static final RegistryObject<Item> STRIPPED_GLOOM_WOOD_ITEM = ITEMS.register("stripped_gloom_wood", () -> new BlockItem(STRIPPED_GLOOM_WOOD.get(), new Item.Properties().setId(ITEMS.key("stripped_gloom_wood"))));
    public static final RegistryObject<Item> GLOOM_STAIRS_ITEM = ITEMS.register("gloom_stairs", () -> new BlockItem(GLOOM_STAIRS.get(), new Item.Properties().setId(ITEMS.key("gloom_stairs"))));
    public static final RegistryObject<Item> GLOOM_SLAB_ITEM = ITEMS.register("gloom_slab", () -> new BlockItem(GLOOM_SLAB.get(), new Item.Properties().setId(ITEMS.key("gloom_slab"))));
    public static final RegistryObject<Item> GLOOM_FENCE_ITEM = ITEMS.register("gloom_fence", () -> new BlockItem(GLOOM_FENCE.get(), new Item.Properties().setId(ITEMS.key("gloom_fence"))));
    public static final RegistryObject<Item> GLOOM_FENCE_GATE_ITEM = ITEMS.register("gloom_fence_gate", () -> new BlockItem(GLOOM_FENCE_GATE.get(), new Item.Properties().setId(ITEMS.key("gloom_fence_gate"))));
    public static final RegistryObject<Item> GLOOM_DOOR_ITEM = ITEMS.register("gloom_door", () -> new BlockItem(GLOOM_DOOR.get(), new Item.Properties().setId(ITEMS.key("gloom_door"))));
    public static final RegistryObject<Item> GLOOM_TRAPDOOR_ITEM = ITEMS.register("gloom_trapdoor", () -> new BlockItem(GLOOM_TRAPDOOR.get(), new Item.Properties().setId(ITEMS.key("gloom_trapdoor"))));
    public static final RegistryObject<Item> GLOOM_BUTTON_ITEM = ITEMS.register("gloom_button", () -> new BlockItem(GLOOM_BUTTON.get(), new Item.Properties().setId(ITEMS.key("gloom_button"))));
    public static final RegistryObject<Item> GLOOM_PRESSURE_PLATE_ITEM = ITEMS.register("gloom_pressure_plate", () -> new BlockItem(GLOOM_PRESSURE_PLATE.get(), new Item.Properties().setId(ITEMS.key("gloom_pressure_plate"))));
    public static final RegistryObject<Item> GLOOM_ROOTS_ITEM = ITEMS.register("gloom_roots", () -> new BlockItem(GLOOM_ROOTS.get(), new Item.Properties().setId(ITEMS.key("gloom_roots"))));
    public static final RegistryObject<Item> WHITE_MUSHROOM_ITEM = ITEMS.register("white_mushroom", () -> new BlockItem(WHITE_MUSHROOM.get(), new Item.Properties().setId(ITEMS.key("white_mushroom"))));

    /**
     * Hardness -1 makes the block impossible to mine, blast resistance 3,600,000 keeps explosions
     * from removing it, noLootTable means it drops nothing and IMMOVEABLE stops pistons from
     * pushing it. The constructor also adds a BreakEvent listener for this block.
     */
    public static final RegistryObject<Block> STAFF_ICE = BLOCKS.register("staff_ice", () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.ICE).setId(BLOCKS.key("staff_ice"))
            .strength(-1, 3_600_000).noLootTable().pushReaction(PushReaction.IMMOVEABLE)));
    /**
     * Iron tool stats with a 6.0 damage bonus; speed -3.1 gives 0.9 swings per second. The
     * UNBREAKABLE component keeps its durability from being used up.
     */
    public static final RegistryObject<Item> WROUGHT_AXE = ITEMS.register("wrought_axe", () -> new WroughtAxeItem(new Item.Properties().setId(ITEMS.key("wrought_axe"))
            .axe(ToolMaterial.IRON, 6.0F, -3.1F).component(DataComponents.UNBREAKABLE, Unit.INSTANCE)));
    /**
     * Armor from WroughtHelmetItem.MATERIAL, also UNBREAKABLE.
     */
    public static final RegistryObject<Item> WROUGHT_HELMET = ITEMS.register("wrought_helmet", () -> new WroughtHelmetItem(new Item.Properties().setId(ITEMS.key("wrought_helmet"))
            .humanoidArmor(WroughtHelmetItem.MATERIAL, ArmorType.HELMET).component(DataComponents.UNBREAKABLE, Unit.INSTANCE)));
    /**
     * Starts with an empty STORED_ENCHANTMENTS component and a forced glint, so it glints even
     * before it holds an enchantment; stacks to 1.
     */
    public static final RegistryObject<Item> ANCIENT_ENCHANTED_BOOK = ITEMS.register("ancient_enchanted_book", () -> new Item(new Item.Properties().setId(ITEMS.key("ancient_enchanted_book"))
            .stacksTo(1).component(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY)
            .component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true)));
    public static final RegistryObject<Item> STORM_CRYSTAL = ITEMS.register("storm_crystal", () -> new Item(new Item.Properties().setId(ITEMS.key("storm_crystal"))
            .component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true)));
    public static final RegistryObject<Item> MIXED_ORE = ITEMS.register("mixed_ore", () -> new Item(new Item.Properties().setId(ITEMS.key("mixed_ore"))));
    public static final RegistryObject<Item> THUNDER_INGOT = ITEMS.register("thunder_ingot", () -> new Item(new Item.Properties().setId(ITEMS.key("thunder_ingot"))));
    /**
     * Thunder tools use ThunderEquipment.TOOLS and RARE rarity; the sword's -2.2 gives 1.8 swings
     * per second.
     */
    public static final RegistryObject<Item> THUNDER_SWORD = ITEMS.register("thunder_sword", () -> new Item(new Item.Properties().setId(ITEMS.key("thunder_sword")).rarity(Rarity.RARE).sword(ThunderEquipment.TOOLS, 3, -2.2F)));
    public static final RegistryObject<Item> THUNDER_PICKAXE = ITEMS.register("thunder_pickaxe", () -> new Item(new Item.Properties().setId(ITEMS.key("thunder_pickaxe")).rarity(Rarity.RARE).pickaxe(ThunderEquipment.TOOLS, 1, -2.7F)));
    public static final RegistryObject<Item> THUNDER_HATCHET = ITEMS.register("thunder_hatchet", () -> new Item(new Item.Properties().setId(ITEMS.key("thunder_hatchet")).rarity(Rarity.RARE).axe(ThunderEquipment.TOOLS, 5, -2.9F)));
    public static final RegistryObject<Item> THUNDER_SHOVEL = ITEMS.register("thunder_shovel", () -> new Item(new Item.Properties().setId(ITEMS.key("thunder_shovel")).rarity(Rarity.RARE).shovel(ThunderEquipment.TOOLS, 1.5F, -2.9F)));
    public static final RegistryObject<Item> THUNDER_HOE = ITEMS.register("thunder_hoe", () -> new Item(new Item.Properties().setId(ITEMS.key("thunder_hoe")).rarity(Rarity.RARE).hoe(ThunderEquipment.TOOLS, -4, 0)));
    /**
     * THUNDER_AXE uses ThunderEquipment.MATERIAL rather than TOOLS and is EPIC, so its stats
     * differ from the thunder hatchet's.
     */
    public static final RegistryObject<Item> THUNDER_AXE = ITEMS.register("thunder_axe", () -> new Item(new Item.Properties().setId(ITEMS.key("thunder_axe")).rarity(Rarity.EPIC).axe(ThunderEquipment.MATERIAL, 5.0F, -3F)));
    public static final RegistryObject<Item> LIGHTNING_ARROW = ITEMS.register("lightning_arrow",
            () -> new LightningArrowItem(new Item.Properties().setId(ITEMS.key("lightning_arrow"))));

    // wands / staffs / runes
    public static final RegistryObject<Item> NOVICE_WAND = ITEMS.register("novice_wand", () -> new WandItem(new Item.Properties().setId(ITEMS.key("novice_wand")), false));
    /**
     * Both wands are WandItem; the boolean is the only difference between the novice and the
     * arcane wand.
     */
    public static final RegistryObject<Item> ARCANE_WAND = ITEMS.register("arcane_wand", () -> new WandItem(new Item.Properties().setId(ITEMS.key("arcane_wand")), true));
    public static final RegistryObject<Item> RUNE_OF_LIFE = ITEMS.register("rune_of_life", () -> new Item(new Item.Properties().setId(ITEMS.key("rune_of_life"))));
    public static final RegistryObject<Item> RUNE_OF_ICE = ITEMS.register("rune_of_ice", () -> new Item(new Item.Properties().setId(ITEMS.key("rune_of_ice"))));
    public static final RegistryObject<Item> RUNE_OF_FIRE = ITEMS.register("rune_of_fire", () -> new Item(new Item.Properties().setId(ITEMS.key("rune_of_fire"))));
    /**
     * The three staffs share StaffItem and differ only in StaffItem.Kind; the staff fireball
     * entity is registered next to them on ENTITIES, which works because that register already
     * exists higher up.
     */
    public static final RegistryObject<Item> FIRE_STAFF = ITEMS.register("fire_staff", () -> new StaffItem(new Item.Properties().setId(ITEMS.key("fire_staff")), StaffItem.Kind.FIRE));
    /**
     * fireImmune projectile 0.3 on each side, updated every tick.
     */
    public static final RegistryObject<EntityType<StaffFireball>> STAFF_FIREBALL = ENTITIES.register("staff_fireball", () -> EntityType.Builder.of(StaffFireball::new, MobCategory.MISC)
            .sized(0.3F, 0.3F).fireImmune().clientTrackingRange(8).updateInterval(1).noLootTable().build(ENTITIES.key("staff_fireball")));
    public static final RegistryObject<Item> LIFE_STAFF = ITEMS.register("life_staff", () -> new StaffItem(new Item.Properties().setId(ITEMS.key("life_staff")), StaffItem.Kind.LIFE));
    public static final RegistryObject<Item> ICE_STAFF = ITEMS.register("ice_staff", () -> new StaffItem(new Item.Properties().setId(ITEMS.key("ice_staff")), StaffItem.Kind.ICE));

    /**
     * Registered as "essence_of_lightning"; addCreative also places it in the vanilla ingredients
     * tab.
     */
    public static final RegistryObject<Item> ESSENCE = ITEMS.register("essence_of_lightning",
            () -> new Item(new Item.Properties().setId(ITEMS.key("essence_of_lightning"))));

    // blades last half as long as a sword of the same material
    public static final RegistryObject<Item> BLADE = ITEMS.register("blade",
            () -> new BladeItem(new Item.Properties().setId(ITEMS.key("blade"))
                    .sword(ToolMaterial.IRON, 3.0F, -0.6666667F).durability(ToolMaterial.IRON.durability() / 2)));
    /**
     * durability(...) after sword(...) replaces the material's durability with half of it, using
     * integer division. For example, iron 250 gives 125 and diamond 1561 gives 780. Speed
     * -0.6666667 on the base 4.0 gives about 3.33 swings per second, roughly twice a normal
     * sword's 1.6.
     */
    public static final RegistryObject<Item> DIAMOND_BLADE = ITEMS.register("diamond_blade",
            () -> new BladeItem(new Item.Properties().setId(ITEMS.key("diamond_blade"))
                    .sword(ToolMaterial.DIAMOND, 3.0F, -0.6666667F).durability(ToolMaterial.DIAMOND.durability() / 2)));
    /**
     * Netherite 2031 halves to 1015; fireResistant keeps the dropped item from burning.
     */
    public static final RegistryObject<Item> NETHERITE_BLADE = ITEMS.register("netherite_blade",
            () -> new BladeItem(new Item.Properties().setId(ITEMS.key("netherite_blade"))
                    .sword(ToolMaterial.NETHERITE, 3.0F, -0.6666667F).durability(ToolMaterial.NETHERITE.durability() / 2).fireResistant()));

    public static final RegistryObject<Item> QUARTELITE_SHIELD = ITEMS.register("quartelite_shield", () -> new Item(new Item.Properties().setId(ITEMS.key("quartelite_shield"))));

    /**
     * durability is set to ExcaliburCharge.CAPACITY instead of iron's 250, and Weapon(0) makes
     * each attack cost 0 durability; EXCALIBUR_RECHARGE below registers a recipe serializer for
     * it.
     */
    public static final RegistryObject<Item> EXCALIBUR = ITEMS.register("excalibur", () -> new ExcaliburItem(new Item.Properties().setId(ITEMS.key("excalibur"))
                    .sword(ToolMaterial.IRON, 3.5F, -2.4F).durability(ExcaliburCharge.CAPACITY).component(DataComponents.WEAPON, new Weapon(0))));

    /**
     * Recipe serializers; FLIGHT_RECHARGE is added to this same register further down.
     */
    private static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS = DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, MOD_ID);
    public static final RegistryObject<RecipeSerializer<ElectricCraftingRecipe>> ELECTRIC_RECIPE_SERIALIZER =
            SERIALIZERS.register("electric_crafting", () -> ElectricCraftingRecipe.SERIALIZER);
    public static final RegistryObject<RecipeSerializer<ExcaliburRechargeRecipe>> EXCALIBUR_RECHARGE =
            SERIALIZERS.register("excalibur_recharge", () -> ExcaliburRechargeRecipe.SERIALIZER);

    // three-pointed lava blade
    public static final RegistryObject<Item> LAVA_FRAGMENT = ITEMS.register("lava_blade_fragment", () -> new Item(new Item.Properties().setId(ITEMS.key("lava_blade_fragment")).fireResistant()));
    /**
     * Both lava fragments are fireResistant plain Items.
     */
    public static final RegistryObject<Item> LAVA_FRAGMENT_TIP = ITEMS.register("lava_blade_fragment_tip", () -> new Item(new Item.Properties().setId(ITEMS.key("lava_blade_fragment_tip")).fireResistant()));
    /**
     * Diamond sword stats with a 3.5 damage bonus and speed -2.4, fireResistant.
     */
    public static final RegistryObject<Item> LAVA_BLADE = ITEMS.register("three_pointed_lava_blade", () -> new LavaBladeItem(new Item.Properties().setId(ITEMS.key("three_pointed_lava_blade"))
            .sword(ToolMaterial.DIAMOND, 3.5F, -2.4F).fireResistant()));

    /**
     * Stacks to 1.
     */
    public static final RegistryObject<Item> BATTERY = ITEMS.register("battery", () -> new Item(new Item.Properties().setId(ITEMS.key("battery")).stacksTo(1)));
    public static final RegistryObject<Item> FLIGHT_BOOTS = ITEMS.register("flight_boots", () -> new Item(new Item.Properties().setId(ITEMS.key("flight_boots"))));

    // dragon saddles
    public static final RegistryObject<Item> DRAGON_CARGO_SADDLE = ITEMS.register("dragon_cargo_saddle",
            () -> new Item(new Item.Properties().setId(ITEMS.key("dragon_cargo_saddle")).stacksTo(1)));
    /**
     * Both dragon saddles are plain Items that stack to 1.
     */
    public static final RegistryObject<Item> DRAGON_DOUBLE_SADDLE = ITEMS.register("dragon_double_saddle",
            () -> new Item(new Item.Properties().setId(ITEMS.key("dragon_double_saddle")).stacksTo(1)));

    /**
     * Stacks to 1 with a forced enchantment glint.
     */
    public static final RegistryObject<Item> MAGIC_POUCH = ITEMS.register("magic_pouch", () -> new MagicPouchItem(new Item.Properties().setId(ITEMS.key("magic_pouch"))
            .stacksTo(1).component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true)));
    /**
     * Nutrition 7 with saturation modifier 0.6 restores 7 × 0.6 × 2 = 8.4 saturation; alwaysEdible
     * lets it be eaten with a full hunger bar.
     */
    public static final RegistryObject<Item> ENCHANTED_CARROT = ITEMS.register("enchanted_carrot", () -> new EnchantedCarrotItem(new Item.Properties().setId(ITEMS.key("enchanted_carrot"))
            .food(new FoodProperties.Builder().nutrition(7).saturationModifier(0.6F).alwaysEdible().build())
            .component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true)));
    /**
     * A plain Item that stacks to 1.
     */
    public static final RegistryObject<Item> MAGNET_CHARM = ITEMS.register("magnet_charm", () -> new Item(new Item.Properties().setId(ITEMS.key("magnet_charm")).stacksTo(1)));
    /**
     * durability(500) replaces diamond's 1561; a damage bonus of 1 and speed -2.0 give 2.0 swings
     * per second.
     */
    public static final RegistryObject<Item> FROST_FANG = ITEMS.register("frost_fang", () -> new FrostFangItem(new Item.Properties().setId(ITEMS.key("frost_fang"))
            .sword(ToolMaterial.DIAMOND, 1, -2.0F).durability(500)));
    /**
     * Tool stats come from EmberPickaxeItem.MATERIAL; fireResistant.
     */
    public static final RegistryObject<Item> EMBER_PICKAXE = ITEMS.register("ember_pickaxe", () -> new EmberPickaxeItem(new Item.Properties().setId(ITEMS.key("ember_pickaxe"))
            .pickaxe(EmberPickaxeItem.MATERIAL, 1, -2.8F).fireResistant()));

    /**
     * Register for creative mode tabs; the only tab is MAGIC_TAB.
     */
    private static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MOD_ID);
    /**
     * The title is a translation key, and the icon is a supplier, so EXCALIBUR.get() is read only
     * when the tab is drawn, after items exist.
     */
    public static final RegistryObject<CreativeModeTab> MAGIC_TAB = TABS.register("magic", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.essenceoflightning.magic"))
            .icon(() -> new ItemStack(EXCALIBUR.get()))
            .displayItems((params, o) -> {
                        // displayItems runs whenever the tab's contents are built; items show in
                        // the order they are accepted here.
                        o.accept(DRAGON_HORN.get());
                        o.accept(DRAGON_CARGO_SADDLE.get());
                        o.accept(DRAGON_DOUBLE_SADDLE.get());
                        o.accept(WROUGHT_AXE.get());
                        o.accept(WROUGHT_HELMET.get());
                        // Each AncientBooks variant becomes one stack. params.holders() gives the
                        // registry lookup the book builder needs, because enchantments are
                        // data-driven registry entries.
                        for (AncientBooks.Variant variant : AncientBooks.VARIANTS)
                            o.accept(AncientBooks.book(params.holders(), variant));
                        o.accept(GHOST_INGOT.get());
                        o.accept(GHOST_NUGGET.get());
                        o.accept(GHOST_SWORD.get());
                        o.accept(GHOST_PICKAXE.get());
                        o.accept(GHOST_AXE.get());
                        o.accept(GHOST_SHOVEL.get());
                        o.accept(GHOST_HOE.get());
                        o.accept(GHOST_HELMET.get());
                        o.accept(GHOST_CHESTPLATE.get());
                        o.accept(GHOST_LEGGINGS.get());
                        o.accept(GHOST_BOOTS.get());
                        o.accept(GHOST_HORSE_ARMOR.get());
                        o.accept(GHOST_BLOCK_ITEM.get());
                        o.accept(STORM_CRYSTAL.get());
                        o.accept(MIXED_ORE.get());
                        o.accept(THUNDER_INGOT.get());
                        o.accept(THUNDER_SWORD.get());
                        o.accept(THUNDER_PICKAXE.get());
                        o.accept(THUNDER_HATCHET.get());
                        o.accept(THUNDER_SHOVEL.get());
                        o.accept(THUNDER_HOE.get());
                        o.accept(THUNDER_AXE.get());
                        o.accept(LIGHTNING_ARROW.get());
                        // Adds one ElectricDamage book per tier: tiers 1 and 2 of DISCHARGE, then
                        // tiers 1 to 4 of RESISTANCE, six stacks in all.
                        for (int tier = 1; tier <= 2; tier++) o.accept(ElectricDamage.book(params.holders(), ElectricDamage.DISCHARGE, tier));
                        for (int tier = 1; tier <= 4; tier++) o.accept(ElectricDamage.book(params.holders(), ElectricDamage.RESISTANCE, tier));
                        o.accept(NOVICE_WAND.get());
                        o.accept(ARCANE_WAND.get());
                        o.accept(MYSTICAL_DUST.get());
                        o.accept(SPARK_GLAND.get());
                        o.accept(SAND_WANDERER_SPAWN_EGG.get());
                        o.accept(SPARKLING_SPAWN_EGG.get());
                        o.accept(REEF_GUARDIAN_SPAWN_EGG.get());
                        o.accept(WATER_DRAGON_SCALE.get());
                        o.accept(WATER_DRAGON_HELMET.get());
                        o.accept(WATER_DRAGON_CHESTPLATE.get());
                        o.accept(WATER_DRAGON_LEGGINGS.get());
                        o.accept(WATER_DRAGON_BOOTS.get());
                        o.accept(SPIRIT_ESSENCE.get());
                        o.accept(RIVAL_CORE_ITEM.get());
                        o.accept(EARTH_DRAGON_EGG.get());
                        o.accept(ICE_DRAGON_EGG.get());
                        o.accept(DRAGON_BONE.get());
                        o.accept(WITHER_BONE.get());
                        o.accept(DRAGONBONE_SWORD.get());
                        o.accept(DRAGONBONE_PICKAXE.get());
                        o.accept(DRAGONBONE_AXE.get());
                        o.accept(DRAGONBONE_SHOVEL.get());
                        o.accept(DRAGONBONE_HOE.get());
                        o.accept(FIRE_DRAGON_EGG.get());
                        o.accept(DRAGON_HIDE.get());
                        o.accept(FIRE_DRAGON_HELMET.get());
                        o.accept(FIRE_DRAGON_CHESTPLATE.get());
                        o.accept(FIRE_DRAGON_LEGGINGS.get());
                        o.accept(FIRE_DRAGON_BOOTS.get());
                        o.accept(SILVER_ORE_ITEM.get());
                        o.accept(RAW_SILVER.get());
                        o.accept(SILVER_INGOT.get());
                        o.accept(SILVER_PICKAXE.get());
                        o.accept(SILVER_AXE.get());
                        o.accept(SILVER_SWORD.get());
                        o.accept(SILVER_SHOVEL.get());
                        o.accept(SILVER_HOE.get());
                        o.accept(KNIGHT_HELMET.get());
                        o.accept(KNIGHT_CHESTPLATE.get());
                        o.accept(KNIGHT_LEGGINGS.get());
                        o.accept(KNIGHT_BOOTS.get());
                        o.accept(VIKING_HELMET.get());
                        o.accept(VIKING_CHESTPLATE.get());
                        o.accept(VIKING_LEGGINGS.get());
                        o.accept(VIKING_BOOTS.get());
                        o.accept(FIRE_STAFF.get());
                        o.accept(RUNE_OF_FIRE.get());
                        o.accept(LIFE_STAFF.get());
                        o.accept(ICE_STAFF.get());
                        o.accept(RUNE_OF_LIFE.get());
                        o.accept(RUNE_OF_ICE.get());
                        // Diamond and netherite blades go here, while the iron BLADE comes later
                        // and also appears in the combat tab through addCreative.
                        o.accept(DIAMOND_BLADE.get());
                        o.accept(NETHERITE_BLADE.get());
                        o.accept(GLOOM_PLANKS_ITEM.get());
                        o.accept(GLOOM_WOOD_ITEM.get());
                        o.accept(STRIPPED_GLOOM_LOG_ITEM.get());
                        o.accept(STRIPPED_GLOOM_WOOD_ITEM.get());
                        o.accept(GLOOM_STAIRS_ITEM.get());
                        o.accept(GLOOM_SLAB_ITEM.get());
                        o.accept(GLOOM_FENCE_ITEM.get());
                        o.accept(GLOOM_FENCE_GATE_ITEM.get());
                        o.accept(GLOOM_DOOR_ITEM.get());
                        o.accept(GLOOM_TRAPDOOR_ITEM.get());
                        o.accept(GLOOM_BUTTON_ITEM.get());
                        o.accept(GLOOM_PRESSURE_PLATE_ITEM.get());
                        o.accept(GLOOM_ROOTS_ITEM.get());
                        o.accept(WHITE_MUSHROOM_ITEM.get());
                        // ESSENCE is listed here and is also added to the vanilla ingredients tab.
                        o.accept(ESSENCE.get());
                        o.accept(BLADE.get());
                        o.accept(EXCALIBUR.get());
                        o.accept(YETI_KNIGHT_SPAWN_EGG.get());
                        o.accept(LAVA_FRAGMENT.get());
                        o.accept(LAVA_FRAGMENT_TIP.get());
                        o.accept(LAVA_BLADE.get());
                        o.accept(MAGIC_POUCH.get());
                        o.accept(ENCHANTED_CARROT.get());
                        o.accept(FROST_FANG.get());
                        o.accept(EMBER_PICKAXE.get());
                        o.accept(GLOOM_DIRT_ITEM.get());
                        o.accept(GLOOM_STONE_ITEM.get());
                        o.accept(GLOOM_LOG_ITEM.get());
                        o.accept(GLOOM_LEAVES_ITEM.get());
                        o.accept(QUARTELITE_ORE_ITEM.get());
                        o.accept(RAW_QUARTELITE.get());
                        o.accept(QUARTELITE_INGOT.get());
                        o.accept(QUARTELITE_PICKAXE.get());
                        o.accept(QUARTELITE_AXE.get());
                        o.accept(QUARTELITE_SHOVEL.get());
                        o.accept(QUARTELITE_SWORD.get());
                        o.accept(QUARTELITE_HOE.get());
                        o.accept(QUARTELITE_HELMET.get());
                        o.accept(QUARTELITE_CHESTPLATE.get());
                        o.accept(QUARTELITE_LEGGINGS.get());
                        o.accept(QUARTELITE_BOOTS.get());
                    }
            ).build());

    /**
     * Global loot modifier codecs; the modifiers take effect only where a data file names one of
     * these ids.
     */
    private static final DeferredRegister<MapCodec<? extends IGlobalLootModifier>> LOOT_MODIFIERS =
            DeferredRegister.create(ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS, MOD_ID);
    public static final RegistryObject<MapCodec<? extends IGlobalLootModifier>> EMBER_SMELTING_LOOT =
            LOOT_MODIFIERS.register("ember_smelting", () -> EmberLootModifier.CODEC);
    public static final RegistryObject<MapCodec<? extends IGlobalLootModifier>> VILLAGE_POUCH_LOOT =
            LOOT_MODIFIERS.register("village_pouch", () -> VillagePouchLootModifier.CODEC);
    public static final RegistryObject<MapCodec<? extends IGlobalLootModifier>> LAVA_FRAGMENT_LOOT =
            LOOT_MODIFIERS.register("lava_fragment", () -> LavaFragmentLootModifier.CODEC);
    /**
     * Added to SERIALIZERS after later registers are declared. It still counts because static
     * initialization finishes before the constructor calls SERIALIZERS.register.
     */
    public static final RegistryObject<RecipeSerializer<FlightRechargeRecipe>> FLIGHT_RECHARGE =
            SERIALIZERS.register("flight_recharge", () -> FlightRechargeRecipe.SERIALIZER);

    /**
     * Runs once, after static initialization has queued every entry. Registers and listeners have
     * to be attached here, while the mod is being constructed, before Forge fires its registry
     * events.
     */
    public EssenceOfLightning(FMLJavaModLoadingContext context) {
        // Each register must be attached to the mod bus group or its entries are never added, and
        // calling get() on them fails. The order of these calls does not decide which registry is
        // filled first.
        STRUCTURES.register(context.getModBusGroup());
        STRUCTURE_PIECES.register(context.getModBusGroup());
        SOUNDS.register(context.getModBusGroup());
        ENTITIES.register(context.getModBusGroup());
        PLACEMENTS.register(context.getModBusGroup());
        FEATURES.register(context.getModBusGroup());
        // entries removed from older versions are dropped instead of failing the world load
        MissingMappingsEvent.BUS.addListener(event -> {
            for (var mapping : event.getMappings(Registries.ENTITY_TYPE, MOD_ID))
                if (mapping.getKey().getPath().equals("minotaur")) mapping.ignore();
            for (var mapping : event.getMappings(Registries.ITEM, MOD_ID))
                if (mapping.getKey().getPath().equals("minotaur_spawn_egg")) mapping.ignore();
            for (var mapping : event.getMappings(Registries.FEATURE_TYPE, MOD_ID))
                if (mapping.getKey().getPath().equals("minotaur_cage")) mapping.ignore();
        });
        // Each living entity type needs an attribute map here. ICE_DRAGON takes FireDragon's map,
        // COMPANION_ICE_DRAGON takes CompanionDragon's, and GLOOM_WITNESS takes Glooman's, so a
        // stat change in one of those builders reaches both types.
        EntityAttributeCreationEvent.BUS.addListener(event -> {
            event.put(YETI_KNIGHT.get(), YetiKnight.createAttributes().build());
            event.put(SAND_WANDERER.get(), SandWanderer.createAttributes().build());
            event.put(SPARKLING.get(), Sparkling.createAttributes().build());
            event.put(REEF_GUARDIAN.get(), ReefGuardian.createAttributes().build());
            event.put(WATER_DRAGON.get(), WaterDragon.createAttributes().build());
            event.put(BONE_DRAGON.get(), BoneDragon.createAttributes().build());
            event.put(DRAGON_RIDER.get(), DragonRiderSkeleton.createAttributes().build());
            event.put(STONE_GUARDIAN.get(), StoneGuardian.createAttributes().build());
            event.put(TREASURE_GHOST.get(), TreasureGhost.createAttributes().build());
            event.put(FERROUS_WROUGHTNAUT.get(), Wroughtnaut.createAttributes().build());
            event.put(GLOOMAN.get(), Glooman.createAttributes().build());
            event.put(GLOOM_WITNESS.get(), Glooman.createAttributes().build());
            event.put(GLOOFISH.get(), Gloofish.createAttributes().build());
            event.put(WIND_DRAGON.get(), WindDragon.createAttributes().build());
            event.put(EARTH_DRAGON.get(), EarthDragon.createAttributes().build());
            event.put(COMPANION_EARTH_DRAGON.get(), CompanionEarthDragon.createAttributes().build());
            event.put(ICE_DRAGON.get(), FireDragon.createAttributes().build());
            event.put(COMPANION_ICE_DRAGON.get(), CompanionDragon.createAttributes().build());
            event.put(FIRE_DRAGON.get(), FireDragon.createAttributes().build());
            event.put(COMPANION_FIRE_DRAGON.get(), CompanionDragon.createAttributes().build());
        });
        // REPLACE overrides any spawn placement already set for the type. ON_GROUND with
        // MOTION_BLOCKING_NO_LEAVES uses the highest solid ground that ignores leaves, and
        // SandWanderer.canSpawn makes the final decision.
        SpawnPlacementRegisterEvent.BUS.addListener(event ->
                event.register(SAND_WANDERER.get(), SpawnPlacementTypes.ON_GROUND,
                        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SandWanderer::canSpawn,
                        SpawnPlacementRegisterEvent.Operation.REPLACE));
        // Same ground rule for Sparkling, decided by Sparkling.canSpawn.
        SpawnPlacementRegisterEvent.BUS.addListener(event ->
                event.register(SPARKLING.get(), SpawnPlacementTypes.ON_GROUND,
                        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Sparkling::canSpawn,
                        SpawnPlacementRegisterEvent.Operation.REPLACE));
        // Same ground rule for Glooman; GLOOM_WITNESS and GLOOFISH get no placement rule here.
        SpawnPlacementRegisterEvent.BUS.addListener(event ->
                event.register(GLOOMAN.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Glooman::canSpawn, SpawnPlacementRegisterEvent.Operation.REPLACE));
        // The remaining registers are attached the same way; DRAGON_PLACEMENTS is attached last.
        BLOCKS.register(context.getModBusGroup());
        BLOCK_ENTITIES.register(context.getModBusGroup());
        MENUS.register(context.getModBusGroup());
        RECIPE_TYPES.register(context.getModBusGroup());
        ITEMS.register(context.getModBusGroup());
        EFFECTS.register(context.getModBusGroup());
        SERIALIZERS.register(context.getModBusGroup());
        TABS.register(context.getModBusGroup());
        LOOT_MODIFIERS.register(context.getModBusGroup());
        DRAGON_PLACEMENTS.register(context.getModBusGroup());
        // Two anvil listeners run on every anvil update, ProtectionRules first, then
        // ThunderEquipment.repair.
        AnvilUpdateEvent.BUS.addListener(ProtectionRules::anvil);
        AnvilUpdateEvent.BUS.addListener(ThunderEquipment::repair);
        LivingDamageEvent.BUS.addListener(ThunderEquipment::damaged);
        EntityStruckByLightningEvent.BUS.addListener(ThunderEquipment::protectOwner);
        TickEvent.PlayerTickEvent.Post.BUS.addListener(ThunderEquipment::held);
        // The lambda passes only the attacking player, since getEntity on AttackEntityEvent is the
        // player doing the attack.
        AttackEntityEvent.BUS.addListener(event -> ThunderEquipment.stunned(event.getEntity()));
        ItemTooltipEvent.BUS.addListener(ThunderEquipment::tooltip);
        // Several LivingHurtEvent listeners follow, and each one gets the same event object.
        LivingHurtEvent.BUS.addListener(ElectricDamage::hurt);
        TickEvent.PlayerTickEvent.Post.BUS.addListener(WroughtAxeItem::tick);
        ItemTooltipEvent.BUS.addListener(ItemDescriptions::add);
        LivingAttackEvent.BUS.addListener(FireDragonArmor::onAttack);
        TickEvent.PlayerTickEvent.Post.BUS.addListener(FireDragonArmor::tick);
        TickEvent.PlayerTickEvent.Post.BUS.addListener(WaterDragonArmor::tick);
        // LevelTickEvent fires for every loaded level on each side, so cleanup runs once per level
        // per tick.
        TickEvent.LevelTickEvent.Post.BUS.addListener(post -> WaterVortex.cleanup());
        // Clears WaterVortex separately from the combined server-stop listener further down.
        ServerStoppedEvent.BUS.addListener(event -> WaterVortex.clear());
        LivingHurtEvent.BUS.addListener(QuarteliteArmor::onHurt);
        LivingHurtEvent.BUS.addListener(SwordAbilities::silver);
        CursedTreasure.register();
        ModAdvancements.register();
        ItemTooltipEvent.BUS.addListener(WandItem::tooltip);
        ItemTooltipEvent.BUS.addListener(ElectricDamage::tooltip);
        LivingHurtEvent.BUS.addListener(VikingArmor::onHurt);
        LivingHurtEvent.BUS.addListener(GhostEquipment::hurt);
        ItemTooltipEvent.BUS.addListener(GhostEquipment::tooltip);
        // GloomRules handles breathing, explosion starts, chunk load and unload, and a post level
        // tick.
        LivingBreatheEvent.BUS.addListener(GloomRules::onBreathe);
        ExplosionEvent.Start.BUS.addListener(GloomRules::onExplosion);
        ChunkEvent.Load.BUS.addListener(GloomRules::onChunkLoad);
        ChunkEvent.Unload.BUS.addListener(GloomRules::onChunkUnload);
        TickEvent.LevelTickEvent.Post.BUS.addListener(GloomRules::onLevelTick);
        TickEvent.LevelTickEvent.Post.BUS.addListener(DragonRiderSpawns::tick);
        ProjectileImpactEvent.BUS.addListener(GloomPortals::impact);
        AttackEntityEvent.BUS.addListener(StaffMagic::attack);
        LivingDamageEvent.BUS.addListener(StaffMagic::damaged);
        LivingAttackEvent.BUS.addListener(StaffMagic::outgoing);
        TickEvent.LevelTickEvent.Post.BUS.addListener(StaffMagic::levelTick);
        TickEvent.LevelTickEvent.Post.BUS.addListener(StaffVisuals::levelTick);
        TickEvent.PlayerTickEvent.Post.BUS.addListener(StaffVisuals::playerTick);
        // PlayerEvent.Clone fires when a new player entity is copied from the old one, as on
        // respawn.
        PlayerEvent.Clone.BUS.addListener(StaffMagic::clone);
        // Syncs once at login, so the player does not wait for the periodic sync below.
        PlayerEvent.PlayerLoggedInEvent.BUS.addListener(event -> StaffMagic.sync(event.getEntity()));
        // tickCount % 20 == 0 is true at ticks 0, 20, 40 and so on, so at 20 ticks per second each
        // player is synced once a second.
        TickEvent.PlayerTickEvent.Post.BUS.addListener(post -> {
            if (post.player().tickCount % 20 == 0) StaffMagic.sync(post.player());
        });
        // staff ice cannot be broken
        BlockEvent.BreakEvent.BUS.addListener(event -> event.getState().is(STAFF_ICE.get()));
        // Death drops are handled by WitherBoneDrops through LivingDropsEvent.
        LivingDropsEvent.BUS.addListener(WitherBoneDrops::drop);
        // These register calls run on both physical sides, before the client-only branch.
        LegacyRemoval.register();
        DragonAwareness.register();
        DragonBreathNetwork.register();
        CompanionDragonNetwork.register();
        DragonHornNetwork.register();
        DragonCommands.register();
        StaffNetwork.register();
        GloomWitnessNetwork.register();
        // GloomWitnessHome works per player tick and checks each entity that joins a level.
        TickEvent.PlayerTickEvent.Post.BUS.addListener(GloomWitnessHome::tick);
        EntityJoinLevelEvent.BUS.addListener(GloomWitnessHome::unique);
        WaterVortexNetwork.register();
        FrostNetwork.register();
        GloomPortalNetwork.register();
        // StartTracking fires when a player begins receiving updates for an entity.
        PlayerEvent.StartTracking.BUS.addListener(FrostVisuals::onTracking);
        TickEvent.PlayerTickEvent.Post.BUS.addListener(GloomPollen::tick);
        TickEvent.LevelTickEvent.Post.BUS.addListener(GloomBloom::tick);
        // FMLEnvironment.dist is the physical side. The client classes imported above are only
        // reached inside this branch, so a dedicated server never runs their code.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ModLanguage.register();
            CompanionDragonClient.register();
            // The receiver runs on the client when the server names a dragon (DragonHornScreen.open).
            DragonHornNetwork.receiver = DragonHornScreen::open;
            // registerCargo takes the loading context, unlike the other client register calls.
            CompanionDragonClient.registerCargo(context);
            MagnetClient.register();
            FrostClient.register();
            GloomClient.register();
        }
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case.
        // For example, launching with -Dessenceoflightning.gameTests=true registers the three test
        // classes, while a missing or different value skips them.
        if (Boolean.getBoolean("essenceoflightning.gameTests")) {
            LightningGameTests.register(context);
            ExcaliburGameTests.register(context);
            LavaBladeGameTests.register(context);
        }
        // GloomFlowers receives every block placement made by an entity.
        BlockEvent.EntityPlaceEvent.BUS.addListener(GloomFlowers::placed);
        BuildCreativeModeTabContentsEvent.BUS.addListener(EssenceOfLightning::addCreative);
        // LightningCollector sees each entity joining a level and also runs every level tick.
        EntityJoinLevelEvent.BUS.addListener(LightningCollector::onEntityJoin);
        TickEvent.LevelTickEvent.Post.BUS.addListener(LightningCollector::onLevelTick);
        // Runs each listed class's clear method once the server has stopped, so they are reset
        // between server sessions in the same process.
        ServerStoppedEvent.BUS.addListener(event -> {
            GloomWitnessHome.clear();
            GloomWitnessNetwork.clear();
            LightningCollector.clear();
            FlightController.clear();
            MagnetController.clear();
            GloomRules.clear();
            GloomFlowers.clear();
            GloomBloom.clear();
            StaffVisuals.clear();
        });
    }

    /**
     * Adds a few items to vanilla tabs as well as the mod's own tab. Tab keys are compared with
     * ==, which works because ResourceKey interns its instances. ESSENCE goes into ingredients,
     * and BLADE then EXCALIBUR go into combat; any other tab gets nothing from here.
     */
    private static void addCreative(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.INGREDIENTS) {
            event.accept(ESSENCE.get());
        } else if (event.getTabKey() == CreativeModeTabs.COMBAT) {
            event.accept(BLADE.get());
            event.accept(EXCALIBUR.get());
        }
    }
}

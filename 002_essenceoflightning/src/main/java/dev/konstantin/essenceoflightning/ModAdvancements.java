/*
 * Turns Forge player, crafting, smelting and death events into criteria of the mod's adventure
 * advancements. register attaches the listeners; each handler works out an advancement name and
 * criterion and passes them to award. award resolves essenceoflightning:adventure/<name> on the
 * server and grants the criterion only when both exist. Nothing here fires until register has been
 * called.
 */
package dev.konstantin.essenceoflightning;

import java.util.List;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.EnderDragonPart;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * Grants the mod's adventure advancements from server-side game events.
 */
public final class ModAdvancements {
    private ModAdvancements() {
    }

    /**
     * advancement is the path under adventure/; criterion must be a criterion key of that
     * advancement or award does nothing.
     */
    public record Credit(String advancement, String criterion) {
    }

    /** Armor piece suffixes that count towards the armor set advancements. */
    private static final Set<String> PARTS = Set.of("helmet", "chestplate", "leggings", "boots");

    /**
     * Which advancement crafting this stack credits, and with which criterion.
     * Empty for anything that isn't one of the mod's armor pieces or staffs.
     */
    public static List<Credit> craftedCredits(ItemStack stack) {
        if (stack.isEmpty()) {
            return List.of();
        }
        // Only the mod's own items can earn credit; any other namespace returns an empty list.
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (!id.getNamespace().equals("essenceoflightning")) {
            return List.of();
        }
        String path = id.getPath();
        // Example: fire_dragon_boots starts with fire_dragon_ and leaves boots, which is in PARTS,
        // giving (one_of_them, boots); knight_helmet gives (true_warrior, done).
        for (String set : List.of("viking", "quartelite", "fire_dragon", "knight")) {
            // The rest after the prefix must be exactly a piece name, so quartelite_ingot or
            // viking_helmet_x earn nothing.
            if (path.startsWith(set + "_") && PARTS.contains(path.substring(set.length() + 1))) {
                String part = path.substring(set.length() + 1);
                String advancement = switch (set) {
                    case "viking" -> "vampire";
                    case "quartelite" -> "rival_likeness";
                    case "fire_dragon" -> "one_of_them";
                    default -> "true_warrior";
                };
                // Criterion = the piece name, except for the knight set, whose
                // pieces all share one criterion.
                return List.of(new Credit(advancement, set.equals("knight") ? "done" : part));
            }
        }
        // The three staffs all credit the same single criterion; at most one Credit is returned
        // overall.
        if (Set.of("life_staff", "ice_staff", "fire_staff").contains(path)) {
            return List.of(new Credit("wizard", "done"));
        }
        return List.of();
    }

    /**
     * Grants one criterion of an adventure advancement, server-side only.
     */
    public static void award(Player player, String advancement, String criterion) {
        // Client-side or non-server players are skipped, so callers may invoke this from shared
        // code.
        if (!(player instanceof ServerPlayer sp) || player.level().isClientSide()) {
            return;
        }
        MinecraftServer server = player.level().getServer();
        if (server == null) {
            return;
        }
        AdvancementHolder holder = server.getAdvancements()
                .get(Identifier.fromNamespaceAndPath("essenceoflightning", "adventure/" + advancement));
        // Missing advancements or criteria are silently ignored.
        if (holder != null && holder.value().criteria().containsKey(criterion)) {
            sp.getAdvancements().award(holder, criterion);
        }
    }

    public static void crafted(Player player, ItemStack result) {
        // Loops over zero or one credits from craftedCredits.
        for (Credit credit : craftedCredits(result)) {
            award(player, credit.advancement(), credit.criterion());
        }
    }

    public static void smelted(Player player, ItemStack result) {
        if (result.is(EssenceOfLightning.SILVER_INGOT.get())) {
            award(player, "seeker", "done");
        }
    }

    public static void entered(Player player) {
        // traveler is credited on every login; lost only when the player logs in already inside
        // the Gloom, while entering it later is handled by the dimension-change listener.
        award(player, "traveler", "done");
        if (player.level().dimension().equals(GloomPortals.GLOOM)) {
            award(player, "lost", "done");
        }
    }

    /**
     * Fire dragon, companion dragon, the ender dragon, or any of their parts.
     */
    public static boolean isDragon(Entity entity) {
        // instanceof is false for null, so sources without an entity simply return false.
        return entity instanceof FireDragon || entity instanceof CompanionDragon
                || entity instanceof FireDragonPart || entity instanceof CompanionDragonPart
                || entity instanceof EnderDragon || entity instanceof EnderDragonPart;
    }

    public static boolean dragonDeath(Player player, DamageSource source) {
        // Checks the attacking entity, the direct entity (e.g. a projectile) and the player's kill
        // credit, so any one being a dragon or dragon part counts.
        return isDragon(source.getEntity()) || isDragon(source.getDirectEntity())
                || isDragon(player.getKillCredit());
    }

    public static void died(LivingEntity victim, DamageSource source) {
        // The two checks are independent; a player victim and a Glooman victim are handled
        // separately.
        if (victim instanceof Player player && dragonDeath(player, source)) {
            award(player, "victim", "done");
        }
        // Falls back to the kill credit when the damage source has no player.
        if (victim instanceof Glooman) {
            Player killer = source.getEntity() instanceof Player direct ? direct
                    : victim.getKillCredit() instanceof Player credited ? credited : null;
            if (killer != null) {
                award(killer, "heartless", "done");
            }
        }
    }

    /**
     * A tamed, fully grown companion dragon with an owner.
     */
    public static boolean raisedDragon(CompanionDragon dragon) {
        // All three conditions must hold; growth is compared against CompanionDragon.GROWTH_TICKS.
        return dragon.isTame()
                && dragon.growthTicks() >= CompanionDragon.GROWTH_TICKS
                && dragon.getOwnerReference() != null;
    }

    public static void raised(CompanionDragon dragon) {
        // Only awarded when getOwner resolves to a Player.
        if (raisedDragon(dragon) && dragon.getOwner() instanceof Player player) {
            award(player, "dragon_conqueror", "done");
        }
    }

    public static void register() {
        PlayerEvent.PlayerLoggedInEvent.BUS.addListener(event -> entered(event.getEntity()));
        PlayerEvent.PlayerChangedDimensionEvent.BUS.addListener(event -> {
            if (event.getTo().equals(GloomPortals.GLOOM)) {
                award(event.getEntity(), "lost", "done");
            }
        });
        PlayerEvent.ItemCraftedEvent.BUS.addListener(
                event -> crafted(event.getEntity(), event.getCrafting()));
        PlayerEvent.ItemSmeltedEvent.BUS.addListener(
                event -> smelted(event.getEntity(), event.getSmelting()));
        // Returning false leaves the death uncancelled.
        LivingDeathEvent.BUS.addListener(event -> {
            died(event.getEntity(), event.getSource());
            return false;
        });
    }
}

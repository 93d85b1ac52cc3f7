// Stand-in for the game's Weapon component (the host is not available here): the wear one hit costs.
package net.minecraft.world.item.component;

/**
 * No time for which a hit disables blocking, unlike the game's Weapon.
 */
public record Weapon(int itemDamagePerAttack) {
}

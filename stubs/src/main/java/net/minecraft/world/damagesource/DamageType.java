// Stand-in for the game's DamageType (the host is not available here): a kind of damage.
package net.minecraft.world.damagesource;

public class DamageType {
}

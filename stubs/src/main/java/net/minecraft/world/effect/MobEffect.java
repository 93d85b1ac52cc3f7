// Stand-in for the game's MobEffect (the host is not available here): a kind of status effect.
package net.minecraft.world.effect;

public class MobEffect {
}

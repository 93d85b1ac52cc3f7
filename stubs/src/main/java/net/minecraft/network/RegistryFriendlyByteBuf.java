// Stand-in for the game's RegistryFriendlyByteBuf (the host is not available here): a byte buffer that may also carry registry entries.
package net.minecraft.network;

/**
 * Carries no registry access, unlike the game's buffer.
 */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}

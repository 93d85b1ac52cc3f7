/*
 * Exposes a player's blade combo state: second strike and kept client charge.
 */
package dev.konstantin.essenceoflightning;

public interface BladeComboPlayer {
    boolean magictools$isSecondStrike();

    boolean magictools$keepClientCharge();
}

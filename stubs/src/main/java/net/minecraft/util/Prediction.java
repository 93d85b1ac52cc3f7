// Stand-in for the game's Prediction (the host is not available here): whether the client already shows what the server does.
package net.minecraft.util;

public enum Prediction {
    PREDICTED
}

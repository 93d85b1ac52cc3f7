/*
 * Holds the pure rules of the lava blade's splash: constants, the arc test, the damage formula and
 * target picking. They take plain numbers and generic lists, so they work without a world.
 */
package dev.konstantin.essenceoflightning;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

public final class LavaBladeRules {
    public static final int MAX_TARGETS = 3;
    public static final int FIRE_SECONDS = 8;
    public static final float BURNING_BONUS = 2.0F;
    public static final double REACH = 3.5D;
    public static final double SPREAD = 2.5D;

    private LavaBladeRules() {
    }

    public static boolean inArc(double playerDistanceSq, double targetDistanceSq, double frontDot) {
        // Squared distances are compared with squared limits, 12.25 for REACH and 6.25 for SPREAD;
        // a front dot of zero or more means the entity is beside or ahead of the player, not
        // behind.
        return playerDistanceSq <= REACH * REACH && targetDistanceSq <= SPREAD * SPREAD && frontDot >= 0.0D;
    }

    public static float damage(float base, float attackStrength, boolean burning) {
        // Strength is clamped to 0..1, then scaled on a curve: at 0.5 the factor is 0.2 + 0.25 ×
        // 0.8 = 0.4, so 7.5 base gives 3.0.
        float charged = Math.max(0.0F, Math.min(1.0F, attackStrength));
        return base * (0.2F + charged * charged * 0.8F) + (burning ? BURNING_BONUS : 0.0F);
    }

    public static <T> List<T> extraTargets(List<T> candidates, Predicate<T> valid, ToDoubleFunction<T> distance) {
        // At most MAX_TARGETS − 1, which is 2, extras are taken, so with the main target no more
        // than three entities are hit.
        return candidates.stream().filter(valid).sorted(Comparator.comparingDouble(distance)).limit(MAX_TARGETS - 1).toList();
    }
}

/*
 * Registers a fixed set of sound events for one mob and keeps a lookup from short name to registry
 * entry. register must run against the deferred register before get is used, because get reads the
 * map that register fills.
 */
package dev.konstantin.essenceoflightning;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class WroughtSounds {
    /**
     * Insertion-ordered, so iterating it follows the order of the name list below.
     */
    public static final Map<String, RegistryObject<SoundEvent>> SOUNDS = new LinkedHashMap<>();

    static void register(DeferredRegister<SoundEvent> sounds) {
        for (String name : List.of(
                "creak",
                "grunt1",
                "grunt2",
                "grunt3",
                "hurt1",
                "pre_swing1",
                "pre_swing2",
                "pre_swing3",
                "pull1",
                "pull2",
                "pull3",
                "pull4",
                "pull5",
                "pull6",
                "release1",
                "release2",
                "scream",
                "shout1",
                "shout2",
                "shout3",
                "swing1",
                "swing2",
                "swing3",
                "whoosh"
        )) {
            // Each name becomes an id with a wroughtnaut. prefix, e.g. swing1 becomes
            // essenceoflightning:wroughtnaut.swing1, while the map key stays the short name.
            Identifier id = Identifier.fromNamespaceAndPath("essenceoflightning", "wroughtnaut." + name);
            SOUNDS.put(name, sounds.register(id.getPath(), () -> SoundEvent.createVariableRangeEvent(id)));
        }
    }

    /**
     * A name missing from the list gives null from the map, so the chained get throws
     * NullPointerException.
     */
    public static SoundEvent get(String name) {
        return SOUNDS.get(name).get();
    }

    private WroughtSounds() {
    }
}

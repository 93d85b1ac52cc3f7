// Stand-in for the game's AttributeSupplier (the host is not available here): the attribute values an entity type starts with.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> values;

    private AttributeSupplier(Map<Holder<Attribute>, Double> values) {
        this.values = Map.copyOf(values);
    }

    /**
     * The starting value of the attribute, or its default where the type sets none.
     */
    public double getBaseValue(Holder<Attribute> attribute) {
        // Falls back to the default; the game throws for a missing attribute.
        return values.getOrDefault(attribute, attribute.value().defaultValue());
    }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> values = new LinkedHashMap<>();

        public Builder add(Holder<Attribute> attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        public AttributeSupplier build() {
            return new AttributeSupplier(values);
        }
    }
}

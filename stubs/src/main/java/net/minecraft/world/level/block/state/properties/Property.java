// Stand-in for the game's block state Property (the host is not available here): the name of one value a block state holds and the values it may take.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Two properties with the same name count as the same property. The first possible value is the
 * one a new state starts with.
 */
public class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    public Property(String name, List<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    public String name() {
        return name;
    }

    public List<T> getPossibleValues() {
        return values;
    }

    /**
     * The value written as the given name (enum constants in lower case), if it is one of the
     * possible values.
     */
    public Optional<T> getValue(String value) {
        return values.stream().filter(candidate -> getName(candidate).equals(value)).findFirst();
    }

    private static String getName(Object value) {
        // Enum constants go by lower-cased constant name here, while the game uses each constant's
        // serialized name.
        return value instanceof Enum<?> constant ? constant.name().toLowerCase() : String.valueOf(value);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Property<?> property && name.equals(property.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name);
    }
}

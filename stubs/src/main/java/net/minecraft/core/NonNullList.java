// Stand-in for the game's NonNullList (the host is not available here): a list of fixed size whose slots always hold a value.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class NonNullList<E> extends AbstractList<E> {
    private final List<E> values;

    private NonNullList(List<E> values) {
        this.values = values;
    }

    /**
     * A list of the given size with every slot holding the fill value.
     */
    public static <E> NonNullList<E> withSize(int size, E fill) {
        return new NonNullList<>(new ArrayList<>(Collections.nCopies(size, Objects.requireNonNull(fill))));
    }

    @Override
    public E get(int index) {
        return values.get(index);
    }

    @Override
    public E set(int index, E value) {
        return values.set(index, Objects.requireNonNull(value));
    }

    @Override
    public int size() {
        return values.size();
    }
}

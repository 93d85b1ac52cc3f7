// Stand-in for the loader's registry object (the host is not available here): filled when its registry event fires.
package net.minecraftforge.registries;

import net.minecraft.resources.Identifier;

public final class RegistryObject<T> {
    final Identifier id;
    private T value;

    RegistryObject(Identifier id) {
        this.id = id;
    }

    public T get() {
        if (value == null) throw new NullPointerException("Registry object not present: " + id);
        return value;
    }

    void set(T value) {
        this.value = value;
    }
}

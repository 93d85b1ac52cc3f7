// Stand-in for the game's EnvironmentAttributeSystem (the host is not available here): a dimension's environment settings; every one keeps its default here.
package net.minecraft.world.attribute;

public class EnvironmentAttributeSystem {
    public <T> T getDimensionValue(EnvironmentAttribute<T> attribute) {
        return attribute.defaultValue();
    }
}

// Stand-in for the game client's CameraType (the host is not available here): only what the mod uses.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON;

    public boolean isFirstPerson() {
        return this == FIRST_PERSON;
    }
}

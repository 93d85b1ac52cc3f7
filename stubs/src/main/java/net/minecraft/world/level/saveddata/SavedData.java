// Stand-in for the game's SavedData (the host is not available here): data a level keeps; it is marked for saving, and nothing is written to disk here.
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
    private boolean dirty;

    public void setDirty() {
        dirty = true;
    }
}

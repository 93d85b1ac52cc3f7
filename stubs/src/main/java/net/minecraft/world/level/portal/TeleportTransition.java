// Stand-in for the game's TeleportTransition (the host is not available here): where an entity is sent, how it faces and moves there, and what happens after.
package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record TeleportTransition(ServerLevel newLevel, Vec3 position, Vec3 deltaMovement, float yRot, float xRot,
        PostTeleportTransition postTeleportTransition) {
    /**
     * Would play the portal sound; sounds are not played here.
     */
    public static final PostTeleportTransition PLAY_PORTAL_SOUND = entity -> {
    };
    /**
     * Would keep the chunks around the arrival loaded; every chunk stays loaded here.
     */
    public static final PostTeleportTransition PLACE_PORTAL_TICKET = entity -> {
    };

    /**
     * Runs on the entity once it has arrived.
     */
    public interface PostTeleportTransition {
        void onTransition(Entity entity);

        default PostTeleportTransition then(PostTeleportTransition next) {
            return entity -> {
                onTransition(entity);
                next.onTransition(entity);
            };
        }
    }
}

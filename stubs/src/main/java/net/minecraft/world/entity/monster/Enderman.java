// Stand-in for the game's Enderman (the host is not available here): a mob that is angered by a stare or a hit; it does not look at gazes here.
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Enderman extends PathfinderMob implements Enemy {
    public Enderman(EntityType<? extends Enderman> type, Level level) {
        super(type, level);
    }

    /**
     * Whether the player looks the enderman in the eyes; gazes are not followed here.
     */
    boolean isBeingStaredBy(Player player) {
        return false;
    }

    @Override
    public void setTarget(LivingEntity target) {
        super.setTarget(target);
    }

    /**
     * Being hurt by a living entity angers it at the attacker.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Projectiles hurt it here; the game's enderman teleports away from them instead.
        boolean hurt = super.hurtServer(level, source, amount);
        if (hurt && source.getEntity() instanceof LivingEntity attacker) setTarget(attacker);
        return hurt;
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
    }

    /**
     * Forgets its anger and its target.
     */
    public void stopBeingAngry() {
        setTarget(null);
    }
}

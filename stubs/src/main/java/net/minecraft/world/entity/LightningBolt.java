// Stand-in for the game's LightningBolt (the host is not available here): on its first tick it strikes the entities around it; it powers nothing here.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityStruckByLightningEvent;

public class LightningBolt extends Entity {
    private ServerPlayer cause;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    public void setCause(ServerPlayer cause) {
        this.cause = cause;
    }

    /**
     * On its first tick on the server the bolt strikes each entity within a block of it: the
     * struck-by-lightning event is posted, and unless a listener cancels it the entity is set on
     * fire for 8 seconds and takes 5 lightning damage.
     */
    @Override
    public void tick() {
        super.tick();
        if (tickCount != 1 || !(level() instanceof ServerLevel level)) return;
        // This reaches one block out; the game's bolt reaches three blocks, and six more upward.
        for (Entity entity : level.getEntitiesOfClass(Entity.class, getBoundingBox().inflate(1.0), entity -> entity != this)) {
            if (EntityStruckByLightningEvent.BUS.post(new EntityStruckByLightningEvent(entity, this))) continue;
            entity.igniteForSeconds(8.0F);
            entity.hurtServer(level, damageSources().lightningBolt(), 5.0F);
        }
    }
}

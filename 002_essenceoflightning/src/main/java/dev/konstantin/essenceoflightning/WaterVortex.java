/*
 * Runs a server-side whirlpool grip: `tick` catches players over water near a dragon's center,
 * stores each as a `Hold` in a static map keyed by player UUID, and pulls them (or their boat)
 * toward the center every tick. A held player without a boat can call `press` to struggle free
 * after `REQUIRED` presses. `release` ends a hold. With lift it also grants 160 ticks of immunity
 * and an upward push. `releaseDragon` and `cleanup` release without lift. Each change of state is
 * sent to the held player through `WaterVortexNetwork.show`. A final `Status` with lifetime 0
 * marks the end.
 */
package dev.konstantin.essenceoflightning;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class WaterVortex {
    public static final int REQUIRED=8;
    private static final String IMMUNITY="WaterVortexFreeUntil";
    /**
     * Shared by every dragon, so each loop filters by dragon. Because `tick` skips UUIDs already
     * present, a player is held by at most one dragon at a time.
     */
    static final Map<UUID,Hold> holds=new HashMap<>();

    /**
     * Keeps 55% of current horizontal motion and adds a pull of 0.055 per block of offset, clamped
     * to ±0.23. It also adds a small term perpendicular to the offset, which makes the motion
     * swirl. Vertical speed is 0.12·dy−0.09, clamped to [−0.32, 0.02], so the entity sinks.
     * Example: target 10 blocks east and no current motion gives (0.23, −0.09, 0.12).
     */
    public static Vec3 velocity(Vec3 from,Vec3 current,Vec3 target){
        Vec3 d=target.subtract(from);
        double x=Math.clamp(d.x*.055,-.23,.23),z=Math.clamp(d.z*.055,-.23,.23);
        return new Vec3(current.x*.55+x-d.z*.012,Math.clamp(d.y*.12-.09,-.32,.02),current.z*.55+z+d.x*.012);
    }
    public static void tick(WaterDragon dragon,ServerLevel level,Vec3 center){
        // The box is 7 wide and 14 tall around the center. The filter then keeps only players
        // within 7 blocks horizontally.
        for(Player p:level.getEntitiesOfClass(Player.class,new AABB(center,center).inflate(7,14,7),
            q->dragon.withinEncounter(q)&&q.position().subtract(center).horizontalDistanceSqr()<49)){
            // The default of 0 lets never-released players be caught. Released ones stay free
            // until the stored game time.
            if(holds.containsKey(p.getUUID())||level.getGameTime()<p.getPersistentData().getLongOr(IMMUNITY,0))continue;
            // Uses the root vehicle's position, so a boat floating on water counts for its rider.
            if(!level.getFluidState(BlockPos.containing(p.getRootVehicle().position()).below()).is(FluidTags.WATER))continue;
            holds.put(p.getUUID(),new Hold(dragon,p,center));
        }
        // Iterates over a copy because `release` removes entries from `holds`.
        for(Hold h:List.copyOf(holds.values())){
            if(h.dragon!=dragon)continue;
            Player p=h.player;
            // The release radius of 12 is wider than the capture radius of 7, so a player near the
            // edge is not dropped and recaught. Leaving the original boat also ends the hold.
            if(!p.isAlive()||p.isSpectator()||p.isCreative()||p.level()!=level||!dragon.withinEncounter(p)||p.position().subtract(center).horizontalDistanceSqr()>144||(h.boat!=null&&p.getRootVehicle()!=h.boat)){release(h,true);continue;}
            // `press` rejects input more than 12 ticks after this stamp, and `cleanup` drops holds
            // more than 20 ticks stale.
            h.lastUpdate=level.getGameTime();
            Entity e=h.boat==null?p:h.boat;
            e.setDeltaMovement(velocity(e.position(),e.getDeltaMovement(),h.center));
            e.needsSync=true;p.resetFallDistance();
            if(dragon.tickCount%4==0)WaterVortexNetwork.show(p,new WaterVortexNetwork.Status(dragon.getUUID(),h.center,h.progress,h.boat!=null,12));
        }
    }
    /**
     * Rejects boat holds, dead or off-level players, a dragon not in `WHIRL` mode, and stale
     * holds. It also enforces a 3-tick cooldown between presses. The eighth accepted press
     * releases with lift. Earlier presses just update the client's progress.
     */
    public static boolean press(Player p){var h=holds.get(p.getUUID());if(h==null||h.boat!=null||!p.isAlive()||p.level()!=h.dragon.level()||!h.dragon.isAlive()||h.dragon.mode()!=WaterDragon.Mode.WHIRL||!h.dragon.withinEncounter(p)||p.level().getGameTime()-h.lastUpdate>12||p.level().getGameTime()-h.lastPress<3)return false;h.lastPress=p.level().getGameTime();h.progress++;if(h.progress>=REQUIRED)release(h,true);else WaterVortexNetwork.show(p,new WaterVortexNetwork.Status(h.dragon.getUUID(),h.center,h.progress,false,12));return true;}
    static void release(Hold h,boolean lift){holds.remove(h.player.getUUID());if(lift&&h.player.isAlive()){h.player.getPersistentData().putLong(IMMUNITY,h.player.level().getGameTime()+160);h.player.setDeltaMovement(h.player.getDeltaMovement().add(0,.45,0));h.player.needsSync=true;if(h.player instanceof ServerPlayer s)s.connection.send(new ClientboundSetEntityMotionPacket(h.player));}WaterVortexNetwork.show(h.player,new WaterVortexNetwork.Status(h.dragon.getUUID(),h.center,0,false,0));}
    public static void releaseDragon(WaterDragon d){for(Hold h:List.copyOf(holds.values()))if(h.dragon==d)release(h,false);}
    /**
     * Drops holds whose player or dragon died, changed level, went 20 ticks without a `tick`
     * update, or whose dragon left `WHIRL` mode.
     */
    public static void cleanup(){for(Hold h:List.copyOf(holds.values()))if(!h.player.isAlive()||!h.dragon.isAlive()||h.player.level()!=h.dragon.level()||h.player.level().getGameTime()-h.lastUpdate>20||h.dragon.mode()!=WaterDragon.Mode.WHIRL)release(h,false);}
    public static void clear(){holds.clear();}
    private WaterVortex(){}
    // lastPress starts far in the past without overflowing the press cooldown subtraction
    static final class Hold{final WaterDragon dragon;final Player player;final Entity boat;final Vec3 center;int progress;long lastPress=Long.MIN_VALUE/2,lastUpdate;Hold(WaterDragon d,Player p,Vec3 c){dragon=d;player=p;center=c;boat=p.getRootVehicle() instanceof AbstractBoat b?b:null;}}
}

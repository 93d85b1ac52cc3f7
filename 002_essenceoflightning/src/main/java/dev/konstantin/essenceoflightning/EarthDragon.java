/*
 * Turns the fire dragon into an earth variant that throws stone volleys in place of fire and runs
 * a ground stomp in place of its paw attack. It also has its own rule for hostility and takes less
 * damage from arrows. `treasureOpened` sets `lootedUntil`, which `aggressive` reads, and
 * `aggressive` in turn shortens the volley cooldown in `shoot`. `nextStone` rate-limits `shoot`,
 * and the stomp state is started by `pawAttack` and advanced on every server tick. Only the loot
 * timer is written to the save data; the volley cooldown and stomp state are not.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class EarthDragon extends FireDragon {
    public static final float HEALTH = 125;
    public static final float DAMAGE_SCALE = 0.7692308F;
    // Damage multiplier applied to arrow hits.
    public static final float ARROW_RESISTANCE = 0.8F;

    /**
     * Game tick until which the dragon attacks every player, whatever they wear; it stays 0 until
     * the treasure is opened.
     */
    private long lootedUntil;
    /**
     * Earliest game tick at which the next volley may be thrown; it is not saved, so after a
     * reload a volley can fire at once.
     */
    private long nextStone;
    /**
     * Owned by this dragon alone: `pawAttack` starts a stomp and `tick` advances it.
     */
    private final EarthStomp.State stomp = new EarthStomp.State();

    @Override
    protected void pawAttack(ServerLevel level) {
        stomp.begin(this, false);
    }

    @Override
    public void tick() {
        super.tick();
        // The stomp only runs on the server, and the predicate limits it to players taking part in
        // this dragon's encounter.
        if (level() instanceof ServerLevel) {
            stomp.tick(this, entity -> entity instanceof Player p && withinEncounter(p));
        }
    }

    public EarthDragon(EntityType<? extends EarthDragon> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return FireDragon.createAttributes()
                .add(Attributes.MAX_HEALTH, HEALTH)
                .add(Attributes.ATTACK_DAMAGE, 18.461538314819336D);
    }

    @Override
    protected float damageScale() {
        return DAMAGE_SCALE;
    }

    @Override
    protected double pursuitRadius() {
        return 48.0D;
    }

    @Override
    protected double flightHeight() {
        return 3.0D;
    }

    /** Hostile while recently looted, otherwise only towards players wearing no armour. */
    public boolean aggressive(Player player) {
        if (level().getGameTime() < lootedUntil) {
            return true;
        }
        // Any single armour slot whose item gives more than 0 armour makes the dragon peaceful;
        // wearing only leather boots is enough to return false.
        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            // Items without attribute modifiers fall back to the empty set, which computes to 0
            // armour, so they count as bare.
            var modifiers = player.getItemBySlot(slot).getOrDefault(
                    DataComponents.ATTRIBUTE_MODIFIERS,
                    ItemAttributeModifiers.EMPTY);
            if (modifiers.compute(Attributes.ARMOR, 0.0D, slot) > 0.0D) {
                return false;
            }
        }
        return true;
    }

    /** Opening the treasure makes it hostile for 1800 ticks. */
    public void treasureOpened(Player player) {
        // Opening at tick 1000 keeps the dragon hostile up to tick 2799, because the check is
        // strictly less than 2800.
        lootedUntil = level().getGameTime() + 1800L;
        disturbed(player);
    }

    @Override
    protected void fireStream(ServerLevel level, Player target) {
        // Sends the fire-stream attack to `shoot`, so those phases throw stones as well.
        shoot(level, target);
    }

    /**
     * Phases in which the dragon throws stones instead of breathing fire.
     */
    public boolean aimingStones() {
        return switch (phase()) {
            case BREATHING, FIRECHARGE, HOVER_BLAST, SCORCH_STREAM -> true;
            default -> false;
        };
    }

    /**
     * Stone phases swing the head onto the target.
     */
    @Override
    protected void watch(Player target) {
        if (aimingStones()) {
            faceStoneTarget(target);
            return;
        }
        super.watch(target);
    }

    private void faceStoneTarget(Player target) {
        // Body turns slowly; the head turns faster within a limited angle.
        float bearing = (float) Math.toDegrees(Math.atan2(target.getZ() - getZ(), target.getX() - getX())) - 90.0F;
        // The body turns at most 6 degrees per call, while the head turns up to 12 but stays
        // within 38 degrees of the body.
        setYRot(turnTowards(getYRot(), bearing, 6.0F));
        this.yBodyRot = getYRot();
        this.yHeadRot = turnTowards(this.yHeadRot,
                this.yBodyRot + Mth.clamp(Mth.wrapDegrees(bearing - this.yBodyRot), -38.0F, 38.0F), 12.0F);
        Vec3 toEye = target.getEyePosition().subtract(mouthPosition());
        // The horizontal distance is floored at 0.5, so a target straight above the mouth still
        // gives a finite angle; the pitch is then clamped to ±45, with negative meaning up.
        double horizontal = Math.max(0.5D, Math.sqrt(toEye.horizontalDistanceSqr()));
        setXRot(turnTowards(getXRot(),
                Mth.clamp((float) -Math.toDegrees(Math.atan2(toEye.y, horizontal)), -45.0F, 45.0F), 4.0F));
    }

    @Override
    protected void flyInArena(Player target) {
        super.flyInArena(target);
        // Facing is set again after the parent's flight step has moved the dragon, so the head
        // stays on the target.
        if (aimingStones()) {
            faceStoneTarget(target);
        }
    }

    /** Throws a stone volley at where the target is heading. */
    @Override
    protected void shoot(ServerLevel level, Player target) {
        // The dragon turns to the target even while the cooldown or a blocked view stops the
        // throw.
        faceStoneTarget(target);
        if (level.getGameTime() < nextStone) {
            return;
        }
        if (!hasLineOfSight(target)) {
            return;
        }
        // The cooldown is 4 to 7 ticks when the dragon is aggressive toward the target and 6 to 9
        // otherwise, since nextInt(4) gives 0 to 3.
        nextStone = level.getGameTime() + (aggressive(target) ? 4 : 6) + random.nextInt(4);
        // The aim leads the target by three ticks of its current velocity.
        Vec3 aim = target.getEyePosition().add(target.getDeltaMovement().scale(3.0D));
        // Each volley holds 5 to 8 stones.
        EarthDragonStone.launchVolley(this, aim, 5 + random.nextInt(4));
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        Entity direct = source.getDirectEntity();
        // Only hits whose direct entity is an arrow are scaled, so 10 arrow damage reaches the
        // parent as 8.
        return super.hurtServer(level, source, direct instanceof AbstractArrow ? amount * ARROW_RESISTANCE : amount);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putLong("EarthLootedUntil", lootedUntil);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.lootedUntil = input.getLongOr("EarthLootedUntil", 0L);
        // The base max health is reset to `HEALTH` after loading, replacing whatever the save
        // held, and current health is then capped to it.
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(HEALTH);
        setHealth(Math.min(getHealth(), getMaxHealth()));
    }
}

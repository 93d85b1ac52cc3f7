/*
 * Has a Glooman pick up a flower claimed through GloomFlowers, show it to up to two nearby
 * Gloomans or the nearest player, then replant it near where it grew. Phase 0 walks to the plant
 * and removes its block, phase 1 holds the flower for 100 ticks before the audience, phase 2 walks
 * back, and phase 3 ends the goal; a mob already holding a flower starts at phase 1. Drafted
 * friends get flowerHost set to this mob, which keeps their flower, bloom and curiosity goals from
 * starting until stop releases them.
 */
package dev.konstantin.essenceoflightning;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class GloomanFlowerGoal extends Goal {
    private final Glooman mob;
    private GloomFlowers.Plant plant;
    private BlockState flower;
    private LivingEntity audience;
    private List<Glooman> friends = List.of();
    private int phase;
    private int ticks;
    private int showTicks;

    public GloomanFlowerGoal(Glooman mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (mob.getTargetUnchecked() != null || mob.isInvisible() || mob.flowerHost != null
                || !(mob.level() instanceof ServerLevel level) || !GloomRules.active(level)) return false;
        // A carried flower skips the random roll, so a mob left holding one resumes showing and
        // replanting.
        if (carriedFlower() != null) return true;
        if (mob.getRandom().nextInt(15) != 0) return false;
        plant = GloomFlowers.nearest(level, mob.blockPosition());
        return plant != null;
    }

    private BlockState carriedFlower() {
        return mob.getMainHandItem().getItem() instanceof BlockItem item
                && GloomFlowers.flower(item.getBlock().defaultBlockState())
                ? item.getBlock().defaultBlockState() : null;
    }

    @Override
    public void start() {
        ticks = showTicks = 0;
        flower = carriedFlower();
        phase = flower == null ? 0 : 1;
        // Without a carried flower the plant must be claimed; a failed claim sets phase 3, so
        // canContinueToUse ends the goal at once.
        if (flower == null && (plant == null || !GloomFlowers.claim(getServerLevel(mob), plant))) {
            phase = 3;
            return;
        }
        // When resuming with a carried flower, a plant record at the mob's own position gives
        // phase 2 and replant a place to return to.
        if (plant == null) plant = new GloomFlowers.Plant(mob.blockPosition(), flower, 0L);
        if (phase == 0) mob.getNavigation().moveTo(plant.pos().getX() + 0.5, plant.pos().getY(),
                plant.pos().getZ() + 0.5, 0.8);
        else chooseAudience();
    }

    @Override
    public boolean canContinueToUse() {
        // The 500-tick cap sits above phase 2's own 450-tick deadline, so replanting in tick can
        // happen first.
        return phase < 3 && ticks < 500 && mob.isAlive() && mob.getTargetUnchecked() == null && !mob.isInvisible();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    private void chooseAudience() {
        // Takes at most two other Gloomans that are alive, untargeted, empty-handed and not
        // already hosted; with none, the audience is the nearest player within 12 blocks, which
        // may be null.
        friends = mob.level().getEntitiesOfClass(Glooman.class, mob.getBoundingBox().inflate(7),
                        found -> found != mob && found.isAlive() && found.getTargetUnchecked() == null
                                && found.getMainHandItem().isEmpty() && found.flowerHost == null)
                .stream().limit(2).toList();
        if (friends.isEmpty()) {
            audience = mob.level().getNearestPlayer(mob, 12);
        } else {
            audience = friends.get(0);
            for (Glooman friend : friends) friend.flowerHost = mob.getUUID();
        }
        mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        ticks++;
        ServerLevel level = getServerLevel(mob);
        if (phase == 0) {
            mob.getLookControl().setLookAt(plant.pos().getX() + 0.5, plant.pos().getY() + 0.5, plant.pos().getZ() + 0.5);
            if (mob.distanceToSqr(plant.pos().getX() + 0.5, plant.pos().getY(), plant.pos().getZ() + 0.5) > 3) {
                if (ticks % 30 == 0) mob.getNavigation().moveTo(plant.pos().getX() + 0.5, plant.pos().getY(),
                        plant.pos().getZ() + 0.5, 0.8);
                return;
            }
            // The block must still match the recorded state and be removed; otherwise the goal
            // ends, and stop offers nothing back because phase is no longer 0.
            if (!level.getBlockState(plant.pos()).equals(plant.state()) || !level.setBlock(plant.pos(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL)) {
                phase = 3;
                return;
            }
            flower = plant.state();
            mob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(flower.getBlock().asItem()));
            mob.setDropChance(EquipmentSlot.MAINHAND, 2);
            phase = 1;
            chooseAudience();
        } else if (phase == 1) {
            if (audience != null && audience.isAlive()) {
                mob.getLookControl().setLookAt(audience, 20, 20);
                // Closes in only while farther than 4 blocks and only during the first 40 show
                // ticks; after that it stands still.
                if (mob.distanceToSqr(audience) > 16 && showTicks < 40) {
                    if (ticks % 20 == 0) mob.getNavigation().moveTo(audience, 0.65);
                } else mob.getNavigation().stop();
            }
            if (++showTicks >= 100) {
                phase = 2;
                mob.getNavigation().moveTo(plant.pos().getX() + 0.5, plant.pos().getY(),
                        plant.pos().getZ() + 0.5, 0.75);
            }
        } else if (phase == 2 && (mob.distanceToSqr(plant.pos().getX() + 0.5, plant.pos().getY(),
                plant.pos().getZ() + 0.5) <= 4 || ticks >= 450)) {
            replant();
            phase = 3;
        }
    }

    private void releaseAudience() {
        // Clears only friends still pointing at this mob, so a friend claimed by another host
        // keeps that host.
        for (Glooman friend : friends)
            if (mob.getUUID().equals(friend.flowerHost)) friend.flowerHost = null;
        friends = List.of();
    }

    private void replant() {
        if (flower == null || mob.getMainHandItem().isEmpty()) return;
        ServerLevel level = getServerLevel(mob);
        BlockPos origin = plant == null ? mob.blockPosition() : plant.pos();
        // Tries the origin first, then every spot in a 7×5×7 box around it; betweenClosed reuses
        // one mutable position, hence immutable().
        ArrayList<BlockPos> targets = new ArrayList<>();
        targets.add(origin);
        BlockPos.betweenClosed(origin.offset(-3, -2, -3), origin.offset(3, 2, 3))
                .forEach(pos -> targets.add(pos.immutable()));
        for (BlockPos pos : targets) {
            // The first spot that is loaded, empty, able to hold the flower and accepted by
            // setBlock wins.
            if (!level.hasChunkAt(pos) || !level.getBlockState(pos).isAir() || !flower.canSurvive(level, pos)) continue;
            if (!level.setBlock(pos, flower, Block.UPDATE_ALL)) continue;
            GloomBloom.moved(level, origin, pos, flower);
            mob.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
            flower = null;
            return;
        }
        // With no spot found, the flower drops as an item at the mob and the hand is emptied.
        level.addFreshEntity(new ItemEntity(level, mob.getX(), mob.getY(), mob.getZ(), mob.getMainHandItem().copy()));
        mob.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        flower = null;
    }

    @Override
    public void stop() {
        releaseAudience();
        if (mob.isAlive()) replant();
        // A plant that was claimed but never picked up, and is still in place, goes back through
        // GloomFlowers.offer.
        if (flower == null && phase == 0 && plant != null && mob.level() instanceof ServerLevel level
                && level.getBlockState(plant.pos()).equals(plant.state()))
            GloomFlowers.offer(level, plant.pos(), plant.state());
        plant = null;
        audience = null;
        flower = null;
        phase = 3;
        mob.getNavigation().stop();
    }
}

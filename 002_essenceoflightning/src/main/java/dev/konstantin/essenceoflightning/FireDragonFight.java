/*
 * Runs the dragon's combat timing as a state machine without touching any entity. The caller calls
 * wake to start a fight, then tick once per game tick and performs the returned Action. Each phase
 * counts elapsed ticks from zero, which change resets, and emits actions at fixed ticks. Attack
 * phases end in RECOVERING, which re-rolls the fire and paw delays. In FIGHTING those delays count
 * down to pick the next attack. The fast and grounded flags, set by the caller, shorten delays and
 * change which attacks are picked. retreat and sleep end the fight.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.util.RandomSource;

public final class FireDragonFight {
	/**
	 * Also used as the wind-up before the first FIRE_STREAM in BREATHING and SCORCH_STREAM.
	 */
	public static final int WAKE_TICKS = 20;
	public static final int BREATH_TICKS = 75;
	public static final int SWIPE_HIT_TICK = 15;
	private Phase phase = Phase.SLEEPING;
	private int elapsed;
	/**
	 * Initial values, restored by wake and sleep.
	 */
	private int fireDelay = 8;
	private int pawDelay = 20;
	private boolean fast;
	private boolean grounded;

	public void setFast(boolean fast) {
		this.fast = fast;
	}

	public void setGrounded(boolean grounded) {
		this.grounded = grounded;
	}

	/**
	 * Only WAKING and FIGHTING react; with fireDelay at 0, the first idle FIGHTING tick picks a
	 * ranged phase unless a melee roll wins first.
	 */
	public void provoke() {
		if (phase == Phase.WAKING) {
			// Cut the wake-up short and breathe fire right away
			elapsed = Math.max(elapsed, WAKE_TICKS - 4);
			fireDelay = 0;
		} else if (phase == Phase.FIGHTING) {
			change(Phase.BREATHING);
		}
	}

	public Phase phase() {
		return phase;
	}

	public int elapsed() {
		return elapsed;
	}

	public boolean wake() {
		// Returns true only when leaving SLEEPING, so repeated calls cannot restart a fight in
		// progress.
		if (phase != Phase.SLEEPING) return false;
		change(Phase.WAKING);
		fireDelay = 8;
		pawDelay = 20;
		return true;
	}

	public void retreat() {
		// RETURNING is left only through sleep, since tick does nothing in that phase.
		if (phase != Phase.SLEEPING) change(Phase.RETURNING);
	}

	public void sleep() {
		change(Phase.SLEEPING);
		fireDelay = 8;
		pawDelay = 20;
	}

	private void change(Phase phase) {
		this.phase = phase;
		elapsed = 0;
	}

	private void recover(net.minecraft.util.RandomSource random) {
		change(Phase.RECOVERING);
		// Slow: fire 35..55 and paw 25..45 ticks; fast: fire 16..31 and paw 15..35 ticks.
		fireDelay = (fast ? 16 : 35) + random.nextInt(fast ? 16 : 21);
		pawDelay = (fast ? 15 : 25) + random.nextInt(21);
	}

	public boolean airborne() {
		return phase == Phase.FLYING || phase == Phase.HOVER_BLAST || phase == Phase.SCORCH_STREAM || phase == Phase.TACKLE;
	}

	public Action tick(boolean engaged, boolean pawsAllowed, net.minecraft.util.RandomSource random) {
		return tick(engaged, pawsAllowed, random, false);
	}

	public Action tick(boolean engaged, boolean pawsAllowed, net.minecraft.util.RandomSource random, boolean flyingAllowed) {
		if (phase == Phase.SLEEPING || phase == Phase.RETURNING) return Action.NONE;
		// Losing the target during any active phase sends the dragon to RETURNING.
		if (!engaged) {
			retreat();
			return Action.NONE;
		}
		// Incremented before the checks, so the first tick in a new phase sees elapsed 1.
		elapsed++;
		switch (phase) {
			case WAKING -> {
				if (elapsed >= WAKE_TICKS) change(Phase.FIGHTING);
				return Action.NONE;
			}
			case BREATHING -> {
				if (elapsed >= BREATH_TICKS) recover(random);
				else if (elapsed >= WAKE_TICKS && elapsed % 5 == 0) return Action.FIRE_STREAM;
				return Action.NONE;
			}
			case SWIPING -> {
				if (elapsed >= 50) recover(random);
				else if (elapsed == SWIPE_HIT_TICK || elapsed == 25 || elapsed == 35) return Action.PAW;
				return Action.NONE;
			}
			case RECOVERING -> {
				if (elapsed >= (fast ? 6 : 10)) change(Phase.FIGHTING);
				return Action.NONE;
			}
			case ROARING -> {
				if (elapsed >= 60) recover(random);
				return Action.NONE;
			}
			case BITE -> {
				if (elapsed >= 35) recover(random);
				else if (elapsed == 20) return Action.BITE;
				return Action.NONE;
			}
			case TAILWHACK -> {
				if (elapsed >= 40) recover(random);
				else if (elapsed == 25) return Action.TAIL;
				return Action.NONE;
			}
			case SHAKEPREY -> {
				if (elapsed >= 65) recover(random);
				else if (elapsed == 15) return Action.GRAB;
				else if (elapsed == 35 || elapsed == 45) return Action.SHAKE;
				else if (elapsed == 55) return Action.RELEASE;
				return Action.NONE;
			}
			case FIRECHARGE -> {
				if (elapsed >= 30) recover(random);
				else if (elapsed == 25) return Action.FIREBALL;
				return Action.NONE;
			}
			case FLYING -> {
				// Each aerial phase has an equal one-in-three chance.
				if (elapsed >= 40) change(switch (random.nextInt(3)) {
					case 0 -> Phase.HOVER_BLAST;
					case 1 -> Phase.SCORCH_STREAM;
					default -> Phase.TACKLE;
				});
				return Action.NONE;
			}
			case HOVER_BLAST -> {
				if (elapsed >= 90) recover(random);
				else if (elapsed == 25 || elapsed == 55 || elapsed == 85) return Action.FIREBALL;
				return Action.NONE;
			}
			case SCORCH_STREAM -> {
				if (elapsed >= 75) recover(random);
				else if (elapsed >= WAKE_TICKS && elapsed % 5 == 0) return Action.FIRE_STREAM;
				return Action.NONE;
			}
			case TACKLE -> {
				if (elapsed >= 35) recover(random);
				else if (elapsed == 16) return Action.TACKLE;
				return Action.NONE;
			}
		}
		// Idle fighting: count down to the next melee or ranged attack
		fireDelay--;
		pawDelay--;
		// The paw delay resets even when the coin flip skips melee; while paws are disallowed it
		// keeps falling below zero, so melee is considered again on the first tick they are
		// allowed.
		if (pawsAllowed && pawDelay <= 0) {
			pawDelay = (fast ? 15 : 25) + random.nextInt(21);
			if (random.nextBoolean()) {
				change(switch (random.nextInt(4)) {
					case 0 -> Phase.BITE;
					case 1 -> Phase.TAILWHACK;
					case 2 -> Phase.SHAKEPREY;
					default -> Phase.SWIPING;
				});
				return Action.NONE;
			}
		}
		// Grounded: 1 in 20 FLYING, otherwise even odds FIRECHARGE or BREATHING. Otherwise: 2/6
		// FIRECHARGE, 2/6 BREATHING, 1/6 FLYING, 1/6 FLYING or ROARING depending on flyingAllowed.
		if (fireDelay <= 0) change(grounded
			? random.nextInt(20) == 0 ? Phase.FLYING : random.nextBoolean() ? Phase.FIRECHARGE : Phase.BREATHING
			: switch (random.nextInt(6)) {
				case 0, 1 -> Phase.FIRECHARGE;
				case 2, 3 -> Phase.BREATHING;
				case 4 -> Phase.FLYING;
				default -> flyingAllowed ? Phase.FLYING : Phase.ROARING;
			});
		return Action.NONE;
	}

	public enum Phase {
		SLEEPING, WAKING, FIGHTING, BREATHING, SWIPING, RECOVERING, RETURNING,
		BITE, TAILWHACK, SHAKEPREY, FIRECHARGE, FLYING, HOVER_BLAST, SCORCH_STREAM, TACKLE, ROARING
	}

	public enum Action { NONE, FIREBALL, PAW, FIRE_STREAM, BITE, TAIL, GRAB, SHAKE, RELEASE, TACKLE }
}

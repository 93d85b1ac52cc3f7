// Stand-in for the game's RandomSource (the host is not available here): random numbers, seedable.
package net.minecraft.util;

import java.util.Random;

/**
 * The one thing every source gives is a random bit; a source made by {@link #create} draws all its
 * numbers from a seeded generator.
 */
public interface RandomSource {
    boolean nextBoolean();

    static RandomSource create() {
        return create(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public boolean nextBoolean() {
                return random.nextBoolean();
            }

            @Override
            public long nextLong() {
                return random.nextLong();
            }

            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public float nextFloat() {
                return random.nextFloat();
            }

            @Override
            public double nextDouble() {
                return random.nextDouble();
            }
        };
    }

    /**
     * Sixty-four random bits.
     */
    default long nextLong() {
        long bits = 0L;
        for (int i = 0; i < 64; i++) bits = bits << 1 | (nextBoolean() ? 1L : 0L);
        return bits;
    }

    /**
     * A number from 0 up to, not including, the bound.
     */
    default int nextInt(int bound) {
        if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
        return (int) Math.floorMod(nextLong(), (long) bound);
    }

    /**
     * A number from 0 up to, not including, 1.
     */
    default float nextFloat() {
        return (nextLong() >>> 40) * 0x1.0p-24F;
    }

    /**
     * A number from 0 up to, not including, 1.
     */
    default double nextDouble() {
        return (nextLong() >>> 11) * 0x1.0p-53;
    }
}

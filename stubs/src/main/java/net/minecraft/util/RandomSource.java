// Stand-in for net.minecraft.util.RandomSource (Minecraft 1.20.1): a seedable random source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() {
        return new Legacy(new Random().nextLong());
    }

    static RandomSource m_216335_(long seed) {
        return new Legacy(seed);
    }

    int m_188502_();

    int m_188503_(int bound);

    boolean m_188499_();

    float m_188501_();

    double m_188500_();

    /** The stand-in's RandomSource: the 48-bit linear congruential generator of java.util.Random. */
    final class Legacy implements RandomSource {
        private final Random random;

        Legacy(long seed) {
            this.random = new Random(seed);
        }

        @Override
        public int m_188502_() {
            return random.nextInt();
        }

        @Override
        public int m_188503_(int bound) {
            if (bound <= 0) {
                throw new IllegalArgumentException("Bound must be positive");
            }
            return random.nextInt(bound);
        }

        @Override
        public boolean m_188499_() {
            return random.nextBoolean();
        }

        @Override
        public float m_188501_() {
            return random.nextFloat();
        }

        @Override
        public double m_188500_() {
            return random.nextDouble();
        }
    }
}

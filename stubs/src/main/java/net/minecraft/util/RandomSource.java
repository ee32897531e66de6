// Stand-in for Minecraft's RandomSource: a seeded random.
package net.minecraft.util;

import java.util.Random;

/**
 * Declares only four draws; Minecraft's RandomSource also declares setSeed, fork, nextGaussian and
 * more.
 */
public interface RandomSource {
    int m_188503_(int bound);

    float m_188501_();

    double m_188500_();

    /** nextLong */
    long m_188505_();

    static RandomSource m_216327_() {
        Random random = new Random();
        return new RandomSource() {
            @Override
            public int m_188503_(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public float m_188501_() {
                return random.nextFloat();
            }

            @Override
            public double m_188500_() {
                return random.nextDouble();
            }

            @Override
            public long m_188505_() {
                return random.nextLong();
            }
        };
    }

    default int nextInt(int bound) {
        return m_188503_(bound);
    }
}

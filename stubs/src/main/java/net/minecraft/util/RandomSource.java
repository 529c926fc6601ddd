// Stand-in for Minecraft's RandomSource: a seeded random generator.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() { return new Seeded(System.nanoTime()); }

    int nextInt(int bound);
    float nextFloat();

    final class Seeded extends Random implements RandomSource {
        Seeded(long seed) { super(seed); }
    }
}

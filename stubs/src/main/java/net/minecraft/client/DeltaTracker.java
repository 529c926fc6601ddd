// Stand-in for Minecraft's DeltaTracker: the frame's partial tick and real time elapsed, in ticks.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
    float getRealtimeDeltaTicks();

    final class Timer implements DeltaTracker {
        private float partialTick, realtimeDelta;

        /**
         * Ignores runsNormally, unlike Minecraft, which gives the paused partial tick when it is
         * false.
         */
        @Override public float getGameTimeDeltaPartialTick(boolean runsNormally) { return partialTick; }
        @Override public float getRealtimeDeltaTicks() { return realtimeDelta; }

        // Host-only: a frame that took the given ticks of real time; returns the whole game ticks passed.
        public int advanceTime(float realtimeDeltaTicks) {
            realtimeDelta = realtimeDeltaTicks;
            partialTick += realtimeDeltaTicks;
            int ticks = (int) partialTick;
            partialTick -= ticks;
            return ticks;
        }
    }
}

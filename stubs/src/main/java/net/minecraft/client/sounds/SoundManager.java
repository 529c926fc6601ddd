// Stand-in for Minecraft's SoundManager: records the sounds playing; ticks tickable ones and drops the finished.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    // Host-only: the sounds now playing, in the order they started.
    public final List<SoundInstance> playing = new ArrayList<>();

    public void play(SoundInstance sound) {
        if (sound instanceof TickableSoundInstance t && t.isStopped()) return;
        playing.add(sound);
    }

    public void stop(SoundInstance sound) { playing.remove(sound); }
    public void stop() { playing.clear(); }
    public boolean isActive(SoundInstance sound) { return playing.contains(sound); }

    // Ticks the tickable sounds unless paused; stopped sounds and one-shot sounds (played once) are dropped.
    public void tick(boolean isGamePaused) {
        if (isGamePaused) return;
        for (SoundInstance s : new ArrayList<>(playing)) if (s instanceof TickableSoundInstance t) t.tick();
        // One-shot sounds end after a tick; in Minecraft, when their audio ends.
        playing.removeIf(s -> s instanceof TickableSoundInstance t ? t.isStopped() : !s.isLooping());
    }
}

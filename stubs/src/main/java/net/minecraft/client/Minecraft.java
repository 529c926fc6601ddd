// Stand-in for Minecraft's client: the singleton holding the player, level, options, renderer, font, window and sounds.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static Minecraft instance;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    private final Window window = new Window(854, 480);
    private final SoundManager soundManager = new SoundManager();
    private final DeltaTracker.Timer timer = new DeltaTracker.Timer();
    private final Thread thread = Thread.currentThread();
    private final List<Runnable> pending = new ArrayList<>();

    // Host-only: the host creates the client once; it becomes the instance.
    public Minecraft() { instance = this; }

    public static Minecraft getInstance() { return instance; }

    public Window getWindow() { return window; }
    public SoundManager getSoundManager() { return soundManager; }
    public DeltaTracker getTimer() { return timer; }

    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else synchronized (pending) { pending.add(task); }
    }

    // Host-only: runs the tasks other threads handed to execute.
    public void runAllTasks() {
        List<Runnable> tasks;
        synchronized (pending) { tasks = new ArrayList<>(pending); pending.clear(); }
        tasks.forEach(Runnable::run);
    }
}

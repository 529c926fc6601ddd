// Stand-in for blaze3d's InputConstants: key ids by input type, and which keyboard keys are held.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.KeyMapping;

public class InputConstants {
    private static final Set<Integer> HELD = new HashSet<>();

    /**
     * Ignores the window, unlike blaze3d, which asks GLFW about that window.
     */
    public static synchronized boolean isKeyDown(long window, int key) { return HELD.contains(key); }

    // Host-only: presses or releases a keyboard key (a GLFW key code), updating the key mappings bound to it.
    public static void press(int key, boolean down) {
        synchronized (InputConstants.class) { if (down) HELD.add(key); else HELD.remove(key); }
        KeyMapping.set(Type.KEYSYM.getOrCreate(key), down);
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;
        private final Map<Integer, Key> keys = new HashMap<>();

        public synchronized Key getOrCreate(int keyCode) { return keys.computeIfAbsent(keyCode, c -> new Key(this, c)); }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        Key(Type type, int value) { this.type = type; this.value = value; }

        public Type getType() { return type; }
        public int getValue() { return value; }
        @Override public String toString() { return type + ":" + value; }
    }
}

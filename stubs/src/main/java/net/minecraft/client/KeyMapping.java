// Stand-in for Minecraft's KeyMapping (with NeoForge's conflict context): a named key binding and whether it is held.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.neoforged.neoforge.client.settings.IKeyConflictContext;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name, category;
    private final IKeyConflictContext keyConflictContext;
    private final InputConstants.Key key;
    private boolean isDown;

    public KeyMapping(String name, IKeyConflictContext keyConflictContext, InputConstants.Type inputType, int keyCode, String category) {
        this.name = name;
        this.keyConflictContext = keyConflictContext;
        this.key = inputType.getOrCreate(keyCode);
        this.category = category;
        synchronized (ALL) { ALL.add(this); }
    }

    // Sets every mapping bound to the key held or released.
    public static void set(InputConstants.Key key, boolean held) {
        synchronized (ALL) { for (KeyMapping m : ALL) if (m.key == key) m.setDown(held); }
    }

    public boolean isDown() { return isDown && keyConflictContext.isActive(); }
    public void setDown(boolean value) { isDown = value; }
    public String getName() { return name; }
    public String getCategory() { return category; }
    public InputConstants.Key getKey() { return key; }
}

// Stand-in for Minecraft's GameRenderer: the main camera and the active post effect.
package net.minecraft.client.renderer;

import java.io.IOException;
import java.io.UncheckedIOException;
import net.minecraft.client.Camera;
import net.minecraft.resources.ResourceLocation;

public class GameRenderer {
    private final Camera mainCamera = new Camera();
    private PostChain postEffect;

    public Camera getMainCamera() { return mainCamera; }
    public PostChain currentEffect() { return postEffect; }
    public void shutdownEffect() { postEffect = null; }

    // Loads the post chain at the given path; a missing or broken chain or program throws.
    public void loadEffect(ResourceLocation location) {
        postEffect = null;
        // Minecraft only logs a failed load; this stub throws.
        try {
            postEffect = new PostChain(location);
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to load shader: " + location, e);
        } catch (RuntimeException e) {
            throw new IllegalStateException("Failed to load shader: " + location, e);
        }
    }
}

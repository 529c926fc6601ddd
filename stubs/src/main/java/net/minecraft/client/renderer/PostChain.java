// Stand-in for Minecraft's PostChain: a post-processing chain read from its JSON; each pass's program and its shaders must exist.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

public class PostChain {
    private final String name;
    // Host-only: the program of each pass, in order.
    public final List<ResourceLocation> passes = new ArrayList<>();

    // Host-only: reads assets/<ns>/<path>, then each pass's shaders/program/<program>.json and the .vsh and .fsh it names.
    public PostChain(ResourceLocation location) throws IOException {
        name = location.toString();
        for (JsonElement pass : read(location.getNamespace(), location.getPath()).getAsJsonArray("passes")) {
            ResourceLocation program = ResourceLocation.parse(pass.getAsJsonObject().get("name").getAsString());
            JsonObject programJson = read(program.getNamespace(), "shaders/program/" + program.getPath() + ".json");
            for (String stage : new String[] {"vertex", "fragment"}) {
                ResourceLocation shader = ResourceLocation.parse(programJson.get(stage).getAsString());
                // Each shader file is only opened to show it exists; nothing is compiled, so a
                // shader with GLSL errors passes here though Minecraft would fail to load it.
                open(shader.getNamespace(), "shaders/program/" + shader.getPath() + (stage.equals("vertex") ? ".vsh" : ".fsh")).close();
            }
            passes.add(program);
        }
    }

    private static JsonObject read(String namespace, String path) throws IOException {
        try (InputStream in = open(namespace, path)) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static InputStream open(String namespace, String path) throws IOException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        String file = "assets/" + namespace + "/" + path;
        InputStream in = (loader != null ? loader : PostChain.class.getClassLoader()).getResourceAsStream(file);
        if (in == null) throw new IOException("Missing resource " + file);
        return in;
    }

    public String getName() { return name; }
}

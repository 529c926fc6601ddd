// Stand-in for Minecraft's PostChain: a post-processing chain read from its JSON; each pass's program must exist.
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

    // Host-only: reads assets/<ns>/<path> and checks assets/<ns>/shaders/program/<program>.json of every pass.
    public PostChain(ResourceLocation location) throws IOException {
        name = location.toString();
        JsonObject json;
        try (InputStream in = open(location.getNamespace(), location.getPath())) {
            json = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement pass : json.getAsJsonArray("passes")) {
            ResourceLocation program = ResourceLocation.parse(pass.getAsJsonObject().get("name").getAsString());
            open(program.getNamespace(), "shaders/program/" + program.getPath() + ".json").close();
            passes.add(program);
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

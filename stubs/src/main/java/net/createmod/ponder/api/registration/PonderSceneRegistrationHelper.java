// Stand-in for Ponder's PonderSceneRegistrationHelper: keys storyboards by component id.
package net.createmod.ponder.api.registration;

import java.util.*;
import java.util.function.Function;
import net.minecraft.resources.ResourceLocation;

public class PonderSceneRegistrationHelper<T> {
    private final String modId;
    private final Function<T, ResourceLocation> keyGen;

    public PonderSceneRegistrationHelper(String modId, Function<T, ResourceLocation> keyGen) {
        this.modId = modId;
        this.keyGen = keyGen;
    }

    public <S> PonderSceneRegistrationHelper<S> withKeyFunction(Function<S, T> keyGen) {
        return new PonderSceneRegistrationHelper<>(modId, keyGen.andThen(this.keyGen));
    }

    @SuppressWarnings("unchecked")
    public MultiSceneBuilder forComponents(T... components) {
        List<ResourceLocation> ids = new ArrayList<>();
        for (T c : components) ids.add(keyGen.apply(c));
        return new MultiSceneBuilder(ids, this);
    }

    public ResourceLocation asLocation(String path) { return ResourceLocation.fromNamespaceAndPath(modId, path); }
}

// Stand-in for NeoForge's DeferredHolder: a registry entry's key, bound to its value when registration runs.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    protected final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) { return new DeferredHolder<>(key); }

    @Override
    public T get() {
        // NeoForge's holder looks its key up in the registry, while this one sees only values
        // bound by DeferredRegister.
        if (value == null) throw new IllegalStateException("Registry object not present: " + key.location());
        return value;
    }

    public R value() { return get(); }

    public ResourceLocation getId() { return key.location(); }

    @SuppressWarnings("unchecked")
    void bind(Object value) { this.value = (T) value; }
}

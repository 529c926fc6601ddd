// Host-only: Mixin's global property store for the stand-in host, a plain map.
package standin;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IPropertyKey;

public final class GlobalProperties implements IGlobalPropertyService {
    private final Map<String, Object> map = Collections.synchronizedMap(new HashMap<>());

    private record Key(String name) implements IPropertyKey {}

    @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
    @Override @SuppressWarnings("unchecked") public <T> T getProperty(IPropertyKey key) { return (T) map.get(((Key) key).name()); }
    @Override public void setProperty(IPropertyKey key, Object value) { map.put(((Key) key).name(), value); }
    @Override @SuppressWarnings("unchecked") public <T> T getProperty(IPropertyKey key, T def) {
        return (T) map.getOrDefault(((Key) key).name(), def);
    }
    @Override public String getPropertyString(IPropertyKey key, String def) {
        Object value = map.get(((Key) key).name());
        return value == null ? def : value.toString();
    }
}

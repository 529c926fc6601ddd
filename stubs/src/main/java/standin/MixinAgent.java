// Host-only: the java agent that applies the mod's mixins (named in its mods.toml) as their target classes load.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.*;
import java.lang.instrument.*;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.*;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.*;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent implements ClassFileTransformer {
    public static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final String MERGED = "Lorg/spongepowered/asm/mixin/transformer/meta/MixinMerged;";
    private static final Map<String, Set<String>> APPLIED = new TreeMap<>();
    private static final Set<org.spongepowered.asm.mixin.transformer.Config> CONFIGS = new HashSet<>();
    private static IMixinTransformer transformer;

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        for (Config mixin : modsToml().<List<Config>>getOrElse("mixins", List.of())) Mixins.addConfiguration(mixin.get("config"));
        CONFIGS.addAll(Mixins.getConfigs());
        MixinEnvironment.getDefaultEnvironment().setSide("server".equals(System.getProperty("standin.dist"))
                ? MixinEnvironment.Side.SERVER : MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        transformer = MixinService.factory.createTransformer();
        instrumentation.addTransformer(new MixinAgent());
    }

    public static Config modsToml() throws IOException {
        URL url = ClassLoader.getSystemResource(MODS_TOML);
        if (url == null) throw new FileNotFoundException(MODS_TOML + " is not on the class path");
        try (Reader in = new InputStreamReader(url.openStream(), "UTF-8")) { return TomlFormat.instance().createParser().parse(in); }
    }

    // Each target class loaded so far -> the mixins merged into it.
    public static synchronized Map<String, Set<String>> applied() { return new TreeMap<>(APPLIED); }

    // Loads every target class of the mod's mixin configs (for this side), so that all its mixins apply now.
    public static void loadTargets() throws ClassNotFoundException {
        for (var config : CONFIGS)
            for (String target : config.getConfig().getTargets()) Class.forName(target.replace('/', '.'), false, ClassLoader.getSystemClassLoader());
    }

    @Override
    public synchronized byte[] transform(ClassLoader loader, String internalName, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        String name = internalName == null ? "" : internalName.replace('/', '.');
        // Classes from the bootstrap loader (null loader) never get mixins here.
        if (loader == null || name.isEmpty() || name.matches("(java|jdk|sun|com\\.sun|org\\.spongepowered|org\\.objectweb)\\..*")) return null;
        try {
            byte[] out = transformer.transformClassBytes(name, name, bytes);
            if (out == bytes) return null;
            ClassNode node = new ClassNode();
            new ClassReader(out).accept(node, ClassReader.SKIP_CODE);
            for (MethodNode m : node.methods)
                for (AnnotationNode a : m.visibleAnnotations == null ? List.<AnnotationNode>of() : m.visibleAnnotations)
                    if (a.desc.equals(MERGED)) APPLIED.computeIfAbsent(name, k -> new TreeSet<>()).add((String) a.values.get(a.values.indexOf("mixin") + 1));
            return out;
        } catch (Throwable t) {
            System.err.println("Applying mixins to " + name + " failed:");
            t.printStackTrace();
            Runtime.getRuntime().halt(1);
            return null;
        }
    }
}

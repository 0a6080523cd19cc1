// Stand-in for the game and its loader (not the real game): starts the mod as NeoForge would, from neoforge.mods.toml and its @Mod class, over the same server, client and typed lines.
package host;

import com.cobblemon.mod.common.Cobblemon;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.fabricmc.fabric.impl.networking.Loopback;
import net.minecraft.class_437;
import net.minecraft.class_7923;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

public class NeoForgeHost extends Host {
    private static final Pattern MOD_ID = Pattern.compile("\\[\\[mods]][^\\[]*?modId\\s*=\\s*\"([^\"]+)\"");

    public NeoForgeHost(File clientGameFolder, String playerName) {
        super(clientGameFolder, playerName);
    }

    @Override
    protected void resetStandIns() {
        super.resetStandIns();
        ((EventBus) NeoForge.EVENT_BUS).clear();
        PayloadRegistrar.TO_SERVER.clear();
        PayloadRegistrar.TO_CLIENT.clear();
        ModLoadingContext.get().clear();
    }

    /**
     * Reads the mod id from neoforge.mods.toml, constructs the @Mod class of that id with a mod bus, registers the
     * client's @EventBusSubscriber classes, then posts the mod-bus events: registries, payload handlers, client setup.
     */
    @Override
    protected void loadMod() {
        try {
            URL toml = NeoForgeHost.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
            if (toml == null) {
                throw new IllegalStateException("No META-INF/neoforge.mods.toml on the classpath");
            }
            Matcher modId = MOD_ID.matcher(new String(toml.openStream().readAllBytes(), StandardCharsets.UTF_8));
            if (!modId.find()) {
                throw new IllegalStateException("No [[mods]] modId in " + toml);
            }
            Path root = classpathRoot(toml.toURI());
            EventBus modBus = new EventBus(true);
            List<Class<?>> mods = annotated(root, Mod.class).stream()
                .filter(type -> type.getAnnotation(Mod.class).value().equals(modId.group(1))).toList();
            if (mods.size() != 1) {
                throw new IllegalStateException("Expected one @Mod(\"" + modId.group(1) + "\") class, found " + mods);
            }
            construct(mods.get(0), modBus);
            for (Class<?> subscriber : annotated(root, EventBusSubscriber.class)) {
                EventBusSubscriber subscribes = subscriber.getAnnotation(EventBusSubscriber.class);
                boolean ours = subscribes.modid().isEmpty() || subscribes.modid().equals(modId.group(1));
                if (ours && Arrays.asList(subscribes.value()).contains(Dist.CLIENT)) {
                    (takesModBusEvents(subscriber) ? modBus : NeoForge.EVENT_BUS).register(subscriber);
                }
            }
            // Only three registries get a RegisterEvent here, whereas NeoForge posts one for every
            // registry.
            modBus.post(new RegisterEvent(class_7923.field_41175));
            modBus.post(new RegisterEvent(class_7923.field_41178));
            modBus.post(new RegisterEvent(class_7923.field_44687));
            modBus.post(new RegisterPayloadHandlersEvent());
            modBus.post(new FMLClientSetupEvent()).runEnqueuedWork();
        } catch (Exception e) {
            throw new IllegalStateException("Could not load the mod", e);
        }
    }

    /** The folder, or the root inside the jar, that holds the mods.toml. */
    private static Path classpathRoot(URI toml) throws Exception {
        if (toml.getScheme().equals("jar")) {
            String jar = toml.getSchemeSpecificPart();
            return FileSystems.newFileSystem(Path.of(URI.create(jar.substring(0, jar.indexOf("!/"))))).getPath("/");
        }
        return Path.of(toml).getParent().getParent();
    }

    /** The classes under the root that carry the annotation (only class files that name it are loaded). */
    private static List<Class<?>> annotated(Path root, Class<? extends java.lang.annotation.Annotation> annotation) throws Exception {
        String descriptor = "L" + annotation.getName().replace('.', '/') + ";";
        List<Class<?>> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                if (!new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains(descriptor)) {
                    continue;
                }
                String name = root.relativize(file).toString().replace(root.getFileSystem().getSeparator(), ".");
                Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false, NeoForgeHost.class.getClassLoader());
                if (type.isAnnotationPresent(annotation)) {
                    found.add(type);
                }
            }
        }
        return found;
    }

    /** The loader hands the constructor what its parameters ask for: the mod bus, the side. */
    private static void construct(Class<?> modClass, IEventBus modBus) throws Exception {
        // Only the first declared constructor is used, and only IEventBus and Dist parameters are
        // filled. NeoForge can also hand the constructor the mod's container.
        Constructor<?> constructor = modClass.getDeclaredConstructors()[0];
        Object[] arguments = new Object[constructor.getParameterCount()];
        for (int i = 0; i < arguments.length; i++) {
            Class<?> type = constructor.getParameterTypes()[i];
            if (type != IEventBus.class && type != Dist.class) {
                throw new IllegalStateException(modClass.getName() + "'s constructor asks for a " + type.getName());
            }
            arguments[i] = type == IEventBus.class ? modBus : Dist.CLIENT;
        }
        constructor.setAccessible(true);
        constructor.newInstance(arguments);
    }

    private static boolean takesModBusEvents(Class<?> subscriber) {
        return Arrays.stream(subscriber.getDeclaredMethods())
            .anyMatch(m -> m.isAnnotationPresent(SubscribeEvent.class) && m.getParameterCount() == 1
                && IModBusEvent.class.isAssignableFrom(m.getParameterTypes()[0]));
    }

    @Override
    protected void startServer() {
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        Cobblemon.INSTANCE.getImplementation().setServer(server);
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    @Override
    protected void join() {
        server.method_3760().add(player);
        Loopback.connect(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        // The game has no step like this after a login: the common pool gets up to ten seconds to
        // go quiet before queued tasks run.
        ForkJoinPool.commonPool().awaitQuiescence(10, TimeUnit.SECONDS);
        runTasks();
    }

    @Override
    public void stop() {
        // Stopping posts only ServerStoppingEvent, whereas NeoForge also posts ServerStoppedEvent
        // once the server has stopped.
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
    }

    /** The config screen from the IConfigScreenFactory the mod registered, as the mod list opens it. */
    @Override
    protected class_437 configScreen(class_437 parent) {
        return ModLoadingContext.get().getExtensionPoint(IConfigScreenFactory.class)
            .map(factory -> factory.createScreen(client, parent)).orElse(null);
    }
}

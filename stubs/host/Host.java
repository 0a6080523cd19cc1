// Stand-in for the game and its loader (not the real game): starts the mod as Fabric would, runs a server and a client joined by the loopback, and takes typed lines.
package host;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.impl.networking.Loopback;
import net.minecraft.class_1750;
import net.minecraft.class_2168;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_642;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public class Host {
    private static final class_2960 TERMINAL = class_2960.method_60655("cobblemon_home", "home_storage_terminal");

    protected final MinecraftServer server;
    protected final class_3222 player;
    protected final class_310 client;
    protected final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final List<Object> modMenuEntrypoints = new ArrayList<>();
    private class_2680 placedTerminal;
    private int mouseX;
    private int mouseY;
    private int messagesShown;

    /**
     * Starts a world in the working folder. With a client game folder the server is a dedicated one
     * and the client joins it from that folder; without, the client plays single-player here.
     */
    public Host(File clientGameFolder, String playerName) {
        boolean dedicated = clientGameFolder != null;
        resetStandIns();
        loadMod();
        Path worldFolder = Path.of(dedicated ? "world" : "saves/World");
        server = new MinecraftServer(worldFolder, worldSeed(worldFolder), dedicated ? "world" : "World", dedicated);
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + playerName).getBytes(StandardCharsets.UTF_8));
        player = new class_3222(server, uuid, playerName);
        client = class_310.start(dedicated ? clientGameFolder : new File("."), new class_746(uuid, playerName),
            dedicated ? null : server, dedicated ? new class_642("Dedicated server", "localhost") : null);
        startServer();
        join();
    }

    public String playerName() {
        return player.method_5477().getString();
    }

    public class_3222 player() {
        return player;
    }

    public MinecraftServer server() {
        return server;
    }

    public CommandDispatcher<class_2168> dispatcher() {
        return dispatcher;
    }

    protected void resetStandIns() {
        Loopback.reset();
        CommandRegistrationCallback.EVENT.clear();
        ServerLifecycleEvents.SERVER_STARTED.clear();
        ServerLifecycleEvents.SERVER_STOPPING.clear();
        ServerPlayConnectionEvents.JOIN.clear();
        PayloadTypeRegistry.playC2S().entries().clear();
        PayloadTypeRegistry.playS2C().entries().clear();
    }

    /** Reads fabric.mod.json and calls the main entrypoints, then the client ones; keeps the modmenu ones. */
    protected void loadMod() {
        try {
            URL modJson = Host.class.getClassLoader().getResource("fabric.mod.json");
            if (modJson == null) {
                throw new IllegalStateException("No fabric.mod.json on the classpath");
            }
            JsonObject entrypoints;
            try (Reader reader = new InputStreamReader(modJson.openStream(), StandardCharsets.UTF_8)) {
                entrypoints = new Gson().fromJson(reader, JsonObject.class).getAsJsonObject("entrypoints");
            }
            for (Object main : create(entrypoints, "main")) {
                ((ModInitializer) main).onInitialize();
            }
            // Runs client entrypoints even when the server is dedicated, unlike Fabric, which runs
            // them only on a client.
            for (Object clientEntry : create(entrypoints, "client")) {
                ((ClientModInitializer) clientEntry).onInitializeClient();
            }
            modMenuEntrypoints.addAll(create(entrypoints, "modmenu"));
        } catch (Exception e) {
            throw new IllegalStateException("Could not load the mod", e);
        }
    }

    private static List<Object> create(JsonObject entrypoints, String kind) throws ReflectiveOperationException {
        List<Object> created = new ArrayList<>();
        if (entrypoints.has(kind)) {
            for (var name : entrypoints.getAsJsonArray(kind)) {
                created.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
            }
        }
        return created;
    }

    private static long worldSeed(Path worldFolder) {
        // Keeps the seed in a level.json file, unlike Minecraft, which stores it in the world's
        // level.dat.
        Path level = worldFolder.resolve("level.json");
        try {
            if (Files.exists(level)) {
                try (Reader reader = Files.newBufferedReader(level)) {
                    return new Gson().fromJson(reader, JsonObject.class).get("seed").getAsLong();
                }
            }
            long seed = new Random().nextLong();
            Files.createDirectories(worldFolder);
            JsonObject json = new JsonObject();
            json.addProperty("seed", seed);
            try (Writer writer = Files.newBufferedWriter(level)) {
                new Gson().toJson(json, writer);
            }
            return seed;
        } catch (Exception e) {
            throw new IllegalStateException("Could not read the world's seed", e);
        }
    }

    protected void startServer() {
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, server.method_30611(), server.method_3816());
        Cobblemon.INSTANCE.getImplementation().setServer(server);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
    }

    protected void join() {
        server.method_3760().add(player);
        Loopback.connect(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player), payload -> { }, server);
        ForkJoinPool.commonPool().awaitQuiescence(10, TimeUnit.SECONDS);
        runTasks();
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
    }

    /** Runs the queued server and client tasks, and those they queue, until none is left. */
    public void runTasks() {
        boolean ran = true;
        while (ran) {
            ran = server.runTasks() | client.runTasks();
        }
    }

    /** Takes one typed line and answers what the player sees from it. */
    public String run(String line) {
        StringBuilder out = new StringBuilder();
        try {
            runTasks();
            handle(line.strip(), out);
            runTasks();
        } catch (Exception e) {
            out.append("Error: ").append(e.getMessage() != null ? e.getMessage() : e.toString()).append('\n');
        }
        List<class_2561> messages = player.getMessages();
        for (; messagesShown < messages.size(); messagesShown++) {
            out.append("[chat] ").append(plain(messages.get(messagesShown).getString())).append('\n');
        }
        return out.toString();
    }

    protected void handle(String line, StringBuilder out) throws Exception {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1].strip() : "";
        if (line.startsWith("/")) {
            try {
                dispatcher.execute(line.substring(1), new class_2168(server, player, 0));
            } catch (CommandSyntaxException e) {
                player.method_43496(class_2561.method_43470("§c" + e.getMessage()));
            }
            return;
        }
        switch (words[0]) {
            case "give", "pc" -> {
                Pokemon pokemon = PokemonProperties.Companion.parse(rest, " ", "=").create();
                boolean added = words[0].equals("give")
                    ? Cobblemon.INSTANCE.getStorage().getParty(player).add(pokemon)
                    : Cobblemon.INSTANCE.getStorage().getPC(player).add(pokemon);
                out.append(added ? "Gave " + describe(pokemon) + " to the " + (words[0].equals("give") ? "party" : "PC")
                    : "No room for " + describe(pokemon)).append('\n');
            }
            case "party" -> {
                var party = Cobblemon.INSTANCE.getStorage().getParty(player);
                for (int i = 0; i < 6; i++) {
                    Pokemon pokemon = party.get(i);
                    out.append("party ").append(i + 1).append(": ").append(pokemon != null ? describe(pokemon) : "-").append('\n');
                }
                int count = 0;
                for (Pokemon pokemon : Cobblemon.INSTANCE.getStorage().getPC(player)) {
                    out.append("pc: ").append(describe(pokemon)).append('\n');
                    count++;
                }
                if (count == 0) {
                    out.append("pc: empty\n");
                }
            }
            case "op" -> {
                int level = Integer.parseInt(rest);
                player.setPermissionLevel(level);
                client.field_1724.setPermissionLevel(level);
                out.append("Permission level ").append(level).append('\n');
            }
            case "battle" -> {
                var battles = Cobblemon.INSTANCE.getBattleRegistry();
                boolean inBattle = !battles.isInBattle(player);
                battles.setInBattle(player, inBattle);
                out.append(inBattle ? "In a battle\n" : "Out of the battle\n");
            }
            case "use" -> use(out);
            case "screen" -> printScreen(out);
            case "click" -> {
                String[] args = rest.split(" ");
                moveMouse(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
                int button = args.length > 2 && args[2].equals("right") ? 1 : 0;
                if (screen() != null) {
                    screen().method_25402(mouseX, mouseY, button);
                }
            }
            case "scroll" -> {
                String[] args = rest.split(" ");
                moveMouse(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
                if (screen() != null) {
                    screen().method_25401(mouseX, mouseY, 0, Double.parseDouble(args[2]));
                }
            }
            case "type" -> {
                for (char c : rest.toCharArray()) {
                    if (screen() != null) {
                        screen().method_25400(c, 0);
                    }
                }
            }
            case "key" -> {
                int key = Integer.parseInt(rest);
                if (key == 340 || key == 344) {
                    class_437.setShiftDown(!class_437.method_25442());
                    out.append(class_437.method_25442() ? "Shift held\n" : "Shift released\n");
                } else if (screen() != null) {
                    screen().method_25404(key, 0, 0);
                }
            }
            case "config" -> {
                class_437 configScreen = configScreen(screen());
                if (configScreen == null) {
                    out.append("No config screen\n");
                } else {
                    client.method_1507(configScreen);
                }
            }
            case "quit" -> stop();
            default -> out.append("Unknown line: ").append(line).append('\n');
        }
    }

    /** The mod's config screen over the parent, as Mod Menu builds it; null when the mod offers none. */
    protected class_437 configScreen(class_437 parent) {
        return modMenuEntrypoints.isEmpty() ? null : ((ModMenuApi) modMenuEntrypoints.get(0)).getModConfigScreenFactory().create(parent);
    }

    /** Places the terminal facing the player if none is placed, then right-clicks it. */
    private void use(StringBuilder out) {
        class_2248 block = class_7923.field_41175.method_10223(TERMINAL);
        if (placedTerminal == null) {
            placedTerminal = block.method_9605(new class_1750(player, class_2350.field_11043));
            out.append("Placed ").append(placedTerminal).append('\n');
        }
        class_3218 world = server.method_3847(net.minecraft.class_1937.field_25179);
        // Uses the fixed position 0 64 0 and a null hit result, unlike the game, which passes the
        // clicked block's position and the player's hit result.
        block.onUse(placedTerminal, world, new class_2338(0, 64, 0), player, null);
    }

    private class_437 screen() {
        return client.field_1755;
    }

    private class_332 render() {
        class_332 context = new class_332();
        if (screen() != null) {
            screen().method_25394(context, mouseX, mouseY, 0);
        }
        return context;
    }

    private void moveMouse(int x, int y) {
        mouseX = x;
        mouseY = y;
        render();
    }

    private void printScreen(StringBuilder out) {
        class_437 screen = screen();
        if (screen == null) {
            out.append("No screen open\n");
            return;
        }
        out.append("Screen ").append(screen.getClass().getSimpleName()).append(" (mouse at ").append(mouseX).append(' ').append(mouseY).append(")\n");
        class_332 context = render();
        context.texts().stream()
            .filter(t -> !plain(t.text()).isBlank())
            .sorted(Comparator.comparingInt(class_332.DrawnText::y).thenComparingInt(class_332.DrawnText::x))
            .forEach(t -> out.append(String.format("  %4d %4d  %s%n", t.x(), t.y(), plain(t.text()))));
        for (String line : context.tooltipLines()) {
            out.append("  tooltip: ").append(plain(line)).append('\n');
        }
    }

    private static String describe(Pokemon pokemon) {
        String name = pokemon.getSpecies().getName();
        if (pokemon.getNickname() != null) {
            name = pokemon.getNickname().getString() + " (" + name + ")";
        }
        return (pokemon.getShiny() ? "★ " : "") + name + " Lv." + pokemon.getLevel();
    }

    /** Drops the § formatting codes, as a player reads the text. */
    public static String plain(String text) {
        return text.replaceAll("§.", "");
    }
}

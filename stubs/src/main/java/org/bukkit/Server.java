/**
 * Stand-in for a Paper server, which can't be had here: it loads each plug-in jar in plugins/ by its
 * plugin.yml, enables it, and reads console lines that make players join, die and type commands
 * (see README). What players and the console receive is printed as plain text.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private static final Logger LOGGER = Logger.getLogger("Server");

    private final File folder;
    private final PrintStream out;
    private final CommandSender console;
    private final PluginManager pluginManager = new PluginManager();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, JavaPlugin> commands = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        this.console = out::println;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Creates the plug-in that the loader's plugin.yml names, enables it and takes its commands. */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException("no plugin.yml");
            description = new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        String name = (String) description.get("name");
        Class<?> main = Class.forName((String) description.get("main"), true, loader);
        JavaPlugin plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + name), Logger.getLogger(name));
        plugin.onEnable();
        plugins.add(plugin);
        Object declared = description.get("commands");
        if (declared instanceof Map<?, ?> map) {
            // Only the command names are taken; aliases given in plugin.yml are not registered in
            // this stub, unlike Bukkit, which registers them too.
            map.keySet().forEach(command -> commands.put(command.toString().toLowerCase(), plugin));
        }
        return plugin;
    }

    /** Carries out one console line; false once it is "stop", after every plug-in is disabled. */
    public boolean handle(String line) {
        String[] words = line.trim().split(" +");
        switch (words[0]) {
            case "stop":
                plugins.forEach(JavaPlugin::onDisable);
                return false;
            case "join":
                pluginManager.callEvent(new PlayerJoinEvent(player(words[1])));
                break;
            case "die":
                Player player = player(words[1]);
                player.teleport(new Location(new World(words[2]), Double.parseDouble(words[3]),
                        Double.parseDouble(words[4]), Double.parseDouble(words[5])));
                String message = String.join(" ", Arrays.copyOfRange(words, 6, words.length));
                pluginManager.callEvent(new PlayerDeathEvent(player, message.isEmpty() ? null : Component.text(message)));
                break;
            default:
                if (words.length > 1 && words[1].startsWith("/")) {
                    dispatch(player(words[0]), line.substring(line.indexOf('/') + 1));
                } else {
                    dispatch(console, line);
                }
        }
        return true;
    }

    private Player player(String name) {
        return players.computeIfAbsent(name, key -> new Player(key, out));
    }

    private void dispatch(CommandSender sender, String typed) {
        String[] words = typed.trim().split(" +");
        String name = words[0].toLowerCase();
        JavaPlugin plugin = commands.get(name);
        if (plugin == null) {
            sender.sendMessage("Unknown command");
        } else {
            // The boolean onCommand returns is ignored in this stub, unlike Bukkit, which sends
            // the command's plugin.yml usage text when it is false.
            plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /** Run from the server's folder, which holds plugins/. */
    public static void main(String[] args) throws IOException {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%6$s%n");
        Server server = new Server(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            try {
                server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
            } catch (Exception | LinkageError e) {
                LOGGER.severe("Could not load " + jar + ": " + e);
            }
        }
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            try {
                if (!line.isBlank() && !server.handle(line)) return;
            } catch (RuntimeException e) {
                LOGGER.severe("Could not run \"" + line + "\": " + e + (e.getCause() != null ? ", caused by " + e.getCause() : ""));
            }
        }
        server.handle("stop");
    }
}

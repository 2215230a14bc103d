// Stand-in for the Paper server's API, and the console host that does the server's part.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.world.LootGenerateEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    /**
     * The world list is fixed to these three names, whatever the data folder holds.
     */
    private final List<World> worlds = List.of(() -> "world", () -> "world_nether", () -> "world_the_end");

    public Server() {
        // Each new Server replaces the static server, whereas Bukkit's setServer refuses a second
        // one.
        Bukkit.server = this;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public List<World> getWorlds() {
        return worlds;
    }

    public World getWorld(String name) {
        return worlds.stream().filter(world -> world.getName().equals(name)).findFirst().orElse(null);
    }

    /** Reads plugin.yml from the classpath, creates its main class and enables it on the data folder. */
    public JavaPlugin enablePlugin(File dataFolder) throws ReflectiveOperationException {
        // Only main, name and the command names are read from plugin.yml; dependencies and
        // permissions are not.
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        Map<String, PluginCommand> commands = new HashMap<>();
        ((Map<?, ?>) description.getOrDefault("commands", Map.of())).keySet()
                .forEach(name -> commands.put((String) name, new PluginCommand()));
        plugin.init(this, dataFolder, (String) description.get("name"), commands);
        // onLoad is not called before onEnable, unlike on the server.
        plugin.onEnable();
        return plugin;
    }

    /** The console: one line a command, until stop or the end of input. The argument is the data folder. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        Server server = new Server();
        JavaPlugin plugin = server.enablePlugin(new File(args.length > 0 ? args[0] : "data"));
        CommandSender console = new CommandSender() {
            public boolean hasPermission(String permission) {
                return true;
            }

            public void sendMessage(String message) {
                System.out.println(message.replaceAll("\u00a7.", ""));
            }
        };
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        // Verbs are tab COMMAND ARGS, loot WORLD STACKS, chest WORLD TYPE STACKS and hopper WORLD
        // TYPE STACK; any other first word runs as a plug-in command with every permission
        // granted.
        for (String line; (line = input.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] words = line.stripLeading().split(" +", -1);
            try {
                switch (words[0]) {
                    case "tab" -> plugin.getCommand(words[1]).tabComplete(console, words[1], tail(words, 2))
                            .forEach(System.out::println);
                    case "loot" -> {
                        Location location = server.location(words[1]);
                        LootGenerateEvent event = new LootGenerateEvent(
                                () -> new NamespacedKey("minecraft", "chests/simple_dungeon"), () -> location,
                                stacks(words, 2));
                        server.pluginManager.callEvent(event);
                        event.getLoot().forEach(System.out::println);
                    }
                    case "chest" -> {
                        Inventory inventory = new Inventory(InventoryType.valueOf(words[2].toUpperCase(Locale.ROOT)),
                                server.location(words[1]), stacks(words, 3).toArray(new ItemStack[0]));
                        server.pluginManager.callEvent(new InventoryClickEvent(() -> inventory));
                        Arrays.stream(inventory.getContents()).forEach(System.out::println);
                    }
                    case "hopper" -> {
                        InventoryMoveItemEvent event = new InventoryMoveItemEvent(stacks(words, 3).get(0), new Inventory(
                                InventoryType.valueOf(words[2].toUpperCase(Locale.ROOT)), server.location(words[1])));
                        server.pluginManager.callEvent(event);
                        System.out.println(event.getItem());
                    }
                    default -> {
                        PluginCommand command = plugin.getCommand(words[0]);
                        if (command == null) {
                            System.out.println("Unknown command. Verbs: chestrandomizer, tab, loot, chest, hopper, stop");
                        } else {
                            command.execute(console, words[0], tail(words, 1));
                        }
                    }
                }
            } catch (RuntimeException e) {
                System.out.println("Error: " + e.getMessage());
            }
        }
    }

    private Location location(String name) {
        World world = getWorld(name);
        if (world == null) {
            throw new IllegalArgumentException("unknown world " + name);
        }
        return new Location(world);
    }

    private static String[] tail(String[] words, int from) {
        return Arrays.copyOfRange(words, from, words.length);
    }

    /** Parses TYPE:amount words, from the given index on. */
    private static List<ItemStack> stacks(String[] words, int from) {
        List<ItemStack> stacks = new ArrayList<>();
        for (String word : tail(words, from)) {
            String[] parts = word.split(":");
            stacks.add(new ItemStack(Material.valueOf(parts[0].toUpperCase(Locale.ROOT)),
                    parts.length > 1 ? Integer.parseInt(parts[1]) : 1));
        }
        return stacks;
    }
}

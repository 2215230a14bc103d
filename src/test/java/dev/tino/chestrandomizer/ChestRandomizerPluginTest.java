/*
 * Each test boots the plug-in on a fresh stub server over its own temporary data folder and then
 * drives it only from outside. Generated loot, inventory clicks and hopper moves are fired as
 * events, and the chestrandomizer command and its tab completion are called directly. Helpers hide
 * that wiring and return what the plug-in left in the event or inventory, so the asserts compare
 * types, amounts and the marker tag against the mapping the engine reports for a world. Lines
 * logged to the ChestRandomizer logger are collected in a static list that each setup clears.
 * Config changes go through a written config.yml followed by the reload subcommand.
 */
package dev.tino.chestrandomizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tino.chestrandomizer.util.ItemTypeUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.world.LootGenerateEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the plug-in as the console host does and drives it through events and its command. */
class ChestRandomizerPluginTest {

    /**
     * The handler is added once per class load, so LOG is shared by every test and start() has to
     * clear it.
     */
    private static final Logger LOGGER = Logger.getLogger("ChestRandomizer");
    private static final List<String> LOG = new ArrayList<>();
    private static final String PREFIX = "[ChestRandomizer] ";

    static {
        LOGGER.addHandler(new Handler() {
            public void publish(LogRecord record) {
                // Only the raw message is kept, without level or parameters, so asserts match the
                // text as logged.
                LOG.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
    }

    @TempDir
    Path dir;
    Server server;
    ChestRandomizerPlugin plugin;

    @BeforeEach
    void start() throws Exception {
        LOG.clear();
        server = new Server();
        // A new Server replaces the stub's static server, and enablePlugin reads plugin.yml and
        // calls onEnable over the temporary folder, which is empty at the first call in each test.
        plugin = (ChestRandomizerPlugin) server.enablePlugin(dir.toFile());
    }

    /**
     * The sender holds only chestrandomizer.admin, and only when admin is true. Each reply has
     * every section sign and the character after it removed, so a ChatColor.GREEN prefix leaves
     * just the text.
     */
    private List<String> run(boolean admin, String... args) {
        List<String> messages = new ArrayList<>();
        plugin.getCommand("chestrandomizer").execute(new CommandSender() {
            public boolean hasPermission(String permission) {
                return admin && permission.equals("chestrandomizer.admin");
            }

            public void sendMessage(String message) {
                messages.add(message.replaceAll("\u00a7.", ""));
            }
        }, "chestrandomizer", args);
        return messages;
    }

    /**
     * Passes a null sender, which the tab completer does not read.
     */
    private List<String> tab(String... args) {
        return plugin.getCommand("chestrandomizer").tabComplete(null, "chestrandomizer", args);
    }

    /**
     * Replaces the whole config.yml, so keys not in the string are absent from the file, then
     * reloads as admin so the plug-in rereads it.
     */
    private void configure(String yaml) throws IOException {
        Files.writeString(dir.resolve("config.yml"), yaml);
        run(true, "reload");
    }

    private Map<Material, Material> mapping(String world) {
        return plugin.getRandomizerEngine().getMapping(world);
    }

    /** A type that the world's mapping turns into another type. */
    private Material mappedSource() {
        // Picks the first entry whose target differs from its key, and throws if the mapping sends
        // every type to itself.
        return mapping("world").entrySet().stream().filter(e -> e.getKey() != e.getValue()).findFirst().orElseThrow()
                .getKey();
    }

    /**
     * True only when the marker key holds a Boolean, since the stub container checks the stored
     * value's class.
     */
    private boolean marked(ItemStack stack) {
        return stack.getItemMeta().getPersistentDataContainer().has(plugin.getMarkerKey(), PersistentDataType.BOOLEAN);
    }

    private List<ItemStack> loot(String world, ItemStack... stacks) {
        // Loot table and context are lambdas; the table key prints as minecraft:chests/test, which
        // the debug test looks for.
        LootGenerateEvent event = new LootGenerateEvent(() -> new NamespacedKey("minecraft", "chests/test"),
                () -> new Location(server.getWorld(world)), List.of(stacks));
        server.getPluginManager().callEvent(event);
        // Returns the loot the event holds after all handlers ran, which may be a list a handler
        // set in place of the given one.
        return event.getLoot();
    }

    private Material lootType(Material type) {
        return loot("world", new ItemStack(type, 1)).get(0).getType();
    }

    private List<ItemStack> click(InventoryType type, Material material) {
        // Three slots: one item, an empty slot, then two items, so a test can check that empty
        // slots stay null and amounts are kept.
        Inventory inventory = new Inventory(type, new Location(server.getWorld("world")),
                new ItemStack(material, 1), null, new ItemStack(material, 2));
        server.getPluginManager().callEvent(new InventoryClickEvent(() -> inventory));
        // getContents copies the slots after the handlers ran, so the list shows what a handler
        // wrote back.
        return Arrays.asList(inventory.getContents());
    }

    private ItemStack move(InventoryType type, Material material) {
        InventoryMoveItemEvent event = new InventoryMoveItemEvent(new ItemStack(material, 1),
                new Inventory(type, new Location(server.getWorld("world"))));
        server.getPluginManager().callEvent(event);
        return event.getItem();
    }

    @Test
    void startWritesConfigRegistersCommandAndLogsPool() {
        assertTrue(Files.exists(dir.resolve("config.yml")));
        // Exactly one line is expected at startup, and it must hold the pool size.
        assertEquals(List.of("ChestRandomizer aktiviert - " + ItemTypeUtil.randomizableItems().size()
                + " randomisierbare Items im Pool."), LOG);
        assertEquals(PREFIX + "Status: an", run(true, "info").get(0));
        assertEquals(List.of("info"), tab("i"));
    }

    @Test
    void generatedLootIsReplacedByTheWorldMapping() {
        Material source = mappedSource();
        // Five items of a type that maps elsewhere should come back as its target, still five and
        // tagged with the marker.
        ItemStack result = loot("world", new ItemStack(source, 5)).get(0);
        assertEquals(mapping("world").get(source), result.getType());
        assertEquals(5, result.getAmount());
        assertTrue(marked(result));
    }

    @Test
    void complexMarkedAirAndSelfMappedLootStays() {
        // Seeds are tried until the mapping sends some type to itself.
        for (long seed = 0; mapping("world").entrySet().stream().noneMatch(e -> e.getKey() == e.getValue()); seed++) {
            plugin.getMappingStorage().setWorldSeed("world", seed);
            plugin.getRandomizerEngine().clearCache();
        }
        // When the loop ends, some type maps to itself, so loot of that type must come back
        // unchanged.
        Material self = mapping("world").entrySet().stream().filter(e -> e.getKey() == e.getValue()).findFirst()
                .orElseThrow().getKey();
        ItemStack marked = new ItemStack(mappedSource(), 1);
        ItemMeta meta = marked.getItemMeta();
        meta.getPersistentDataContainer().set(plugin.getMarkerKey(), PersistentDataType.BOOLEAN, true);
        marked.setItemMeta(meta);
        // The test expects each of these stacks to pass through untouched: potion, banner, filled
        // map, air, the self-mapped type and a stack that already carries the marker.
        List<ItemStack> kept = List.of(new ItemStack(Material.POTION, 1), new ItemStack(Material.WHITE_BANNER, 1),
                new ItemStack(Material.FILLED_MAP, 1), new ItemStack(Material.AIR, 1), new ItemStack(self, 1), marked);
        // The stub ItemStack has no equals, so this passes only if the very same stack objects
        // come back in the same order.
        assertEquals(kept, loot("world", kept.toArray(new ItemStack[0])));
    }

    @Test
    void lootStaysInInactiveWorldsAndWhenSwitchedOff() throws IOException {
        Material source = mappedSource();
        // Each string becomes the whole config, so each case changes one setting; the string also
        // serves as the failure message.
        for (String config : List.of("worlds: [world_nether]", "enabled: false", "replace-generated-chests: false")) {
            configure(config);
            assertEquals(source, lootType(source), config);
        }
    }

    @Test
    void debugLogsWorldAndLootTable() throws IOException {
        configure("debug: true");
        LOG.clear();
        // The loot is in world_nether, and the single expected log line must name both that world
        // and the table key.
        loot("world_nether", new ItemStack(Material.STONE, 1));
        assertEquals(1, LOG.size());
        assertTrue(LOG.get(0).contains("world_nether") && LOG.get(0).contains("minecraft:chests/test"), LOG.get(0));
    }

    @Test
    void clickMapsEveryStackInPlayerChestsAndBarrels() throws IOException {
        configure("replace-player-chests: true");
        Material source = mappedSource();
        for (InventoryType type : List.of(InventoryType.CHEST, InventoryType.BARREL)) {
            List<ItemStack> contents = click(type, source);
            assertEquals(mapping("world").get(source), contents.get(0).getType());
            // The null middle slot has to stay null.
            assertNull(contents.get(1));
            assertEquals(mapping("world").get(source), contents.get(2).getType());
            assertEquals(2, contents.get(2).getAmount());
        }
    }

    @Test
    void clickLeavesOtherInventoriesAndSwitchedOffChestsAlone() throws IOException {
        Material source = mappedSource();
        // Under the default config player chests are left alone, so even a chest keeps its item
        // here.
        assertEquals(source, click(InventoryType.CHEST, source).get(0).getType());
        configure("replace-player-chests: true");
        // Hopper and furnace inventories stay untouched even with player chests switched on.
        assertEquals(source, click(InventoryType.HOPPER, source).get(0).getType());
        assertEquals(source, click(InventoryType.FURNACE, source).get(0).getType());
    }

    @Test
    void hopperMoveIntoChestIsMappedAndIntoOthersStays() throws IOException {
        configure("replace-player-chests: true");
        Material source = mappedSource();
        // The stub ItemStack's type is final, so a different type here proves a handler swapped
        // the item through setItem.
        ItemStack moved = move(InventoryType.BARREL, source);
        assertEquals(mapping("world").get(source), moved.getType());
        assertTrue(marked(moved));
        assertEquals(source, move(InventoryType.HOPPER, source).getType());
    }

    @Test
    void reloadRereadsEditedConfigAndClearsCache() throws IOException {
        Map<Material, Material> before = mapping("world");
        Files.writeString(dir.resolve("config.yml"), "worlds: [world_nether]\nreplace-player-chests: true\n");
        assertEquals(List.of(PREFIX + "Konfiguration neu geladen."), run(true, "reload"));
        // assertNotSame only checks that reload dropped the cached map object, not that its
        // contents changed.
        assertNotSame(before, mapping("world"));
        List<String> info = run(true, "info");
        assertEquals(PREFIX + "Aktive Welten: [world_nether]", info.get(1));
        assertEquals(PREFIX + "Generierte Kisten: true | Spieler-Kisten: true", info.get(2));
    }

    @Test
    void regenerateSavesNewSeedsForLoadedActiveWorlds() throws IOException {
        // A copy is taken so the later compare uses the contents from before regenerate.
        Map<Material, Material> before = Map.copyOf(mapping("world"));
        // Unboxing needs a stored seed, which building the mapping on the line above is expected
        // to have saved.
        long seed = plugin.getMappingStorage().getWorldSeed("world");
        // All three stub worlds count under the default config, hence 3; limited to world_nether,
        // only 1.
        assertEquals(List.of(PREFIX + "Neue Item-Zuordnung fuer 3 Welt(en) erzeugt."), run(true, "regenerate"));
        // Reading mappings.yml from disk shows the new seed was written, not just held in memory.
        assertNotEquals(seed, YamlConfiguration.loadConfiguration(dir.resolve("mappings.yml").toFile()).getLong("world"));
        assertNotEquals(before, mapping("world"));
        configure("worlds: [world_nether]");
        assertEquals(List.of(PREFIX + "Neue Item-Zuordnung fuer 1 Welt(en) erzeugt."), run(true, "regenerate"));
    }

    @Test
    void infoShowsSettingsPoolAndEachActiveWorld() {
        // Each active world is expected to map every type of the pool, so each count equals the
        // pool size.
        int pool = ItemTypeUtil.randomizableItems().size();
        assertEquals(List.of(PREFIX + "Status: an", PREFIX + "Aktive Welten: alle",
                PREFIX + "Generierte Kisten: true | Spieler-Kisten: false", PREFIX + "Item-Pool-Groesse: " + pool,
                PREFIX + "- world: " + pool + " gemappte Item-Typen",
                PREFIX + "- world_nether: " + pool + " gemappte Item-Typen",
                PREFIX + "- world_the_end: " + pool + " gemappte Item-Typen"), run(true, "info"));
    }

    @Test
    void guardRefusesWithoutPermissionAndShowsUsage() {
        assertEquals(List.of(PREFIX + "Dazu hast du keine Berechtigung."), run(false, "regenerate"));
        // No mapping was built in this test, so null also shows that the refused command stored no
        // seed.
        assertNull(plugin.getMappingStorage().getWorldSeed("world"));
        String usage = PREFIX + "Nutzung: /chestrandomizer <reload|regenerate|info>";
        // No arguments and an unknown subcommand both give the usage line.
        assertEquals(List.of(usage), run(true));
        assertEquals(List.of(usage), run(true, "foo"));
    }

    @Test
    void tabCompletesOnlyTheFirstArgument() {
        // Upper-case RE still matches because the input is lower-cased; results keep the order
        // reload, regenerate, info.
        assertEquals(List.of("reload", "regenerate"), tab("RE"));
        assertEquals(List.of("reload", "regenerate", "info"), tab(""));
        // A second argument gets no suggestions.
        assertEquals(List.of(), tab("info", "x"));
    }

    @Test
    void seedsSurviveARestart() throws Exception {
        Material source = mappedSource();
        Material target = lootType(source);
        Map<Material, Material> before = Map.copyOf(mapping("world"));
        // start() builds a new server and plug-in over the same folder and clears LOG, so the
        // mapping can only match through the seed read back from mappings.yml.
        start();
        assertEquals(target, lootType(source));
        assertEquals(before, mapping("world"));
    }
}

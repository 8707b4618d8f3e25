/*
 * Records where each player dies and shows that history back through chat commands, with a color
 * theme and language chosen per player. A MONITOR-priority death listener copies the block
 * coordinates, world name and plain-text death message into a per-player list capped at five,
 * newest first, and replies at once with a colored summary. Commands are routed by their
 * registered name to handlers for the death list, clearing it, help, an info box, and the color
 * and language menus. Color and language choices live in in-memory maps keyed by UUID, seeded on
 * join from config defaults and wiped on disable, so nothing survives a restart. Colors come from
 * a name table filled in onEnable, which must run before the prefix is built or any lookup
 * happens, and labels come from the language manager by key.
 */
package Solravel.simpleDeadCords;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.JoinConfiguration;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

/**
 * Serves as both the plugin entry point and its own event listener; onEnable registers this same
 * instance for events, so handlers and commands share the fields below.
 */
public final class SimpleDeadCords extends JavaPlugin implements Listener {

    /**
     * The newest death sits at the head of each list, and onPlayerDeath keeps each list at
     * MAX_HISTORY_SIZE entries or fewer. Entries leave only through the clear subcommand or
     * onDisable.
     */
    private final Map<UUID, LinkedList<DeathInfo>> deathHistory = new ConcurrentHashMap<>();
    /**
     * Holds color names rather than colors; each use resolves the name through colorMap and falls
     * back to blue when the table lacks it.
     */
    private final Map<UUID, String> playerColors = new ConcurrentHashMap<>();
    /**
     * Language codes, passed as the first argument of every getMessage call made for that player.
     */
    private final Map<UUID, String> playerLanguages = new ConcurrentHashMap<>();
    /**
     * Cap on stored deaths per player; with 5, a sixth death pushes the oldest one out.
     */
    private final int MAX_HISTORY_SIZE = 5;

    /**
     * Shared header placed before most chat replies; only updatePrefix sets it, so it stays null
     * until onEnable has run.
     */
    private Component prefix;
    /**
     * Flattens the death message component to plain text, dropping its formatting before it is
     * stored.
     */
    private final PlainTextComponentSerializer textSerializer = PlainTextComponentSerializer.plainText();
    /**
     * Filled once by initColorMap and only read afterwards; the keys are the lower-case names
     * players type.
     */
    private final Map<String, TextColor> colorMap = new HashMap<>();
    /**
     * Only these six names appear in the color menu, although handleColorCommand accepts every key
     * of colorMap.
     */
    private final List<String> availableColors = Arrays.asList(
            "blue", "red", "green", "yellow", "purple", "aqua"
    );

    /**
     * Assigned in onEnable; every localized label in this class is fetched through it.
     */
    private LanguageManager langManager;

    /**
     * These constants are shown as they are in the info box; VERSION and AUTHOR also appear in the
     * enable log line.
     */
    private final String AUTHOR = "ExampleAuthor";
    private final String DISCORD = "nope for now >:3";
    private final String VERSION = "0.0.3";

    /**
     * Order matters here: the language files are written out before the language manager is
     * created, and colorMap is filled before updatePrefix looks a color up in it.
     */
    @Override
    public void onEnable() {
        // Writes the bundled config only when none exists, so edits made on the server are kept.
        saveDefaultConfig();
        // With replace set to false, language files already on disk are left as they are.
        saveResource("lang_en.yml", false);
        saveResource("lang_ru.yml", false);

        langManager = new LanguageManager(this);

        initColorMap();
        // An unknown or missing plugin-color value falls back to blue inside updatePrefix.
        updatePrefix(getConfig().getString("plugin-color", "blue"));

        // Registers this instance, so the @EventHandler methods below receive join and death
        // events.
        getServer().getPluginManager().registerEvents(this, this);
        getLogger().info("SimpleDeadCords v" + VERSION + " by " + AUTHOR + " enabled!");
    }

    /**
     * Maps sixteen names to Adventure named colors; 'purple' maps to LIGHT_PURPLE, while
     * 'dark_purple' is a separate entry.
     */
    private void initColorMap() {
        colorMap.put("blue", NamedTextColor.BLUE);
        colorMap.put("dark_blue", NamedTextColor.DARK_BLUE);
        colorMap.put("aqua", NamedTextColor.AQUA);
        colorMap.put("dark_aqua", NamedTextColor.DARK_AQUA);
        colorMap.put("red", NamedTextColor.RED);
        colorMap.put("dark_red", NamedTextColor.DARK_RED);
        colorMap.put("green", NamedTextColor.GREEN);
        colorMap.put("dark_green", NamedTextColor.DARK_GREEN);
        colorMap.put("yellow", NamedTextColor.YELLOW);
        colorMap.put("gold", NamedTextColor.GOLD);
        colorMap.put("purple", NamedTextColor.LIGHT_PURPLE);
        colorMap.put("dark_purple", NamedTextColor.DARK_PURPLE);
        colorMap.put("white", NamedTextColor.WHITE);
        colorMap.put("gray", NamedTextColor.GRAY);
        colorMap.put("dark_gray", NamedTextColor.DARK_GRAY);
        colorMap.put("black", NamedTextColor.BLACK);
    }

    /**
     * Builds the header from three shades: the main color, its accent, and a darker variant for
     * the middle word. For 'red' these are RED, GOLD and DARK_RED; for an unknown name such as
     * 'pink' the main color falls back to BLUE, which gives AQUA and DARK_BLUE.
     */
    private void updatePrefix(String colorName) {
        TextColor mainColor = colorMap.getOrDefault(colorName, NamedTextColor.BLUE);
        TextColor accentColor = getAccentColor(mainColor);

        // Only the title words are bold; the outer glyphs stay dark gray whatever color is chosen.
        prefix = Component.text()
                .append(Component.text("\u23e4 ").color(NamedTextColor.DARK_GRAY))
                .append(Component.text("✦").color(accentColor))
                .append(Component.text(" Simple").color(mainColor).decorate(TextDecoration.BOLD))
                .append(Component.text("Dead").color(darker(mainColor)).decorate(TextDecoration.BOLD))
                .append(Component.text("Cords ").color(mainColor).decorate(TextDecoration.BOLD))
                .append(Component.text("✦").color(accentColor))
                .append(Component.text(" \u23e4").color(NamedTextColor.DARK_GRAY))
                .build();
    }

    /**
     * Pairs six main colors with a contrasting accent; every other color, such as GOLD or BLACK,
     * gets WHITE.
     */
    private TextColor getAccentColor(TextColor mainColor) {
        if (mainColor.equals(NamedTextColor.BLUE)) return NamedTextColor.AQUA;
        if (mainColor.equals(NamedTextColor.RED)) return NamedTextColor.GOLD;
        if (mainColor.equals(NamedTextColor.GREEN)) return NamedTextColor.YELLOW;
        if (mainColor.equals(NamedTextColor.YELLOW)) return NamedTextColor.GOLD;
        if (mainColor.equals(NamedTextColor.LIGHT_PURPLE)) return NamedTextColor.DARK_PURPLE;
        if (mainColor.equals(NamedTextColor.AQUA)) return NamedTextColor.BLUE;
        return NamedTextColor.WHITE;
    }

    /**
     * Returns a darker shade for six colors, with YELLOW going to GOLD; every other color,
     * DARK_BLUE and WHITE included, gets DARK_GRAY.
     */
    private TextColor darker(TextColor color) {
        if (color.equals(NamedTextColor.BLUE)) return NamedTextColor.DARK_BLUE;
        if (color.equals(NamedTextColor.RED)) return NamedTextColor.DARK_RED;
        if (color.equals(NamedTextColor.GREEN)) return NamedTextColor.DARK_GREEN;
        if (color.equals(NamedTextColor.AQUA)) return NamedTextColor.DARK_AQUA;
        if (color.equals(NamedTextColor.LIGHT_PURPLE)) return NamedTextColor.DARK_PURPLE;
        if (color.equals(NamedTextColor.YELLOW)) return NamedTextColor.GOLD;
        return NamedTextColor.DARK_GRAY;
    }

    /**
     * All state is held in memory, so clearing it here loses death history, colors and languages
     * across a reload or restart.
     */
    @Override
    public void onDisable() {
        deathHistory.clear();
        playerColors.clear();
        playerLanguages.clear();
        getLogger().info("SimpleDeadCords disabled.");
    }

    /**
     * Only seeds defaults and leaves the event unchanged, which suits MONITOR priority, the last
     * to run.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();

        // putIfAbsent keeps a choice already made during this server session, since nothing here
        // clears the maps when a player leaves; only a player with no stored value gets the config
        // default.
        playerColors.putIfAbsent(uuid, getConfig().getString("default-player-color", "blue"));
        playerLanguages.putIfAbsent(uuid, getConfig().getString("default-language", "en"));
    }

    /**
     * At MONITOR priority this runs after listeners at lower priorities, so it reads the death
     * message as they left it.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getPlayer();
        // The location is read while the death event is handled, so it is the place of death, not
        // the respawn point.
        Location deathLocation = player.getLocation();

        String playerColor = getPlayerColor(player);
        String lang = getPlayerLanguage(player);
        // A location with no world is recorded as 'unknown' rather than failing.
        String worldName = deathLocation.getWorld() != null ? deathLocation.getWorld().getName() : "unknown";
        Component deathMessage = event.deathMessage();
        // Stored as plain text, so the history shows the message without its styling; a null
        // message is replaced by the localized death.unknown text in the player's current
        // language.
        String deathMessageStr = deathMessage != null ? textSerializer.serialize(deathMessage) : langManager.getMessage(lang, "death.unknown");

        // Block coordinates are the floored position, so an x of -0.5 is stored as -1.
        DeathInfo deathInfo = new DeathInfo(
                worldName,
                deathLocation.getBlockX(),
                deathLocation.getBlockY(),
                deathLocation.getBlockZ(),
                deathMessageStr,
                System.currentTimeMillis()
        );

        // Newest death first; older entries beyond the limit are dropped
        deathHistory.compute(player.getUniqueId(), (uuid, deaths) -> {
            // compute runs atomically for this key on the ConcurrentHashMap, so the insert and the
            // trim happen as one step; a first death creates the list.
            LinkedList<DeathInfo> list = deaths == null ? new LinkedList<>() : deaths;
            list.addFirst(deathInfo);

            // With five entries stored, the new death makes six, and the tail, the oldest, is
            // removed, leaving five.
            while (list.size() > MAX_HISTORY_SIZE) {
                list.removeLast();
            }

            return list;
        });

        // The reply uses the player's own theme, while the prefix uses the plugin-wide color, so
        // the header and body can differ.
        TextColor mainColor = colorMap.getOrDefault(playerColor, NamedTextColor.BLUE);
        TextColor accentColor = getAccentColor(mainColor);

        // noSeparators joins the parts end to end; the newlines inside the text split this one
        // message into header, title, world and coordinate lines.
        Component message = Component.join(
                JoinConfiguration.noSeparators(),
                prefix,
                Component.text("\n✦ " + langManager.getMessage(lang, "death.saved") + " ✦").color(accentColor),
                Component.text("\n  ⬢ " + langManager.getMessage(lang, "death.world") + ": ").color(NamedTextColor.DARK_GRAY),
                Component.text(worldName).color(mainColor),
                Component.text(" ⬢").color(NamedTextColor.DARK_GRAY),
                Component.text("\n  ⬢ X: ").color(NamedTextColor.DARK_GRAY),
                Component.text(deathLocation.getBlockX()).color(accentColor),
                Component.text(" | Y: ").color(NamedTextColor.DARK_GRAY),
                Component.text(deathLocation.getBlockY()).color(accentColor),
                Component.text(" | Z: ").color(NamedTextColor.DARK_GRAY),
                Component.text(deathLocation.getBlockZ()).color(accentColor),
                Component.text(" ⬢").color(NamedTextColor.DARK_GRAY)
        );

        player.sendMessage(message);
    }

    /**
     * Returns true for every recognized command name; for any other name it returns false, and
     * Bukkit then shows that command's usage text.
     */
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Console and command blocks get a plain refusal; returning true keeps Bukkit from also
        // printing the usage text.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("This command is only for players!");
            return true;
        }

        // Dispatch uses the registered command name, not the typed label, so aliases reach the
        // same handler; 'sdc' and 'dies' share one.
        switch (command.getName().toLowerCase()) {
            case "sdccolor":
                handleColorCommand(player, args);
                return true;
            case "sdclang":
                handleLanguageCommand(player, args);
                return true;
            case "sdcinfo":
                handleInfoCommand(player);
                return true;
            case "sdc":
            case "dies":
                handleMainCommand(player, args);
                return true;
            default:
                return false;
        }
    }

    /**
     * The labels in this box are fixed English text whatever the player's language; only the
     * colors follow the player's theme.
     */
    private void handleInfoCommand(Player player) {
        String playerColor = getPlayerColor(player);
        TextColor mainColor = colorMap.getOrDefault(playerColor, NamedTextColor.BLUE);
        TextColor accentColor = getAccentColor(mainColor);

        // Each row is its own chat message, so the box appears in the order the sends are made,
        // with the escaped strings framing it.
        player.sendMessage(Component.text("\u250f\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2513").color(NamedTextColor.DARK_GRAY));

        player.sendMessage(Component.text()
                .append(Component.text("┃ ").color(NamedTextColor.DARK_GRAY))
                .append(Component.text("✦").color(accentColor))
                .append(Component.text(" SimpleDeadCords ").color(mainColor).decorate(TextDecoration.BOLD))
                .append(Component.text("✦").color(accentColor))
                .append(Component.text(" ┃").color(NamedTextColor.DARK_GRAY))
                .build());

        player.sendMessage(Component.text("\u2523\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u252b").color(NamedTextColor.DARK_GRAY));

        player.sendMessage(Component.text()
                .append(Component.text("┃ ").color(NamedTextColor.DARK_GRAY))
                .append(Component.text("● Version: ").color(accentColor))
                .append(Component.text(VERSION).color(mainColor))
                .build());

        player.sendMessage(Component.text()
                .append(Component.text("┃ ").color(NamedTextColor.DARK_GRAY))
                .append(Component.text("● Author: ").color(accentColor))
                .append(Component.text(AUTHOR).color(mainColor))
                .build());

        player.sendMessage(Component.text()
                .append(Component.text("┃ ").color(NamedTextColor.DARK_GRAY))
                .append(Component.text("● Discord: ").color(accentColor))
                .append(Component.text(DISCORD).color(mainColor))
                .build());

        player.sendMessage(Component.text()
                .append(Component.text("┃ ").color(NamedTextColor.DARK_GRAY))
                .append(Component.text("● Description: ").color(accentColor))
                .append(Component.text("Save death coordinates with style!").color(mainColor))
                .build());

        player.sendMessage(Component.text("\u2517\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u251b").color(NamedTextColor.DARK_GRAY));
    }

    /**
     * Only the first argument is used, lower-cased, so '/sdccolor RED' selects red and any further
     * arguments are ignored.
     */
    private void handleColorCommand(Player player, String[] args) {
        String lang = getPlayerLanguage(player);

        if (args.length == 0) {
            showColorMenu(player);
            return;
        }

        String selectedColor = args[0].toLowerCase();
        // Any colorMap key is accepted, including names such as 'gold' or 'dark_red' that the menu
        // doesn't list.
        if (colorMap.containsKey(selectedColor)) {
            playerColors.put(player.getUniqueId(), selectedColor);
            TextColor color = colorMap.get(selectedColor);

            // The confirmation is drawn in the new color, with that color's accent for the text
            // around the name.
            player.sendMessage(Component.join(
                    JoinConfiguration.noSeparators(),
                    prefix,
                    Component.text("\n✦ " + langManager.getMessage(lang, "color.changed") + " ").color(getAccentColor(color)),
                    Component.text(selectedColor).color(color),
                    Component.text(" ✦").color(getAccentColor(color))
            ));
        } else {
            player.sendMessage(Component.join(
                    JoinConfiguration.noSeparators(),
                    prefix,
                    Component.text("\n✦ " + langManager.getMessage(lang, "color.unknown") + " ✦").color(NamedTextColor.RED)
            ));
            // After an unknown name the menu follows, so the player sees the valid choices.
            showColorMenu(player);
        }
    }

    /**
     * Lists availableColors in rows of four and ticks the stored color. With six names the outer
     * loop runs for i = 0 and i = 4: the first row shows entries 0 to 3, the second entries 4 and
     * 5.
     */
    private void showColorMenu(Player player) {
        String lang = getPlayerLanguage(player);
        String currentColor = getPlayerColor(player);
        // When the stored name is not in colorMap, the menu text is drawn in blue while the
        // current-color line still shows the stored name as it is.
        TextColor currentTextColor = colorMap.getOrDefault(currentColor, NamedTextColor.BLUE);

        player.sendMessage(Component.text("\u250f\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2513").color(NamedTextColor.DARK_GRAY));

        player.sendMessage(Component.text()
                .append(Component.text("┃ ").color(NamedTextColor.DARK_GRAY))
                .append(Component.text("✦").color(getAccentColor(currentTextColor)))
                .append(Component.text(" " + langManager.getMessage(lang, "color.select") + " ").color(currentTextColor))
                .append(Component.text("✦").color(getAccentColor(currentTextColor)))
                .append(Component.text(" ┃").color(NamedTextColor.DARK_GRAY))
                .build());

        player.sendMessage(Component.text("\u2523\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u252b").color(NamedTextColor.DARK_GRAY));

        for (int i = 0; i < availableColors.size(); i += 4) {
            Component line = Component.text("┃ ").color(NamedTextColor.DARK_GRAY);

            for (int j = i; j < i + 4 && j < availableColors.size(); j++) {
                String colorName = availableColors.get(j);
                // Every name in availableColors is a key in colorMap, so this lookup finds a
                // color.
                TextColor color = colorMap.get(colorName);
                // A stored color outside the six listed, such as 'gold', leaves every box
                // unticked.
                String status = currentColor.equals(colorName) ? "✓" : " ";

                // Component.append returns a new component, so the result is reassigned on each
                // pass.
                line = line.append(Component.text("[" + status + "] ").color(getAccentColor(color)))
                        .append(Component.text(colorName).color(color))
                        .append(Component.text("  ").color(NamedTextColor.DARK_GRAY));
            }

            player.sendMessage(line);
        }

        player.sendMessage(Component.text("┃ ").color(NamedTextColor.DARK_GRAY));
        player.sendMessage(
                Component.text("┃ ").color(NamedTextColor.DARK_GRAY)
                        .append(Component.text("● " + langManager.getMessage(lang, "color.usage") + " /sdccolor <color>").color(currentTextColor))
        );
        player.sendMessage(
                Component.text("┃ ").color(NamedTextColor.DARK_GRAY)
                        .append(Component.text("● " + langManager.getMessage(lang, "color.current") + ": ").color(NamedTextColor.GRAY))
                        .append(Component.text(currentColor).color(currentTextColor))
        );

        player.sendMessage(Component.text("\u2517\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u251b").color(NamedTextColor.DARK_GRAY));
    }

    /**
     * Follows the same shape as handleColorCommand: no argument shows the menu, a supported code
     * is stored, and anything else reports an error and shows the menu.
     */
    private void handleLanguageCommand(Player player, String[] args) {
        String currentLang = getPlayerLanguage(player);

        if (args.length == 0) {
            showLanguageMenu(player);
            return;
        }

        // Lower-cased before the support check, so 'EN' selects en.
        String selectedLang = args[0].toLowerCase();
        if (langManager.isLanguageSupported(selectedLang)) {
            playerLanguages.put(player.getUniqueId(), selectedLang);

            // Fetched in the newly chosen language, so the confirmation already uses it; the error
            // branch below still uses the previous language.
            String message = langManager.getMessage(selectedLang, "language.changed");
            player.sendMessage(Component.join(
                    JoinConfiguration.noSeparators(),
                    prefix,
                    Component.text("\n✦ " + message + " ✦").color(NamedTextColor.AQUA)
            ));
        } else {
            player.sendMessage(Component.join(
                    JoinConfiguration.noSeparators(),
                    prefix,
                    Component.text("\n✦ " + langManager.getMessage(currentLang, "language.unsupported") + " ✦").color(NamedTextColor.RED)
            ));
            showLanguageMenu(player);
        }
    }

    /**
     * Offers two fixed entries, en and ru, and ticks the one equal to the stored code.
     */
    private void showLanguageMenu(Player player) {
        String currentLang = getPlayerLanguage(player);
        String playerColor = getPlayerColor(player);
        TextColor mainColor = colorMap.getOrDefault(playerColor, NamedTextColor.BLUE);
        TextColor accentColor = getAccentColor(mainColor);

        player.sendMessage(Component.text("\u250f\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2513").color(NamedTextColor.DARK_GRAY));

        player.sendMessage(Component.text()
                .append(Component.text("┃ ").color(NamedTextColor.DARK_GRAY))
                .append(Component.text("✦").color(accentColor))
                .append(Component.text(" " + langManager.getMessage(currentLang, "language.select") + " ").color(mainColor))
                .append(Component.text("✦").color(accentColor))
                .append(Component.text(" ┃").color(NamedTextColor.DARK_GRAY))
                .build());

        player.sendMessage(Component.text("\u2523\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u252b").color(NamedTextColor.DARK_GRAY));

        String enStatus = currentLang.equals("en") ? "✓" : " ";
        player.sendMessage(Component.text()
                .append(Component.text("┃ ").color(NamedTextColor.DARK_GRAY))
                .append(Component.text("[" + enStatus + "] ").color(accentColor))
                .append(Component.text("/sdclang en").color(mainColor))
                .append(Component.text(" - English").color(NamedTextColor.WHITE))
                .build());

        String ruStatus = currentLang.equals("ru") ? "✓" : " ";
        player.sendMessage(Component.text()
                .append(Component.text("┃ ").color(NamedTextColor.DARK_GRAY))
                .append(Component.text("[" + ruStatus + "] ").color(accentColor))
                .append(Component.text("/sdclang ru").color(mainColor))
                .append(Component.text(" - Русский").color(NamedTextColor.WHITE))
                .build());

        player.sendMessage(Component.text("┃ ").color(NamedTextColor.DARK_GRAY));
        // Any code other than 'en' is labeled with the second language name on the
        // current-language line.
        player.sendMessage(
                Component.text("┃ ").color(NamedTextColor.DARK_GRAY)
                        .append(Component.text("● " + langManager.getMessage(currentLang, "language.current") + ": ").color(NamedTextColor.GRAY))
                        .append(Component.text(currentLang.equals("en") ? "English" : "Русский").color(mainColor))
        );

        player.sendMessage(Component.text("\u2517\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u251b").color(NamedTextColor.DARK_GRAY));
    }

    /**
     * With no arguments, or an unrecognized first argument, the death list is shown, so a mistyped
     * subcommand still gets a reply.
     */
    private void handleMainCommand(Player player, String[] args) {
        String lang = getPlayerLanguage(player);

        if (args.length > 0) {
            switch (args[0].toLowerCase()) {
                case "clear":
                    clearDeaths(player, lang);
                    break;
                case "help":
                    showHelp(player, lang);
                    break;
                case "info":
                case "author":
                case "about":
                    handleInfoCommand(player);
                    break;
                default:
                    showDeaths(player, lang);
                    break;
            }
        } else {
            showDeaths(player, lang);
        }
    }

    /**
     * Reads the stored list directly; entries print from head to tail, so #1 is the most recent
     * death.
     */
    private void showDeaths(Player player, String lang) {
        LinkedList<DeathInfo> playerDeaths = deathHistory.get(player.getUniqueId());
        String playerColor = getPlayerColor(player);
        TextColor mainColor = colorMap.getOrDefault(playerColor, NamedTextColor.BLUE);
        TextColor accentColor = getAccentColor(mainColor);

        // A player with no entry and one whose list is empty both get the same 'none' message.
        if (playerDeaths == null || playerDeaths.isEmpty()) {
            player.sendMessage(Component.join(
                    JoinConfiguration.noSeparators(),
                    prefix,
                    Component.text("\n✦ " + langManager.getMessage(lang, "deaths.none") + " ✦").color(accentColor)
            ));
            return;
        }

        player.sendMessage(Component.text("\u250f\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2513").color(NamedTextColor.DARK_GRAY));

        player.sendMessage(Component.text()
                .append(Component.text("┃ ").color(NamedTextColor.DARK_GRAY))
                .append(Component.text("✦").color(accentColor))
                .append(Component.text(" " + langManager.getMessage(lang, "deaths.title") + " ").color(mainColor).decorate(TextDecoration.BOLD))
                .append(Component.text("✦").color(accentColor))
                .append(Component.text(" ┃").color(NamedTextColor.DARK_GRAY))
                .build());

        player.sendMessage(Component.text("\u2523\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u252b").color(NamedTextColor.DARK_GRAY));

        // index counts from 1 and drives both the entry number and the arrow check below.
        int index = 1;
        for (DeathInfo death : playerDeaths) {
            player.sendMessage(Component.text()
                    .append(Component.text("┃ ").color(NamedTextColor.DARK_GRAY))
                    .append(Component.text("●").color(accentColor))
                    .append(Component.text(" " + langManager.getMessage(lang, "deaths.death") + " #" + index + " ").color(mainColor))
                    .append(Component.text("●").color(accentColor))
                    .build());

            player.sendMessage(Component.text()
                    .append(Component.text("┃   ⬢ ").color(NamedTextColor.DARK_GRAY))
                    .append(Component.text(death.deathMessage).color(accentColor))
                    .build());

            player.sendMessage(Component.text()
                    .append(Component.text("┃   ⬢ " + langManager.getMessage(lang, "deaths.world") + ": ").color(NamedTextColor.DARK_GRAY))
                    .append(Component.text(death.world).color(mainColor))
                    .build());

            // x, y and z each get their own shade: accent, main and the darker main color.
            player.sendMessage(Component.text()
                    .append(Component.text("┃   ⬢ " + langManager.getMessage(lang, "deaths.coords") + ": ").color(NamedTextColor.DARK_GRAY))
                    .append(Component.text(death.x + " ").color(accentColor))
                    .append(Component.text(death.y + " ").color(mainColor))
                    .append(Component.text(death.z).color(darker(mainColor)))
                    .build());

            // The arrow goes only between entries: with three deaths it follows #1 and #2 but not
            // #3.
            if (index < playerDeaths.size()) {
                player.sendMessage(Component.text("┃   ").color(NamedTextColor.DARK_GRAY)
                        .append(Component.text("↓").color(accentColor)));
            }
            index++;
        }

        player.sendMessage(Component.text("\u2517\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u251b").color(NamedTextColor.DARK_GRAY));
    }

    /**
     * Removing the whole map entry drops the list; the confirmation is sent even when there was
     * nothing to clear.
     */
    private void clearDeaths(Player player, String lang) {
        deathHistory.remove(player.getUniqueId());

        String playerColor = getPlayerColor(player);
        TextColor accentColor = getAccentColor(colorMap.getOrDefault(playerColor, NamedTextColor.BLUE));

        player.sendMessage(Component.join(
                JoinConfiguration.noSeparators(),
                prefix,
                Component.text("\n✦ " + langManager.getMessage(lang, "deaths.cleared") + " ✦").color(accentColor)
        ));
    }

    /**
     * /sdc and /dies are listed separately but share the help.showdeaths text, since both run
     * handleMainCommand.
     */
    private void showHelp(Player player, String lang) {
        String playerColor = getPlayerColor(player);
        TextColor mainColor = colorMap.getOrDefault(playerColor, NamedTextColor.BLUE);
        TextColor accentColor = getAccentColor(mainColor);

        player.sendMessage(Component.text("\u250f\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2513").color(NamedTextColor.DARK_GRAY));

        player.sendMessage(Component.text()
                .append(Component.text("┃ ").color(NamedTextColor.DARK_GRAY))
                .append(Component.text("✦").color(accentColor))
                .append(Component.text(" SimpleDeadCords " + langManager.getMessage(lang, "help.title") + " ").color(mainColor))
                .append(Component.text("✦").color(accentColor))
                .append(Component.text(" ┃").color(NamedTextColor.DARK_GRAY))
                .build());

        player.sendMessage(Component.text("\u2523\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u252b").color(NamedTextColor.DARK_GRAY));

        player.sendMessage(Component.text("┃ ").color(NamedTextColor.DARK_GRAY)
                .append(Component.text("● /sdc").color(accentColor))
                .append(Component.text(" - " + langManager.getMessage(lang, "help.showdeaths")).color(mainColor)));

        player.sendMessage(Component.text("┃ ").color(NamedTextColor.DARK_GRAY)
                .append(Component.text("● /dies").color(accentColor))
                .append(Component.text(" - " + langManager.getMessage(lang, "help.showdeaths")).color(mainColor)));

        player.sendMessage(Component.text("┃ ").color(NamedTextColor.DARK_GRAY)
                .append(Component.text("● /sdccolor").color(accentColor))
                .append(Component.text(" - " + langManager.getMessage(lang, "help.color")).color(mainColor)));

        player.sendMessage(Component.text("┃ ").color(NamedTextColor.DARK_GRAY)
                .append(Component.text("● /sdclang").color(accentColor))
                .append(Component.text(" - " + langManager.getMessage(lang, "help.language")).color(mainColor)));

        player.sendMessage(Component.text("┃ ").color(NamedTextColor.DARK_GRAY)
                .append(Component.text("● /sdcinfo").color(accentColor))
                .append(Component.text(" - " + langManager.getMessage(lang, "help.info")).color(mainColor)));

        player.sendMessage(Component.text("┃ ").color(NamedTextColor.DARK_GRAY)
                .append(Component.text("● /sdc clear").color(accentColor))
                .append(Component.text(" - " + langManager.getMessage(lang, "help.clear")).color(mainColor)));

        player.sendMessage(Component.text("┃ ").color(NamedTextColor.DARK_GRAY)
                .append(Component.text("● /sdc help").color(accentColor))
                .append(Component.text(" - " + langManager.getMessage(lang, "help.help")).color(mainColor)));

        player.sendMessage(Component.text("\u2517\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u251b").color(NamedTextColor.DARK_GRAY));
    }

    /**
     * The config default is read on each call rather than cached, so a player with no stored color
     * follows the current config value.
     */
    private String getPlayerColor(Player player) {
        return playerColors.getOrDefault(player.getUniqueId(), getConfig().getString("default-player-color", "blue"));
    }

    /**
     * Same fallback pattern as getPlayerColor, with 'en' used when the config key is absent.
     */
    private String getPlayerLanguage(Player player) {
        return playerLanguages.getOrDefault(player.getUniqueId(), getConfig().getString("default-language", "en"));
    }

    /**
     * Snapshot of one death whose fields are all final; showDeaths reads the fields directly.
     */
    private static class DeathInfo {
        final String world;
        final int x, y, z;
        final String deathMessage;
        /**
         * Milliseconds from System.currentTimeMillis, taken when the death event was handled.
         */
        final long timestamp;

        DeathInfo(String world, int x, int y, int z, String deathMessage, long timestamp) {
            this.world = world;
            this.x = x;
            this.y = y;
            this.z = z;
            this.deathMessage = deathMessage;
            this.timestamp = timestamp;
        }
    }
}

package dev.tino.chestrandomizer.command;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Tab-Vervollstaendigung fuer /chestrandomizer.
 */
public final class ChestRandomizerTabCompleter implements TabCompleter {

    private static final List<String> SUBCOMMANDS = List.of("reload", "regenerate", "info");

    /** Schlaegt fuer das erste Argument passende Unterbefehle vor, fuer weitere nichts. */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the first argument is completed; no arguments or two and more give an empty list,
        // e.g. "info x".
        if (args.length != 1) {
            return List.of();
        }
        // Matched case-insensitively, like the subcommands in ChestRandomizerCommand.
        String typed = args[0].toLowerCase(Locale.ROOT);
        // An empty prefix matches all three, and results keep the declared order.
        return SUBCOMMANDS.stream().filter(sub -> sub.startsWith(typed)).collect(Collectors.toList());
    }
}

/*
 * Runs the player home commands: /sethome stores the caller's current location under a name, /home
 * teleports back to it, /delhome removes one and /homes lists them. Each command is dispatched by
 * its registered name to a handler, and every handler works through the shared HomeManager, which
 * holds the homes in memory and rewrites homes.yml on each change. The plugin reference is used
 * only to read the home limit from config.yml. Tab completion offers the caller's own home names
 * for the first argument.
 */
package com.galraren.playerutils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * 家系統：/sethome [名稱]、/home [名稱]、/delhome <名稱>、/homes。
 * 名稱省略時為 home；可設定的數量上限由 home.max-homes 決定。
 */
public class HomeCommand implements CommandExecutor, TabCompleter, Listener {

    /**
     * Read only to look up home.max-homes, which is fetched on every /sethome rather than cached
     * here.
     */
    private final JavaPlugin plugin;
    /**
     * Shared store of every player's homes; each change made through it is also written to disk.
     */
    private final HomeManager homeManager;

    public HomeCommand(JavaPlugin plugin, HomeManager homeManager) {
        this.plugin = plugin;
        this.homeManager = homeManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // All four commands need the sender's UUID and location, so the console is refused before
        // dispatch.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Messages.ONLY_PLAYER);
            return true;
        }

        // Switches on the registered command name rather than the typed label, so any aliases
        // reach the same handler.
        switch (command.getName().toLowerCase()) {
            case "sethome":
                return handleSetHome(player, args);
            case "home":
                return handleHome(player, args);
            case "delhome":
                return handleDelHome(player, args);
            case "homes":
                return handleHomes(player);
            default:
                // Returning false makes Bukkit print the command's usage text.
                return false;
        }
    }

    // /sethome [名稱]
    private boolean handleSetHome(Player player, String[] args) {
        // Omitting the name targets the home called "home", the same default /home uses.
        String name = args.length > 0 ? args[0] : "home";
        // Falls back to 3 when the key is absent from config.yml.
        int limit = plugin.getConfig().getInt("home.max-homes", 3);
        // 覆蓋既有的家不受上限限制
        if (homeManager.getHome(player.getUniqueId(), name) == null
                && homeManager.count(player.getUniqueId()) >= limit) {
            player.sendMessage(Messages.homeLimitReached(limit));
            return true;
        }
        // Overwriting an existing name keeps its position in /homes, and the file is saved
        // immediately.
        homeManager.setHome(player.getUniqueId(), name, player.getLocation());
        player.sendMessage(Messages.homeSet(name));
        return true;
    }

    // /home [名稱]
    private boolean handleHome(Player player, String[] args) {
        String name = args.length > 0 ? args[0] : "home";
        // Names are matched exactly and case-sensitively; null covers both an unknown name and a
        // player with no homes.
        Location loc = homeManager.getHome(player.getUniqueId(), name);
        if (loc == null) {
            player.sendMessage(Messages.homeNotFound(name));
            return true;
        }
        player.teleport(loc);
        player.sendMessage(Messages.TELEPORTED_HOME);
        return true;
    }

    // /delhome <名稱>
    private boolean handleDelHome(Player player, String[] args) {
        // Unlike /sethome and /home, no default name is assumed here.
        if (args.length < 1) {
            player.sendMessage(ChatColor.RED + "用法：/delhome <名稱>");
            return true;
        }
        // false covers both a player with no homes and a missing name, and both get the same
        // not-found message.
        if (!homeManager.deleteHome(player.getUniqueId(), args[0])) {
            player.sendMessage(Messages.homeNotFound(args[0]));
            return true;
        }
        player.sendMessage(Messages.homeDeleted(args[0]));
        return true;
    }

    // /homes
    private boolean handleHomes(Player player) {
        // Names come back in the order they were first set.
        List<String> names = homeManager.getHomeNames(player.getUniqueId());
        if (names.isEmpty()) {
            player.sendMessage(ChatColor.YELLOW + "你還沒有設定任何家。");
            return true;
        }
        // Names are joined with "、", for example "home、b".
        player.sendMessage(ChatColor.GREEN + "你的家：" + String.join("、", names));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // An empty list, rather than null, keeps Bukkit from falling back to its default
        // suggestion of online player names.
        List<String> out = new ArrayList<>();
        // Registered only for sethome, home and delhome, so no command-name check is needed.
        if (sender instanceof Player player && args.length == 1) {
            for (String name : homeManager.getHomeNames(player.getUniqueId())) {
                // Matching is case-sensitive, unlike the player-name completion in InfoCommand.
                if (name.startsWith(args[0])) {
                    out.add(name);
                }
            }
        }
        return out;
    }
}

// Stand-in for the Paper server (stubs/): the real API type of this name, reduced to what PlayerUtils calls.
// Besides the API members it keeps the stand-in's state: worlds, online players, commands, and the
// stream that shows what players see.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final File pluginsFolder;
    private final PrintStream out;
    private final World world = new World("world");
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("console: " + message);
        }

        @Override
        public boolean hasPermission(String name) {
            // Every permission is granted here; a real console, though op, is refused permissions
            // whose default is false.
            return true;
        }
    };

    public Server(File pluginsFolder, PrintStream out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
    }

    /** The offline-mode UUID of a name, the same on every start. */
    public static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public File getPluginsFolder() {
        return pluginsFolder;
    }

    /** Prints one line of what someone is shown. */
    public void print(String line) {
        out.println(line);
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public Player getPlayer(UUID id) {
        return players.get(id);
    }

    public Player getPlayerExact(String name) {
        for (Player player : players.values()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /** The online player of that name, else an offline one with the name's UUID. */
    public OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayerExact(name);
        if (online != null) {
            return online;
        }
        UUID id = offlineId(name);
        return new OfflinePlayer() {
            @Override
            public boolean isOnline() {
                return false;
            }

            @Override
            public Player getPlayer() {
                return null;
            }

            @Override
            public UUID getUniqueId() {
                return id;
            }

            @Override
            public String getName() {
                return name;
            }
        };
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("inventory size must be 9 to 54 and a multiple of 9: " + size);
        }
        return new Inventory(size, title);
    }

    public void registerCommand(PluginCommand command) {
        commands.put(command.getName(), command);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** Runs a command line without its slash, as typed by the sender. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        String[] args = new String[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        return command.execute(sender, words[0], args);
    }

    /** A player joins at world 0 64 0. */
    public Player join(String name, int ping) {
        Player player = new Player(this, name, new Location(world, 0, 64, 0), ping);
        players.put(player.getUniqueId(), player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** A player leaves: the open inventory is closed, then PlayerQuitEvent. */
    public void quit(Player player) {
        player.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getUniqueId());
        player.setOffline();
    }
}

// Stand-in for the Paper server (stubs/): the real API type of this name, reduced to what PlayerUtils calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** A command that plugin.yml declares. */
public class PluginCommand extends Command {

    private final String usage;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, String usage) {
        super(name);
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        boolean handled;
        // Unlike Bukkit, there is no permission or plugin-enabled check, and a RuntimeException is
        // logged and reported here rather than rethrown as a CommandException.
        try {
            handled = executor != null && executor.onCommand(sender, this, commandLabel, args);
        } catch (RuntimeException e) {
            Logger.getLogger("Server").log(Level.SEVERE, "error in /" + commandLabel, e);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            return false;
        }
        if (!handled && usage != null) {
            for (String line : usage.replace("<command>", commandLabel).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return handled;
    }

    /** Without a completer, or when it returns null, the online names that match are offered. */
    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        // Bukkit also tries the executor as a TabCompleter, and sorts and filters by visibility
        // the fallback names; this stub does neither.
        List<String> result = completer == null ? null : completer.onTabComplete(sender, this, alias, args);
        if (result == null) {
            result = new ArrayList<>();
            String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (player.getName().toLowerCase().startsWith(last)) {
                    result.add(player.getName());
                }
            }
        }
        return result;
    }
}

// Stand-in for the Paper server (stubs/): the real API type of this name, reduced to what PlayerUtils calls.
package org.bukkit.command;

public interface CommandExecutor {

    /** Returning false shows the command's usage. */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}

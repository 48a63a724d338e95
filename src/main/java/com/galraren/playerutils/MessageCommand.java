/*
 * Handles private messaging, replies and the ignore toggle, routing all three commands through one
 * executor by command name. Ignore data and each player's last sender are held in SocialManager;
 * msg and r record the sender against the recipient so the recipient's next /r goes back to them.
 * Before delivering, both msg and r check that the recipient has not ignored the sender. Tab
 * completion suggests online player names for the first argument of msg and ignore.
 */
package com.galraren.playerutils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * 私訊與忽略系統：/msg /r /ignore。
 */
public class MessageCommand implements CommandExecutor, TabCompleter {

    private final SocialManager socialManager;

    public MessageCommand(SocialManager socialManager) {
        this.socialManager = socialManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only players can send, reply or ignore, because every branch needs the sender's UUID.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Messages.ONLY_PLAYER);
            return true;
        }
        // Switching on the registered command name rather than the typed label lets any alias of a
        // command reach the same handler.
        switch (command.getName().toLowerCase()) {
            case "msg":
                return handleMsg(player, args);
            case "r":
                return handleReply(player, args);
            case "ignore":
                return handleIgnore(player, args);
            default:
                // Returning false makes Bukkit show the command's usage text.
                return false;
        }
    }

    // /msg <玩家> <訊息>
    private boolean handleMsg(Player player, String[] args) {
        if (args.length < 2) {
            player.sendMessage(ChatColor.RED + "用法：/msg <玩家> <訊息>");
            return true;
        }
        // getPlayerExact needs the full name, not a prefix, so a partial name counts as not found.
        Player to = Bukkit.getPlayerExact(args[0]);
        if (to == null || !to.isOnline()) {
            player.sendMessage(Messages.playerNotFound(args[0]));
            return true;
        }
        if (to.equals(player)) {
            player.sendMessage(ChatColor.RED + "不能私訊自己。");
            return true;
        }
        // Argument order matters: the recipient is checked as the one ignoring and the sender as
        // the one ignored.
        if (socialManager.isIgnoring(to.getUniqueId(), player.getUniqueId())) {
            player.sendMessage(ChatColor.RED + "對方已經忽略你的訊息了。");
            return true;
        }
        // Everything after the name becomes the message: "/msg Alex hi there" sends "hi there".
        String message = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
        player.sendMessage(ChatColor.GRAY + "[我 -> " + to.getName() + "] " + ChatColor.WHITE + message);
        to.sendMessage(ChatColor.GRAY + "[" + player.getName() + " -> 我] " + ChatColor.WHITE + message);
        // Makes the sender the recipient's reply target, so the recipient's /r goes straight back.
        socialManager.setLastMessagedBy(to.getUniqueId(), player.getUniqueId());
        return true;
    }

    // /r <訊息> — 回覆上一個傳訊息給自己的人
    private boolean handleReply(Player player, String[] args) {
        if (args.length < 1) {
            player.sendMessage(ChatColor.RED + "用法：/r <訊息>");
            return true;
        }
        // Null when nobody has messaged this player since the server started, as reply targets are
        // not saved.
        UUID lastUuid = socialManager.getLastMessagedBy(player.getUniqueId());
        if (lastUuid == null) {
            player.sendMessage(ChatColor.RED + "目前沒有可以回覆的對象。");
            return true;
        }
        // Lookup by UUID, so the reply still reaches the player if they changed name; null when
        // offline.
        Player to = Bukkit.getPlayer(lastUuid);
        if (to == null || !to.isOnline()) {
            player.sendMessage(ChatColor.RED + "對方已經離線了。");
            return true;
        }
        if (socialManager.isIgnoring(to.getUniqueId(), player.getUniqueId())) {
            player.sendMessage(ChatColor.RED + "對方已經忽略你的訊息了。");
            return true;
        }
        // With no name argument, every argument is message text.
        String message = String.join(" ", args);
        player.sendMessage(ChatColor.GRAY + "[我 -> " + to.getName() + "] " + ChatColor.WHITE + message);
        to.sendMessage(ChatColor.GRAY + "[" + player.getName() + " -> 我] " + ChatColor.WHITE + message);
        // Updating the target on reply too lets two players keep replying to each other with /r
        // alone.
        socialManager.setLastMessagedBy(to.getUniqueId(), player.getUniqueId());
        return true;
    }

    // /ignore <玩家> — 切換忽略狀態
    private boolean handleIgnore(Player player, String[] args) {
        if (args.length < 1) {
            player.sendMessage(ChatColor.RED + "用法：/ignore <玩家>");
            return true;
        }
        // Only online players can be ignored, because the toggle stores the target's UUID taken
        // from the online player object.
        Player to = Bukkit.getPlayerExact(args[0]);
        if (to == null) {
            player.sendMessage(ChatColor.RED + "找不到玩家『" + args[0] + "』（對方要在線上才能忽略）。");
            return true;
        }
        if (to.equals(player)) {
            player.sendMessage(ChatColor.RED + "不能忽略自己。");
            return true;
        }
        // The toggle persists the ignore file immediately, so the result survives a crash.
        boolean nowIgnored = socialManager.toggleIgnore(player.getUniqueId(), to.getUniqueId());
        if (nowIgnored) {
            player.sendMessage(Messages.msgIgnored(to.getName()));
        } else {
            player.sendMessage(Messages.msgUnignored(to.getName()));
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> suggestions = new ArrayList<>();
        String cmd = command.getName().toLowerCase();
        // Only the first argument gets suggestions, matched case-insensitively by prefix; /r gets
        // none.
        if (args.length == 1 && (cmd.equals("msg") || cmd.equals("ignore"))) {
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p.getName().toLowerCase().startsWith(args[0].toLowerCase())) {
                    suggestions.add(p.getName());
                }
            }
        }
        // An empty list gives no suggestions, whereas returning null would make Bukkit offer its
        // default player names.
        return suggestions;
    }
}

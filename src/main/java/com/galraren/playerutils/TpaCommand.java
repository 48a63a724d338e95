/*
 * Handles the player teleport request commands and the countdown before a teleport. onCommand
 * routes each command name to a handler. Request, cooldown, toggle and logout-location state all
 * live in the shared TpaManager, so these handlers check input, call into it and message players.
 * An accepted request either teleports at once or starts a countdown recorded in pendingWarmup,
 * which the move listener can cancel before the scheduled task runs. The quit listener passes
 * logout locations to the manager so /tpo can read them later.
 */
package com.galraren.playerutils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * 玩家傳送指令與待機傳送處理。
 * /tpa、/tpahere 對目標玩家顯示可點擊訊息；接受後直接傳送，或於待機時間結束後傳送，期間移動則取消。
 * /tpo 傳送操作者自己至離線玩家最後位置（僅限管理員）。
 */
public class TpaCommand implements CommandExecutor, Listener {

    /**
     * Source of the tpa.* config values, which are read on each command rather than cached, and
     * owner of the scheduled countdown tasks.
     */
    private final JavaPlugin plugin;
    /**
     * Holds the request, cooldown, toggle and logout-location state; this class keeps no copy of
     * any of it.
     */
    private final TpaManager tpaManager;

    /** 正在待機傳送中的玩家，對應其目前倒數的標記 */
    private final Map<UUID, Object> pendingWarmup = new HashMap<>();

    public TpaCommand(JavaPlugin plugin, TpaManager tpaManager) {
        this.plugin = plugin;
        this.tpaManager = tpaManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every command here acts on the sender as a player, so console senders stop here for all
        // command names, including unmatched ones.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Messages.ONLY_PLAYER);
            return true;
        }

        // Matching uses the registered command name lowercased, not the typed label, so aliases
        // reach the same handler; an unmatched name returns false, which makes Bukkit show the
        // usage text.
        switch (command.getName().toLowerCase()) {
            case "tpa":
                return sendRequest(player, args, false);
            case "tpahere":
                return sendRequest(player, args, true);
            case "tpaccept":
                return handleAccept(player, args);
            case "tpdeny":
                return handleDeny(player, args);
            case "tpacancel":
                return handleCancel(player, args);
            case "tpatoggle":
                return handleToggle(player);
            case "tphere":
                return handleTpHere(player, args);
            case "tpo":
                return handleTpo(player, args);
            default:
                return false;
        }
    }

    // ---------- 傳送請求 ----------

    private boolean sendRequest(Player sender, String[] args, boolean here) {
        // The /tpahere switch is checked before the arguments, so a disabled command reports that
        // even when no name is given.
        if (here && !plugin.getConfig().getBoolean("tpa.tpahere-enabled", true)) {
            sender.sendMessage(ChatColor.RED + "/tpahere 指令目前是關閉的。");
            return true;
        }

        if (args.length < 1) {
            sender.sendMessage(ChatColor.RED + "用法：/" + (here ? "tpahere" : "tpa") + " <玩家>");
            return true;
        }

        // Only players online under that exact name can be targets; any other name ends with
        // PLAYER_NOT_ONLINE.
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            sender.sendMessage(Messages.PLAYER_NOT_ONLINE);
            return true;
        }
        if (target.getUniqueId().equals(sender.getUniqueId())) {
            sender.sendMessage(ChatColor.RED + "你不能傳送請求給自己。");
            return true;
        }
        // A target who has toggled requests off stops the request before any state or cooldown is
        // touched.
        if (tpaManager.isToggledOff(target.getUniqueId())) {
            sender.sendMessage(ChatColor.RED + target.getName() + " 目前未接受傳送請求。");
            return true;
        }

        // 設定控制：是否允許同時存在多筆送出中的待處理請求
        boolean allowMultiple = plugin.getConfig().getBoolean("tpa.allow-multiple-requests", true);
        // getOutgoing covers both /tpa and /tpahere requests, so with this option off one pending
        // request of either kind blocks new requests of both kinds.
        if (!allowMultiple && !tpaManager.getOutgoing(sender.getUniqueId()).isEmpty()) {
            sender.sendMessage(ChatColor.RED + "你已經有一個待處理的傳送請求，請等它被接受、拒絕或過期後再傳送新的請求。");
            return true;
        }

        // 已經有發送給這位玩家的請求，直接禁止重複發送
        if (tpaManager.hasRequestTo(sender.getUniqueId(), target.getUniqueId())) {
            sender.sendMessage(ChatColor.RED + "你已經有一個傳送給這位玩家的請求了。");
            return true;
        }

        // 冷卻檢查（tpa 與 tpahere 各自獨立冷卻）
        long remaining = tpaManager.getRemainingCooldown(sender.getUniqueId(), here);
        // For example, with a 30-second cooldown and 12 s elapsed the sender is told to wait 18 s;
        // this check runs after the duplicate checks, so those messages take precedence.
        if (remaining > 0) {
            sender.sendMessage(ChatColor.YELLOW + "請等待 " + remaining + " 秒後再傳送新的請求。");
            return true;
        }

        // 建立請求與到期排程
        TpaManager.Request request = new TpaManager.Request(sender.getUniqueId(), target.getUniqueId(), here);
        // Each request kind has its own timeout key, both defaulting to 60 seconds; the manager
        // converts the value to ticks.
        int timeout = plugin.getConfig().getInt(here ? "tpa.tpahere-timeout-seconds" : "tpa.request-timeout-seconds", 60);
        // The expiry callback captures the Player objects, so it checks isOnline because either
        // side may have left before the timer fires.
        tpaManager.addRequest(request, timeout, () -> {
            // 過期時雙方提示
            if (sender.isOnline())
                sender.sendMessage(ChatColor.GRAY + "你傳送給 " + target.getName() + " 的請求已過期。");
            if (target.isOnline())
                target.sendMessage(ChatColor.GRAY + "來自 " + sender.getName() + " 的傳送請求已過期。");
        });

        // 記錄冷卻
        tpaManager.markCooldown(sender.getUniqueId(), here);

        // 通知發送者，並對目標方發送可點擊訊息
        sender.sendMessage(Messages.tpaRequestSent(target.getName()));
        // Cooldown was marked only after every check passed, so rejected attempts start no new
        // wait; the buttons carry the sender's name, which lets pickRequest find this request from
        // the target's side.
        sendClickableRequest(target, sender.getName(), here);
        target.playSound(target.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 1);

        return true;
    }

    /**
     * 僅對目標玩家發送可點擊的接受/拒絕按鈕。
     * 點擊會執行對應的 tpaccept/tpdeny，不產生公頻訊息。
     */
    private void sendClickableRequest(Player target, String fromName, boolean here) {
        Component prefix = Component.text(fromName + (here ? " 想要傳送到你身邊！ " : " 傳送了一個傳送請求給你！ "),
                NamedTextColor.GOLD);
        // Each button runs the command with the sender's name as its argument, so a click selects
        // this request even when the target has several pending.
        Component accept = Component.text("[✔ 接受]", NamedTextColor.GREEN)
                .clickEvent(ClickEvent.runCommand("/tpaccept " + fromName))
                .hoverEvent(HoverEvent.showText(Component.text("點擊接受傳送請求！")));
        Component deny = Component.text("[✖ 拒絕]", NamedTextColor.RED)
                .clickEvent(ClickEvent.runCommand("/tpdeny " + fromName))
                .hoverEvent(HoverEvent.showText(Component.text("點擊拒絕傳送請求！")));
        target.sendMessage(prefix.append(accept).append(Component.text("  ")).append(deny));
    }

    // ---------- 接受 / 拒絕 / 取消 ----------

    private boolean handleAccept(Player player, String[] args) {
        // The receiver chooses among requests addressed to them; a null result means pickRequest
        // has already told the player why.
        TpaManager.Request request = pickRequest(tpaManager.getIncoming(player.getUniqueId()), args, player,
                "你目前沒有任何待處理的傳送請求。");
        if (request == null) return true;

        // The sender may have gone offline since sending; the request is then dropped without any
        // teleport.
        Player other = Bukkit.getPlayer(request.from);
        if (other == null) {
            player.sendMessage(ChatColor.RED + "對方已經離線了。");
            tpaManager.removeRequest(request);
            return true;
        }

        // 接受者提示自己、發送者收到通知
        tpaManager.removeRequest(request);
        // tpaHere：接受者(player)傳送到發送者(other)身邊；否則發送者(other)傳送到接受者(player)那裡
        Player traveller = request.here ? player : other;
        Player destination = request.here ? other : player;
        player.sendMessage(Messages.tpaAcceptedSelf(other.getName()));
        other.sendMessage(Messages.tpaAcceptedOther(player.getName()));

        // Warmup is off by default, and its length defaults to 5 seconds.
        boolean warmupEnabled = plugin.getConfig().getBoolean("tpa.teleport-warmup-enabled", false);
        int warmupSeconds = plugin.getConfig().getInt("tpa.teleport-warmup-seconds", 5);

        if (!warmupEnabled) {
            // 不啟用待機傳送：直接傳送
            doTeleport(traveller, destination);
            return true;
        }

        // 啟用待機傳送：倒數後於主執行緒傳送，期間移動則取消。
        // 目標位置先快照，保證傳送到倒數開始時的座標。
        traveller.sendMessage(ChatColor.YELLOW + "將在 " + warmupSeconds + " 秒後傳送到 " +
                destination.getName() + " 身邊，請不要移動！");
        // Registered before scheduling so that onMove can cancel it; a second accept for the same
        // traveller replaces the token, so only the latest countdown can still act.
        final Object token = new Object();
        pendingWarmup.put(traveller.getUniqueId(), token);

        final Location destinationLocation = destination.getLocation();

        // The destination was captured before scheduling, so the traveller lands where the
        // destination stood when the countdown began, not where that player is now. remove()
        // returning true means no move and no later accept took this countdown's token, so moving
        // during the countdown turns this task into a no-op. Delay is seconds times 20 ticks, e.g. 5 s
        // becomes 100 ticks.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            if (pendingWarmup.remove(traveller.getUniqueId(), token) && traveller.isOnline()) {
                traveller.teleport(destinationLocation);
                traveller.playSound(traveller.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1, 1);
                traveller.sendMessage(ChatColor.GREEN + "你已被傳送。");
            }
        }, warmupSeconds * 20L);

        return true;
    }

    /**
     * Teleports to the target's current location; handleAccept calls it only when warmup is off.
     */
    private void doTeleport(Player player, Player target) {
        player.teleport(target.getLocation());
        player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1, 1);
        player.sendMessage(ChatColor.GREEN + "你已被傳送。");
    }

    /**
     * Denial removes the request first, which also cancels its expiry task, so no expiry message
     * follows.
     */
    private boolean handleDeny(Player player, String[] args) {
        TpaManager.Request request = pickRequest(tpaManager.getIncoming(player.getUniqueId()), args, player,
                "你目前沒有任何待處理的傳送請求。");
        if (request == null) return true;

        tpaManager.removeRequest(request);
        player.sendMessage(Messages.TPA_DENIED_SELF);

        Player other = Bukkit.getPlayer(request.from);
        if (other != null) {
            other.playSound(other.getLocation(), Sound.ENTITY_VILLAGER_NO, 1, 1);
            other.sendMessage(ChatColor.RED + player.getName() + " 拒絕了你的傳送請求。");
        }
        return true;
    }

    private boolean handleCancel(Player player, String[] args) {
        // Cancel searches the caller's outgoing requests, so the optional name argument refers to
        // the target, not the sender.
        TpaManager.Request request = pickRequest(tpaManager.getOutgoing(player.getUniqueId()), args, player,
                "你目前沒有任何送出中的傳送請求。");
        if (request == null) return true;

        tpaManager.removeRequest(request);
        player.sendMessage(Messages.TPA_CANCELLED_SELF);

        Player other = Bukkit.getPlayer(request.to);
        if (other != null) {
            other.sendMessage(ChatColor.GRAY + player.getName() + " 取消了他們的傳送請求。");
        }
        return true;
    }

    /**
     * 從請求列表中選出要處理的請求：
     * - 若列表為空，提示「沒有請求」；
     * - 若帶有玩家名參數，依名稱比對；
     * - 若只有一個請求且未帶參數，直接使用；
     * - 若有多個請求且未帶參數，提示指定玩家以免誤操作。
     */
    private TpaManager.Request pickRequest(List<TpaManager.Request> list, String[] args, Player player, String emptyMsg) {
        if (list.isEmpty()) {
            player.sendMessage(ChatColor.RED + emptyMsg);
            return null;
        }
        if (args.length >= 1) {
            for (TpaManager.Request r : list) {
                // Each request is matched by the other party's name: the target for outgoing
                // lists, the sender for incoming ones.
                UUID otherId = r.from.equals(player.getUniqueId()) ? r.to : r.from;
                // An offline other party cannot be matched by name, so a named lookup never
                // selects such a request.
                Player other = Bukkit.getPlayer(otherId);
                if (other != null && other.getName().equalsIgnoreCase(args[0])) {
                    return r;
                }
            }
            player.sendMessage(ChatColor.RED + "找不到來自/送給這位玩家的請求。");
            return null;
        }
        if (list.size() > 1) {
            StringBuilder names = new StringBuilder();
            for (TpaManager.Request r : list) {
                UUID otherId = r.from.equals(player.getUniqueId()) ? r.to : r.from;
                Player other = Bukkit.getPlayer(otherId);
                if (names.length() > 0) names.append("、");
                // A party who is offline appears as ? in the list.
                names.append(other != null ? other.getName() : "?");
            }
            player.sendMessage(ChatColor.RED + "你有多個待處理的請求：" + names + "。請指定要處理的玩家。");
            return null;
        }
        // Exactly one request and no argument: that request is used.
        return list.get(0);
    }

    // ---------- 開關 ----------

    private boolean handleToggle(Player player) {
        // The manager returns the new state, where true means requests are now refused.
        boolean nowOff = tpaManager.toggle(player.getUniqueId());
        player.sendMessage(nowOff ? ChatColor.RED + "你將不再收到傳送請求。" : ChatColor.GREEN + "你現在可以再次收到傳送請求了。");
        return true;
    }

    // ---------- 管理員指令 ----------

    /** /tphere <玩家> —— 管理員將指定玩家傳送到自己身邊 */
    private boolean handleTpHere(Player admin, String[] args) {
        if (!admin.hasPermission("playerutils.admin")) {
            admin.sendMessage(Messages.NO_PERMISSION);
            return true;
        }
        if (args.length < 1) {
            admin.sendMessage(ChatColor.RED + "用法：/tphere <玩家>");
            return true;
        }
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            admin.sendMessage(Messages.PLAYER_NOT_ONLINE);
            return true;
        }
        // Teleports at once, with no request, warmup or consent; the target's toggle is not
        // consulted.
        target.teleport(admin.getLocation());
        admin.sendMessage(ChatColor.GREEN + "你把 " + target.getName() + " 傳送過來了。");
        target.sendMessage(ChatColor.YELLOW + "你被傳送到 " + admin.getName() + " 身邊。");
        return true;
    }

    /** /tpo <玩家> —— 傳送操作者自己至離線玩家的最後位置 */
    private boolean handleTpo(Player admin, String[] args) {
        if (!admin.hasPermission("playerutils.admin")) {
            admin.sendMessage(Messages.NO_PERMISSION);
            return true;
        }
        if (!plugin.getConfig().getBoolean("tpa.tpo-enabled", true)) {
            admin.sendMessage(ChatColor.RED + "/tpo 指令目前是關閉的。");
            return true;
        }
        if (args.length < 1) {
            admin.sendMessage(ChatColor.RED + "用法：/tpo <玩家>");
            return true;
        }
        // 若目標目前在線上，改用正常的傳送指令
        if (Bukkit.getPlayerExact(args[0]) != null) {
            admin.sendMessage(ChatColor.RED + args[0] + " 目前在線上，請改用 /tpa 或 /tpahere。");
            return true;
        }
        // The name is looked up only after confirming the player is offline, and the saved
        // location is keyed by the resulting UUID.
        OfflinePlayer op = Bukkit.getOfflinePlayer(args[0]);
        Location loc = tpaManager.getLastLogoutLocation(op.getUniqueId());
        // No entry can mean, for example, that the player never quit while logging was on, or that
        // their world was not loaded when the file was read.
        if (loc == null) {
            admin.sendMessage(ChatColor.RED + "沒有 " + args[0] + " 的最後位置紀錄。");
            return true;
        }
        // 僅傳送操作者自己
        admin.teleport(loc);
        admin.sendMessage(ChatColor.GREEN + "已傳送到 " + args[0] + " 的最後位置。");
        return true;
    }

    // ---------- 事件 ----------

    /**
     * 監聽玩家移動，若移動則取消待機傳送。
     * 只檢查方塊座標變化，避免視角旋轉造成誤判。
     */
    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        // Move events fire very often, so an empty warmup map ends the handler before any
        // coordinate comparison.
        if (pendingWarmup.isEmpty()) return;
        if (event.getFrom().getBlockX() == event.getTo().getBlockX()
                && event.getFrom().getBlockY() == event.getTo().getBlockY()
                && event.getFrom().getBlockZ() == event.getTo().getBlockZ()) {
            return;
        }
        UUID id = event.getPlayer().getUniqueId();
        // Removing the entry is the cancellation itself: the scheduled task later finds no
        // matching token and does nothing. A player with no countdown gets no message.
        if (pendingWarmup.remove(id) != null) {
            event.getPlayer().sendMessage(Messages.TELEPORT_CANCELLED_MOVED);
        }
    }

    /**
     * 記錄玩家登出位置，供 /tpo 查詢。
     */
    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // With /tpo disabled, logouts are neither recorded nor written to the file.
        if (!plugin.getConfig().getBoolean("tpa.tpo-enabled", true)) return;
        tpaManager.recordLogoutLocation(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
    }
}

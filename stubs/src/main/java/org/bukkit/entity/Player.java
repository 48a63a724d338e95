// Stand-in for the Paper server (stubs/): the real API type of this name, reduced to what PlayerUtils calls.
// Everything the player is shown is printed as one line that starts with its name.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.gson.GsonComponentSerializer;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.PlayerInventory;

public class Player implements HumanEntity, OfflinePlayer, CommandSender, InventoryHolder {

    private final Server server;
    private final String name;
    private final UUID id;
    private final int ping;
    private final Set<String> permissions = new HashSet<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private final Inventory enderChest = new Inventory(27, "Ender Chest");
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private Inventory openInventory;
    private boolean online = true;

    public Player(Server server, String name, Location location, int ping) {
        this.server = server;
        this.name = name;
        this.id = Server.offlineId(name);
        this.location = location;
        this.ping = ping;
    }

    private void show(String line) {
        server.print(name + line);
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    @Override
    public void sendMessage(String message) {
        show(": " + message);
    }

    /** A Component is shown as the JSON that a client receives. */
    public void sendMessage(Component message) {
        show(": " + GsonComponentSerializer.gson().serialize(message));
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only granted names count; Bukkit also grants permissions whose declared default applies,
        // such as true or op.
        return permissions.contains(permission);
    }

    /** Stand-in only: grants a permission, as a permissions plugin would. */
    public void grant(String permission) {
        permissions.add(permission);
    }

    public Location getLocation() {
        return location;
    }

    /** PlayerTeleportEvent first; the player moves only if no handler cancelled it. */
    public boolean teleport(Location to) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, location, to);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        location = to;
        show(" teleport " + to);
        return true;
    }

    /** Stand-in only: the player walks there (PlayerMoveEvent). */
    public void walk(Location to) {
        PlayerMoveEvent event = new PlayerMoveEvent(this, location, to);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            location = to;
        }
    }

    /** Stand-in only: the player dies where it stands (PlayerDeathEvent). */
    public void die() {
        server.getPluginManager().callEvent(new PlayerDeathEvent(this));
    }

    /** The player chats: AsyncPlayerChatEvent, then everyone online is shown the message. */
    public void chat(String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(this, message);
        server.getPluginManager().callEvent(event);
        // A cancelled event still broadcasts here and its recipient set is ignored, unlike Bukkit.
        for (Player player : server.getOnlinePlayers()) {
            player.sendMessage("<" + name + "> " + event.getMessage());
        }
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        show(" sound " + sound);
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode mode) {
        gameMode = mode;
    }

    public int getPing() {
        return ping;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public Inventory getEnderChest() {
        return enderChest;
    }

    /** Stand-in only: the inventory the player has open, or null. */
    public Inventory openedInventory() {
        return openInventory;
    }

    /** Closes what is open first, as the real server does. */
    public void openInventory(Inventory inventory) {
        closeInventory();
        openInventory = inventory;
        show(" inventory " + inventory);
    }

    public void openWorkbench(Location location, boolean force) {
        openInventory(new Inventory(10, "Crafting"));
    }

    /** Fires InventoryCloseEvent for the open inventory. */
    public void closeInventory() {
        Inventory closing = openInventory;
        if (closing != null) {
            openInventory = null;
            server.getPluginManager().callEvent(new InventoryCloseEvent(this, closing));
        }
    }

    /** Stand-in only: after the quit the player object stays offline. */
    public void setOffline() {
        online = false;
    }
}

// Stand-in for the Paper server (stubs/): the host's part. It reads plugin.yml from the classpath,
// creates its main class, calls onEnable, runs console lines, and calls onDisable on stop.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Console lines, one a step:
 * join NAME [PING], quit NAME, NAME /COMMAND [ARGS], console /COMMAND [ARGS], NAME TEXT (chat),
 * tab NAME /COMMAND [ARGS], move NAME X Y Z, die NAME, perm NAME NODE, gamemode NAME MODE,
 * hold NAME MATERIAL [AMOUNT] [DAMAGE], put NAME SLOT MATERIAL [AMOUNT], close NAME, wait SECONDS, stop.
 */
public final class StandInServer {

    private final Server server;
    private final JavaPlugin plugin;

    /** Loads the plugin with its data folder under workDir/plugins and enables it. */
    @SuppressWarnings("unchecked")
    public StandInServer(File workDir, PrintStream out) throws ReflectiveOperationException {
        server = new Server(new File(workDir, "plugins"), out);
        Bukkit.setServer(server);
        Map<String, Object> description;
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description.get("commands");
        // Only usage is read here; the real server also takes description, aliases and permission.
        commands.forEach((name, entry) ->
                server.registerCommand(new PluginCommand(name, entry == null ? null : (String) entry.get("usage"))));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(server, (String) description.get("name"));
        // No onLoad call comes first here, as it does on the real server.
        plugin.onEnable();
    }

    /** Runs one console line; false after stop. */
    public boolean execute(String line) throws InterruptedException {
        String[] w = line.trim().split("\\s+");
        String rest = w.length < 2 ? "" : line.trim().substring(w[0].length()).trim();
        try {
            switch (w[0]) {
                case "" -> { }
                case "stop" -> {
                    return false;
                }
                case "join" -> server.join(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0);
                case "quit" -> server.quit(player(w[1]));
                case "move" -> player(w[1]).walk(new Location(server.getWorld("world"),
                        Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
                case "die" -> player(w[1]).die();
                case "perm" -> player(w[1]).grant(w[2]);
                case "gamemode" -> player(w[1]).setGameMode(GameMode.valueOf(w[2].toUpperCase()));
                case "hold" -> player(w[1]).getInventory().setItemInMainHand(
                        item(w[2], w.length > 3 ? w[3] : "1", w.length > 4 ? w[4] : "0"));
                case "put" -> player(w[1]).openedInventory().setItem(Integer.parseInt(w[2]),
                        item(w[3], w.length > 4 ? w[4] : "1", "0"));
                case "close" -> player(w[1]).closeInventory();
                case "wait" -> {
                    for (long tick = Math.round(Double.parseDouble(w[1]) * 20); tick > 0; tick--) {
                        Thread.sleep(50);
                        server.getScheduler().tick();
                    }
                }
                case "tab" -> {
                    String typed = line.substring(line.indexOf('/') + 1);
                    String[] words = typed.split(" ", -1);
                    PluginCommand command = server.getPluginCommand(words[0]);
                    server.print(w[1] + " tab " + (command == null ? "[]"
                            : command.tabComplete(sender(w[1]), words[0], Arrays.copyOfRange(words, 1, words.length))));
                }
                default -> {
                    if (rest.startsWith("/")) {
                        server.dispatchCommand(sender(w[0]), rest.substring(1));
                    } else {
                        player(w[0]).chat(rest);
                    }
                }
            }
        } catch (RuntimeException e) {
            server.print("? " + line + " (" + e + ")");
        }
        return true;
    }

    /** Calls onDisable. */
    public void stop() {
        plugin.onDisable();
    }

    private Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException("no player online named " + name);
        }
        return player;
    }

    private CommandSender sender(String name) {
        return name.equals("console") ? server.getConsoleSender() : player(name);
    }

    private static ItemStack item(String material, String amount, String damage) {
        ItemStack item = new ItemStack(Material.valueOf(material.toUpperCase()), Integer.parseInt(amount));
        Damageable meta = (Damageable) item.getItemMeta();
        meta.setDamage(Integer.parseInt(damage));
        item.setItemMeta(meta);
        return item;
    }

    /** Reads console lines from standard input until stop or its end. */
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        StandInServer host = new StandInServer(new File("."), out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && host.execute(line)) {
            // 一行一步
        }
        host.stop();
    }
}

/*
 * Plugin entry point: on enable it merges default config keys into config.yml, builds the language
 * loader and fills the shared Messages strings before wiring any command. It then creates each
 * feature's manager and command object, binds every command name to its executor (several names
 * share one executor that branches on the command name), and registers the executors that also
 * handle events as listeners. On disable it writes home and ignore-list data to disk.
 */
package com.galraren.playerutils;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    private HomeManager homeManager;
    private SpawnManager spawnManager;
    private SocialManager socialManager;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only when none exists yet, so an existing file is kept.
        saveDefaultConfig();
        // 把預設設定鍵補進既有的 config.yml，不覆蓋已有的值
        getConfig().options().copyDefaults(true);
        // Saves so keys added by copyDefaults actually reach the file on disk.
        saveConfig();

        // 語系：語系檔放在資料夾的 lang/，可切換
        Lang lang = new Lang(this, getConfig().getString("language", "zh_TW"));
        // Must run before any command can fire, because Messages fields stay null until init fills
        // them.
        Messages.init(lang);

        // 主指令：/putils（切換語言）
        PutilsCommand putils = new PutilsCommand(this, lang);
        // Every name passed to getCommand must be declared in the plugin descriptor; otherwise
        // getCommand returns null and this chained call throws, stopping the rest of startup.
        getCommand("putils").setExecutor(putils);
        getCommand("putils").setTabCompleter(putils);

        // 家系統
        homeManager = new HomeManager(this);
        HomeCommand home = new HomeCommand(this, homeManager);
        getCommand("sethome").setExecutor(home);
        getCommand("sethome").setTabCompleter(home);
        getCommand("home").setExecutor(home);
        getCommand("home").setTabCompleter(home);
        getCommand("delhome").setExecutor(home);
        getCommand("delhome").setTabCompleter(home);
        getCommand("homes").setExecutor(home);
        // The same object is both executor and event listener, so command and event handling share
        // its state.
        getServer().getPluginManager().registerEvents(home, this);

        // 主城系統：別名全部指向同一個 executor
        spawnManager = new SpawnManager(this);
        SpawnCommand spawn = new SpawnCommand(this, spawnManager);
        getCommand("setspawn").setExecutor(spawn);
        getCommand("setlobby").setExecutor(spawn);
        getCommand("spawn").setExecutor(spawn);
        getCommand("lobby").setExecutor(spawn);
        getCommand("hub").setExecutor(spawn);
        getCommand("togglespawnauto").setExecutor(spawn);
        getServer().getPluginManager().registerEvents(spawn, this);

        // 傳送請求系統
        TpaManager tpaManager = new TpaManager(this);
        TpaCommand tpa = new TpaCommand(this, tpaManager);
        getCommand("tpa").setExecutor(tpa);
        getCommand("tpahere").setExecutor(tpa);
        getCommand("tpaccept").setExecutor(tpa);
        getCommand("tpdeny").setExecutor(tpa);
        getCommand("tpacancel").setExecutor(tpa);
        getCommand("tpatoggle").setExecutor(tpa);
        getCommand("tphere").setExecutor(tpa);
        getCommand("tpo").setExecutor(tpa);
        getServer().getPluginManager().registerEvents(tpa, this);

        // 隨身背包：/backpack
        BackpackManager backpackManager = new BackpackManager(this);
        BackpackCommand backpack = new BackpackCommand(this, backpackManager);
        getCommand("backpack").setExecutor(backpack);
        getServer().getPluginManager().registerEvents(backpack, this);

        // 社交：私訊 + 忽略名單（資料持久化至 ignore.yml）
        socialManager = new SocialManager(this);
        MessageCommand msgCmd = new MessageCommand(socialManager);
        getCommand("msg").setExecutor(msgCmd);
        getCommand("msg").setTabCompleter(msgCmd);
        getCommand("r").setExecutor(msgCmd);
        getCommand("ignore").setExecutor(msgCmd);
        getCommand("ignore").setTabCompleter(msgCmd);

        // 廣播 + 聊天色彩
        ChatCommand chatCmd = new ChatCommand(this);
        getCommand("shout").setExecutor(chatCmd);
        getCommand("chatcolor").setExecutor(chatCmd);
        getCommand("chatcolor").setTabCompleter(chatCmd);
        getServer().getPluginManager().registerEvents(chatCmd, this);

        // 物品工具：修復 / 全部修復 / 終界箱 / 工作台 / 戴頭盔 / 物品改名
        // 同一個 executor 透過指令名稱分流
        ItemUtilCommand itemUtil = new ItemUtilCommand();
        // One loop binds all these names to a single executor, which tells them apart by command
        // name.
        for (String n : new String[]{"repair", "repairall", "enderchest", "ec", "craft", "wb", "hat", "rename"}) {
            getCommand(n).setExecutor(itemUtil);
        }

        // 伺服器資訊：/uptime /ping /whois /rules
        InfoCommand info = new InfoCommand(this);
        for (String n : new String[]{"uptime", "ping", "whois", "rules"}) {
            getCommand(n).setExecutor(info);
        }
        // Only ping and whois get tab completion; uptime and rules take no player argument here.
        getCommand("ping").setTabCompleter(info);
        getCommand("whois").setTabCompleter(info);

        // 返回傳送：/back、/dback
        BackCommand back = new BackCommand(this);
        getCommand("back").setExecutor(back);
        getCommand("dback").setExecutor(back);
        // Registered as a listener as well as an executor, the same as the home, spawn, tpa,
        // backpack and chat objects.
        getServer().getPluginManager().registerEvents(back, this);

        getLogger().info("PlayerUtils 已啟用。");
    }

    @Override
    public void onDisable() {
        // 關閉前寫入家的資料
        if (homeManager != null) {
            homeManager.save();
        }
        // 忽略名單也在伺服器關閉前寫入
        if (socialManager != null) {
            // The ignore list is also written on every toggle, so this save is a final flush.
            socialManager.save();
        }
    }
}

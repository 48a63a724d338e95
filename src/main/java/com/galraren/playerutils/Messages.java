/*
 * Holds every player-facing string as a static field, filled from the active Lang by init and read
 * directly by commands. Constant messages are public fields; messages with one argument are
 * private templates read through methods that replace {0}. init is called at startup and again
 * after a language switch, overwriting every field each time.
 */
package com.galraren.playerutils;

/**
 * 訊息從語系檔讀取（見 {@link Lang}）。改文字請改 lang/<code>.yml。
 */
public final class Messages {

    /**
     * Private constructor: the class is only a holder of static state.
     */
    private Messages() {
    }

    // 大寫欄位直接使用；Template 欄位帶 {0} 參數，經下方方法替換
    public static String ONLY_PLAYER;
    public static String NO_PERMISSION;
    /**
     * Every field is null until init runs, so a template method called earlier throws a
     * NullPointerException inside sub.
     */
    private static String playerNotFoundTemplate;
    public static String PLAYER_NOT_ONLINE;
    public static String TELEPORT_CANCELLED_MOVED;
    private static String homeLimitReachedTemplate;
    private static String homeSetTemplate;
    private static String homeDeletedTemplate;
    private static String homeNotFoundTemplate;
    public static String TELEPORTED_HOME;
    public static String SPAWN_SET;
    public static String LOBBY_SET;
    private static String teleportedToTemplate;
    private static String tpaRequestSentTemplate;
    private static String tpaAcceptedSelfTemplate;
    private static String tpaAcceptedOtherTemplate;
    public static String TPA_DENIED_SELF;
    public static String TPA_CANCELLED_SELF;
    public static String BACKPACK_CLEARED_SELF;
    public static String BACKPACK_WRONG_GAMEMODE;
    private static String msgIgnoredTemplate;
    private static String msgUnignoredTemplate;
    public static String ITEM_REPAIRED_HELD;
    public static String NOTHING_TO_REPAIR;
    public static String NO_BACK_LOCATION;
    public static String NO_DEATH_LOCATION;
    public static String TELEPORTED_BACK;
    public static String TELEPORTED_DBACK;

    /**
     * Lang.get was called without arguments at init, so templates still hold {0}; for example
     * "Player {0} not found" with "Alex" gives "Player Alex not found".
     */
    public static String playerNotFound(String name) {
        return sub(playerNotFoundTemplate, name);
    }

    /**
     * The int limit goes through String.valueOf, so 5 becomes "5".
     */
    public static String homeLimitReached(int limit) {
        return sub(homeLimitReachedTemplate, limit);
    }

    public static String homeSet(String name) {
        return sub(homeSetTemplate, name);
    }

    public static String homeDeleted(String name) {
        return sub(homeDeletedTemplate, name);
    }

    public static String homeNotFound(String name) {
        return sub(homeNotFoundTemplate, name);
    }

    public static String teleportedTo(String name) {
        return sub(teleportedToTemplate, name);
    }

    public static String tpaRequestSent(String name) {
        return sub(tpaRequestSentTemplate, name);
    }

    public static String tpaAcceptedSelf(String name) {
        return sub(tpaAcceptedSelfTemplate, name);
    }

    public static String tpaAcceptedOther(String name) {
        return sub(tpaAcceptedOtherTemplate, name);
    }

    public static String msgIgnored(String name) {
        return sub(msgIgnoredTemplate, name);
    }

    public static String msgUnignored(String name) {
        return sub(msgUnignoredTemplate, name);
    }

    /**
     * Seconds are inserted as a plain number with no unit formatting.
     */
    public static String backCooldown(long seconds) {
        return sub(backCooldownTemplate, seconds);
    }

    /**
     * Declared after its method but filled in init like the other templates.
     */
    private static String backCooldownTemplate;

    /**
     * Only {0} is replaced, so a template with {1} keeps it literally; colours were already
     * translated in init, so & codes in the argument stay as plain text.
     */
    private static String sub(String template, Object arg) {
        return template.replace("{0}", String.valueOf(arg));
    }

    /**
     * 從語系檔載入所有訊息。
     */
    public static void init(Lang lang) {
        // Each read is Lang.get without arguments, which returns the key itself for a missing
        // entry, so no field ends up null after init.
        ONLY_PLAYER = lang.get("only-player");
        NO_PERMISSION = lang.get("no-permission");
        playerNotFoundTemplate = lang.get("player-not-found");
        PLAYER_NOT_ONLINE = lang.get("player-not-online");
        TELEPORT_CANCELLED_MOVED = lang.get("teleport-cancelled-moved");
        homeLimitReachedTemplate = lang.get("home-limit-reached");
        homeSetTemplate = lang.get("home-set");
        homeDeletedTemplate = lang.get("home-deleted");
        homeNotFoundTemplate = lang.get("home-not-found");
        TELEPORTED_HOME = lang.get("teleported-home");
        SPAWN_SET = lang.get("spawn-set");
        LOBBY_SET = lang.get("lobby-set");
        teleportedToTemplate = lang.get("teleported-to");
        tpaRequestSentTemplate = lang.get("tpa-request-sent");
        tpaAcceptedSelfTemplate = lang.get("tpa-accepted-self");
        tpaAcceptedOtherTemplate = lang.get("tpa-accepted-other");
        TPA_DENIED_SELF = lang.get("tpa-denied-self");
        TPA_CANCELLED_SELF = lang.get("tpa-cancelled-self");
        BACKPACK_CLEARED_SELF = lang.get("backpack-cleared-self");
        BACKPACK_WRONG_GAMEMODE = lang.get("backpack-wrong-gamemode");
        msgIgnoredTemplate = lang.get("msg-ignored");
        msgUnignoredTemplate = lang.get("msg-unignored");
        ITEM_REPAIRED_HELD = lang.get("item-repaired-held");
        NOTHING_TO_REPAIR = lang.get("nothing-to-repair");
        NO_BACK_LOCATION = lang.get("no-back-location");
        NO_DEATH_LOCATION = lang.get("no-death-location");
        TELEPORTED_BACK = lang.get("teleported-back");
        TELEPORTED_DBACK = lang.get("teleported-dback");
        backCooldownTemplate = lang.get("back-cooldown");
    }
}

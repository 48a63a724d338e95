// Stand-in for the Paper server (stubs/): the real API type of this name, reduced to what PlayerUtils calls.
package org.bukkit;

public enum ChatColor {
    BLACK('0'), GOLD('6'), GRAY('7'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'),
    YELLOW('e'), WHITE('f'), BOLD('l'), RESET('r');

    /** The section sign that starts a colour code in a chat text. */
    public static final char COLOR_CHAR = '\u00A7';
    private static final String CODES = "0123456789abcdefklmnorx";

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    /** Turns altColorChar followed by a known code (either case) into the section sign and that code. */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        StringBuilder out = new StringBuilder(textToTranslate);
        for (int i = 0; i + 1 < out.length(); i++) {
            char next = Character.toLowerCase(out.charAt(i + 1));
            if (out.charAt(i) == altColorChar && CODES.indexOf(next) >= 0) {
                out.setCharAt(i, COLOR_CHAR);
                out.setCharAt(i + 1, next);
            }
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return "" + COLOR_CHAR + code;
    }
}

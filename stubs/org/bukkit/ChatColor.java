// Stand-in for the Bukkit 1.7 API; not Bukkit.
package org.bukkit;

public enum ChatColor {
    RED('c'), RESET('r'), YELLOW('e'), AQUA('b');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    /**
     * The two-character colour code: the section sign and the colour's letter.
     */
    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}

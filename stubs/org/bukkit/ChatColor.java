// Stand-in for the Paper server's API.
package org.bukkit;

public enum ChatColor {
    /**
     * Only seven colours exist here, unlike Bukkit's full set.
     */
    AQUA('b'), DARK_GRAY('8'), GRAY('7'), GREEN('a'), RED('c'), WHITE('f'), RESET('r');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}

/** Stand-in for the Paper/Bukkit server API: whoever types a command, a player or the console. */
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
    void sendMessage(String message);
}

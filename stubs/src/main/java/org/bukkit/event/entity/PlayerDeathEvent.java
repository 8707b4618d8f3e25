/** Stand-in for the Paper/Bukkit server API: a player died, with a death message or none. */
package org.bukkit.event.entity;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;

public class PlayerDeathEvent {
    private final Player player;
    private final Component deathMessage;

    public PlayerDeathEvent(Player player, Component deathMessage) {
        this.player = player;
        this.deathMessage = deathMessage;
    }

    public Player getPlayer() {
        return player;
    }

    /** May be null: a death with no message. */
    public Component deathMessage() {
        return deathMessage;
    }
}

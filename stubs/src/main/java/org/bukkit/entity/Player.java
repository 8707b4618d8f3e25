/** Stand-in for the Paper/Bukkit server API: a player on the console server, whose messages are printed as plain text after their name. */
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private final UUID uniqueId = UUID.randomUUID();
    private final PrintStream out;
    private Location location;

    public Player(String name, PrintStream out) {
        this.name = name;
        this.out = out;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        return location;
    }

    public void teleport(Location location) {
        this.location = location;
    }

    @Override
    public void sendMessage(String message) {
        sendMessage(Component.text(message));
    }

    @Override
    public void sendMessage(Component message) {
        // Colours and styles are dropped in this stub; Paper sends the player the formatted
        // component.
        for (String line : PlainTextComponentSerializer.plainText().serialize(message).split("\n")) {
            out.println(name + ": " + line);
        }
    }
}

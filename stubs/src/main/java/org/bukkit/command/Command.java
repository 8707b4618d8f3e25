/** Stand-in for the Paper/Bukkit server API: a command, known by the name a plug-in registered. */
package org.bukkit.command;

public class Command {
    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

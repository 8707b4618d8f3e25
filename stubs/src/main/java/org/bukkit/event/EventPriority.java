/** Stand-in for the Paper/Bukkit server API: handlers run in this order, MONITOR last. */
package org.bukkit.event;

public enum EventPriority {
    NORMAL, MONITOR
}

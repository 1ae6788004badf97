package org.bukkit.event;

// Stand-in for Bukkit's mark of an event handler
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface EventHandler
{
}

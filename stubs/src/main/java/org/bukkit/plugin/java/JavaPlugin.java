package org.bukkit.plugin.java;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

// Stand-in for Bukkit's plug-in base, made by the server that loads it
public abstract class JavaPlugin implements Plugin
{
	Server server = Bukkit.getServer();

	public Server getServer()
	{
		return server;
	}
}

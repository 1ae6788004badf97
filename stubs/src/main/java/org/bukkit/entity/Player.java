package org.bukkit.entity;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

// Stand-in for a Minecraft player on one server
public class Player
{
	String name;
	Server server;

	public Player(String name, Server server)
	{
		this.name = name;
		this.server = server;
	}

	public String getName()
	{
		return name;
	}

	public void sendPluginMessage(Plugin source, String channel, byte[] message) throws Exception
	{
		// The message goes straight through this server, with no network in between.
		server.proxy(this, channel, message);
	}
}

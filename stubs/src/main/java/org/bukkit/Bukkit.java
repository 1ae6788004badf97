package org.bukkit;

import java.util.logging.Logger;

// Stand-in for Bukkit: the server made last, and the log
public final class Bukkit
{
	static Server server;

	public static Server getServer()
	{
		return server;
	}

	public static Logger getLogger()
	{
		return Logger.getLogger("Minecraft");
	}
}

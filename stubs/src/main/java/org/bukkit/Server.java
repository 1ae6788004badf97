/*
 * Servers share a static network list, so Forward ALL messages reach the others at once, and
 * delayed tasks run only when tick advances the clock.
 */
package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.util.*;

import fr.xephi.authme.events.*;

import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.PluginMessageListener;

// Stand-in for a Minecraft server (its own plugin manager, messenger and scheduler) and the BungeeCord proxy
public class Server
{
	static List<Server> network = new ArrayList<>();
	Map<String, Plugin> plugins = new HashMap<>();
	List<Listener> listeners = new ArrayList<>();
	List<String> outgoing = new ArrayList<>();
	Map<String, PluginMessageListener> incoming = new HashMap<>();
	Map<Runnable, Long> tasks = new HashMap<>();
	long now;

	// Loads and enables the plug-in of plugin.yml
	public Server() throws Exception
	{
		Bukkit.server = this;
		network.add(this);
		Properties yml = new Properties();
		// plugin.yml is read as Java properties, so only flat key: value lines work, unlike
		// Bukkit's YAML loader.
		yml.load(Server.class.getResourceAsStream("/plugin.yml"));
		Plugin plugin = (Plugin) Class.forName(yml.getProperty("main")).getDeclaredConstructor().newInstance();
		plugins.put(yml.getProperty("name"), plugin);
		plugin.onEnable();
	}

	/**
	 * Unlike Bukkit, the plugin manager, messenger and scheduler are all this one object.
	 */
	public Server getPluginManager()
	{
		return this;
	}

	public Server getMessenger()
	{
		return this;
	}

	public Server getScheduler()
	{
		return this;
	}

	public void registerEvents(Listener listener, Plugin plugin)
	{
		listeners.add(listener);
	}

	public Plugin getPlugin(String name)
	{
		return plugins.get(name);
	}

	public void registerOutgoingPluginChannel(Plugin plugin, String channel)
	{
		outgoing.add(channel);
	}

	public void unregisterOutgoingPluginChannel(Plugin plugin, String channel)
	{
		outgoing.remove(channel);
	}

	public void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener)
	{
		incoming.put(channel, listener);
	}

	public void unregisterIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener)
	{
		incoming.remove(channel);
	}

	/**
	 * This gives back no task id, unlike Bukkit's scheduler.
	 */
	public void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay)
	{
		tasks.put(task, now + delay);
	}

	public void tick(int n)
	{
		for (int i = 0; i < n; i++)
		{
			now++;
			for (Runnable task : new ArrayList<>(tasks.keySet()))
				if (tasks.get(task) <= now)
				{
					tasks.remove(task);
					task.run();
				}
		}
	}

	public void callEvent(Object event) throws Exception
	{
		for (Listener listener : listeners)
			for (Method method : listener.getClass().getMethods())
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event))
					method.invoke(listener, event);
	}

	public Player join(String name) throws Exception
	{
		Player player = new Player(name, this);
		callEvent(new PlayerJoinEvent(player));
		return player;
	}

	// Forwards "Forward", "ALL" messages, less those two, to every other server
	public void proxy(Player player, String channel, byte[] message) throws Exception
	{
		if (!outgoing.contains(channel))
			throw new IllegalArgumentException(channel);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
		if (channel.equals("BungeeCord") && in.readUTF().equals("Forward") && in.readUTF().equals("ALL"))
		{
			byte[] rest = new byte[in.available()];
			in.readFully(rest);
			for (Server server : network)
				if (server != this && server.incoming.containsKey(channel))
					server.incoming.get(channel).onPluginMessageReceived(channel, player, rest);
		}
	}

	// Each name: login on the lobby, join the second server, logout, join again
	public static void main(String[] args) throws Exception
	{
		Server lobby = new Server();
		Server second = new Server();
		for (String name : args)
		{
			Player player = lobby.join(name);
			lobby.callEvent(new LoginEvent(player));
			second.join(name);
			second.tick(10);
			lobby.callEvent(new LogoutEvent(player));
			second.join(name);
			second.tick(10);
		}
		lobby.getPlugin("Gateway").onDisable();
		second.getPlugin("Gateway").onDisable();
	}
}

package org.bukkit.plugin.messaging;

import org.bukkit.entity.Player;

// Stand-in for Bukkit's plug-in channel listener
public interface PluginMessageListener
{
	void onPluginMessageReceived(String channel, Player player, byte[] message);
}

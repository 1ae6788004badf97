package org.bukkit.plugin;

// Stand-in for a Bukkit plug-in
public interface Plugin
{
	void onEnable();

	void onDisable();
}

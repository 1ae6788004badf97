/*
 * Forced logins fill the set that isAuthenticated checks.
 */
package fr.xephi.authme.api;

import java.util.*;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

// Stand-in for AuthMe's API: keeps the players it logged in
public class NewAPI
{
	static NewAPI instance = new NewAPI();
	Set<Player> loggedIn = new HashSet<>();

	public static NewAPI getInstance()
	{
		return instance;
	}

	public void forceLogin(Player player)
	{
		loggedIn.add(player);
		Bukkit.getLogger().info("[AuthMe] " + player.getName() + " logged in by force");
	}

	public boolean isAuthenticated(Player player)
	{
		return loggedIn.contains(player);
	}
}

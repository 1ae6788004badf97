/*
 * Bridges AuthMe logins across servers behind BungeeCord. On an AuthMe login or logout,
 * SendLogData wraps a flag and the player name in a Forward request on the "BungeeCord" channel,
 * sent to ALL servers under the "Gateway" sub-channel. Receiving servers route it through
 * onPluginMessageReceived to receiveLogData, which adds or removes the name in HashSave's shared
 * list. When that player joins, onJoin checks the list after a 10-tick delay and forces an AuthMe
 * login if the name is there.
 */
package lt.obnevik.gateway;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import fr.xephi.authme.api.NewAPI;
import fr.xephi.authme.events.LoginEvent;
import fr.xephi.authme.events.LogoutEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class Gateway extends JavaPlugin implements Listener, PluginMessageListener {

	public void onEnable()
	{
		Bukkit.getLogger().info("Atidaromi kanalai...");
		this.getServer().getPluginManager().registerEvents(this, this);
		this.getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
		this.getServer().getMessenger().registerIncomingPluginChannel(this, "BungeeCord", this);
		
	}
	
	/**
	 * The packet travels through the given player's own connection to the proxy.
	 */
	public static void SendLogData(Player player, boolean login)
	{
	
		ByteArrayDataOutput out = ByteStreams.newDataOutput();
		try
		{
			out.writeUTF("Forward"); //So BungeeCord knows to forward it
			out.writeUTF("ALL");
			out.writeUTF("Gateway"); //This is the name of our sub-channel.

			Bukkit.getLogger().info("Meginama prijugti zaideja prie visu serveriu...");
			
			// The payload goes in its own buffer so its byte length is known before it is written.
			ByteArrayOutputStream msgbytes = new ByteArrayOutputStream();
			DataOutputStream msgout = new DataOutputStream(msgbytes);
			
			msgout.writeBoolean(login); //true for login, false for logout
			msgout.writeUTF(player.getName());
			
			// For the name "Ana" the length is 1 (boolean) + 2 (UTF length) + 3 = 6 bytes.
			out.writeShort(msgbytes.toByteArray().length);
			Bukkit.getLogger().info("[Vartai]Zinutes ilgis yra " + msgbytes.toByteArray().length);

			out.write(msgbytes.toByteArray());
			
			// Being static, the method looks the plugin up by its registered name instead of using
			// this.
			Plugin gateplugin = Bukkit.getServer().getPluginManager().getPlugin("Gateway");
			
			player.sendPluginMessage(gateplugin, "BungeeCord", out.toByteArray());

		}
		catch(Exception e)
			{
				e.printStackTrace();
			}
	}
		
		
	
	/**
	 * Expects a stream at the start of the whole message, then reads the length-prefixed payload
	 * in the order SendLogData wrote it: flag, then name.
	 */
	public static void receiveLogData(DataInputStream in, Player player)
	{
	try
	{
		in.readUTF(); //Skips the sub-channel name.
		short len = in.readShort(); //this gives us the size of the incoming message. 
		byte[] msgbytes = new byte[len]; //builds a bytes object for the incoming message of that length
		Bukkit.getLogger().info("[Vartai]Gaunamos zinutes ilgis yra" + len);
		// Throws if fewer than len bytes remain, which the outer catch only prints.
		in.readFully(msgbytes); //This fills the byte[] we created with the incoming data
	  
		DataInputStream msgin = new DataInputStream(new ByteArrayInputStream(msgbytes)); //this creates a Java Data input Stream with those bytes
		  
		try
	    {
			boolean login = msgin.readBoolean();
			String uName = msgin.readUTF();
			Bukkit.getLogger().info("Sekmingai gauti prisijungimo duomenys is sakninio serverio");
			
			
			// Both calls are no-ops when the list already matches.
			if (login) HashSave.HashAdd(uName);
			else HashSave.HashRemove(uName);
			
		}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	

	@SuppressWarnings("deprecation")
	@EventHandler
	public void onJoin(PlayerJoinEvent event)
	{
		Bukkit.getLogger().info("Bandoma prisijungti...");
		// The check runs on the main thread 10 ticks after the join, not inside the event.
		getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable()
		{

	    public void run() {
	    	Bukkit.getLogger().info("Tikrinami prisijungimo duomenys");
			// Names match exactly, case included, since List.contains uses String.equals.
			if (HashSave.HashContain(event.getPlayer().getName()))
			{	
					NewAPI.getInstance().forceLogin(event.getPlayer());
			}
		
	    	}
	    }, 10L);
	}

	/**
	 * Clears the name locally before telling the other servers, so no server keeps auto-logging
	 * this player in.
	 */
	@EventHandler
	public void onLogOut(LogoutEvent	event)
	{
		if (event.getPlayer() != null)
			{
				Bukkit.getLogger().info("Pradedama...");
			    try
				{
			
					HashSave.HashRemove(event.getPlayer().getName());
					SendLogData(event.getPlayer(), false);
			
				}
						
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}				
	}
			
	@EventHandler
	public void onLog(LoginEvent event)
	{
		if (event.getPlayer() != null)
			{
				Bukkit.getLogger().info("Pradedama...");
		    try
			{
		
				SendLogData(event.getPlayer(), true);
				Bukkit.getLogger().info("Duomenys issiusti i serveri: ");
					
			}
					
			catch(Exception e)
			{
				e.printStackTrace();
			}
	  	}
		else
		{
			Bukkit.getLogger().info("[KLAIDA]zaidejas = niekas");
		}
	
   }

	@Override
	public void onPluginMessageReceived(String channel, Player player, byte[] message) {
		if (!channel.equals("BungeeCord")) {
		return;
		}
		// Only the sub-channel tag is read here; other sub-channels are ignored.
		ByteArrayDataInput in = ByteStreams.newDataInput(message);
		String subchannel = in.readUTF();
		if (subchannel.equals("Gateway")) {
			
		// A fresh stream over the full message is passed on because receiveLogData skips the tag
		// itself.
		DataInputStream min = new DataInputStream(new ByteArrayInputStream(message));
		
		receiveLogData(min, player);
		Bukkit.getLogger().info("[Vartai] Sekmingai persiuntete prisijungimo duomenis i kitus serverius");
		}
	}
	
	   public void onDisable()
	   {
		  	Bukkit.getLogger().info("Uzdaromi kanalai...");
		   this.getServer().getMessenger().unregisterOutgoingPluginChannel(this, "BungeeCord");
		   this.getServer().getMessenger().unregisterIncomingPluginChannel(this, "BungeeCord", this);

	   }
	   
}

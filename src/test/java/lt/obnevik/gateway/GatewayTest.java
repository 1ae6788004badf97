/*
 * Drives Gateway on two stub servers: a login on one must log the name in on the other by the
 * tenth tick after it joins there, and logouts, foreign messages and a disabled plug-in must not.
 */
package lt.obnevik.gateway;

import static org.junit.Assert.*;

import fr.xephi.authme.api.NewAPI;
import fr.xephi.authme.events.*;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.*;

// Names differ by test, as HashSave's list is static
public class GatewayTest
{
	Server a, b;

	@Before
	public void start() throws Exception
	{
		// Each Server makes itself Bukkit's server before building its plug-in, so a and b each
		// get their own Gateway.
		a = new Server();
		b = new Server();
	}

	@After
	public void stop()
	{
		// disableClosesChannels has already disabled a, so onDisable must bear a second call.
		a.getPlugin("Gateway").onDisable();
		b.getPlugin("Gateway").onDisable();
	}

	@Test
	public void loginReachesOtherServers() throws Exception
	{
		a.callEvent(new LoginEvent(a.join("Jonas")));
		Player jonas = b.join("Jonas");
		b.tick(9);
		assertFalse(NewAPI.getInstance().isAuthenticated(jonas));
		b.tick(1);
		assertTrue(NewAPI.getInstance().isAuthenticated(jonas));
	}

	@Test
	public void logoutForgetsPlayer() throws Exception
	{
		Player ona = a.join("Ona");
		a.callEvent(new LoginEvent(ona));
		a.callEvent(new LogoutEvent(ona));
		ona = b.join("Ona");
		b.tick(10);
		assertFalse(NewAPI.getInstance().isAuthenticated(ona));
	}

	@Test
	public void leavesOtherMessagesAlone() throws Exception
	{
		Gateway gateway = (Gateway) b.getPlugin("Gateway");
		HashSave.HashAdd("Petras");
		// The name is added twice, yet one Gateway message must remove it, so a duplicate needs no
		// second removal.
		HashSave.HashAdd("Petras");
		gateway.onPluginMessageReceived("Other", null, message("Gateway"));
		gateway.onPluginMessageReceived("BungeeCord", null, message("Another"));
		assertTrue(HashSave.HashContain("Petras"));
		gateway.onPluginMessageReceived("BungeeCord", null, message("Gateway"));
		assertFalse(HashSave.HashContain("Petras"));
	}

	@Test
	public void disableClosesChannels() throws Exception
	{
		a.callEvent(new LoginEvent(a.join("Rasa")));
		a.getPlugin("Gateway").onDisable();
		b.callEvent(new LogoutEvent(b.join("Rasa")));
		a.callEvent(new LoginEvent(a.join("Rasa")));
		b.callEvent(new LoginEvent(b.join("Tomas")));
		// Both asserts read the one static HashSave list, which either server could have added to.
		assertFalse(HashSave.HashContain("Rasa"));
		assertFalse(HashSave.HashContain("Tomas"));
	}

	// Petras' logout, as the proxy forwards it on that sub-channel of 7 letters
	static byte[] message(String subchannel)
	{
		// \0\7 is the two-byte readUTF length of the 7-letter sub-channel, and \0\11 (octal, so 9)
		// is the short length of the 9 bytes after it.
		return ("\0\7" + subchannel + "\0\11\0\0\6Petras").getBytes();
	}
}

package lt.obnevik.gateway;

import static org.junit.Assert.*;

import fr.xephi.authme.api.NewAPI;
import fr.xephi.authme.events.*;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.*;

// Names differ by test: HashSave's list and the proxy's network are static
public class GatewayTest
{
	Server a, b;

	@Before
	public void start() throws Exception
	{
		a = new Server();
		b = new Server();
	}

	@After
	public void stop()
	{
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
		gateway.onPluginMessageReceived("Other", null, message("Gateway"));
		gateway.onPluginMessageReceived("BungeeCord", null, message("Another"));
		a.callEvent(new LoginEvent(null));
		assertFalse(HashSave.HashContain("Petras"));
		gateway.onPluginMessageReceived("BungeeCord", null, message("Gateway"));
		assertTrue(HashSave.HashContain("Petras"));
	}

	@Test
	public void disableClosesChannels() throws Exception
	{
		a.getPlugin("Gateway").onDisable();
		a.callEvent(new LoginEvent(a.join("Rasa")));
		b.callEvent(new LoginEvent(b.join("Tomas")));
		assertFalse(HashSave.HashContain("Rasa"));
		assertFalse(HashSave.HashContain("Tomas"));
	}

	// Petras' login, as the proxy forwards it on that sub-channel of 7 letters
	static byte[] message(String subchannel)
	{
		return ("\0\7" + subchannel + "\0\11\1\0\6Petras").getBytes();
	}
}

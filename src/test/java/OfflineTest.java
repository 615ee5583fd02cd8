/*
 * Starts the game with a Score-Server address nobody listens on, then checks two failures: the
 * Hall of Fame gives a Connection Error alert, and submitting a score gives a Connection Failed
 * form with Try Again. A server is then bound to that same port and answers in two writes half a
 * second apart, and the Hall of Fame list must hold both entries.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class OfflineTest extends GameTest
{
	@Test
	public void unreachableServerGivesTheErrorAlertAndConnectionFailedThenASlowOneItsWholeList() throws Exception
	{
		// Opening on port 0 and closing at once gives a free local port, with no server on it for
		// the first part.
		ServerSocket free = new ServerSocket(0);
		free.close();
		start("http://127.0.0.1:" + free.getLocalPort());
		toMenu();

		// Hall of Fame: the error alert, then the menu
		openHallOfFame();
		waitFor("the error alert", () -> game.display.getCurrent() instanceof Alert);
		assertEquals("Connection Error", game.display.getCurrent().getTitle());
		assertEquals(2, CareBearsinPairs_N30.screenState);

		// Submit Points: Connection Failed, with Try Again
		waitFor("the menu after the alert", () -> game.display.getCurrent() == game.gameCanvas);
		play();
		pickPair(0);
		timeUp();
		// The left soft key on the compete screen leads to the name entry.
		softKey(-6);
		waitFor("the name entry", () -> game.display.getCurrent() == game.nameEntryForm);
		game.nameField.setString("Ann");
		command("OK");
		waitFor("Submit Points", () -> game.display.getCurrent() == game.submitForm);
		command("OK");
		waitFor("Connection Failed", () -> game.submitForm.size() == 1 && "Connection Failed\n".equals(((StringItem) game.submitForm.get(0)).getText()));
		assertEquals("Try Again", ((Command) commands(game.submitForm).lastElement()).getLabel());
		command("Cancel");
		waitFor("the main menu", () -> CareBearsinPairs_N30.screenState == 2 && game.display.getCurrent() == game.gameCanvas);

		// the server comes up and sends the Hall of Fame list in two parts: all of it is read
		final ServerSocket server = new ServerSocket(free.getLocalPort(), 1, InetAddress.getByName("127.0.0.1"));
		new Thread(() ->
		{
			try(Socket s = server.accept())
			{
				// The request headers are read up to their blank line before anything is answered.
				BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
				while(request.readLine().length() > 0);
				// Content-Length 16 covers both chunks, the 8 bytes of Best~~90 here and the 8 of
				// ~~Jo~~20 after the pause, so the game has to keep reading past the first part.
				s.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 16\r\n\r\nBest~~90".getBytes());
				s.getOutputStream().flush();
				Thread.sleep(500);
				s.getOutputStream().write("~~Jo~~20".getBytes());
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}).start();
		openHallOfFame();
		waitFor("the list", () -> game.hallOfFameForm.loadState == 0);
		assertEquals(3, game.hallOfFameForm.size());
		// Item 0 is the heading, so the entry from the late chunk is item 2.
		assertEquals("2. Jo - 20\n", ((StringItem) game.hallOfFameForm.get(2)).getText());
	}
}

/*
 * Runs the loopback score server on a free port and seeds it with one score for this game and one
 * for another game. It then plays until the time runs out and submits a score under a name holding
 * a plus sign. Finally it checks the server's stored list and that the Hall of Fame shows only
 * this game's entries, best first.
 */
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class OnlineScoresTest extends GameTest
{
	static String get(String url) throws Exception
	{
		InputStream in = new URL(url).openStream();
		String text = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return text;
	}

	@Test
	public void submittedScoreShowsUpInTheHallOfFame() throws Exception
	{
		// A socket on port 0 finds a free port, which is released before the score server binds
		// it.
		ServerSocket free = new ServerSocket(0);
		String server = "http://127.0.0.1:" + free.getLocalPort();
		free.close();
		ScoreServer.main(new String[] {server.substring(server.lastIndexOf(':') + 1)});
		get(server + "/wapsite/SubmitScore.asp?game=CareBearsinPairs&name=Best&score=90&series=30");
		get(server + "/wapsite/SubmitScore.asp?game=OtherGame&name=Other&score=99&series=30");

		// time up, Yes, a name, OK, then OK on Submit Points sends it
		start(server);
		toMenu();
		play();
		pickPair(0);
		timeUp();
		key(Canvas.FIRE);
		waitFor("the name entry", () -> game.display.getCurrent() == game.nameEntryForm);
		// The plus must reach the server encoded: the server URL-decodes its query, and the list
		// read back below still holds Jo+Mo, not a space.
		game.nameField.setString("Jo+Mo");
		command("OK");
		waitFor("Submit Points", () -> game.display.getCurrent() == game.submitForm);
		command("OK");
		waitFor("the main menu", () -> CareBearsinPairs_N30.screenState == 2 && game.display.getCurrent() == game.gameCanvas);
		// The OtherGame entry is left out, and the 20 comes from the single pair matched.
		assertEquals("Best~~90~~Jo+Mo~~20", get(server + "/wapsite/ShowScore.asp?game=CareBearsinPairs&series=30&top=10"));

		// Hall of Fame, Continue: the top scores from the server, best first
		openHallOfFame();
		final Form list = game.hallOfFameForm;
		waitFor("the list", () -> list.size() == 3);
		assertEquals("Top 10 scores\n", ((StringItem) list.get(0)).getText());
		assertEquals("1. Best - 90\n", ((StringItem) list.get(1)).getText());
		assertEquals("2. Jo+Mo - 20\n", ((StringItem) list.get(2)).getText());
		command("Back");
		waitFor("the main menu", () -> CareBearsinPairs_N30.screenState == 2 && game.display.getCurrent() == game.gameCanvas);
	}
}

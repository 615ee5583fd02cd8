import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class TopScoreTest extends GameTest
{
	@Test
	public void timeUpThenNoSavesTheNameSortedInTopScore() throws Exception
	{
		start(null);
		toMenu();
		play();
		pickPair(0);
		timeUp();
		// DOWN on the compete screen leaves the dialog where it is.
		key(Canvas.DOWN);
		assertEquals(0, CareBearsinPairs_N30.dialogY);

		// No: 20 beats a top score, so the name is asked; an empty one is refused
		softKey(-7);
		waitFor("the name entry", () -> game.display.getCurrent() == game.nameEntryForm);
		// An empty name leaves the compete screen state as it was.
		command("OK");
		assertEquals(13, CareBearsinPairs_N30.screenState);
		// Raising the top score to 50 makes 20 land second, below A.
		game.scoreValues[0] = 50;
		game.nameField.setString("Zed");
		command("OK");
		waitFor("the main menu", () -> CareBearsinPairs_N30.screenState == 2 && game.display.getCurrent() == game.gameCanvas);
		assertArrayEquals(new String[] {"A", "Zed", "B", "C", "D", "E"}, game.scoreNames);

		// Top Score lists them, and they come back from the record store
		menuItem(4);
		key(Canvas.FIRE);
		assertEquals(6, CareBearsinPairs_N30.screenState);
		key(Canvas.FIRE);
		assertEquals(2, CareBearsinPairs_N30.screenState);
		// Overwriting the in-memory entry means the values checked below can only come from the
		// record store.
		game.scoreNames[1] = "B";
		game.scoreValues[1] = 0;
		game.loadSettings(SettingsStore.load());
		assertEquals("Zed", game.scoreNames[1]);
		assertEquals(20, game.scoreValues[1]);

		// Play Again, and No with a score that beats none of the top five goes straight to the menu
		menuItem(0);
		assertEquals("Play Again", game.menuItems[0]);
		play();
		assertEquals(0, CareBearsinPairs_N30.score);
		timeUp();
		// A score of 0 beats no one, so no name is asked.
		softKey(-7);
		assertEquals(2, CareBearsinPairs_N30.screenState);
		assertEquals(game.gameCanvas, game.display.getCurrent());
	}
}

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PauseTest extends GameTest
{
	@Test
	public void pauseToggleAndPauseMenu() throws Exception
	{
		start(null);
		toMenu();
		play();

		// the right soft key pauses: the clock stops and the board takes no keys
		softKey(-7);
		assertTrue(game.paused);
		int time = game.timeLeft;
		key(Canvas.RIGHT);
		// The clock is unchanged after 1.5 seconds, which shows it stopped.
		Thread.sleep(1500);
		assertEquals(time, game.timeLeft);
		// A key pressed while paused is dropped, not kept for later.
		assertFalse(game.pressRight);
		softKey(-7);
		assertFalse(game.paused);

		// the left soft key opens the pause menu; Continue2play goes back to the same board
		pick(0);
		softKey(-6);
		waitFor("the pause menu", () -> CareBearsinPairs_N30.screenState == 15 && game.display.getCurrent() == game.gameCanvas);
		key(Canvas.FIRE);
		waitFor("the board", () -> CareBearsinPairs_N30.screenState == 20 && game.display.getCurrent() == game.playCanvas);
		assertEquals(1, game.revealed[0]);

		// the phone pauses and resumes the MIDlet, as when its window is minimized and restored: the same board takes the keys
		MIDletBridge.getMIDletAccess(game).pauseApp();
		MIDletBridge.getMIDletAccess(game).startApp();
		assertEquals(1, game.revealed[0]);
		assertEquals(game.playCanvas, game.display.getCurrent());

		// New Game deals a fresh board
		softKey(-6);
		waitFor("the pause menu", () -> game.display.getCurrent() == game.gameCanvas);
		// The pause menu keeps its item. It was on Continue2play, so one step down is New Game.
		key(Canvas.DOWN);
		key(Canvas.FIRE);
		waitFor("a fresh board", () -> game.display.getCurrent() == game.playCanvas);
		assertEquals(0, game.revealed[0]);
		assertEquals(100, game.timeLeft);

		// Main Menu, where the first item now continues the game
		pick(0);
		softKey(-6);
		waitFor("the pause menu", () -> game.display.getCurrent() == game.gameCanvas);
		// From New Game, one more step down is Main Menu.
		key(Canvas.DOWN);
		key(Canvas.FIRE);
		// While a game is in progress, the first main-menu item becomes Continue2play.
		waitFor("the main menu", () -> CareBearsinPairs_N30.screenState == 2 && "Continue2play".equals(game.menuItems[0]));
		key(Canvas.FIRE);
		waitFor("the board", () -> game.display.getCurrent() == game.playCanvas);
		assertEquals(1, game.revealed[0]);

		// Exit from the pause menu ends the MIDlet
		softKey(-6);
		waitFor("the pause menu", () -> game.display.getCurrent() == game.gameCanvas);
		key(Canvas.DOWN);
		// The pause menu has four items: Continue2play, New Game, Main Menu and Exit.
		assertEquals(3, CareBearsinPairs_N30.pauseMenuIndex);
		key(Canvas.FIRE);
		waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game);
	}
}

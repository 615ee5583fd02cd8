import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import com.nokia.mid.sound.Sound;

import static org.junit.Assert.assertEquals;

public class StartTest extends GameTest
{
	@Test
	public void loadingIntroAndMenu() throws Exception
	{
		start(null);
		// State 0 is the loading bar.
		assertEquals(0, CareBearsinPairs_N30.screenState);
		waitFor("the intro", () -> CareBearsinPairs_N30.screenState == 1);
		waitFor("the intro music", () -> game.sounds[0].getState() == Sound.SOUND_PLAYING);
		key(Canvas.FIRE);
		waitFor("the main menu", () -> CareBearsinPairs_N30.screenState == 2);
		waitFor("the music to stop", () -> game.sounds[0].getState() != Sound.SOUND_PLAYING);

		// UP from the first item wraps to Exit, scrolled down; DOWN wraps back to the top
		key(Canvas.UP);
		assertEquals(7, CareBearsinPairs_N30.menuIndex);
		// The list scrolls so the selected item stays on the 65-pixel screen. Exit at index 7
		// needs 40, index 5 needs 20.
		assertEquals(40, CareBearsinPairs_N30.scrollOffset);
		key(Canvas.DOWN);
		assertEquals(0, CareBearsinPairs_N30.menuIndex);
		assertEquals(0, CareBearsinPairs_N30.scrollOffset);
		for(int i = 0; i < 5; i++)
			key(Canvas.DOWN);
		assertEquals(20, CareBearsinPairs_N30.scrollOffset);

		// the left soft key picks like FIRE: Hall of Fame, whose Menu command returns
		softKey(-6);
		waitFor("the Hall of Fame note", () -> "Hall of Fame".equals(game.display.getCurrent().getTitle()));
		command("Menu");
		// The state returns at once, while the canvas only becomes current afterwards.
		assertEquals(2, CareBearsinPairs_N30.screenState);
		waitFor("the menu", () -> game.display.getCurrent() == game.gameCanvas);
	}
}

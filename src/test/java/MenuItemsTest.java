import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.nokia.mid.sound.Sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class MenuItemsTest extends GameTest
{
	@Test
	public void textFormsSoundToggleAndExit() throws Exception
	{
		start(null);
		toMenu();

		// Game2play, How2play and About show their text; BACK returns to the menu
		String[] titles = {"Game2play", "How2play", "About"};
		// These are the main-menu indices of the three titles, in the same order.
		int[] items = {1, 2, 6};
		for(int i = 0; i < titles.length; i++)
		{
			final String title = titles[i];
		menuItem(items[i]);
			key(Canvas.FIRE);
			waitFor(title, () -> title.equals(game.display.getCurrent().getTitle()));
			command("BACK");
			waitFor("the menu", () -> CareBearsinPairs_N30.screenState == 2 && game.display.getCurrent() == game.gameCanvas);
		}

		// Sound(off): a flipped card plays no effect
		menuItem(3);
		key(Canvas.FIRE);
		assertEquals("Sound(off)", game.menuItems[3]);
		assertFalse(game.soundOn);
		play();
		pick(0);
		// The sound was off, so the flip effect in sounds[4] never started.
		assertEquals(Sound.SOUND_STOPPED, game.sounds[4].getState());

		// Sound(on) again: the next flip plays it
		softKey(-6);
		waitFor("the pause menu", () -> game.display.getCurrent() == game.gameCanvas);
		// From the first pause item, two steps down is Main Menu.
		key(Canvas.DOWN);
		key(Canvas.DOWN);
		key(Canvas.FIRE);
		menuItem(3);
		key(Canvas.FIRE);
		assertEquals("Sound(on)", game.menuItems[3]);
		play();
		pick(1);
		assertEquals(Sound.SOUND_PLAYING, game.sounds[4].getState());

		// Exit from the main menu ends the MIDlet
		softKey(-6);
		waitFor("the pause menu", () -> game.display.getCurrent() == game.gameCanvas);
		// The pause menu keeps its last item, Main Menu, so FIRE alone goes there.
		key(Canvas.FIRE);
		// Item 7 is Exit.
		menuItem(7);
		key(Canvas.FIRE);
		waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game);
	}
}

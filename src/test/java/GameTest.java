import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

// runs the MIDlet in MicroEmulator's headless runner at 96x65 and plays it through its own keys and commands
public abstract class GameTest
{
	protected CareBearsinPairs_N30 game;

	// scoreServer: the Score-Server attribute of the JAD the game is started with, or null
	protected void start(String scoreServer) throws Exception
	{
		// The JAD carries only the MIDlet-1 line and, when a server is given, Score-Server.
		File jad = File.createTempFile("CareBearsinPairs", ".jad");
		jad.deleteOnExit();
		FileWriter w = new FileWriter(jad);
		w.write("MIDlet-1: Care Bears in Pairs,,CareBearsinPairs_N30\n" + (scoreServer == null ? "" : "Score-Server: " + scoreServer + "\n"));
		w.close();
		// The system class loader makes the MIDlet's class the test's own class, so the cast below
		// works and its static fields are shared.
		Headless.main(new String[] {"--resizableDevice", "96", "65", "--appclassloader", "system", "CareBearsinPairs_N30", "--propertiesjad", jad.getPath()});
		waitFor("the game runs", () -> MIDletBridge.getCurrentMIDlet() instanceof CareBearsinPairs_N30);
		game = (CareBearsinPairs_N30) MIDletBridge.getCurrentMIDlet();
	}

	// from a fresh start through the loading bar and the intro to the main menu
	protected void toMenu() throws Exception
	{
		waitFor("the intro", () -> CareBearsinPairs_N30.screenState == 1);
		key(Canvas.FIRE);
		waitFor("the main menu", () -> CareBearsinPairs_N30.screenState == 2);
	}

	protected void waitFor(String what, BooleanSupplier condition) throws Exception
	{
		// The condition is checked before the first sleep, then every 20 ms, for up to 15 seconds.
		for(long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(20))
			if(System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
	}

	// a game action on the current canvas: Canvas.UP, Canvas.FIRE, ...
	protected void key(int action) throws Exception
	{
		// getKeyCode turns the game action into the key code this canvas expects.
		Canvas c = (Canvas) game.display.getCurrent();
		softKey(c.getKeyCode(action));
	}

	// a raw key code on the current canvas: -6 left soft key, -7 right soft key, Canvas.KEY_NUM0
	protected void softKey(int code) throws Exception
	{
		Displayable c = game.display.getCurrent();
		// Any other current screen, forms included, sends the key to gameCanvas.
		if(c == game.playCanvas)
			game.playCanvas.keyPressed(code);
		else
			game.gameCanvas.keyPressed(code);
	}

	// moves one step on the board, or flips with FIRE, and waits until the game has taken the key
	protected void move(int action) throws Exception
	{
		key(action);
		// The key counts as taken once every press and moving flag is clear again.
		waitFor("the board to take the key", () -> !(game.pressLeft || game.pressRight || game.pressUp || game.pressDown || game.firePressed
			|| game.movingLeft || game.movingRight || game.movingUp || game.movingDown));
	}

	protected void pick(int card) throws Exception
	{
		// Cards are numbered row by row, so the column is fixed first, then the row. With 4
		// columns, going from 0 to 6 is RIGHT, RIGHT, DOWN. After 20 moves the test fails.
		for(int moves = 0; game.selectedCard != card; moves++)
		{
			int column = game.selectedCard % game.columns;
			if(moves == 20)
				fail("cannot reach card " + card);
			move(column < card % game.columns ? Canvas.RIGHT : column > card % game.columns ? Canvas.LEFT : game.selectedCard < card ? Canvas.DOWN : Canvas.UP);
		}
		move(Canvas.FIRE);
	}

	// the card that has the same face as this one
	protected int partner(int card)
	{
		// The two faces of a pair differ by half the card count. With 12 cards, values 2 and 8 are
		// a pair.
		int half = game.rows * game.columns / 2;
		for(int i = 0; ; i++)
			if(Math.abs(game.cardValues[i] - game.cardValues[card]) == half)
				return i;
	}

	protected void pickPair(final int card) throws Exception
	{
		pick(card);
		pick(partner(card));
		waitFor("the pair to be matched", () -> game.matched[card] == 1);
	}

	// moves the red item of the main menu down to this one
	protected void menuItem(int index) throws Exception
	{
		// This only steps down, at most 8 times, and fails if the main menu is left.
		for(int i = 0; CareBearsinPairs_N30.menuIndex != index; i++)
			if(i == 8 || CareBearsinPairs_N30.screenState != 2)
				fail("no menu item " + index + " in state " + CareBearsinPairs_N30.screenState);
			else
				key(Canvas.DOWN);
	}

	// from the main menu into the board
	protected void play() throws Exception
	{
		menuItem(0);
		key(Canvas.FIRE);
		waitFor("the board", () -> CareBearsinPairs_N30.screenState == 20 && game.display.getCurrent() == game.playCanvas);
	}

	// from the main menu through the Hall of Fame note's Continue, which asks the server for the list
	protected void openHallOfFame() throws Exception
	{
		menuItem(5);
		key(Canvas.FIRE);
		waitFor("the Hall of Fame note", () -> "Hall of Fame".equals(game.display.getCurrent().getTitle()));
		command("Continue");
	}

	// the clock runs out: the game-over screen, whose FIRE leads to "Wanna compete with other gamers?"
	protected void timeUp() throws Exception
	{
		// With one second left, the next tick of the clock ends the game.
		game.timeLeft = 1;
		waitFor("the game-over screen", () -> CareBearsinPairs_N30.screenState == 10 && game.display.getCurrent() == game.gameCanvas);
		key(Canvas.FIRE);
		waitFor("the compete screen", () -> CareBearsinPairs_N30.screenState == 13);
	}

	protected Vector commands(Displayable d) throws Exception
	{
		// MIDP's Displayable has no public getter for its commands or listener, so both are
		// reached by reflection.
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		return (Vector) m.invoke(d);
	}

	// chooses the command of this label on the current screen, as its soft key would
	protected void command(String label) throws Exception
	{
		Displayable d = game.display.getCurrent();
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		listener.setAccessible(true);
		for(Object c : commands(d))
			if(((Command) c).getLabel().equals(label))
			{
				((CommandListener) listener.invoke(d)).commandAction((Command) c, d);
				return;
			}
		fail("no command " + label + " on " + d.getTitle());
	}
}

import java.net.ServerSocket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class OfflineTest extends GameTest
{
	@Test
	public void unreachableServerGivesTheErrorAlertAndConnectionFailed() throws Exception
	{
		ServerSocket free = new ServerSocket(0);
		free.close();
		start("http://127.0.0.1:" + free.getLocalPort());
		toMenu();

		// Hall of Fame: the error alert, then the menu
		menuItem(5);
		key(Canvas.FIRE);
		waitFor("the Hall of Fame note", () -> "Hall of Fame".equals(game.display.getCurrent().getTitle()));
		command("Continue");
		waitFor("the error alert", () -> game.display.getCurrent() instanceof Alert);
		assertEquals("Connection Error", game.display.getCurrent().getTitle());
		assertEquals(2, CareBearsinPairs_N30.screenState);

		// Submit Points: Connection Failed, with Try Again
		waitFor("the menu after the alert", () -> game.display.getCurrent() == game.gameCanvas);
		play();
		pickPair(0);
		timeUp();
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
	}
}

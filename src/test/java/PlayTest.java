import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PlayTest extends GameTest
{
	@Test
	public void pairsStayOpenAndMismatchesTurnBack() throws Exception
	{
		start(null);
		toMenu();
		play();
		// The first board is 12 cards, wider than the 96-pixel screen.
		assertEquals(12, game.rows * game.columns);

		// 0 shows score and time
		softKey(Canvas.KEY_NUM0);
		assertTrue(game.showInfo);

		// a pair from the last column: the board, wider than the screen, scrolls to it
		pick(3);
		// A scrollX below boardLeft means the board is drawn shifted left.
		assertTrue(game.scrollX < game.boardLeft);
		pick(partner(3));
		waitFor("the pair to be matched", () -> game.matched[3] == 1 && game.matched[partner(3)] == 1);
		assertEquals(20, CareBearsinPairs_N30.score);

		// two different faces turn back
		int a = 0;
		// a and b skip the matched pair and each other's partner, so their faces differ.
		while(a == 3 || a == partner(3))
			a++;
		int b = 0;
		while(b == 3 || b == partner(3) || b == a || b == partner(a))
			b++;
		final int first = a, second = b;
		pick(first);
		pick(second);
		waitFor("the cards to turn back", () -> game.revealed[first] == 0 && game.revealed[second] == 0);
		assertEquals(0, game.matched[first] + game.matched[second]);
		// A mismatch leaves the score unchanged.
		assertEquals(20, CareBearsinPairs_N30.score);

		// the clock counts down
		int time = game.timeLeft;
		waitFor("the clock", () -> game.timeLeft < time);
	}
}

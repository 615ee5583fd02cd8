/*
 * Clears the first 12-card board pair by pair, then checks the level screen's score and the fresh
 * six-column board that follows.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LevelTest extends GameTest
{
	@Test
	public void clearingTheBoardGivesTheTimeBonusAndAWiderBoard() throws Exception
	{
		start(null);
		toMenu();
		play();
		for(int card = 0; card < 12; card++)
			if(game.matched[card] == 0)
				pickPair(card);
		waitFor("the level screen", () -> game.levelDone);
		assertEquals(2, game.level);
		// Six pairs at 20 each, plus 10 for each remaining second.
		assertEquals(6 * 20 + game.timeLeft * 10, CareBearsinPairs_N30.score);
		waitFor("the next board", () -> !game.levelDone);
		assertEquals(6, game.columns);
		assertEquals(0, game.matchedCount);
		assertEquals(100, game.timeLeft);
	}
}

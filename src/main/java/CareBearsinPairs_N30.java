/*
 * Runs a card-pairing memory game on a MIDP phone, with a local top-score table and an online
 * score board. One timer task fires every 80 ms and dispatches on the static screenState. State 20
 * repaints the play canvas, states 11 and 12 tick the submit and hall-of-fame forms, and every
 * other state repaints the main canvas, whose paint also advances menus and animations. All game
 * data lives in outer-class fields that the inner canvases and forms share, so startApp must
 * allocate the arrays and images before anything paints. Local scores move between the six-slot
 * arrays and one delimited string through loadSettings and the name-entry form.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The outer object owns every shared field, and the inner canvases and forms read and write them
 * directly. A screen change sets screenState and, where a Form or another canvas is involved, also
 * calls display.setCurrent.
 */
public class CareBearsinPairs_N30 extends MIDlet
{
	/**
	 * Fetches the online top ten and lists it, driven only by onTick while screenState is 12. The
	 * caller sets loadState to 1, the first tick shows a wait message, and the fetch runs on the
	 * tenth tick. This puts the message on screen before the blocking network call starts on the
	 * timer's thread.
	 */
	final class HallOfFameForm extends Form implements CommandListener
	{
		/**
		 * The response body is built one char per byte, so multi-byte text is not decoded.
		 */
		private String rawData;
		/**
		 * Eleven rows of name and score cells, filled by parseScores. Only the first ten rows are
		 * listed, and cells that are never reached stay null.
		 */
		private String[][] entries;
		private Command backCommand;
		private Alert errorAlert;
		/**
		 * Zero means idle and a positive value counts timer ticks; parseScores sets it back to
		 * zero after a successful listing.
		 */
		int loadState;
	
		HallOfFameForm()
		{
			super("Hall of fame");
			backCommand = new Command("Back", Command.BACK, 1);
			// Shown for three seconds through display.setCurrent(errorAlert, gameCanvas), after
			// which the phone switches to the main canvas.
			errorAlert = new Alert("Connection Error");
			errorAlert.setString("Couldn't retirve data from the server.");
			errorAlert.setType(AlertType.ERROR);
			errorAlert.setTimeout(3000);
			setCommandListener(this);		
		}
		
		/**
		 * Trace from loadState 1: the wait text is appended and loadState becomes 2, and later
		 * ticks raise it to 10, when fetchScores runs to completion on this thread. On success
		 * parseScores has reset it to 0, so the final increment is skipped and later ticks do
		 * nothing.
		 */
		public final void onTick()
		{
			if(loadState==10)
			{
				fetchScores();
			}			
			if(loadState==1)
			{
				append("Please wait while retrieving online scores...");
			}
			if(loadState>0)
				loadState++;
		}
		
		/**
		 * Opens the URL built from the Score-Server application property, reads the whole body
		 * into rawData and hands it to parseScores. Any exception, including a non-200 status,
		 * sends the user back to the menu with the error alert and empties the form.
		 */
		public final void fetchScores()
		{
			try
			{
				// The eleventh row takes a separator that follows the tenth score, since that
				// separator moves to a new row before any character is stored.
				entries = new String[11][2];				
				rawData = "";
				String s = getAppProperty("Score-Server") + "/wapsite/ShowScore.asp?game=CareBearsinPairs&series=30&top=10";			
				HttpConnection c = (HttpConnection)Connector.open(s);
				InputStream is =c.openInputStream();
				c.getType();
				// getLength gives -1 when the server sends no length, which selects the
				// read-to-end branch below.
				int i = (int)c.getLength();
				// The status is checked after the stream is opened; any status other than 200 ends
				// in the catch block.
				if(c.getResponseCode()!=HttpConnection.HTTP_OK)
					throw new Exception("Server error");
				if(i>0)
				{
					byte[] tempBuffer = new byte[i];
					// readFully blocks until exactly the announced number of bytes has arrived, or
					// throws if the stream ends early.
					new DataInputStream(is).readFully(tempBuffer);			
					for(int m=0;m<tempBuffer.length;m++)
						rawData+=(char)tempBuffer[m];
				}
				else
				{
					int ch;
					// Without a length, bytes are read one at a time until read returns -1 at the
					// end of the stream.
					while((ch = is.read()) != -1)
					{
						rawData+=(char)ch;
					}				
				}
				is.close();
				c.close();
				parseScores();		
			}
			catch(Exception ex)
			{
				// Leaving state 12 stops the timer from calling onTick, so the fetch is not
				// retried.
				screenState = 2;
				display.setCurrent(errorAlert,gameCanvas);
				// Deleting from the last index keeps the remaining indexes valid while the form
				// shrinks.
				while(size()>0)
					delete(size()-1);	
				ex.printStackTrace();
			}
		}
		
		// entries are separated by "~~", alternating name and score
		private void parseScores()
		{
			// Any exception during parsing, such as an index running past the end of the text or
			// the table, skips the rest of the listing. The Back command is still added after the
			// catch, so the user can leave.
			try{
			// Removes the wait message appended on the first tick.
			delete(0);
			int row=0;
			int col=0;
			// Only the first cell is seeded here. Each later cell is set to "" when its separator
			// is reached, so += never meets null in a cell in use.
			entries[0][0]="";
			for(int t=0;t<rawData.length();t++)
			{
				// A "~~" pair ends a cell: after a name it moves to the score column, and after a
				// score it moves to the next row. For "Ann~~120~~Bob~~95" this yields
				// {"Ann","120"} and {"Bob","95"}, and rows 2 to 10 stay null.
				if(rawData.charAt(t)=='~' && rawData.charAt(t+1) == '~')
				{
					if(col==1)
					{
						row++;
						col=0;
					}
					else
					{
						col++;
					}
					entries[row][col]="";
					// Skips the second '~' of the pair.
					t++;
				}
				else
				{
					entries[row][col]+=rawData.charAt(t);
				}
			}
			try
			{
				// Clears any items left over so the listing starts on an empty form; a failure
				// here is ignored.
				while(size()>0)
					delete(size()-1);
			}
			catch(Exception e)
			{
			}
			append("Top 10 scores\n");
			for(int i=0;i<10;i++)
			{
				// Rows with a null or empty name are skipped. Numbering follows the row index, so
				// a skipped row leaves a gap in the ranks.
				if(entries[i][0]!=null && entries[i][0].length()!=0)
				{
					append(""+(i+1)+". "+entries[i][0]+" - "+entries[i][1]+"\n");
				}
			}
			// Stops onTick from counting further.
			loadState=0;
			}catch(Exception ex)
			{}
			this.addCommand(backCommand);
		}
	
		/**
		 * Back returns to the menu, empties the form and drops the command; the menu paths build a
		 * new form for each visit anyway.
		 */
		public final void commandAction(Command c,Displayable s)
		{
			if(c==backCommand)
			{
				screenState =2;
				display.setCurrent(gameCanvas);
				while(size()>0)
					delete(size()-1);	
				this.removeCommand(backCommand);
			}		
		}	
	}

	/**
	 * Confirms the player's name and score and submits them online. setResult must run first. OK
	 * or Try Again then sets ticks to 1, and onTick sends the HTTP request on the timer's thread
	 * nine ticks later. retries lets only the first press after setResult or after a failure start
	 * a request.
	 */
	final class SubmitScoreForm extends Form implements CommandListener
	{
		private Command okCommand;
		private Command cancelCommand;
		private Command tryAgainCommand;			
		private int score;
	
		private String playerName;
		private int retries;
		/**
		 * Zero while idle. onTick submits only when ticks equals 10, so ticks that keep counting
		 * past 10 after a failure do not resend until a command sets ticks back to 1.
		 */
		public int ticks;
	
		SubmitScoreForm()
		{
			super("Submit Points");		
			okCommand = new Command("OK", Command.SCREEN, 1);
			tryAgainCommand = new Command("Try Again", Command.SCREEN, 1);		
			cancelCommand = new Command("Cancel", Command.CANCEL, 1);		
			this.addCommand(cancelCommand);
			setCommandListener(this);
		}

		/**
		 * Starting from 1, nine ticks of 80 ms pass before submitScore runs, so the wait message
		 * is visible first.
		 */
		public final void onTick()
		{		
			if(ticks > 0)
				ticks++;
			if(ticks == 10)
			{
				submitScore();
			}
		}

		// percent-encodes characters that would break the query string
		private String encodeName(String name) throws Exception
		{
			StringBuffer sb = new StringBuffer();
			for(int i=0;i<name.length();i++)
			{
				char ch = name.charAt(i);
				// Letters, digits, '_', '-' and '.' pass through unchanged. Other ASCII characters
				// become %XX: adding 0x100 forces three hex digits and substring(1) keeps the last
				// two, so a space (0x20) gives "120", then "%20", and '&' gives "%26". Characters
				// from 0x80 up are encoded as their UTF-8 bytes, each escaped the same way, so 'é'
				// becomes "%C3%A9".
				if((ch>='a' && ch<='z') || (ch>='A' && ch<='Z') || (ch>='0' && ch<='9') || ch=='_' || ch=='-' || ch=='.')
					sb.append(ch);
				else if(ch<0x80)
					sb.append('%').append(Integer.toHexString(ch+0x100).substring(1).toUpperCase());
				else
				{
					// Masking each byte with 0xFF below turns the signed value into 0 to 255
					// before formatting, so 0xC3 prints as C3 rather than as a negative number.
					byte[] utf8 = String.valueOf(ch).getBytes("UTF-8");
					for(int k=0;k<utf8.length;k++)
						sb.append('%').append(Integer.toHexString((utf8[k]&0xFF)+0x100).substring(1).toUpperCase());
				}
			}
			return sb.toString();
		}
	
		/**
		 * Only the response status is checked; no body is read. Success clears the form and
		 * returns to the menu. Failure swaps OK for Try Again, shows "Connection Failed" and
		 * resets retries so the next press is accepted.
		 */
		public final void submitScore()
		{
			try
			{
				// Spaces become '_' before encoding, so they never reach the URL as %20. For "Jo
				// Ann" with 340 points, the query ends in name=Jo_Ann&score=340&series=30.
				String s = getAppProperty("Score-Server") + "/wapsite/SubmitScore.asp?game=CareBearsinPairs&name=" + encodeName(playerName.replace(' ','_')) + "&score=" + score + "&series=30";	
				HttpConnection c = (HttpConnection)Connector.open(s);							
				// Asking for the status code sends the request and waits for the reply.
				if(c.getResponseCode()!=HttpConnection.HTTP_OK)
					throw new Exception("Server error");
				c.close();
				while(size()>0)
					delete(size()-1);
				removeCommand(okCommand);
				removeCommand(tryAgainCommand);
				screenState =2;
				display.setCurrent(gameCanvas);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				removeCommand(okCommand);
				this.addCommand(tryAgainCommand);		
				while(size()>=1)
					delete(size()-1);
				retries = 0;
				this.append("Connection Failed\n");
			}
		}
	
		/**
		 * Cancel leaves without submitting. OK and Try Again both raise retries and act only when
		 * it reaches 1, so further presses while a request is pending are ignored.
		 */
		public final void commandAction(Command c,Displayable s)
		{
			if(c==cancelCommand)
			{
				while(size()>0)
					delete(size()-1);			
				removeCommand(okCommand);
				removeCommand(tryAgainCommand);
				screenState =2;
				display.setCurrent(gameCanvas);
				retries = 0;
				return;
			}
			if(c==okCommand)
			{
				retries++;
				if(retries==1)
				{
					ticks = 1;
					this.append("Submiting your score please wait...");
				}
			}
			else if(c==tryAgainCommand)
			{			
				retries++;
				if(retries==1)
				{
					ticks = 1;
					// Keeps the first item, the "Connection Failed" line left by the failed
					// attempt, and adds the wait message under it.
					while(size()>1)
						delete(size()-1);
					this.append("Submiting your score please wait...");	
				}
			}
		}	

		/**
		 * Prepares the form for one submission: stores the score, copies the name, clears both
		 * counters, shows the pair and offers OK.
		 */
		public final void setResult(int score,String playerName)
		{
			this.score = score;
			ticks = 0;
			retries = 0;
			this.playerName = new String(playerName);
			this.append("Name "+playerName+"\nScore "+score+"\n");
			this.addCommand(okCommand);		
		}
	}

	/**
	 * Asks for a name of up to seven characters, then stores the finished game's score in the
	 * local table. OK with an empty field does nothing. With a name, it writes the score into the
	 * spare sixth slot, sorts, saves the table, and goes on to the submit form if wantsSubmit is
	 * set, otherwise to the menu. Cancel returns to the menu without saving.
	 */
	final class NameEntryForm extends Form implements CommandListener
	{
		private Command okCommand;
		private Command cancelCommand;			
	
		NameEntryForm()
		{
			super("Enter Your Name");
			okCommand = new Command("OK", Command.SCREEN, 1);
			cancelCommand = new Command("Cancel", Command.CANCEL, 1);
			// The field is stored in the outer class, and a new one replaces it whenever a new
			// form is built.
			nameField = new TextField("Your name:", "", 7, TextField.ANY);
			this.addCommand(okCommand);
			this.addCommand(cancelCommand);		
			this.append(nameField);	
			setCommandListener(this);
		}
	
		public final void commandAction(Command c,Displayable s)
		{
			if(c==okCommand)
			{		
				if(nameField.getString().length()==0)
					return;
				playerName = nameField.getString();	
				// Slot 5 is the working slot. Sorting moves the new entry into place and pushes
				// the lowest of the six into slot 5, which the top-score screen does not show.
				// With {500,400,300,200,100} and a new 250, the table becomes
				// {500,400,300,250,200,100}.
				scoreValues[5] = score;
				scoreNames[5]=playerName;
				sortScores();
				// Each name is followed by its own separator and then its score, e.g.
				// "A@500/B*400~C^300(...". loadSettings finds every field by the first occurrence
				// of these separators, so this layout and that parser must change together.
				settingsString = ""+scoreNames[0]+"@"+scoreValues[0]+"/"+scoreNames[1]+"*"+scoreValues[1]+"~"+scoreNames[2]+"^"+scoreValues[2]+"("+scoreNames[3]+")"+scoreValues[3]+"!"+scoreNames[4]+"#"+scoreValues[4]+"%"+scoreNames[5]+"&"+scoreValues[5];				
				SettingsStore.save(settingsString);
				System.out.println("store "+settingsString);
				menuTicks = 0;		
				// wantsSubmit is set by the Yes answer on the submit dialog and cleared by No.
				if(wantsSubmit==true)
				{
					screenState =11;
					submitForm = new SubmitScoreForm();
					submitForm.setResult(score,playerName);
					display.setCurrent(submitForm);			
				}
				else
				{
					screenState =2;
					display.setCurrent(gameCanvas);			
				}
			}
			else if(c==cancelCommand)
			{
				screenState =2;
				display.setCurrent(gameCanvas);
			}
		}
	}

	Display display;
	MainCanvas gameCanvas;
	PlayCanvas playCanvas;	
	SubmitScoreForm submitForm;
	HallOfFameForm hallOfFameForm;
	MenuCanvas menuCanvas;
	Command backCommand;
	Command continueCommand;	
	Command menuCommand;
	/**
	 * When true, PlayCanvas paints only the PAUSED band and skips all game logic, so the countdown
	 * also stops.
	 */
	public boolean paused;
	// startApp runs again when the phone resumes the MIDlet: the game is set up only the first time
	boolean started;
	/**
	 * Decides whether name entry leads on to online submission.
	 */
	public boolean wantsSubmit;
	public boolean soundOn=true;	
	/**
	 * Counts loading-bar frames; the bar grows 5 px per frame.
	 */
	public static byte frameCounter;
	public static byte menuTicks;
	/**
	 * These two flags pick the label of the first menu item and whether choosing it starts a new
	 * game. PlayCanvas sets continueFlag while playing, and the game-over screen sets
	 * playAgainFlag.
	 */
	public static byte continueFlag;
	public static byte playAgainFlag;
	/**
	 * Screen states: 0 loading, 1 intro, 2 main menu, 3 rules text, 4 controls, 6 top scores, 7
	 * hall-of-fame notice, 8 about, 10 game over, 11 submit form, 12 online list, 13 submit
	 * dialog, 15 pause menu, 20 playing. It starts at 0.
	 */
	public static int screenState; 
	public static int screenWidth,screenHeight; 
	public static int score;
	/**
	 * scrollOffset shifts the main menu list up in steps of 10 px, between 0 and 40. dialogY is
	 * the y of the submit dialog's first line.
	 */
	public static int menuIndex, pauseMenuIndex, scrollOffset, dialogY;
	/**
	 * selectItem relies on these positions; entries 0 and 3 are rewritten at run time.
	 */
	public String[] menuItems = 
		    {    "Start2play", "Game2play", "How2play", "Sound(on)", "Top Score","Hall of Fame", "About", "Exit"};
	public String[] pauseMenuItems =
		    {    "Continue2play", "New Game", "Main Menu", "Exit"};
	/**
	 * Shared read buffer; loadSound keeps at most this many bytes of each tune.
	 */
	byte[] tempBuffer = new byte[200];
	/**
	 * Indexes as used by the playSound calls: 0 intro, 1 time out, 2 pair matched, 3 mismatch, 4
	 * card opened.
	 */
	Sound[] sounds = new Sound[5];
	String[] soundFiles = {"/intro.ott","/over.ott","/right.ott","/wrong.ott","/open.ott"};		
	String settingsString;
	String tempName;
	String playerName;	
	/**
	 * Five visible entries plus slot 5, which holds a new score until sortScores places it. Kept
	 * in step with scoreValues.
	 */
	String[] scoreNames= {"A", "B", "C", "D", "E", "F"};
	int scoreValues[]= {0, 0, 0, 0, 0, 0};
	public int tempScore;	
	public int swapCount;
	public NameEntryForm nameEntryForm = new NameEntryForm();
	public TextField nameField;
	/**
	 * Screen x of each column and y of each row, recomputed every frame from the scroll position;
	 * 24 entries fit the largest board.
	 */
	public int[] cardX, cardY;	
	public int cardHeight, cardWidth;
	/**
	 * The level banner slides down from slideY. moveStep is the per-frame scroll distance, a fifth
	 * of a card width.
	 */
	public int slideX, slideY, moveStep;
	/**
	 * effectTimer counts the star burst's frames down from 6; effectX and effectY mark the burst's
	 * centre.
	 */
	public int effectTimer, effectX, effectY, effectFrame;
	public int heartFrame;
	public int cursorX, cursorY, moveCounter;
	public int loopIndex, innerLoopIndex, cloudPhase, randomCard, cardFace;
	/**
	 * Cards are indexed row*columns+column from 0. selectedCard is the card under the cursor,
	 * previousCard and currentCard are the last two opened, and flippedCount is how many of those
	 * are pending.
	 */
	public int selectedCard, previousCard, currentCard, flippedCount, matchTimer, matchedCount,level,levelTicks;
	/**
	 * Per-card arrays. cardValues holds a shuffled id from 0 to n-1, where ids v and v+n/2 form a
	 * pair. revealed marks face-up cards, matched marks solved ones, flipShown requests the
	 * opening animation, and faceUses marks ids already dealt.
	 */
	public int[] flipShown, revealed, cardValues, faceUses, matched, matchReveal;
	/**
	 * timeLeft drops by one every 12 frames; timerTicks counts those frames.
	 */
	public int timeLeft,timerTicks;
	public int rows,columns;
	/**
	 * scrollX and scrollY place the first card, and maxScrollX and maxScrollY place the last
	 * column and row. Each pair always moves together by the same step.
	 */
	public int scrollX,scrollY,maxScrollX,maxScrollY;		
	public int boardTop,boardLeft,boardRight,boardBottom;
	public int bounceFrame;
	/**
	 * Key flags set by PlayCanvas.keyPressed and consumed by the next paint that accepts input.
	 */
	public boolean pressLeft,pressRight,pressUp,pressDown,movingRight,movingLeft,movingDown,movingUp,firePressed;
	public boolean pickingCard,mismatchShown,levelDone, gameWon, pairFound,showInfo; 
	public Image cardFaces[],cardBacks[],arrowLeftImage,arrowRightImage,arrowUpImage,arrowDownImage,introImage,gameOverImage;
        public Image cloudImage,cloudAltImage,faceImages[],faceAltImages[],heartImages[], heartAltImages[], starImages[],cardFaceAlts[],loadingImage,smileyImages[], bounceStarImage,menuImage;	
	Random random;

	/**
	 * Only the canvases and commands are made here. Images and card arrays come from startApp,
	 * which must run before any paint.
	 */
	public CareBearsinPairs_N30()
	{		
		gameCanvas = new MainCanvas();
		playCanvas = new PlayCanvas();
		menuCanvas = new MenuCanvas();
		backCommand = new Command("BACK", Command.EXIT, 1);
		continueCommand = new Command("Continue", Command.OK, 1);
		menuCommand = new Command("Menu", Command.OK, 1);			
		display = Display.getDisplay(this);		
	}


	/**
	 * Shows the game-over screen, which reads gameWon to choose its text.
	 */
	public final void endGame()
	{
		screenState = 10;
		display.setCurrent(gameCanvas);
	}


    	/**
    	 * Draws one card, numbered from 1. A face-down card shows its back with a cloud. A card
    	 * with flipShown set runs a four-step opening animation, one step per call, tracked in the
    	 * shared cloudPhase, so only one opening is animated at a time; the fifth call draws the
    	 * face and clears the flag. Face-up cards show the face picked by their id, and matched
    	 * cards are filled with the board colour so they vanish.
    	 */
    	public final void drawCard(int x, int y, int cardNumber, Graphics g1)
	{
		
		cardFace = cardValues[cardNumber - 1];
		if(revealed[cardNumber - 1] == 1)
		{
			if(flipShown[cardNumber - 1] == 1)
			{
				if(cloudPhase<1)
				{
					// Starts the six-frame star burst at the card's centre.
					effectTimer = 6;
					effectX = x+cardWidth/2;
					effectY = y+cardHeight/2;
					g1.drawImage(cardBacks[1], x, y, Graphics.TOP | Graphics.LEFT);
					g1.drawImage(cloudImage, x + cardWidth / 2, y + cardHeight / 2, Graphics.HCENTER | Graphics.VCENTER);					
					cloudPhase++;	
					return;
				}
				if(cloudPhase<2)
				{
					g1.drawImage(cardBacks[2], (x + cardWidth / 2), y, Graphics.TOP | Graphics.HCENTER);	
					g1.drawImage(cloudAltImage, (x + cardWidth / 2) , (y + cardHeight / 2), Graphics.HCENTER | Graphics.VCENTER);
					cloudPhase++;	
					return;
				}
				if(cloudPhase<3)
				{
					g1.drawImage(cardBacks[3], (x + cardWidth / 2), y, Graphics.TOP | Graphics.HCENTER);	
					cloudPhase++;	
					return;
				}
				if(cloudPhase<4)
				{
					g1.drawImage(cardBacks[4], (x + cardWidth / 2), y, Graphics.TOP | Graphics.HCENTER);	
					g1.drawImage(cardFaceAlts[cardFace], (x + cardWidth / 2), (y + cardHeight) - 3, Graphics.BOTTOM | Graphics.HCENTER);
					cloudPhase++;	
					return;
				}				
				
				g1.drawImage(cardBacks[1], x, y, Graphics.TOP | Graphics.LEFT);				
				g1.drawImage(cardFaces[cardFace], (x + cardWidth / 2), (y + cardHeight) - 3, Graphics.BOTTOM | Graphics.HCENTER);
				// Clearing the flag and cloudPhase lets the next opened card start its animation
				// at step 0.
				flipShown[cardNumber - 1] = 0;
				cloudPhase=0;				
			}
			else
			if(matched[cardNumber - 1] == 0)
			{
				g1.drawImage(cardBacks[1], x, y, Graphics.TOP | Graphics.LEFT);

				g1.drawImage(cardFaces[cardFace], (x + cardWidth / 2), (y + cardHeight) - 3, Graphics.BOTTOM | Graphics.HCENTER);
			} else
			{
				g1.setColor(0, 54, 249);
				g1.fillRect(x, y, cardWidth, cardHeight);
			}
		} else
		{
			g1.drawImage(cardBacks[1], x, y, Graphics.TOP | Graphics.LEFT);
			g1.drawImage(cloudImage, x + cardWidth / 2, y + cardHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	/**
	 * The image index is |effectTimer - 6| + 1, so timer 6 shows star 1 and timer 1 shows star 6.
	 * The caller draws only while effectTimer is positive, so each burst lasts six frames.
	 */
	public final void drawStarEffect(Graphics g1)
	{
		effectFrame = effectTimer - 6;
		if(effectFrame<0)
			effectFrame = -effectFrame;
		g1.drawImage(starImages[effectFrame + 1], effectX, effectY, Graphics.HCENTER | Graphics.VCENTER);
		effectTimer--;
	}

	/**
	 * Called once the loading bar fills; a file that fails to load leaves a null slot.
	 */
	public final void loadSounds()
	{
		for(int i=0;i<=4;i++)
		{
			sounds[i]=loadSound(this,soundFiles[i],tempBuffer);
		}
	}

	/**
	 * Stops every tune except the intro before playing, so effects cut each other off but not the
	 * intro. The intro plays at full gain and effects at gain 30. A tune that is already playing
	 * is not restarted, which lets the intro screen call this every frame.
	 */
	public final void playSound(int i)
	{
		if(soundOn)
		{
			for(int m=0;m<=4;m++)
			{
				if(m!=0)
					sounds[m].stop();
			}
			if(i>0)
				sounds[i].setGain(30);
			else
			sounds[i].setGain(255);		
			if (sounds[i].getState() != Sound.SOUND_PLAYING)
    			{
        			sounds[i].play(1);
			}
		}	
	}

	/**
	 * Makes one read call into the shared buffer and keeps only the bytes it returned, at most the
	 * buffer's length, as a tone-format tune. Any exception, such as a missing file, yields null.
	 */
	public static final Sound loadSound(MIDlet midlet, String filename, byte tempBuffer[]) {
		Sound sound;
        	DataInputStream dis;

	    try{
	        	dis = new DataInputStream(midlet.getClass().getResourceAsStream(filename));
	    		byte soundData[] = new byte[dis.read(tempBuffer)];
	    		System.arraycopy(tempBuffer, 0, soundData, 0, soundData.length);
	        	sound = new Sound(soundData, Sound.FORMAT_TONE);
			dis.close();
	    	} catch(Exception e)
	    	{
	    		e.printStackTrace();
	    		sound = null;
    		}
    		return sound;
	}

	/**
	 * Bubble sort into descending order that moves each name with its score. Equal scores are
	 * never swapped, so an older entry stays above a new one that ties. A pass without swaps ends
	 * the sort early.
	 */
	public final void sortScores()
	{
		for (int i=0; i<scoreValues.length; i++)
		{
			swapCount = 0;
			for (int j=0; j<scoreValues.length-i-1; j++)
			{
				if (scoreValues[j] < scoreValues[j+1])			// ordering data
				{
		    			//swap scores
		    			tempScore = scoreValues[j]; 
					tempName = scoreNames[j];
					
		    			scoreValues[j] = scoreValues[j+1];
					scoreNames[j] = scoreNames[j+1];
		    			scoreValues[j+1] = tempScore;
					scoreNames[j+1] = tempName;
		    			
		    			swapCount++;
				}
			}
			if (swapCount == 0)		// No Swap and Return
			{
		    		return;
			}
		}
	}

	/**
	 * Sets up level 1 on a 3 by 4 board with no score; the caller switches to the play canvas.
	 */
	public final void startGame()
	{
		level=1;
		score=0;		
		rows=3;
		columns=4;
		resetBoard();
		screenState = 20;            

	}

	/**
	 * Prepares the current rows and columns for a new round. It puts the grid at the board's
	 * top-left, clears movement, input and animation state, restores 100 time units, deals the
	 * faces and shuffles the ids.
	 */
	public final void resetBoard()
	{
		scrollX = boardLeft;
		scrollY = boardTop;

		// With 4 columns the last column starts at 0+3*30 = 90; with 3 rows the last row starts at
		// 3+2*21 = 45.
		maxScrollX = boardLeft+(columns-1)*cardWidth;
		maxScrollY = boardTop+(rows-1)*cardHeight;
	
		moveStep = cardWidth/5;

		cursorX = scrollX;
		cursorY = scrollY;
		currentCard = 0;
		previousCard = 0;		
		showInfo = false;
		pairFound = false;
		gameWon = false;
		levelDone=false;
		mismatchShown=false;
		movingUp = false;
		movingDown = false;
		movingLeft = false;
		movingRight = false;			
		pickingCard = false;
                timerTicks = 0;
		moveCounter = 0;
		pickingCard = false;	
		pressDown = false;
		pressUp = false;
		pressRight = false;
		pressLeft = false;
		firePressed = false;
		selectedCard = 0;
		flippedCount = 0;
		heartFrame = 0;
		effectTimer = 0;
		cloudPhase = 0;	
		matchTimer = 0;
		matchedCount=0;
                timeLeft=100;
        	slideX = 0;
       		// The level banner starts one screen height above the top.
       		slideY = -screenHeight;
		loopIndex = 0;		
		while(loopIndex<rows*columns)
		{
	  			revealed[loopIndex] = 0;	  						
				cardValues[loopIndex] = 0;
				matched[loopIndex] = 0;
				flipShown[loopIndex] = 0;
				faceUses[loopIndex] = 0; 
				matchReveal[loopIndex] = 0;			
				loopIndex++;
		}
		loopIndex = 0;
	
		// Ids v and v+n/2 both get faceImages[v+1]. With 12 cards, ids 0 to 5 use faces 1 to 6 and
		// ids 6 to 11 repeat them; with 24 cards, faces 1 to 12 are used.
		while(loopIndex<(rows*columns)/2)
		{
		  	cardFaces[loopIndex] = faceImages[loopIndex + 1];
        	  	cardFaces[loopIndex + (rows*columns)/2] = faceImages[loopIndex + 1];
		  	cardFaceAlts[loopIndex] = faceAltImages[loopIndex + 1];
        	  	cardFaceAlts[loopIndex + (rows*columns)/2] = faceAltImages[loopIndex + 1];	  	  
		  	loopIndex++;
          	} 			

		random = new Random();
		loopIndex = 0;

		// shuffle: give every position a distinct card index
	  	while(loopIndex<rows*columns)
	  	{
          		pickingCard = true;
          		while(pickingCard) 
          		{
            			// Rejection sampling: it draws until it finds an id not yet dealt, so the
            			// result is a permutation of 0 to n-1. The remainder of nextInt can be
            			// negative but its size is below n, so negating it stays in range; -25 %
            			// 12 = -1 gives 1.
            			randomCard = random.nextInt()%(rows*columns);
            			if(randomCard<0)
	              			randomCard = -randomCard;              
            			if(faceUses[randomCard] < 1)
            			{          			   
              				cardValues[loopIndex] = randomCard;
              				faceUses[randomCard]++;
              				pickingCard = false;
            			}                           
          		}
	  		System.out.println(randomCard);
          		loopIndex++;
        	}
	  	System.out.println("started");
		paused = false;
        	randomCard = 0;		
	}

	/**
	 * Runs its body on the first call only. It loads the saved scores, fixes the board geometry,
	 * allocates the per-card arrays for the largest 24-card board, loads images, deals the first
	 * board, starts the 80 ms timer and shows the main canvas in state 0.
	 */
	public final void startApp()
	{	
		if(started)
			return;
		started = true;
    		settingsString = SettingsStore.load();
		loadSettings(settingsString);
		
		// The board spans x 0 to 90 and y 3 to 66, which fits three rows of 21 px cards and three
		// columns of 30 px cards.
		boardTop=3;
		boardLeft=0;
		boardRight=90;
		boardBottom = 66;
		cardWidth = 30;
		cardHeight = 21;
		rows = 3;
		columns = 4;
		level=1;
		score = 0;
		levelTicks=0;
		cardX = new int[24];
		cardY = new int[24];
		revealed = new int[24];
		matched = new int[24];
       		cardValues = new int[24];
		flipShown = new int[24];		
		cardFaces = new Image[24];
          	cardFaceAlts = new Image[24];
		faceUses = new int[24];	
		matchReveal =  new int[24];			
		cardBacks = new Image[5];
		faceImages = new Image[13];
		faceAltImages = new Image[13];
		heartImages = new Image[4];
		heartAltImages = new Image[4];
		starImages = new Image[8];
		smileyImages = new Image[3];		
		// Each image in these loops has its own try, so a missing file leaves that slot null and
		// loading goes on.
		loopIndex = 1;			
		while(loopIndex<5)
		{				
	  		try
	  		{
			cardBacks[loopIndex] = Image.createImage("/c"+loopIndex+".png");
	  		}
			catch(Exception e)
			{
				System.out.println("Hi");
			}
	  		loopIndex++;
		}
		loopIndex = 1;	
		while(loopIndex<11)
		{		
	  		try
	  		{
			faceImages[loopIndex] = Image.createImage("/face"+loopIndex+".png");	
	          	faceAltImages[loopIndex] = Image.createImage("/face"+loopIndex+"a.png");	
	  		}
			catch(Exception e)
			{
				System.out.println("Hi1");
			}
	   		loopIndex++;
		}
		loopIndex = 1;	
		while(loopIndex<3)
		{		
	  		try
	  		{
			heartImages[loopIndex] = Image.createImage("/heart"+loopIndex+".png");	
	          	heartAltImages[loopIndex] = Image.createImage("/heart"+loopIndex+"a.png");	
	  		}
			catch(Exception e)
			{
				System.out.println("Hi2");
			}
	   		loopIndex++;
		}	
		loopIndex = 1;
		while(loopIndex<7)
		{		
	  		try
	  		{
			starImages[loopIndex]=Image.createImage("/s"+loopIndex+".png");	
	  		}
			catch(Exception e)
			{
				System.out.println("Hi");
			}
	   		loopIndex++;
		}
		loopIndex = 1;
		while(loopIndex<3)
		{		
	  		try
	  		{
			smileyImages[loopIndex]=Image.createImage("/sn"+loopIndex+".png");	
	  		}
			catch(Exception e)
			{
				System.out.println("Hi");
			}
	   		loopIndex++;
		}
		// One try covers all of these images, so the first failure leaves the rest null.
		try
		{
			gameOverImage=Image.createImage("/gameover.png");
			arrowLeftImage=Image.createImage("/arrowl.png");
			arrowRightImage=Image.createImage("/arrowr.png");
			arrowUpImage=Image.createImage("/arrowu.png");
			arrowDownImage=Image.createImage("/arrowd.png");
			introImage=Image.createImage("/intro.png");
		        cloudImage = Image.createImage("/cloud.png");
		        cloudAltImage = Image.createImage("/clouda.png");
			faceImages[11] = Image.createImage("/rainbow1.png");
		        faceAltImages[11] = Image.createImage("/rainbow1a.png");
			faceImages[12] = Image.createImage("/bubstar1.png");
		        faceAltImages[12] = Image.createImage("/bubstar1a.png");	
			bounceStarImage = Image.createImage("/bouncestar.png");	
			loadingImage = Image.createImage("/loading.png");
			menuImage = Image.createImage("/menu.png");
		}
		catch(Exception e){System.out.println("Error");}
			
		
		resetBoard();
		// Timer tasks run on one thread, so a network call made from a form's onTick holds up
		// every later tick, repaints included, until it returns.
		TimerTask tt = new TimerTask()
			{				
			public final void run()
			{
				if(screenState==20)
				{
					playCanvas.repaintCanvas();
					return;
				}						
				if(screenState==11)
				{
					submitForm.onTick();
					return;
				}
				if(screenState==12)
				{
					hallOfFameForm.onTick();
					return;
				}			
				gameCanvas.repaintCanvas();
			}
			};	
		Timer timer = new Timer();
		timer.schedule(tt,0L,80L);	
		display.setCurrent(gameCanvas);
	}


	public final void pauseApp()
	{
	}

	public final void destroyApp(boolean flag)
	{
	}

	/**
	 * Reverses the string built by the name-entry form. "A@500/B*400~C^300(D)200!E#100%F&0" gives
	 * names A to F with 500, 400, 300, 200, 100 and 0. Fields parsed before an exception keep
	 * their new values, and the rest keep their defaults.
	 */
	final void loadSettings(String s)
    	{
		try
		{
			scoreNames[0] = s.substring(0, s.indexOf('@'));
			scoreValues[0] = Integer.parseInt(s.substring(s.indexOf('@')+1, s.indexOf('/')));
			scoreNames[1] = s.substring(s.indexOf('/') + 1, s.indexOf('*'));
			scoreValues[1] = Integer.parseInt(s.substring(s.indexOf('*')+1, s.indexOf('~')));
			scoreNames[2]= s.substring(s.indexOf('~') + 1, s.indexOf('^'));
			scoreValues[2] = Integer.parseInt(s.substring(s.indexOf('^')+1, s.indexOf('(')));
			scoreNames[3] = s.substring(s.indexOf('(') + 1, s.indexOf(')'));
			scoreValues[3] = Integer.parseInt(s.substring(s.indexOf(')')+1, s.indexOf('!')));
			scoreNames[4] = s.substring(s.indexOf('!') + 1, s.indexOf('#'));
			scoreValues[4] = Integer.parseInt(s.substring(s.indexOf('#')+1, s.indexOf('%')));
			scoreNames[5] = s.substring(s.indexOf('%') + 1, s.indexOf('&'));
			scoreValues[5] = Integer.parseInt(s.substring(s.indexOf('&')+1, s.length()));
		}catch(Exception e){System.out.println("Here is an exception in reading Game settings"+e);}
    	}	

	/**
	 * Never draws anything itself: paint is empty, and showForm replaces it at once with a text
	 * Form while this object listens to that form's commands.
	 */
	public final class MenuCanvas extends Canvas implements CommandListener
	{		
		public MenuCanvas()
		{
		}

		public final void paint(Graphics g1)
		{
		}

		/**
		 * MainCanvas.paint calls this in states 3, 4, 7 and 8. Once the Form is current the main
		 * canvas is hidden, its repaints no longer reach paint, and so the form is built once per
		 * visit.
		 */
		public final void showForm()
		{
			if(screenState==3)
			{
				Form s=new Form("Game2play");
				s.append("Care for a game of cards with a twist? The bears from Care - a - lot are back, but are a little mixed up! Flip open the cards two at a time and pair the bears up! Remember who\u2019s behind which card and do it as quick as you can to show how much you care - being split up upsets the bears!");	
				s.addCommand(backCommand);
				display.setCurrent(s);
				s.setCommandListener(this);		
			}

			else if(screenState==4)
			{
				Form s=new Form("How2play");
				s.addCommand(backCommand);
				s.append("Press 4 to move left. "
				+"Press 6 to move right. "
				+"Press 2 or UP to move up. "
				+"Press 8 or DOWN to move down. "
				+"Press 5 to flip open a card. "
				+"Press 0 to view your score and remaining time.");
				display.setCurrent(s);
				s.setCommandListener(this);
			}

			else if(screenState==8)
			{
				Form s=new Form("About");
				s.addCommand(backCommand);
				s.append("Copyright \u00a9 Sample Studio");
				display.setCurrent(s);
				s.setCommandListener(this);
			}				
			else if(screenState==7)
			{
				Form s=new Form("Hall of Fame");
				s.addCommand(continueCommand);
				s.addCommand(menuCommand);
				s.append("List of top 10 players and their score. Downloading data may take some time.(Note:- This function is available only with compatible handsets and operator networks)");				
				display.setCurrent(s);
				s.setCommandListener(this);			
			}
		}

		/**
		 * Back returns to the menu, and Continue starts the online list. Menu returns from the
		 * hall-of-fame notice, or in state 13 applies the same score test as the right soft key on
		 * the submit dialog.
		 */
		public final void commandAction(Command c,Displayable s)
		{
			if(c==backCommand) 
			{
				screenState =2;
				display.setCurrent(gameCanvas);
			}
			if(c==continueCommand) 
			{
				hallOfFameForm = new HallOfFameForm(); 
				hallOfFameForm.loadState = 1;
				display.setCurrent(hallOfFameForm);
				screenState =12;
			}
			if(c==menuCommand) 
			{
				if(screenState==7)
				{
					screenState =2;
					display.setCurrent(gameCanvas);	
					return;
				}
				if(screenState==13)
				{
					wantsSubmit = false;
					// Slot 5 receives the score, but the test below compares it only with the five
					// visible entries.
					scoreValues[5] = score;
					// Name entry opens only when the score is strictly higher than at least one
					// visible entry. With {500,400,300,200,100}, a score of 100 goes straight back
					// to the menu.
					if (score > scoreValues[0] || 
					    score > scoreValues[1] || 
					    score > scoreValues[2] || 
					    score > scoreValues[3] || 
					    score > scoreValues[4])	
					{
						nameEntryForm = new NameEntryForm();
						display.setCurrent(nameEntryForm);
					}
					else
					{
						screenState =2;
						display.setCurrent(gameCanvas);
					}
				}
			}
		}
	}

	// loading, intro, menus, top scores and game over screens
	final class MainCanvas extends FullCanvas
	{
		{
			// Runs when the outer constructor builds this canvas, before the other canvases; the
			// full-screen size is shared through static fields.
			screenWidth = getWidth();
			screenHeight = getHeight();
		}

		/**
		 * Draws the screen for the current non-play state. Several branches also advance animation
		 * counters or move to another state, so each repaint is one step of that screen.
		 */
		public final void paint(Graphics g1)
		{
			DirectGraphics g2 = DirectUtils.getDirectGraphics(g1);
			switch(screenState)
			{
				case 0:
				{
					// The bar is frameCounter*5 px wide. At 17 frames it reaches 85 px, the width
					// of its outline, and the intro begins.
					frameCounter++;
					g1.setColor(255, 255, 255);
					g1.fillRect(0, 0, screenWidth, screenHeight);
					g1.drawImage(loadingImage, 20, 35, Graphics.TOP | Graphics.LEFT);
					g1.setColor(0, 0, 0);
					g1.fillRect(5, 55, frameCounter*5, 5);
					g1.setColor(255, 180, 0);
					g1.drawRect(5, 55, 85, 5);
					if(frameCounter>16)
					{
						screenState = 1;
						frameCounter = 0;
						loadSounds();
						playSound(0);
					}
					break;
				}
				case 1:
				{
					frameCounter++;
					// playSound does not restart a tune that is playing, so calling it every frame
					// only restarts the intro after it ends.
					playSound(0);
					g1.setColor(0, 0, 0);
					g1.fillRect(0, 0, screenWidth, screenHeight);
					drawIntro(g1);
					// frameCounter runs 1 to 11 before resetting, so the red marker is hidden on
					// frames 5 and 10 and appears to blink.
					if(frameCounter%5!=0)
						g2.fillTriangle(10, 65, 5, 60, 15, 60, 0xffff0000);
					if(frameCounter>10)
						frameCounter = 0;
					break;
				}
				case 2:
				{
					try
					{
						// Stops the intro tune; the catch covers a slot left null when loading
						// failed.
						sounds[0].stop();
					}
					catch(Exception e)
					{
					}
					g1.setColor(0, 0, 0);
					g1.fillRect(0, 0, screenWidth, screenHeight);
					g1.setColor(255, 255, 255);
					g1.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
					g1.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
					// With continueFlag set, the first item resumes the game; with playAgainFlag
					// set, it starts a new one.
					if(continueFlag==1 && playAgainFlag==0)
						menuItems[0] = "Continue2play";
					if(playAgainFlag==1 && continueFlag==0)
						menuItems[0] = "Play Again";
					// Items are drawn at y = 2 + i*10 - scrollOffset inside a clip that leaves the
					// bottom 24 px free. The arrows show whether items lie above or below.
					g1.setClip(0, 2, screenWidth, screenHeight-26);
					for(int i=0;i<menuItems.length;i++)
					{
						if(i==menuIndex)
							g1.setColor(255, 0, 0);
						else
							g1.setColor(0, 0, 0);
						g1.drawString(""+menuItems[i], 25, 2+i*10-scrollOffset, Graphics.TOP | Graphics.LEFT);
					}
					g1.setClip(0, 0, screenWidth, screenHeight);
					if(scrollOffset>0)
						g1.drawImage(arrowUpImage, screenWidth-10, 0, Graphics.TOP | Graphics.LEFT);
					if(scrollOffset<40)
						g1.drawImage(arrowDownImage, screenWidth-10, 40, Graphics.TOP | Graphics.LEFT);
					break;
				}
				case 3:
				case 4:
				case 7:
				case 8:
				{
					// Hands the screen to a text Form built by showForm.
					display.setCurrent(menuCanvas);
					menuCanvas.showForm();
					break;
				}
				case 6:
				{
					g1.setColor(0x67cf);
					g1.fillRect(0, 0, screenWidth, screenHeight);
					g1.setColor(255, 255, 255);
					g1.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
					g1.drawString("Top Score", screenWidth/2, 2, Graphics.TOP | Graphics.HCENTER);
					// Shows only the five visible slots; slot 5 is the working slot.
					for(int i=0;i<scoreValues.length-1;i++)
					{
						g1.drawString(""+scoreNames[i], 12, i*10+15, Graphics.TOP | Graphics.LEFT);
						g1.drawString(""+scoreValues[i], 70, i*10+15, Graphics.TOP | Graphics.LEFT);
					}
					break;
				}
				case 10:
				{
					// From here on, the menu's first item reads "Play Again" and starts a new
					// game.
					playAgainFlag = 1;
					continueFlag = 0;
					g1.setColor(0, 0, 0);
					g1.fillRect(0, 0, screenWidth, screenHeight);
					g1.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
					g1.setColor(0, 0, 0);
					// drawHearts paints the background image, so the black text is drawn over it.
					drawHearts(g1);
					if(gameWon)
					{
						g1.drawString("Congrats!", screenWidth/2, (screenHeight/2)-25, Graphics.TOP | Graphics.HCENTER);
						g1.drawString("You completed the", screenWidth/2, (screenHeight/2)-15, Graphics.TOP | Graphics.HCENTER);
						g1.drawString("Care-Bear in Pair", screenWidth/2, (screenHeight/2)-5, Graphics.TOP | Graphics.HCENTER);
						g1.drawString("challenge", screenWidth/2, (screenHeight/2)+5, Graphics.TOP | Graphics.HCENTER);
					}
					else
					{
						g1.drawString("GAME OVER", screenWidth/2, screenHeight/2, Graphics.TOP | Graphics.HCENTER);
						g1.drawString("Out of time!", screenWidth/2, (screenHeight/2)+10, Graphics.TOP | Graphics.HCENTER);
					}
					g1.drawString("Score:"+score, screenWidth/2, (screenHeight/2)+25, Graphics.TOP | Graphics.HCENTER);
					break;
				}
				case 13:
				{
					g1.setColor(96, 155, 243);
					g1.fillRect(0, 0, getWidth(), getHeight());
					g1.setColor(0, 0, 128);
					g1.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
					// Lines are placed from dialogY, which moves in 12 px steps between 12 and
					// -60. The bars painted afterwards hide lines scrolled under the top and
					// bottom edges, and the labels mark the two soft keys.
					g1.drawString("Wanna compete", 3, dialogY, Graphics.TOP | Graphics.LEFT);
					g1.drawString("with other gamers?", 3, dialogY+12, Graphics.TOP | Graphics.LEFT);
					g1.drawString("Submit your ", 3, dialogY+24, Graphics.TOP | Graphics.LEFT);
					g1.drawString("score now...", 3, dialogY+36, Graphics.TOP | Graphics.LEFT);
					g1.drawString("(Note:- This function", 3, dialogY+48, Graphics.TOP | Graphics.LEFT);
					g1.drawString("is available only ", 3, dialogY+60, Graphics.TOP | Graphics.LEFT);
					g1.drawString("with compatible ", 3, dialogY+72, Graphics.TOP | Graphics.LEFT);
					g1.drawString("handsets & operator ", 3, dialogY+84, Graphics.TOP | Graphics.LEFT);
					g1.drawString("networks ", 3, dialogY+96, Graphics.TOP | Graphics.LEFT);
					g1.setColor(96, 155, 243);
					g1.fillRect(0, getHeight()-20, getWidth(), 20);
					g1.fillRect(0, 0, getWidth(), 12);
					g1.setColor(0, 0, 128);
					g1.drawString("Yes", 5, getHeight()-10, Graphics.TOP | Graphics.LEFT);
					g1.drawString("No", getWidth()-15, getHeight()-10, Graphics.TOP | Graphics.LEFT);
					if(dialogY<12)
						g1.drawImage(arrowUpImage, screenWidth/2, 2, Graphics.TOP | Graphics.HCENTER);
					if(dialogY>-60)
						g1.drawImage(arrowDownImage, screenWidth/2, screenHeight-10, Graphics.TOP | Graphics.HCENTER);
					break;
				}
				case 15:
				{
					g1.setColor(255, 255, 255);
					g1.fillRect(0, 0, screenWidth, screenHeight);
					g1.setColor(0, 0, 0);
					g1.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
					g1.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
					for(int i=0;i<pauseMenuItems.length;i++)
					{
						if(i==pauseMenuIndex)
							g1.setColor(255, 0, 0);
						else
							g1.setColor(0, 0, 0);
						g1.drawString(""+pauseMenuItems[i], 25, 2+i*10, Graphics.TOP | Graphics.LEFT);
					}
					break;
				}
				default:
					break;
			}
		}

		public final void repaintCanvas()
		{
			repaint();
		}

		/**
		 * Handles menu navigation and dialog scrolling for the main canvas. FIRE and the left soft
		 * key confirm. The right soft key answers No on the submit dialog or leaves the
		 * hall-of-fame notice.
		 */
		public final void keyPressed(int keyCode)
		{
			switch(getGameAction(keyCode))
			{
				case Canvas.UP:
				{
					if(screenState==13 && dialogY<12)
						dialogY+=12;
					if(screenState==2)
					{
						// Moving up from the first item wraps to the last and sets scrollOffset to
						// 50, which the step below turns into 40, the bottom of the list. Every
						// other upward move scrolls back by 10 until the offset is 0.
						menuIndex--;
						if(menuIndex<0)
						{
							menuIndex = menuItems.length-1;
							scrollOffset = 50;
						}
						if(scrollOffset>0)
							scrollOffset-=10;
						break;
					}
					if(screenState==15)
					{
						pauseMenuIndex--;
						if(pauseMenuIndex<0)
							pauseMenuIndex = pauseMenuItems.length-1;
					}
					break;
				}
				case Canvas.DOWN:
				{
					if(screenState==13 && dialogY>-60)
						dialogY-=12;
					if(screenState==2)
					{
						// Moving onto items 4 to 7 scrolls down 10 each time, reaching 40 on the
						// last item. Wrapping past the last item goes back to item 0 with no
						// scroll.
						menuIndex++;
						if(menuIndex>menuItems.length-1)
						{
							menuIndex = 0;
							scrollOffset = 0;
						}
						if(menuIndex>menuItems.length-5)
							scrollOffset+=10;
						break;
					}
					if(screenState==15)
					{
						pauseMenuIndex++;
						if(pauseMenuIndex>pauseMenuItems.length-1)
							pauseMenuIndex = 0;
					}
					break;
				}
				case Canvas.FIRE:
				{
					confirmKey();
					break;
				}
				default:
				{
					// left soft key
					if(keyCode==-6)
					{
						confirmKey();
						break;
					}
					// right soft key
					if(keyCode==-7)
					{
						// No on the submit dialog tests the score against the five visible
						// entries. Only a score higher than one of them leads to name entry, with
						// submission off.
						if(screenState==13)
						{
							wantsSubmit = false;
							scoreValues[5] = score;
							if(score<=scoreValues[0] && score<=scoreValues[1] && score<=scoreValues[2]
								&& score<=scoreValues[3] && score<=scoreValues[4])
							{
								// The main canvas is already current, so changing the state is
								// enough to show the menu.
								screenState = 2;
								break;
							}
							nameEntryForm = new NameEntryForm();
							display.setCurrent(nameEntryForm);
							break;
						}
						if(screenState==7)
						{
							screenState = 2;
							display.setCurrent(gameCanvas);
						}
					}
					break;
				}
			}
		}

		/**
		 * Acts on FIRE and the left soft key. In state 7 it starts the online list, in state 13
		 * (Yes) it opens name entry with submission on whatever the score, in state 10 it opens
		 * the submit dialog scrolled to the top, and in any other state it calls selectItem.
		 */
		private void confirmKey()
		{
			if(screenState!=10 && screenState!=7 && screenState!=13)
			{
				selectItem();
				return;
			}
			if(screenState==7)
			{
				hallOfFameForm = new HallOfFameForm();
				screenState = 12;
				hallOfFameForm.loadState = 1;
				display.setCurrent(hallOfFameForm);
				return;
			}
			if(screenState==13)
			{
				nameEntryForm = new NameEntryForm();
				display.setCurrent(nameEntryForm);
				wantsSubmit = true;
				return;
			}
			if(screenState==10)
			{
				screenState = 13;
				dialogY = 12;
			}
		}

		/**
		 * On the intro it opens the menu. On the menu and the pause menu it acts on the
		 * highlighted item, and on the info screens it returns to the menu.
		 */
		public final void selectItem()
		{
			if(screenState==1)
			{
				screenState = 2;
				return;
			}
			if(screenState==2)
			{
				if(menuIndex==0)
				{
					// On the first launch both flags are 0, so the board dealt in startApp is
					// played without startGame. After a game over a new game is set up; otherwise
					// the paused board resumes.
					if(playAgainFlag==1)
					{
						startGame();
						continueFlag = 1;
						playAgainFlag = 0;
					}
					paused = false;
					screenState = 20;
					try
					{
						sounds[0].stop();
					}
					catch(Exception e)
					{
					}
					display.setCurrent(playCanvas);
					return;
				}
				if(menuIndex==3)
				{
					// The == test compares references. Both strings are literals, which Java
					// interns, so the test matches the current label.
					menuItems[3] = menuItems[3]=="Sound(on)" ? "Sound(off)" : "Sound(on)";
					soundOn = !soundOn;
					screenState = 2;
					return;
				}
				if(menuIndex==menuItems.length-1)
				{
					CareBearsinPairs_N30.this.notifyDestroyed();
					return;
				}
				// The remaining items map to states as index plus 2: index 1 to 3, 2 to 4, 4 to 6,
				// 5 to 7 and 6 to 8.
				screenState = menuIndex+2;
				return;
			}
			if(screenState==15)
			{
				if(pauseMenuIndex==0)
				{
					screenState = 20;
					display.setCurrent(playCanvas);
					return;
				}
				// New Game always starts again from level 1 with score 0.
				if(pauseMenuIndex==1)
				{
					startGame();
					playAgainFlag = 0;
					continueFlag = 1;
					paused = false;
					screenState = 20;
					display.setCurrent(playCanvas);
					return;
				}
				if(pauseMenuIndex==2)
				{
					screenState = 2;
					return;
				}
				if(pauseMenuIndex==3)
				{
					CareBearsinPairs_N30.this.notifyDestroyed();
					return;
				}
			}
			else if(screenState==3 || screenState==4 || screenState==6 || screenState==8 || screenState==7)
			{
				screenState = 2;
				display.setCurrent(gameCanvas);
			}
		}

		/**
		 * Plays a 32-frame loop over the intro picture. Frames 3 to 23 add smileys and a star at
		 * set positions, and the other frames show the picture alone.
		 */
		public final void drawIntro(Graphics g1)
		{
			g1.drawImage(introImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			if(bounceFrame>=3)
			{
				if(bounceFrame==3)
				{
					g1.drawImage(smileyImages[1], 27, 32, Graphics.HCENTER | Graphics.VCENTER);
				}
				else if(bounceFrame==4)
				{
					g1.drawImage(smileyImages[1], 27, 32, Graphics.HCENTER | Graphics.VCENTER);
					g1.drawImage(bounceStarImage, 55, -2, Graphics.HCENTER | Graphics.VCENTER);
				}
				else if(bounceFrame==5 || bounceFrame==6)
				{
					g1.drawImage(smileyImages[2], 27, 32, Graphics.HCENTER | Graphics.VCENTER);
					g1.drawImage(bounceStarImage, 52, 1, Graphics.HCENTER | Graphics.VCENTER);
				}
				else if(bounceFrame==7)
				{
					g1.drawImage(smileyImages[2], 27, 32, Graphics.HCENTER | Graphics.VCENTER);
					g1.drawImage(smileyImages[1], 73, 24, Graphics.HCENTER | Graphics.VCENTER);
					g1.drawImage(bounceStarImage, 50, 4, Graphics.HCENTER | Graphics.VCENTER);
				}
				else if(bounceFrame==8)
				{
					g1.drawImage(smileyImages[2], 27, 32, Graphics.HCENTER | Graphics.VCENTER);
					g1.drawImage(smileyImages[1], 73, 24, Graphics.HCENTER | Graphics.VCENTER);
					g1.drawImage(bounceStarImage, 47, 6, Graphics.HCENTER | Graphics.VCENTER);
				}
				else if(bounceFrame==9)
				{
					g1.drawImage(smileyImages[2], 27, 32, Graphics.HCENTER | Graphics.VCENTER);
					g1.drawImage(smileyImages[2], 73, 24, Graphics.HCENTER | Graphics.VCENTER);
					g1.drawImage(bounceStarImage, 42, 5, Graphics.HCENTER | Graphics.VCENTER);
				}
				else if(bounceFrame==10)
				{
					g1.drawImage(smileyImages[1], 27, 32, Graphics.HCENTER | Graphics.VCENTER);
					g1.drawImage(smileyImages[2], 73, 24, Graphics.HCENTER | Graphics.VCENTER);
					g1.drawImage(bounceStarImage, 36, 4, Graphics.HCENTER | Graphics.VCENTER);
				}
				else if(bounceFrame==11)
				{
					g1.drawImage(smileyImages[2], 73, 24, Graphics.HCENTER | Graphics.VCENTER);
					g1.drawImage(bounceStarImage, 31, 5, Graphics.HCENTER | Graphics.VCENTER);
				}
				else if(bounceFrame==12)
				{
					g1.drawImage(smileyImages[2], 73, 24, Graphics.HCENTER | Graphics.VCENTER);
					g1.drawImage(bounceStarImage, 26, 6, Graphics.HCENTER | Graphics.VCENTER);
				}
				else if(bounceFrame==13)
				{
					g1.drawImage(smileyImages[2], 73, 24, Graphics.HCENTER | Graphics.VCENTER);
					g1.drawImage(smileyImages[1], 10, 5, Graphics.HCENTER | Graphics.VCENTER);
					g1.drawImage(smileyImages[2], 15, 21, Graphics.HCENTER | Graphics.VCENTER);
					g1.drawImage(smileyImages[1], 84, 38, Graphics.HCENTER | Graphics.VCENTER);
					g1.drawImage(bounceStarImage, 23, 7, Graphics.HCENTER | Graphics.VCENTER);
				}
				else if(bounceFrame==14)
				{
					g1.drawImage(smileyImages[1], 73, 24, Graphics.HCENTER | Graphics.VCENTER);
					g1.drawImage(smileyImages[1], 10, 5, Graphics.HCENTER | Graphics.VCENTER);
					g1.drawImage(smileyImages[2], 15, 21, Graphics.HCENTER | Graphics.VCENTER);
					g1.drawImage(smileyImages[1], 84, 38, Graphics.HCENTER | Graphics.VCENTER);
					g1.drawImage(bounceStarImage, 20, 8, Graphics.HCENTER | Graphics.VCENTER);
				}
				else if(bounceFrame==15)
				{
					g1.drawImage(smileyImages[2], 10, 5, Graphics.HCENTER | Graphics.VCENTER);
					g1.drawImage(smileyImages[2], 15, 21, Graphics.HCENTER | Graphics.VCENTER);
					g1.drawImage(smileyImages[2], 84, 38, Graphics.HCENTER | Graphics.VCENTER);
					g1.drawImage(bounceStarImage, 18, 8, Graphics.HCENTER | Graphics.VCENTER);
				}
				else if(bounceFrame==16)
				{
					g1.drawImage(smileyImages[2], 10, 5, Graphics.HCENTER | Graphics.VCENTER);
					g1.drawImage(smileyImages[2], 15, 21, Graphics.HCENTER | Graphics.VCENTER);
					g1.drawImage(smileyImages[2], 84, 38, Graphics.HCENTER | Graphics.VCENTER);
					g1.drawImage(bounceStarImage, 16, 9, Graphics.HCENTER | Graphics.VCENTER);
				}
				else if(bounceFrame>=17 && bounceFrame<=20)
				{
					g1.drawImage(smileyImages[2], 10, 5, Graphics.HCENTER | Graphics.VCENTER);
					g1.drawImage(smileyImages[2], 15, 21, Graphics.HCENTER | Graphics.VCENTER);
					g1.drawImage(smileyImages[2], 84, 38, Graphics.HCENTER | Graphics.VCENTER);
					g1.drawImage(bounceStarImage, 13, 9, Graphics.HCENTER | Graphics.VCENTER);
				}
				else if(bounceFrame==21)
				{
					g1.drawImage(bounceStarImage, 9, 8, Graphics.HCENTER | Graphics.VCENTER);
				}
				else if(bounceFrame==22)
				{
					g1.drawImage(bounceStarImage, 5, 7, Graphics.HCENTER | Graphics.VCENTER);
				}
				else if(bounceFrame==23)
				{
					g1.drawImage(bounceStarImage, 0, 6, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
			bounceFrame++;
			if(bounceFrame==32)
				bounceFrame = 0;
		}

		/**
		 * Paints the end-screen picture and a heart animation that cycles over 12 frames: the
		 * first pair of images on frames 3 to 5, the second pair on 6 to 8, and none otherwise.
		 */
		public final void drawHearts(Graphics g1)
		{
			g1.drawImage(gameOverImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			if(heartFrame>=3 && heartFrame<6)
			{
				g1.drawImage(heartImages[1], 43, 17, Graphics.TOP | Graphics.LEFT);
				g1.drawImage(heartAltImages[1], 48, 19, Graphics.TOP | Graphics.LEFT);
			}
			else if(heartFrame>=6 && heartFrame<9)
			{
				g1.drawImage(heartImages[2], 35, 5, Graphics.TOP | Graphics.LEFT);
				g1.drawImage(heartAltImages[2], 50, 5, Graphics.TOP | Graphics.LEFT);
			}
			else if(heartFrame==12)
			{
				heartFrame = 0;
			}
			heartFrame++;
		}
	}
	
	/**
	 * The play screen, whose paint is the game loop: each timer tick advances the game by one
	 * step.
	 */
	final class PlayCanvas extends FullCanvas
	{		
		/**
		 * Each frame it slides the grid if a scroll is under way, recomputes card positions and
		 * resolves two opened cards. It then applies at most one pending key of each kind, keeps
		 * the cursor on the grid, draws the cards and counts down the time, or shows the level
		 * banner between levels.
		 */
		public final void paint(Graphics g1)
		{
			if(paused == false)
			{
				// Marks a game as in progress, so the menu's first item reads Continue2play.
				continueFlag=1;playAgainFlag=0;
				DirectUtils.getDirectGraphics(g1);
				// pairFound is true only during the frame in which a match completes, which is the
				// only frame where the level-complete test below can pass.
				pairFound = false;
				g1.setColor(255, 233, 0);
				g1.fillRect(0, 0, screenWidth, screenHeight);
				g1.setColor(0, 54, 249);
				g1.fillRect(boardLeft, boardTop, boardRight - boardLeft, boardBottom - boardTop);
				// Sliding right brings a hidden left column into view in moveStep steps, 5 frames
				// of 6 px for a 30 px card. The cursor was moved one card left at the key press
				// and moves with the grid, so it returns to the same screen spot. Reaching
				// boardLeft snaps the grid there.
				if(movingRight)
				{
					scrollX+=moveStep;
					maxScrollX+=moveStep;
					cursorX+=moveStep;
					moveCounter+=moveStep;
					if(moveCounter>=cardWidth || scrollX>=boardLeft)
					{
						if(scrollX >= boardLeft)
						{
							scrollX = boardLeft;
							cursorX = scrollX;							
						}
						moveCounter = 0;
						movingRight = false;
					}
				}
				if(movingLeft)
				{
					scrollX-=moveStep;
					maxScrollX-=moveStep;
					cursorX-=moveStep;	
					moveCounter+=moveStep;	
					// Stops after one card width, or snaps once the last column's right edge
					// reaches boardRight. With 6 columns the grid then starts at 90 - 180 = -90,
					// with the last column at 60.
					if(moveCounter>=cardWidth || maxScrollX+cardWidth<=boardRight)
					{
						if(maxScrollX + cardWidth <= boardRight)
						{
							maxScrollX = boardRight - cardWidth;
							scrollX = boardRight - (columns * cardWidth);
							cursorX = maxScrollX;
						}
						moveCounter = 0;
						movingLeft = false;
					}					
				}	
				// Vertical sliding mirrors the horizontal case, using the card height and the
				// board's top and bottom edges.
				if(movingDown)
				{
					scrollY+=moveStep;
					maxScrollY+=moveStep;
					cursorY+=moveStep;
					moveCounter+=moveStep;
					if(moveCounter>=cardHeight || scrollY>=boardTop)
					{
						if(scrollY >= boardTop)
						{
							scrollY = boardTop;
							cursorY = scrollY;							
						}
						moveCounter = 0;
						movingDown = false;
					}
				}
				if(movingUp)
				{
					scrollY-=moveStep;
					maxScrollY-=moveStep;
					cursorY-=moveStep;	
					moveCounter+=moveStep;	
					if(moveCounter>=cardHeight || maxScrollY+cardHeight<=boardBottom)
					{
						if(maxScrollY + cardHeight <= boardBottom)
						{
							maxScrollY = boardBottom - cardHeight;
							scrollY = boardBottom - (rows* cardHeight);
							cursorY = maxScrollY;
						}
						moveCounter = 0;
						movingUp = false;
					}					
				}
				loopIndex = 0;
				while(loopIndex<columns)
				{
					cardX[loopIndex] = scrollX+(loopIndex * cardWidth);
            		    	loopIndex++;
				}
				loopIndex = 0;
				while(loopIndex<rows)
				{
					cardY[loopIndex] = scrollY+(loopIndex * cardHeight);
            		    	loopIndex++;
          	    		}
				// Two opened cards are compared only if they differ and the earlier one is not
				// already matched. Otherwise the count drops back to 1, so opening the same card
				// twice adds nothing.
				if(flippedCount==2)
				{
					if(currentCard != previousCard && matched[previousCard] != 1)
					{
							// Ids form a pair when they differ by exactly n/2. With 12 cards, ids
							// 2 and 8 match and ids 2 and 5 do not.
							if((cardValues[previousCard] != cardValues[currentCard] + (rows*columns)/2 &&
							cardValues[currentCard] !=  cardValues[previousCard] + (rows*columns)/2) &&
							(cardValues[previousCard] != cardValues[currentCard] - (rows*columns)/2 &&
							cardValues[currentCard] !=  cardValues[previousCard] - (rows*columns)/2))
							{
								// A mismatched pair stays face up for about 15 frames while input
								// is ignored. Then both cards turn face down with the mismatch
								// sound.
								mismatchShown = true;

							if(matchTimer == 15)
							{
								playSound(3);
				    				revealed[previousCard] = 0;
				    				revealed[currentCard] = 0;
				    				matchReveal[previousCard] = 1;
				    				matchReveal[currentCard] = 1;
				    				matchTimer = 0;
				    				flippedCount = 0;
				    				mismatchShown = false;

							} else
							{
								matchTimer++;
							}
   						}
						else
   						{
							// The match sound plays on frame 10 and the pair is settled on frame
							// 15: 20 points, and both cards are marked matched and drawn as blank
							// board.
							if(matchTimer==10)
			    					playSound(2);							
							mismatchShown = true;
							if(matchTimer == 15)
							{
				    				matchTimer = 0;
				    				flippedCount = 0;
								score+=20;
				    				matched[previousCard] = 1;
				    				matched[currentCard] = 1;
								pairFound = true;
				    				mismatchShown = false;
							} else
							{
				    				matchTimer++;
							}
   						}	
					}else
				      		flippedCount = 1;	
				}

				// Input is applied only when nothing is sliding, no pair is being shown and no
				// level banner is up. A key pressed in the meantime stays pending until then.
				if(!(movingLeft || movingRight || movingDown || movingUp || mismatchShown ||levelDone))
				{
					if(pressLeft == true)
					{
						// At the first column, a left press does nothing.
						if(cursorX == scrollX)
						{
							cursorX = scrollX;
				    
						}
						else
						if(cursorX<cardWidth + boardLeft && scrollX<boardLeft)
						{
				    			// In the leftmost visible slot, with columns hidden on the left,
				    			// the grid slides instead of the cursor moving on screen.
				    			// selectedCard steps by 1 within the row.
				    			movingRight = true;
					    		cursorX-= cardWidth;
					    		selectedCard--;
						}
						else
				    		{
				    			selectedCard--;
				    			cursorX-= cardWidth;
						}
			  			pressLeft = false;

					}
					if(pressRight == true)
					{
			        		if(cursorX == maxScrollX)
				        		cursorX = maxScrollX;
			        		else
				    		if(cursorX > boardRight - (cardWidth * 2) && maxScrollX + cardWidth > boardRight)
			    			{
				        		// In the rightmost visible slot (x above 30), with columns hidden
				        		// on the right, the grid slides left.
				        		cursorX+= cardWidth;
			                		movingLeft = true;
			                		selectedCard++;
				    		}
			        		else
					{				
				    			selectedCard++;
				        		cursorX+= cardWidth;
					}
			  		pressRight = false;
			  					
					}
					if(pressUp == true)
					{
			        		if(cursorY == scrollY)
				        		cursorY = scrollY;
			        		else
				    		if(cursorY<cardHeight + boardTop && scrollY<boardTop)
			    			{
				        		// Up and down change selectedCard by a whole row, that is, by
				        		// columns cards.
				        		movingDown = true;
					    		cursorY-= cardHeight;
				    	    		selectedCard-=columns;
				    		}
			        		else
					{
				    		selectedCard-=columns;
				        		cursorY-= cardHeight;					    
					}
					pressUp = false;

					}
					if(pressDown == true)
					{
			        		if(cursorY == maxScrollY)
			        		{
			                		cursorY = maxScrollY;
			        		}
			        		else
			        		if(cursorY > boardBottom - (cardHeight * 2) && maxScrollY + cardHeight >= boardBottom)
			        		{
				        		cursorY+= cardHeight;
				        		movingUp = true;
			                		selectedCard+=columns;
			        		}	    
			        			else
				    	{
				    		selectedCard+=columns;
				        		cursorY+= cardHeight;
				    	}                       
				    pressDown = false;				  	

				    
					}
					if(firePressed == true)
					{
			     		// A matched card ignores the press. Any other card counts as an opening
			     		// and becomes currentCard; the animation and sound play only if it was
			     		// face down.
			     		if(matched[selectedCard] != 1)
			     		{
				    		flippedCount++;
				        	if(revealed[selectedCard] != 1)
				        	{
				           		flipShown[selectedCard] = 1;
				           		playSound(4);
				    		}			            
					    	revealed[selectedCard] = 1;	
				    		previousCard = currentCard;
			    		    	currentCard = selectedCard;
						
		     		}
			     		firePressed = false;
		     			matchedCount = 0;
		     			loopIndex = 0;
			     		// matchedCount is the number of face-up cards. Matched cards stay face up,
			     		// so the count reaches n only when every card is open.
			     		while(loopIndex<rows*columns)
			     		{
			        		matchedCount+= revealed[loopIndex];
			        		loopIndex++;
		     		}			     
					}
           		}
           		// Keeps the cursor inside the grid's current extent.
           		if(cursorX<=scrollX)
           			cursorX = scrollX;
           		if(cursorX>=maxScrollX)
           			cursorX = maxScrollX;
           		if(cursorY<=scrollY)
           			cursorY = scrollY;
           		if(cursorY>=maxScrollY)
           			cursorY = maxScrollY;				
				if(!levelDone)
				{
		  			loopIndex = 0;
		  			while(loopIndex<rows)
		  			{		      
		      			innerLoopIndex = 0;
		      			while(innerLoopIndex<columns)
		      			{
		        			// drawCard takes a 1-based number: with 4 columns, row 1 column 2 is
		        			// card 7, array index 6.
		        			drawCard(cardX[innerLoopIndex],cardY[loopIndex] , loopIndex*columns + innerLoopIndex + 1, g1);
		        			innerLoopIndex++;
		      			}
		      			loopIndex++;
		  			}
				g1.setColor(0xff00d2);
				// Drawn twice, one pixel apart, to make a thicker frame.
				g1.drawRoundRect(cursorX,cursorY,cardWidth,cardHeight,10,10);
				g1.drawRoundRect(cursorX-1,cursorY-1,cardWidth,cardHeight,10,10);
				// These strips cover the parts of cards that slid past the board's right and top
				// edges.
				g1.setColor(255, 233, 0);
				g1.fillRect(90, 0, 6, screenHeight);
				g1.fillRect(0, 0, screenWidth,3);
		                
		                // The arrows show that columns or rows lie beyond the board's edges.
		                if(scrollX < boardLeft)
				    g1.drawImage(arrowLeftImage, 96, (screenHeight/2)-15, Graphics.TOP | Graphics.RIGHT);
				if(maxScrollX + cardWidth > boardRight)
				    g1.drawImage(arrowRightImage, 96, (screenHeight/2)+15, Graphics.TOP | Graphics.RIGHT);
				if(scrollY < boardTop)
				    g1.drawImage(arrowUpImage, (screenWidth/2)-30, 0, Graphics.TOP | Graphics.HCENTER);
				if(maxScrollY + cardHeight > boardBottom)
				    g1.drawImage(arrowDownImage,(screenWidth/2)+30,0, Graphics.TOP | Graphics.HCENTER);
				// Key 0 toggles this score and time bar.
				if(showInfo)
				{
					g1.setColor(0xff00d2);
					g1.fillRoundRect(0 , 0, 96, 18,5,5);
					g1.setColor(0, 0, 0);
					g1.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
					g1.drawString("Sc:"+score, 0, 4, Graphics.TOP | Graphics.LEFT);
					
					g1.drawString("Time:"+timeLeft, 96, 4, Graphics.TOP | Graphics.RIGHT);				
				}
				if(effectTimer > 0)
                    			drawStarEffect(g1);
                		// 12 ticks of 80 ms, just under a second, make one time unit. At 0 the
                		// time-out sound plays and endGame moves to the game-over screen.
                		timerTicks++;
                		if(timerTicks>=12)
                   		{
                    			timerTicks = 0;
                    			timeLeft--;
                   		}
                		if(timeLeft<=0)
                   		{
                   			playSound(1);
                   			endGame();
                   		}
				}
				else
				{
					// levelTicks counts every banner frame, the slide included. After 50 frames,
					// about 4 s, the next board is dealt with the new column count and play
					// resumes; the countdown is frozen meanwhile.
					levelTicks++;
                    			if(slideY<=0)
                    			{
                    				g1.drawImage(gameOverImage,slideX,slideY,Graphics.TOP | Graphics.LEFT);
                    				slideY+=5;
                    			}
				    	else
				    	{
                    				g1.drawImage(gameOverImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    				g1.setColor(0, 0, 0);
                    				
                    				// level has already been raised, so finishing level 1 shows
                    				// "Level : 2".
                    				g1.drawString("Level : "+level,screenWidth/2,(screenHeight/2)-10,Graphics.TOP | Graphics.HCENTER);
                    				if(level==2)
                    				{
                    					g1.drawString("Intermediate",screenWidth/2,(screenHeight/2)+5,Graphics.TOP | Graphics.HCENTER);
                    					g1.drawString("Memory",screenWidth/2,(screenHeight/2)+20,Graphics.TOP | Graphics.HCENTER);
                    				}
                    				if(level>=3)
                    				{
                    					g1.drawString("Expert Memory",screenWidth/2,(screenHeight/2)+10,Graphics.TOP | Graphics.HCENTER);
                    				}
                    				if(levelTicks==50)
                    				{
					    		levelTicks = 0;                     			
                    					resetBoard();
                    					levelDone=false;
                    				}
                    			}		
				}
				// The level ends when all cards are face up and a pair completed in this frame.
				// The bonus is ten points per remaining time unit, so 40 units left gives 400.
				// Columns grow from 4 to 6 to 8; from level 4 on, the board stays at 8 columns, 24
				// cards.
				if(matchedCount>=rows*columns)
				{
				    if(pairFound)
				    {
                    			level++;
				    	score+=timeLeft*10;
                    			if(level<4)
                      				columns+=2;
                    			levelDone=true;
                    		}
                		}
				// Counts play frames up to a cap of 2; the name-entry form and the pause-menu key
				// reset it.
				menuTicks++;
				if(menuTicks>=2)
					menuTicks=2;		
			}
			else
			{
				// While paused, only this band is drawn and no game state changes.
				g1.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
				g1.setColor(0xffffff);
				g1.fillRect(0, (screenHeight/2)-10, screenWidth, 20);
				g1.setColor(0xff0000);
				g1.drawString("PAUSED",screenWidth/2,(screenHeight/2)-5,Graphics.TOP | Graphics.HCENTER);
			}
		}
		public final void repaintCanvas()
		{
			repaint();
		}
		
		/**
		 * Arrow and FIRE keys only set flags for the next paint, and are ignored while paused. Key
		 * 0 toggles the info bar, and the right soft key toggles pause and repaints at once. The
		 * left soft key opens the pause menu on the main canvas and leaves the board as it is for
		 * Continue.
		 */
		public final void keyPressed(int keyCode)
		{	
		  	switch(getGameAction(keyCode))
		  	{
		  		case Canvas.DOWN: {if(!paused) pressDown = true; break;}
		  		case Canvas.UP: {if(!paused) pressUp = true; break;}
				case Canvas.LEFT: {if(!paused) pressLeft = true; break;}
		  		case Canvas.RIGHT: {if(!paused) pressRight = true; break;}
		 		case Canvas.FIRE: {if(!paused) firePressed = true; break;}		  				  			  		
		  		default:
				{
					if(keyCode==Canvas.KEY_NUM0)
					{	
						if(!paused)
							showInfo=!showInfo;
					}
					// right soft key toggles pause
					if(keyCode==-7)
					{
						paused = !paused;
						repaint();		    
					}
					// left soft key opens the pause menu
					if(keyCode==-6 && !paused)
			    		{
						menuTicks=0;
                        			screenState = 15;             
                        			display.setCurrent(gameCanvas);  			  	
			    		}
					
				}                        	
		  	}

		}

		public final void keyReleased(int keyCode)
		{
		  	getGameAction(keyCode);
		}
	}
}

/*
 * Drives the game end to end. start launches the MIDlet headless and waits for the main menu.
 * Tests t1 to t7 then run in name order, and each starts on the screen the previous one left.
 * Helpers press keys, step the menu selection, read captions, sample one pixel of the off-screen
 * image and read record stores back as strings. Every wait polls Game's static fields, so no step
 * rests on a fixed sleep.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The jobs of the game, run in order on one MIDlet started by MicroEmulator's headless host, with
 * keys pressed on the canvas as the phone hands them on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
	
	@BeforeClass
	public static void start() throws Exception {
		// With --rms memory the record stores are held in memory, so the stores t2 reads hold only
		// what this run wrote.
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "FW"});
		// The main menu is ready once curmenu has last index 3 and Play first.
		waitFor(() -> Game.curmenu != null && Game.menulength == 3 && "Play".equals(Game.curmenu[0].caption));
	}
	
	static void waitFor(BooleanSupplier done) throws Exception {
		// 200 polls of 50 ms give about ten seconds before the test fails.
		for(int i=0; i<200; i++) {
			if(done.getAsBoolean()) return;
			Thread.sleep(50);
		}
		fail("the game did not get there");
	}
	
	static void press(int key) throws Exception {
		Game.T.keyPressed(key);
		// The release waits until Game.KC is back at 0, so it never arrives before the game has
		// reached that point.
		waitFor(() -> Game.KC == 0);
		Game.T.keyReleased(key);
	}
	
	static void select(int i) throws Exception {
		while(Game.selmenu != i) {
			// menulength is the last index, so moving down from it wraps to 0; on the main menu, 3
			// goes to 0.
			int next = Game.selmenu == Game.menulength ? 0 : Game.selmenu + 1;
			press(Canvas.KEY_NUM8);
			waitFor(() -> Game.selmenu == next);
		}
	}
	
	static String[] captions() {
		// Sized one past menulength because menulength is the last index.
		String[] c = new String[Game.menulength + 1];
		for(int i=0; i<c.length; i++) c[i] = Game.curmenu[i].caption;
		return c;
	}
	
	// True while the logo's first block is on the screen, as on the menus.
	static boolean logo() {
		int[] rgb = new int[1];
		// On a 240x320 screen this samples (14, 40); the mask drops alpha so only the colour is
		// compared.
		Game.I.getRGB(rgb, 0, 1, Game.scrw / 17, Game.scrh / 8, 1, 1);
		return (rgb[0] & 0xFFFFFF) == 0xFFFFFF;
	}
	
	static String[] store(String name) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(name, false);
		String[] s = new String[rs.getNumRecords()];
		// Record IDs start at 1; opening with false makes a missing store throw instead of
		// creating it.
		for(int i=0; i<s.length; i++) s[i] = new String(rs.getRecord(i + 1));
		rs.closeRecordStore();
		return s;
	}
	
	// Opens a screen of the main menu, leaves it with a key, and is back on the same entry.
	static void openAndLeave(int i) throws Exception {
		select(i);
		// Key 5 opens the entry and 0 leaves it; each waits for the logo pixel to change, so the
		// screen has really switched.
		press(Canvas.KEY_NUM5);
		waitFor(() -> !logo());
		press(Canvas.KEY_NUM0);
		waitFor(() -> logo());
		assertEquals(i, Game.selmenu);
		assertEquals(3, Game.menulength);
	}
	
	@Test
	public void t1Menu() throws Exception {
		assertArrayEquals(new String[] {"Play", "Scores", "About", "Quit"}, captions());
		// From 0: down to 1, up to 0, up again wraps to 3, and down wraps back to 0.
		press(Canvas.KEY_NUM8);
		waitFor(() -> Game.selmenu == 1);
		press(Canvas.KEY_NUM2);
		waitFor(() -> Game.selmenu == 0);
		press(Canvas.KEY_NUM2);
		waitFor(() -> Game.selmenu == 3);
		press(Canvas.KEY_NUM8);
		waitFor(() -> Game.selmenu == 0);
		press(Canvas.KEY_NUM5);
		// Play opens a submenu whose last index is 2, with Back at that index.
		waitFor(() -> Game.menulength == 2);
		assertArrayEquals(new String[] {"Play vs Bot", "Time rush", "Back"}, captions());
		select(2);
		press(Canvas.KEY_NUM5);
		waitFor(() -> Game.menulength == 3);
		assertArrayEquals(new String[] {"Play", "Scores", "About", "Quit"}, captions());
	}
	
	@Test
	public void t2Scores() throws Exception {
		String[] seeded = {"0", "0", "0", "0", "0"};
		assertArrayEquals(seeded, store("BotScores"));
		assertArrayEquals(seeded, store("TimeScores"));
		assertArrayEquals(seeded, Game.timescores);
		openAndLeave(1);
	}
	
	@Test
	public void t3About() throws Exception {
		openAndLeave(2);
	}
	
	@Test
	public void t4PlayVsBot() throws Exception {
		select(0);
		press(Canvas.KEY_NUM5);
		waitFor(() -> Game.menulength == 2);
		// Cleared so the wait below passes only once the new game sets step.
		Game.step = 0;
		press(Canvas.KEY_NUM5);
		waitFor(() -> Game.step > 0);
		int y = Game.ball.posy;
		// A second 5 must set the ball moving, seen as a change in its y.
		press(Canvas.KEY_NUM5);
		waitFor(() -> Game.ball.posy != y);
		// Filling every slot with -1000 marks the table so the wait sees the result arrive; the
		// key is held by hand rather than through press until then.
		for(int i=0; i<5; i++) Game.botscores[i] = "-1000";
		Game.T.keyPressed(Canvas.KEY_NUM0);
		waitFor(() -> !"-1000".equals(Game.botscores[0]));
		Game.T.keyReleased(Canvas.KEY_NUM0);
		// The saved entry is the player score minus the bot score, at the top of the table.
		assertEquals("" + (Game.scorep - Game.scoreb), Game.botscores[0]);
		assertArrayEquals(Game.botscores, store("BotScores"));
	}
	
	@Test
	public void t5TimeRush() throws Exception {
		// t4 left the play submenu shown, so index 1 here is Time rush.
		select(1);
		// -1 is not a real position, so posx >= 0 shows the game has placed the paddle.
		Game.platp.posx = -1;
		press(Canvas.KEY_NUM5);
		waitFor(() -> Game.platp.posx >= 0);
		int x = Game.platp.posx;
		Game.T.keyPressed(Canvas.KEY_NUM4);
		waitFor(() -> Game.platp.posx < x);
		Game.T.keyReleased(Canvas.KEY_NUM4);
		// Waits until platb has moved to the same position as platp.
		waitFor(() -> Game.platb.posx == Game.platp.posx);
		int left = Game.platp.posx;
		press(Canvas.KEY_NUM5);
		Game.T.keyPressed(Canvas.KEY_NUM6);
		waitFor(() -> Game.platp.posx > left);
		Game.T.keyReleased(Canvas.KEY_NUM6);
		waitFor(() -> Game.platb.posx == Game.platp.posx);
		Game.T.keyPressed(Canvas.KEY_NUM0);
		// The first time score changes from the seeded 0 once the run ends.
		waitFor(() -> !"0".equals(Game.timescores[0]));
		Game.T.keyReleased(Canvas.KEY_NUM0);
		assertTrue(Integer.parseInt(Game.timescores[0]) > 0);
		assertArrayEquals(Game.timescores, store("TimeScores"));
	}
	
	@Test
	public void t6Rank() throws Exception {
		Game.botscores = new String[] {"9", "5", "3", "1", "0"};
		// 4 goes between 5 and 3 and pushes 0 out; -2 is below every entry and changes nothing; 2
		// goes above 1, which drops off.
		Game.newbotscore("4");
		assertArrayEquals(new String[] {"9", "5", "4", "3", "1"}, Game.botscores);
		Game.newbotscore("-2");
		assertArrayEquals(new String[] {"9", "5", "4", "3", "1"}, Game.botscores);
		Game.newbotscore("2");
		assertArrayEquals(new String[] {"9", "5", "4", "3", "2"}, Game.botscores);
		assertArrayEquals(Game.botscores, store("BotScores"));
	}
	
	@Test
	public void t7Quit() throws Exception {
		// From the play submenu, Back at index 2 returns to the main menu, where Quit is index 3.
		select(2);
		press(Canvas.KEY_NUM5);
		waitFor(() -> Game.menulength == 3);
		select(3);
		press(Canvas.KEY_NUM5);
		// Quitting is seen when the headless host no longer has FW.fw as its current MIDlet.
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != FW.fw);
		assertEquals(-1, Game.quit);
	}
}

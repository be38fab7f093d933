import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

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
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "FW"});
		waitFor(() -> M.curmenu != null && M.menulength == 3 && "Play".equals(M.curmenu[0].caption));
	}
	
	static void waitFor(BooleanSupplier done) throws Exception {
		for(int i=0; i<200; i++) {
			if(done.getAsBoolean()) return;
			Thread.sleep(50);
		}
		fail("the game did not get there");
	}
	
	static void press(int key) throws Exception {
		M.T.keyPressed(key);
		waitFor(() -> M.KC == 0);
		M.T.keyReleased(key);
	}
	
	static void select(int i) throws Exception {
		while(M.selmenu != i) {
			int next = M.selmenu == M.menulength ? 0 : M.selmenu + 1;
			press(56);
			waitFor(() -> M.selmenu == next);
		}
	}
	
	static String[] captions() {
		String[] c = new String[M.menulength + 1];
		for(int i=0; i<c.length; i++) c[i] = M.curmenu[i].caption;
		return c;
	}
	
	// True while the logo's first block is on the screen, as on the menus.
	static boolean logo() {
		int[] rgb = new int[1];
		M.I.getRGB(rgb, 0, 1, M.scrw / 17, M.scrh / 8, 1, 1);
		return (rgb[0] & 0xFFFFFF) == 0xFFFFFF;
	}
	
	static String[] store(String name) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(name, false);
		String[] s = new String[rs.getNumRecords()];
		for(int i=0; i<s.length; i++) s[i] = new String(rs.getRecord(i + 1));
		rs.closeRecordStore();
		return s;
	}
	
	// Opens a screen of the main menu, leaves it with a key, and is back on the same entry.
	static void openAndLeave(int i) throws Exception {
		select(i);
		press(53);
		waitFor(() -> !logo());
		press(48);
		waitFor(() -> logo());
		assertEquals(i, M.selmenu);
		assertEquals(3, M.menulength);
	}
	
	@Test
	public void t1Menu() throws Exception {
		assertArrayEquals(new String[] {"Play", "Scores", "About", "Quit"}, captions());
		press(56);
		waitFor(() -> M.selmenu == 1);
		press(50);
		waitFor(() -> M.selmenu == 0);
		press(50);
		waitFor(() -> M.selmenu == 3);
		press(56);
		waitFor(() -> M.selmenu == 0);
		press(53);
		waitFor(() -> M.menulength == 2);
		assertArrayEquals(new String[] {"Play vs Bot", "Time rush", "Back"}, captions());
		select(2);
		press(53);
		waitFor(() -> M.menulength == 3);
		assertArrayEquals(new String[] {"Play", "Scores", "About", "Quit"}, captions());
	}
	
	@Test
	public void t2Scores() throws Exception {
		String[] seeded = {"0", "0", "0", "0", "0"};
		assertArrayEquals(seeded, store("BotScores"));
		assertArrayEquals(seeded, store("TimeScores"));
		assertArrayEquals(seeded, M.timescores);
		openAndLeave(1);
	}
	
	@Test
	public void t3About() throws Exception {
		openAndLeave(2);
	}
	
	@Test
	public void t4PlayVsBot() throws Exception {
		select(0);
		press(53);
		waitFor(() -> M.menulength == 2);
		M.step = 0;
		press(53);
		waitFor(() -> M.step > 0);
		int y = M.ball.posy;
		press(53);
		waitFor(() -> M.ball.posy != y);
		for(int i=0; i<5; i++) M.botscores[i] = "-1000";
		M.T.keyPressed(48);
		waitFor(() -> !"-1000".equals(M.botscores[0]));
		M.T.keyReleased(48);
		assertEquals("" + (M.scorep - M.scoreb), M.botscores[0]);
		assertArrayEquals(M.botscores, store("BotScores"));
	}
	
	@Test
	public void t5TimeRush() throws Exception {
		select(1);
		M.platp.posx = -1;
		press(53);
		waitFor(() -> M.platp.posx >= 0);
		int x = M.platp.posx;
		M.T.keyPressed(52);
		waitFor(() -> M.platp.posx < x);
		M.T.keyReleased(52);
		waitFor(() -> M.platb.posx == M.platp.posx);
		int left = M.platp.posx;
		press(53);
		M.T.keyPressed(54);
		waitFor(() -> M.platp.posx > left);
		M.T.keyReleased(54);
		waitFor(() -> M.platb.posx == M.platp.posx);
		M.T.keyPressed(48);
		waitFor(() -> !"0".equals(M.timescores[0]));
		M.T.keyReleased(48);
		assertTrue(Integer.parseInt(M.timescores[0]) > 0);
		assertArrayEquals(M.timescores, store("TimeScores"));
	}
	
	@Test
	public void t6Rank() throws Exception {
		M.botscores = new String[] {"9", "5", "3", "1", "0"};
		M.newbotscore("4");
		assertArrayEquals(new String[] {"9", "5", "4", "3", "1"}, M.botscores);
		M.newbotscore("-2");
		assertArrayEquals(new String[] {"9", "5", "4", "3", "1"}, M.botscores);
		M.newbotscore("2");
		assertArrayEquals(new String[] {"9", "5", "4", "3", "2"}, M.botscores);
		assertArrayEquals(M.botscores, store("BotScores"));
	}
	
	@Test
	public void t7Quit() throws Exception {
		select(2);
		press(53);
		waitFor(() -> M.menulength == 3);
		select(3);
		press(53);
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != FW.fw);
		assertEquals(-1, M.quit);
	}
}

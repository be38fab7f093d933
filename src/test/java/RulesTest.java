/*
 * Checks Game's movement rules and time formatting against fixed sizes that are set afresh before
 * every test, so no state carries over between tests. The sizes are step 10, paddle speed 8, a
 * 12-pixel ball and 60x12 paddles.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/**
 * The ball and paddle rules that the games rest on, on a 240x320 screen.
 */
public class RulesTest {
	
	@Before
	public void screen() {
		Game.scrw = 240;
		Game.scrh = 320;
		Game.step = 10;
		Game.platspeed = 8;
		Game.ball = new Ball();
		Game.ball.size = 12;
		Game.platp = new Platform();
		Game.platb = new Platform();
		Game.platp.sizex = 60;
		Game.platb.sizex = 60;
		Game.platp.thick = 12;
		Game.platb.thick = 12;
	}
	
	@Test
	public void wallsReflectTheBall() throws Exception {
		// 3 minus 10 would be -7; mirrored off the left edge at 0 it gives 7, and the direction
		// flips.
		Game.ball.posx = 3;
		Game.ball.dirx = -10;
		Game.lrreflect();
		assertEquals(7, Game.ball.posx);
		assertEquals(10, Game.ball.dirx);
		// The right limit is 240 - 12 = 228; 225 + 10 = 235 is 7 past it, so the ball lands at
		// 221.
		Game.ball.posx = 225;
		Game.lrreflect();
		assertEquals(221, Game.ball.posx);
		assertEquals(-10, Game.ball.dirx);
		// Moving left, away from the wall, the ball just steps to 211.
		Game.lrreflect();
		assertEquals(211, Game.ball.posx);
	}
	
	@Test
	public void paddlesReflectTheBall() throws Exception {
		Game.platp.posx = 100;
		Game.platb.posx = 100;
		// The bottom limit for posy is 320 - 12 - 12 = 296; 293 + 10 = 303 is 7 past it, giving
		// 289. At the top, 15 - 10 = 5 is 7 short of the limit 12, giving 19.
		Game.ball.posx = 110;
		Game.ball.posy = 293;
		Game.ball.diry = 10;
		Game.platreflect();
		assertEquals(289, Game.ball.posy);
		assertEquals(-10, Game.ball.diry);
		Game.ball.posy = 15;
		Game.platreflect();
		assertEquals(19, Game.ball.posy);
		assertEquals(10, Game.ball.diry);
		// At x 10 the ball is outside both paddles, which span 100 to 160, so it carries on to
		// 303.
		Game.ball.posx = 10;
		Game.ball.posy = 293;
		Game.platreflect();
		assertEquals(303, Game.ball.posy);
	}
	
	@Test
	public void platformsStopFlushWithTheEdges() throws Exception {
		Game.platp.posx = 5;
		Game.platb.posx = 100;
		Game.moveplatform(-1, -1, 0);
		assertEquals(0, Game.platp.posx);
		assertEquals(100, Game.platb.posx);
		Game.platp.posx = 175;
		// 175 + 8 = 183 is held at 240 - 60 = 180.
		Game.moveplatform(-1, 0, 0);
		assertEquals(180, Game.platp.posx);
		Game.moveplatform(0, 0, 0);
		// An unclamped step of 8 takes 100 to 108.
		assertEquals(108, Game.platb.posx);
		Game.platb.posx = 5;
		Game.moveplatform(0, -1, 0);
		assertEquals(0, Game.platb.posx);
		assertEquals(180, Game.platp.posx);
	}
	
	@Test
	public void timesArePadded() throws Exception {
		// Expects minutes:seconds.millis, with seconds padded to two digits and millis to three.
		assertEquals("1:15.042", Game.timetostring(75042));
		assertEquals("0:05.007", Game.timetostring(5007));
		assertEquals("1:00.050", Game.timetostring(60050));
	}
}

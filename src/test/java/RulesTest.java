import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/**
 * The ball and paddle rules that the games rest on, on a 240x320 screen.
 */
public class RulesTest {
	
	@Before
	public void screen() {
		M.scrw = 240;
		M.scrh = 320;
		M.step = 10;
		M.platspeed = 8;
		M.ball = new Ball();
		M.ball.size = 12;
		M.platp = new Platform();
		M.platb = new Platform();
		M.platp.sizex = 60;
		M.platb.sizex = 60;
		M.platp.thick = 12;
		M.platb.thick = 12;
	}
	
	@Test
	public void wallsReflectTheBall() throws Exception {
		M.ball.posx = 3;
		M.ball.dirx = -10;
		M.lrreflect();
		assertEquals(7, M.ball.posx);
		assertEquals(10, M.ball.dirx);
		M.ball.posx = 225;
		M.lrreflect();
		assertEquals(221, M.ball.posx);
		assertEquals(-10, M.ball.dirx);
		M.lrreflect();
		assertEquals(211, M.ball.posx);
	}
	
	@Test
	public void paddlesReflectTheBall() throws Exception {
		M.platp.posx = 100;
		M.platb.posx = 100;
		M.ball.posx = 110;
		M.ball.posy = 293;
		M.ball.diry = 10;
		M.platreflect();
		assertEquals(289, M.ball.posy);
		assertEquals(-10, M.ball.diry);
		M.ball.posy = 15;
		M.platreflect();
		assertEquals(19, M.ball.posy);
		assertEquals(10, M.ball.diry);
		M.ball.posx = 10;
		M.ball.posy = 293;
		M.platreflect();
		assertEquals(303, M.ball.posy);
	}
	
	@Test
	public void platformsStopFlushWithTheEdges() throws Exception {
		M.platp.posx = 5;
		M.platb.posx = 100;
		M.moveplatform(-1, -1, 0);
		assertEquals(0, M.platp.posx);
		assertEquals(100, M.platb.posx);
		M.platp.posx = 175;
		M.moveplatform(-1, 0, 0);
		assertEquals(180, M.platp.posx);
		M.moveplatform(0, 0, 0);
		assertEquals(108, M.platb.posx);
		M.platb.posx = 5;
		M.moveplatform(0, -1, 0);
		assertEquals(0, M.platb.posx);
		assertEquals(180, M.platp.posx);
	}
	
	@Test
	public void timesArePadded() throws Exception {
		assertEquals("1:15.042", M.timetostring(75042));
		assertEquals("0:05.007", M.timetostring(5007));
		assertEquals("1:00.050", M.timetostring(60050));
	}
}

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

public class Game extends GameCanvas implements Runnable {
	
	// static stuff
	public static Random RNG;
	/**
	 * Off-screen image copied to the screen by paint; mainloop reads scrw and scrh from its size,
	 * so it must exist before run starts.
	 */
	public static Image I;
	public static Game T;
	public static Graphics G;
	/**
	 * Last key code pressed; every reader copies it and then sets it to 0, so each press is seen
	 * once.
	 */
	public static int KC;
	/**
	 * Key currently held, cleared on any release; drives continuous paddle motion.
	 */
	public static int KP;
	/**
	 * Scratch counter; only IC[0] is used, as the index of the fill loops.
	 */
	public static int[] IC;
	/**
	 * Player paddle, drawn on the bottom edge; platb is the bot's paddle on the top edge.
	 */
	public static Platform platp;
	public static Platform platb;
	/**
	 * Bot-match table: five score differences as decimal strings, best first, kept in step with
	 * records 1 to 5 of the BotScores store.
	 */
	public static String[] botscores;
	public static Ball ball;
	/**
	 * Grey level of the background; white is the foreground level. A speed-up sets them to 255 and
	 * 0 to invert the screen, until the next frame inside the window sets them back.
	 */
	public static int black;
	/**
	 * Last key read by a loop; the game loops end when it holds KEY_NUM0.
	 */
	public static int key;
	/**
	 * Four slots reused by both menus.
	 */
	public static MenuItem[] curmenu;
	/**
	 * Index of the last menu slot in use, not a count.
	 */
	public static int menulength;
	/**
	 * Set to -1 when 0 is pressed while waiting to serve; it ends the running game loop, and
	 * controlmenu resets it to 0.
	 */
	public static int moveback;
	public static int scorep;
	public static int scoreb;
	/**
	 * -1 ends the menu loop in mainloop.
	 */
	public static int quit;
	/**
	 * Pixels a paddle moves per call when no random step is asked for.
	 */
	public static int platspeed;
	public static int scrh;
	public static int scrw;
	/**
	 * Ball speed in pixels per frame on each axis; the wall and paddle bounces assume the ball
	 * moves exactly step per axis.
	 */
	public static int step;
	public static int selmenu;
	/**
	 * Time rush table: five survival times in milliseconds as decimal strings, longest first.
	 */
	public static String[] timescores;
	/**
	 * Timestamp of the last frame, in milliseconds truncated to int, read by waitFrame.
	 */
	public static int time;
	/**
	 * Start of the current speed-up cycle; a pause adds its length here, so paused time is not
	 * counted.
	 */
	public static int timestart;
	public static int white;
	
	
	
	/**
	 * Passing false keeps key events flowing to keyPressed and keyReleased, and all input here
	 * depends on them.
	 */
	public Game(){
		super(false);
		setFullScreenMode(true);
		
	}
	
	public void paint(Graphics g){
		// Anchor 20 is TOP|LEFT, so the image is placed at the screen origin; the text calls
		// elsewhere use the same anchor.
		g.drawImage(I,0,0,20);
	}
	
	public void run() {
		// mainloop uses I, G and T directly, so they must be set before this thread starts; an
		// exception from the game ends run with nothing shown.
		try {
			mainloop();
		}catch (Exception any){}
	}
	
	public void keyPressed(int keyCode){
		// KC holds the press until a loop consumes it, while KP tracks the held key.
		KC = keyCode;
		KP = keyCode;
	}
	
	public void keyReleased(int keyCode){
		// Clears the held key on any release, even while another key is still down.
		KP = 0;
	}
	
	public static void erasescreen() throws Exception {
		G.setColor(black, black, black);
		G.fillRect(0, 0, scrw, scrh);
	}

	
	/**
	 * Draws a three-stroke glyph with strokes x wide: left and right columns 3*y tall, joined by a
	 * top bar y tall. With x=10 and y=5 at (0,0) it fills 0..10 and 20..30 down to 15, and 10..20
	 * down to 5, an arch open at the bottom.
	 */
	public static void drawn(int primer1, int primer2, int x, int y) throws Exception {
		int i=0;
		int eto = y;
		y = y + eto + eto;
		G.fillRect(primer1,primer2,x,y);
		G.fillRect(primer1+x,primer2,x,eto);
		G.fillRect(primer1+x+x,primer2,x,y);
	}
	
	
	/**
	 * Lays four glyphs on a grid of scrw/17 columns: each glyph is three columns wide with
	 * one-column gaps, placed at columns 1, 5, 9 and 13, so 1+4*(3+1)=17 spans the width. Height
	 * units are scrh/24, so each glyph is scrh/8 tall. The first glyph starts scrh/8 higher than
	 * the others and gets a left stem below it.
	 */
	public static void drawlogo() throws Exception {
		int primer1 = 0;
		int primer2 = 0;
		int duzina = 0;
		int high = 0;
		int x = 0;
		duzina = scrw / 17;
		high = scrh / 24;
		x = scrh / 8;
		primer1 = duzina;
		primer2 = x;
		G.setColor(white, white, white);
		drawn(primer1,primer2,duzina,high);
		G.fillRect(primer1,primer2+x,duzina,x);
		// Filling the middle column's lowest unit closes the bottom of the glyph into a box.
		G.fillRect(primer1+duzina,primer2+high+high,duzina,high);
		primer1 = duzina * 5;
		primer2 = scrh / 4;
		drawn(primer1,primer2,duzina,high);
		G.fillRect(primer1+duzina,primer2+high+high,duzina,high);
		primer1 = duzina * 9;
		drawn(primer1,primer2,duzina,high);
		primer1 = duzina * 13;
		drawn(primer1,primer2,duzina,high);
		// A bar one unit below the box spans all three columns and is joined to it by the right
		// column's extension, forming a hook under the last glyph.
		G.fillRect(primer1,primer2+x+high,duzina+duzina+duzina,high);
		G.fillRect(primer1+duzina,primer2+high+high,duzina,high);
		G.fillRect(primer1+duzina+duzina,primer2+high+high+high,duzina,high);
	}
	
	public static void drawmenu() throws Exception{
		int i = 0;
		int y = 0;
		int x = 0;
		G.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
		// menulength is the last index, so this loop adds menulength+1 font heights; the 3-pixel
		// gaps are added next.
		for (y = 0, i = 0; (menulength>=i); i++) {
        	y = y + G.getFont().getHeight();
		}
		y = y + menulength * 3;
		// Centres the block in the lower half of the screen: with scrh=320 and an 80-pixel block,
		// y = 160 + (160-80)/2 = 200.
		y = scrh / 2 + (scrh / 2 - y) / 2;
		for (i=0; (menulength>=i); i++) {
        	// Each caption is centred on the line three quarters of the way across.
        	x = scrw / 4 * 3 - G.getFont().stringWidth(curmenu[i-0].caption) / 2;
			// The selected item is drawn inverted, as a foreground box with background-coloured
			// text; the other branch paints a background box, so an earlier highlight is erased.
			if(((i==selmenu)?-1:0)!=0) {
				G.setColor(white, white, white);
				G.fillRect(x-1,y-1,G.getFont().stringWidth(curmenu[i-0].caption)+2,G.getFont().getHeight()+2);
				G.setColor(black, black, black);
				G.drawString(curmenu[i-0].caption, x, y, 20);
			}else {
				G.setColor(black, black, black);
				G.fillRect(x-1,y-1,G.getFont().stringWidth(curmenu[i-0].caption)+2,G.getFont().getHeight()+2);
				G.setColor(white, white, white);
				G.drawString(curmenu[i-0].caption, x, y, 20);
			}
			y = y + G.getFont().getHeight() + 3;
		}
		T.repaint();
		T.serviceRepaints();
	}
	
	/**
	 * Masking the sign bit makes the remainder 0 or 1, so x and y come back with about equal odds.
	 */
	public static int boolrandom(int x, int y) throws Exception{
		int i = 0;
		if((RNG.nextInt() & Integer.MAX_VALUE) % 2 == 0) return x;
		else return y;
	}
	
	public static void waitFrame() throws Exception {
		// Holds each frame to at least 33 ms after the previous call, about 30 frames per second,
		// sleeping 1 ms at a time, and returns at once if that time has already passed. The int
		// cast drops high bits, but the difference of two truncated stamps stays correct for short
		// gaps because int subtraction wraps.
		if(((int)(System.currentTimeMillis())-time >= 33?0:-1)!=0)
		while(((int)(System.currentTimeMillis())-time >= 33?0:-1)!=0) {
			Thread.sleep(1);
		}
		// Stamped after the wait, so the next frame is measured from here.
		time = (int)System.currentTimeMillis();
	}
	
	public static void refreshscreen(int first, int wait) throws Exception{
		String buffer = new String();
		erasescreen();
		G.setColor(128, 128, 128);
		G.fillRect(0,scrh / 2 - 1, scrw, 2);
		// A non-zero first draws the scores 3 pixels in from the edges: the player's at bottom
		// right and the bot's at top right.
		if(((first!=0)?-1:0)!=0) {
			G.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            buffer = "" + scorep;
			buffer = new String(buffer);
            G.drawString(buffer, scrw - G.getFont().stringWidth(buffer) - 3, scrh - G.getFont().getHeight() - 3, 20);
            buffer = "" + scoreb;
			buffer = new String(buffer);
            G.drawString(buffer, scrw - G.getFont().stringWidth(buffer) - 3, 3, 20);
        }
        G.setColor(255, 255, 255);
        // Each paddle is thick pixels tall and sits flush with its own edge.
        G.fillRect(platp.posx,scrh - platp.thick, platp.sizex, platp.thick);
        G.fillRect(platb.posx, 0, platb.sizex, platb.thick);
        G.fillRect(ball.posx, ball.posy, ball.size, ball.size);
        // A non-zero wait sends the frame to the screen now; timegame passes 0 so it can draw its
        // timer before flushing.
        if(((wait!=0)?-1:0)!=0) {
            T.repaint();
            T.serviceRepaints();
        }
	}
	
	// player: player platform (else bot), left: move left (else right), randomspeed: random step instead of platspeed
	public static void moveplatform(int player, int left, int randomspeed) throws Exception{
		// With the flags limited to 0 and -1, the tests player&left, player&~left, ~player&left
		// and ~player&~left pick exactly one of the four moves. A random step runs from step-3 to
		// step+3, so 7 to 13 when step is 10.
		int i = 0;
		if(((randomspeed!=0)?-1:0)!=0) {
            i = (RNG.nextInt() & Integer.MAX_VALUE) % 7 + step - 3;
        }else {
            i = platspeed;
        }
        if((((player&left)!=0)?-1:0) !=0) {
			// Moves are clamped at the edge: with posx 5 and a move of 8, posx becomes 0 rather
			// than -3.
			if(((platp.posx - i > 0)?-1:0) !=0) {
				platp.posx = platp.posx - i;
			} else {
                platp.posx = 0;
			}
		}
		if((((player&~left)!=0)?-1:0) !=0) {
			// At the right edge the clamp stops the paddle's far side at scrw.
			if(((platp.posx + platp.sizex + i < scrw)?-1:0) !=0) {
				platp.posx = platp.posx + i;
			} else {
                platp.posx = scrw - platp.sizex;
			}
		}
		if((((~player&left)!=0)?-1:0) !=0) {
			if(((platb.posx - i > 0)?-1:0) !=0){
				platb.posx = platb.posx - i;
			} else {
                platb.posx = 0;
            }
		}
		if((((~player&~left)!=0)?-1:0) !=0) {
			if(((platb.posx + platb.sizex + i < scrw)?-1:0) !=0) {
				platb.posx = platb.posx + i;
			} else {
                platb.posx = scrw - platb.sizex;
			}
		}
	}

	public static void ai() throws Exception {
		// Moves the bot paddle a random amount toward the ball's centre; when the two centres
		// match, neither branch runs.
		if(((ball.posx + ball.size / 2 > platb.posx + platb.sizex / 2) ?-1:0)!=0) {
            moveplatform(0,0,-1);
        }
        if(((ball.posx + ball.size / 2 < platb.posx + platb.sizex / 2) ?-1:0)!=0) {
            moveplatform(0,-1,-1);
        }
	}
	
	public static void restartball(int player, int timerush) throws Exception {
		// Resets ball size and speed, so each serve undoes all speed-ups; with scrh 320 the ball
		// moves 10 pixels per axis per frame.
		ball.size = scrw / 20;
        step = scrh / 32;
        if(((player!=0)?-1:0)!=0) {
			// Player serve: the ball rests centred on the bottom paddle with a random horizontal
			// direction, heading up, and waits there until 5 is pressed.
			ball.posx = platp.posx + platp.sizex / 2 - ball.size / 2;
            ball.posy = scrh - platp.thick - ball.size;
            ball.dirx = boolrandom(step, -step);
            ball.diry = -step;
			int i;
			do {
				// timerush set skips the score overlay and mirrors each player move onto the bot
				// platform, as in the time game.
				if(timerush!=0) {
					refreshscreen(0,-1);
				} else {
					refreshscreen(-1, -1);
                }
				// KP gives held-key motion during the wait, and the ball is recentred after each
				// move so it rides along with the paddle.
				key = KP;
				if(key==Canvas.KEY_NUM4){
					moveplatform(-1,-1,0);
					if(timerush!=0) {
						moveplatform(0,-1,0);
					}
					ball.posx = platp.posx + platp.sizex / 2 - ball.size / 2;
				} else if(key==Canvas.KEY_NUM6) {
					moveplatform(-1,0,0);
					if(timerush!=0) {
						moveplatform(0,0,0);
					}
					ball.posx = platp.posx + platp.sizex / 2 - ball.size / 2;
				}else if(key==Canvas.KEY_NUM0) {
					// 0 leaves the serve loop and, through moveback, the game loop as well.
					moveback = -1;
				}
				// The bot keeps tracking the ball during the wait.
				ai();
				waitFrame();
				// The start key comes from KC, so only a fresh press of 5 serves.
				i = KC;
				KC = 0;
			} while(i!=Canvas.KEY_NUM5 && moveback!=-1);
		} else if(((~player!=0)?-1:0)!=0) {
			ball.posx = platb.posx + platb.sizex / 2 - ball.size / 2;
            ball.posy = platb.thick;
            ball.dirx = boolrandom(step, -step);
            ball.diry = step;
        }
	}
	
	public static void lrreflect() throws Exception {
		int i = 0;
		// Left wall: step - posx mirrors the overshoot, so with posx 3 and dirx -10 the ball,
		// which would reach -7, lands at 7 and heads right.
		if(ball.posx + ball.dirx < 0) {
			ball.posx = step - ball.posx;
			ball.dirx = -ball.dirx;
		}else {
			if(ball.posx + ball.size + ball.dirx > scrw) {
                // Right wall: i is the gap to the edge, and the ball moves back by step-2i. With
                // scrw 100, size 5, posx 93 and step 10, i is 2 and posx becomes 87, the mirror of
                // an 8-pixel overshoot.
                i = scrw - ball.posx - ball.size;
                ball.posx = ball.posx - (step - i - i);
				ball.dirx = -ball.dirx;
			}else {
                ball.posx = ball.posx + ball.dirx;
			}
		}
	}
	
	public static int playerplatreflect() throws Exception {
		int i = 0;
		// This is true only when the ball, already moved sideways by lrreflect, overlaps the platform
		// horizontally and its bottom would pass the top of the platform. It is tested before posy is
		// updated.
		i = ((ball.posx + ball.size > platp.posx)?-1:0) &
            ((ball.posx < platp.posx + platp.sizex)?-1:0)&
            ((ball.posy + ball.size + ball.diry > scrh - platp.thick)?-1:0);
		if(((i!=0)?-1:0)!=0) {
			return -1;
		}else {
			return 0;
		}
	}
	
	/**
	 * Returns -1 when the ball overlaps the top paddle horizontally and its top would pass above
	 * the paddle's lower face (y = thick) this frame, and 0 otherwise.
	 */
	public static int botplatreflect() throws Exception {
		int i = 0;
        i = ((ball.posx + ball.size > platb.posx)?-1:0) &
            ((ball.posx < platb.posx + platb.sizex)?-1:0)&
            ((ball.posy + ball.diry < platb.thick)?-1:0);
		if(((i!=0)?-1:0)!=0) {
			return -1;
		}else {
			return 0;
		}
	}
	
	public static void platreflect() throws Exception {
		int i = 0;
		// The player paddle is tested first, so at most one bounce happens per frame. Here i is
		// the gap from the ball's bottom to the paddle's top: with scrh 200, thick 10, size 10,
		// posy 175 and step 10, i is 5 and posy stays 175, the mirror of a 5-pixel overshoot.
		if(playerplatreflect()!=0) {
			i = scrh - platp.thick - ball.size - ball.posy;
            ball.posy = ball.posy - (step - i - i);
			ball.diry= -ball.diry;
		} else if(botplatreflect()!=0) {
			// The same mirroring against the lower face of the top paddle, with i the gap above
			// the ball.
			i = ball.posy - platb.thick;
            ball.posy = ball.posy + (step - i - i);
            ball.diry = -ball.diry;
        } else {
            // With no paddle hit the ball just moves, so it can pass a paddle and leave the
            // screen, which ends the rally.
            ball.posy = ball.posy + ball.diry;
		}
	}

	public static void playermoveplatform(int mirror)throws Exception {
		key = KP;
		// Takes either the game action or the numeric key; the check for 0 keeps getGameAction
		// from being called with 0, which is not a valid key code, and KP is 0 while nothing is
		// held.
		if (((
			((key!=0 ? T.getGameAction(key) : 0)==Canvas.LEFT)?-1:0)|
			((key==Canvas.KEY_NUM4)?-1:0))!=0) {
			moveplatform(-1,-1,0);
			// Passing mirror copies player movement onto the bot platform. The time game uses this
			// in place of ai() to keep both paddles aligned.
			if(mirror!=0) {
				moveplatform(0,-1,0);
			}
		} else if (((
				((key!=0?T.getGameAction(key) : 0)==Canvas.RIGHT)?-1:0)|
				((key==Canvas.KEY_NUM6)?-1:0))!=0) {
			moveplatform(-1,0,0);
			if(mirror!=0) {
				moveplatform(0,0,0);
			}
		}
	}
	
	public static void initgame(int timerush) throws Exception {
		scorep = 0;
		scoreb = 0;
		// Sizes scale with the screen: with scrw 240 each paddle is 60 wide starting at x 90,
		// paddles move 8 pixels, and the ball size and paddle thickness are 12.
		platp.sizex = scrw / 4;
		platb.sizex = scrw / 4;
		platp.posx = scrw / 2 - platp.sizex / 2;
		platb.posx = scrw / 2 - platb.sizex / 2;
		platspeed = scrw / 30;
		ball.size = scrw / 20;
        platp.thick = ball.size;
        platb.thick = ball.size;
		// Stamping time here makes the first waitFrame measure from the start of the game.
		time = (int)System.currentTimeMillis();
		// timerush chooses the serve wait that copies the player's moves onto the bot paddle.
		if(timerush!=0) {
			restartball(-1,-1);
		}else {
			restartball(-1,0);
		}
	}
	
	public static void loadscores() throws Exception {
		int i = 0;
		int j = 0;
		RecordStore rs;
		// Opening with true creates the store if it does not exist.
		rs = RecordStore.openRecordStore("BotScores", true);
		// A store whose next record ID reads 1 is taken as new. It is seeded with five "0" records
		// so that records 1..5 exist before being read or overwritten.
		if(rs.getNextRecordID()==1) {
			for(i=1; (5>=i); i++) {
				rs.addRecord("0".getBytes(), 0, 1);
			}
		}
		for(i=1; (5>=i); i++) {
			// Records 1 to 5 fill the array in order and are decoded with the platform's default
			// encoding.
			botscores[i-1] = new String(rs.getRecord(i));
		}
		rs.closeRecordStore();
		rs = RecordStore.openRecordStore("TimeScores", true);
		if(rs.getNextRecordID()==1) {
			for(i=1; (5>=i); i++) {
				rs.addRecord("0".getBytes(), 0, 1);
			}
		}
		for(i=1; (5>=i); i++) {
			timescores[i-1] = new String(rs.getRecord(i));
		}
		rs.closeRecordStore();
	}

	public static void savebotscores() throws Exception {
		int i = 0;
        int j = 0;
		// Seeds the store the same way loadscores does, so records 1 to 5 exist before setRecord
		// overwrites them.
		RecordStore rs = RecordStore.openRecordStore("BotScores", true);
		if(rs.getNextRecordID()==1) {
			for(i=1; (5>=i); i++) {
				rs.addRecord("0".getBytes(), 0, 1);
			}
		}
		for(i=1; (5>=i); i++) {
			// The String length is used as the byte count, which matches for the digits and minus
			// sign these scores hold.
			rs.setRecord(i, botscores[i-1].getBytes(), 0, botscores[i-1].length());
		}
		rs.closeRecordStore();
	}
	
	public static void savetimescores() throws Exception {
		int i = 0;
		int j = 0;
		RecordStore rs = RecordStore.openRecordStore("TimeScores", true);
		if(rs.getNextRecordID()==1) {
			for(i=1; (5>=i); i++) {
				rs.addRecord("0".getBytes(), 0, 1);
			}
		}
		for(i=1; (5>=i); i++) {
			rs.setRecord(i, timescores[i-1].getBytes(), 0, timescores[i-1].length());
		}
		rs.closeRecordStore();
	}
	
	/**
	 * Formats milliseconds as m:ss.mmm, padding seconds to two digits and milliseconds to three.
	 * 83045 gives 1 minute, 23 seconds and 45 millis, so 1:23.045, and 5007 gives 0:05.007.
	 */
	public static String timetostring(int n) throws Exception {
		int minutes = 0;
		int seconds = 0;
		int millis = 0;
		int timebuf = 0;
		String buffer = new String();
		String buffer_1 = new String();
		timebuf = n;
		minutes = timebuf / 60000;
		buffer = ""+minutes;
		buffer = buffer+(char)':';
		buffer_1 = new String(buffer);
		timebuf = timebuf % 60000;
		seconds = timebuf / 1000;
		if(((seconds>9)?-1:0)!=0) {
			buffer = ""+seconds;
			buffer = buffer_1+buffer;
			buffer = buffer+(char)'.';
			buffer_1 = new String(buffer);
		} else{
			buffer = buffer_1;
			buffer = buffer+(char)'0';
			buffer = buffer+seconds;
			buffer = buffer+(char)'.';
			buffer_1 = new String(buffer);
		}
		timebuf = timebuf % 1000;
		millis = timebuf;
		if(((millis>99)?-1:0)!=0) {
			buffer = ""+millis;
			buffer = buffer_1+buffer;
			buffer = new String(buffer);
		} else if(((millis>9)?-1:0)!=0) {
			buffer = buffer_1;
			buffer = buffer+(char)'0';
			buffer =buffer+ millis;
			buffer = new String(buffer);
		} else {
			buffer = buffer_1;
			buffer = buffer+"00";
			buffer = buffer + millis;
			buffer = new String(buffer);
			
		}
		return new String(buffer);
	}
	
	/**
	 * i is a 1-based rank: entries from rank i to 4 move down one place and rank 5 drops off. For
	 * i=2 the loop copies [3] to [4], [2] to [3] and [1] to [2], then stores the score at [1].
	 */
	public static void insertbotscore(String score, int i) throws Exception {
		int j = 0;
		if(((i==5)?-1:0)!=0) {
			botscores[5-1] = score;
		} else {
            for(j=4; (j>=i); j--) {
                botscores[j + 1 - 1] = botscores[j-1];
			}
			botscores[i-1] = score;
		}
	}
	
	/**
	 * The same 1-based shift-and-insert, applied to the time table.
	 */
	public static void inserttimescore(String score, int i) throws Exception{
		int j = 0;
		if(((i==5)?-1:0)!=0) {
			timescores[5-1] = score;
		} else {
            for(j=4; (j>=i); j--) {
                timescores[j + 1 - 1] = timescores[j-1];
            }
			timescores[i-1] = score;
		}
	}
	
	public static void newbotscore(String score) throws Exception {
		int i = 0;
		// Scans the ranks best first and inserts at the first entry the new score beats. A tie
		// ranks below the existing entry, and a score that beats none leaves the table unchanged;
		// the table is saved either way.
		for(i=1; (5>=i); i++) {
			if(((Integer.parseInt(score)>Integer.parseInt(botscores[i-1]))?-1:0)!=0) {
				insertbotscore(score, i);
				break;
			}
		}
		savebotscores();
	}
	
	public static void newtimescore(String score) throws Exception {
		int i = 0;
		for(i=1; (5>=i); i++){
			// A longer time beats a shorter one, so the longest runs stay first.
			if(((Integer.parseInt(score)>Integer.parseInt(timescores[i-1]))?-1:0)!=0) {
				inserttimescore(score, i);
				break;
			}
		}
		savetimescores();
	}

	public static void singlegame() throws Exception {
		int interval = 0;
		int window = 0;
		int difference = 0;
		int i;
		boolean increased = true;
		initgame(0);
		timestart = (int)System.currentTimeMillis();
		// Speed-ups come every 60000/step ms from timestart, each inside a window a tenth of that
		// long. With step 10 the interval is 6000 ms and the window 600 ms, and a 60-pixel paddle
		// gives difference = 60/2/10 = 3 pixels. All three use the starting step and paddle width.
		interval = 60000 / step;
		window = interval / 10;
		difference = platp.sizex / 2 / step;
		do {
			refreshscreen(-1, -1);
			playermoveplatform(0);
			ai();
			// Reading KC gives one pause toggle per press of #.
			i = KC;
			KC = 0;
			if(i==Canvas.KEY_POUND) {
				G.drawString("PAUSED", scrw / 2 - G.getFont().stringWidth("PAUSED") / 2, scrh / 4 - G.getFont().getHeight() / 2, 20);
                T.repaint();
                T.serviceRepaints();
				do {
					Thread.sleep(100);
					// Each 100 ms slept moves timestart forward, so the pause does not bring the
					// next speed-up closer.
					timestart += 100;
					i = KC;
					KC = 0;
				}while(i!=Canvas.KEY_POUND);
			}
			waitFrame();
			// increased starts true, so nothing happens in the first window. The first frame
			// inside a later window raises step and platspeed, shrinks both paddles by difference
			// while they are wider than the ball, keeps them centred by moving them difference/2,
			// and inverts the colours. Later frames in the window restore the colours, and leaving
			// the window arms the next speed-up.
			if(((int)System.currentTimeMillis()-timestart)%interval<window) {
				if(((!increased)?-1:0)!=0) {
					step++;
					// Each direction keeps its sign but takes the new step as its size.
					if(((ball.dirx>0)?-1:0) !=0) {
						ball.dirx = step;
					}else {
						ball.dirx = -step;
					}
					if(((ball.diry>0)?-1:0) !=0) {
						ball.diry = step;
					}else {
						ball.diry = -step;
					}
					platspeed++;
					if(((platp.sizex>ball.size)?-1:0)!=0) {
						platp.sizex = platp.sizex - difference;
						platp.posx = platp.posx + difference / 2;
						platb.sizex = platb.sizex - difference;
						platb.posx = platb.posx + difference / 2;
					}
					black = 255;
					white = 0;
					increased = true;
				}else {
					black = 0;
					white = 255;
				}
			} else {
				increased = false;
			}
			// The horizontal move and wall bounce come first, so the paddle test uses the new
			// posx.
			lrreflect();
			platreflect();
			// Ball past the bottom: the bot scores, paddle width and speed go back to their
			// starting values, the speed cycle restarts, and the bot serves, which also resets
			// step.
			if(((ball.posy > scrh)?-1:0)!=0){
				scoreb++;
				timestart = (int)System.currentTimeMillis();
				platp.sizex = scrw / 4;
				platb.sizex = scrw / 4;
				platspeed = scrw / 30;
				increased = true;
				restartball(0,0);
			} else if(((ball.posy + ball.size < 0)?-1:0)!=0) {
				scorep++;
				timestart = (int) System.currentTimeMillis();
				platp.sizex = scrw / 4;
				platb.sizex = scrw / 4;
				platspeed = scrw / 30;
				increased = true;
				restartball(-1,0);
			}
		}while(key!=Canvas.KEY_NUM0 && moveback!=-1);
		// Records player points minus bot points, which can be negative, then resets the colours
		// in case the game ended on an inverted frame.
		i = scorep - scoreb;
		newbotscore(""+i);
		black = 0;
		white = 255;
	}
	
	public static void timegame() throws Exception {
		int interval = 0;
		int window = 0;
		int difference = 0;
		int i;
		boolean increased = true;
		boolean b = false;
		// Uses the same speed-up timing as singlegame, but the player serves only once, the bot
		// paddle copies every player move instead of running ai, and the first miss at either end
		// ends the run.
		initgame(-1);
		timestart = (int)System.currentTimeMillis();
		interval = 60000 / step;
		window = interval / 10;
		difference = platp.sizex / 2 / step;
		do {
			// Drawn without scores and not flushed, so the timer can be added before the frame
			// goes out.
			refreshscreen(0,0);
			playermoveplatform(-1);
			i = KC;
			KC =0;
			if(i==Canvas.KEY_POUND) {
				G.drawString("PAUSED", scrw / 2 - G.getFont().stringWidth("PAUSED") / 2, scrh / 4 - G.getFont().getHeight() / 2, 20);
				T.repaint();
				T.serviceRepaints();
				do {
					Thread.sleep(100);
                    timestart += 100;
					i = KC;
					KC = 0;
				}while(i!=Canvas.KEY_POUND);
			}
			G.setColor(128, 128, 128);
			// i is the elapsed run time, shown in grey at the top left and also used for the
			// speed-up window.
			i = (int)System.currentTimeMillis()-timestart;
			G.drawString(timetostring(i), 3, 3, 20);
			T.repaint();
			T.serviceRepaints();
			waitFrame();
			if(i%interval<window) {
				if(((!increased)?-1:0)!=0) {
					step++;
					if(((ball.dirx>0)?-1:0)!=0) {
						ball.dirx = step;
					} else {
						ball.dirx = -step;
					}
					if(((ball.diry>0)?-1:0)!=0) {
						ball.diry = step;
					} else {
						ball.diry = -step;
					}
					platspeed++;
					if(((platp.sizex>ball.size)?-1:0)!= 0) {
						platp.sizex = platp.sizex - difference;
						platp.posx = platp.posx + difference / 2;
						platb.sizex = platb.sizex - difference;
						platb.posx = platb.posx + difference / 2;
					}
					black = 255;
					white = 0;
					increased = true;
				} else {
					black = 0;
					white = 255;
				}
			} else {
				increased = false;
			}
			lrreflect();
			platreflect();
			// A miss at either edge ends the run: interval is reused to hold the final time, and
			// the half-second sleep keeps the last frame on screen.
			if(((ball.posy>scrh)|(ball.posy+ball.size<0)?-1:0)!=0) {
				interval = (int)System.currentTimeMillis()-timestart;
				b = true;
				Thread.sleep(500);
			}
		} while(key!=Canvas.KEY_NUM0 && !b && moveback!=-1);
		// A run ended by a miss records the time of the miss; a run left with 0 records the time
		// at exit.
		if(b) {
			newtimescore(""+interval);
		}else {
			i = (int)System.currentTimeMillis()-timestart;
			newtimescore(""+i);
		}
		black = 0;
		white = 255;
	}
	
	public static void drawscores() throws Exception {
		int i = 0;
		int y = 0;
		int x = 0;
		String[] buffer = new String[6];
		IC[0] = 0;
		do{
			buffer[IC[0]] = new String();
			IC[0]++;
		}while(IC[0]<=5);
		String[] timebuff = new String[6];
		IC[0] = 0;
		do{
			timebuff[IC[0]] = new String();
			IC[0]++;
		}while(IC[0]<=5);
		// The left column shows a heading and the five bot scores; the right column shows a
		// heading and the five times, formatted by timetostring.
		buffer[0-0] = "VS Bot";
		for(i=1; (5>=i); i++) {
			buffer[i-0] = botscores[i-1];
		}
		timebuff[0-0] = "Time rush";
		for(i=1; (5>=i); i++) {
			timebuff[i-0] = timetostring(Integer.parseInt(timescores[i-1]));
		}
		erasescreen();
		G.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		for(i=0, y=0; (5>=i); i++) {
			y+=G.getFont().getHeight();
		}
		// Six lines plus five 3-pixel gaps (15) are centred vertically; with a 15-pixel font that
		// makes 105 pixels, starting at scrh/2 - 52.
		y = scrh / 2 - (y+15)/2;
		for(i=0; (5>=i); i++) {
			x = scrw/4-G.getFont().stringWidth(buffer[i-0])/2;
			G.setColor(white, white, white);
			G.drawString(buffer[i-0], x, y, 20);
			y+=G.getFont().getHeight()+3;
		}
		for(i=0, y=0; (5>=i); i++) {
			y+=G.getFont().getHeight();
		}
		y = scrh / 2 - (y+15)/2;
		for(i=0; (5>=i); i++) {
			x = scrw/4*3-G.getFont().stringWidth(timebuff[i-0])/2;
			G.setColor(white, white, white);
			G.drawString(timebuff[i-0], x, y, 20);
			y+=G.getFont().getHeight()+3;
		}
		T.repaint();
		T.serviceRepaints();
		// Waits for any new key press, polling every 100 ms, then clears the screen.
		do{
			Thread.sleep(100);
			i = KC;
			KC = 0;
		}while(((i!=0?-1:0))==0);
		erasescreen();
	}
	
	public static void drawabout() throws Exception{
		int i = 0;
		int x = 0;
		int y = 0;
		String[] b = new String[9];
		IC[0] = 0;
		do{
			b[IC[0]] = new String();
			IC[0]++;
		}while(IC[0]<=8);
		b[0-0] = "Copyright 2009";
		b[1-0] = "Example Soft";
		b[2-0] = "";
		b[3-0] = "Controls:";
		b[4-0] = "4 - left";
		b[5-0] = "6 - right";
		b[6-0] = "5 - start ball";
		b[7-0] = "0 - back";
		b[8-0] = "# - pause";
		erasescreen();
		G.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
		for(y=0, i=0; (8>=i); i++) {
			y+=G.getFont().getHeight();
		}
		// Nine lines plus eight 3-pixel gaps (24) are centred vertically.
		y = scrh / 2 - (y+24)/2;
		for(i=0; (8>=i); i++) {
			x = scrw/2-G.getFont().stringWidth(b[i-0])/2;
			G.setColor(white, white, white);
			G.drawString(b[i-0], x, y, 20);
			y += G.getFont().getHeight()+3;
		}
		T.repaint();
		T.serviceRepaints();
		// Waits for a new key press, polling every 100 ms.
		do {
			i = KC;
			KC = 0;
			key = i;
			Thread.sleep(100);
		}while(((key!=0)?-1 : 0)==0);
		erasescreen();
	}
	
	/**
	 * Fills all four slots, with menulength 3 as the last index; the action strings must match the
	 * ones controlmenu compares.
	 */
	public static void initmainmenu() throws Exception{
		erasescreen();
		G.setColor(white, white, white);
		drawlogo();
		curmenu[0-0].caption = "Play";
		curmenu[0-0].action = "openplaymenu";
		curmenu[1-0].caption = "Scores";
		curmenu[1-0].action = "openscores";
		curmenu[2-0].caption = "About";
		curmenu[2-0].action = "openabout";
		curmenu[3-0].caption = "Quit";
		curmenu[3-0].action = "quitgame";
		menulength = 3;
		selmenu = 0;
	}
	
	/**
	 * Uses three slots; slot 3 keeps its main-menu values but is not shown or reachable because
	 * menulength is 2.
	 */
	public static void initplaymenu() throws Exception{
		erasescreen();
		G.setColor(white, white, white);
		drawlogo();
		curmenu[0-0].caption = "Play vs Bot";
		curmenu[0-0].action = "playsingle";
		curmenu[1-0].caption = "Time rush";
		curmenu[1-0].action = "playtime";
		curmenu[2-0].caption = "Back";
		curmenu[2-0].action = "openmainmenu";
		menulength = 2;
		selmenu = 0;
	}
	
	/**
	 * Every action is compared in turn, so an unknown string does nothing. The score and about
	 * screens clear the display, so the logo is drawn again afterwards; after a game, moveback
	 * goes back to 0 so the next game's loops do not end at once.
	 */
	public static void controlmenu(String action) throws Exception{
		if(((action.compareTo("openplaymenu")==0)?-1:0)!=0) {
			initplaymenu();
		}
		if(((action.compareTo("openscores")==0)?-1:0)!=0) {
			drawscores();
			drawlogo();
		}
		if(((action.compareTo("openabout")==0)?-1:0)!=0) {
			drawabout();
			drawlogo();
		}
		if(((action.compareTo("quitgame")==0)?-1:0)!=0){
			quit = -1;
		}
		if(((action.compareTo("playsingle")==0)?-1:0)!=0) {
			singlegame();
			moveback = 0;
		}
		if(((action.compareTo("playtime")==0)?-1:0)!=0) {
			timegame();
			moveback = 0;
		}
		if(((action.compareTo("openmainmenu")==0)?-1:0)!=0) {
			initmainmenu();
		}
	}

	
	public static void mainloop() throws Exception {
		
		// initiation
		RNG = new Random();
		IC = new int[25];
		KC = 0;
		KP = 0;
		platp = new Platform();
		platb = new Platform();
		scorep = 0;
		scoreb = 0;
		botscores = new String[5];
		IC[0] = 0;
		do {
			botscores[IC[0]] = new String();
			IC[0]++;
		}while(IC[0]<=4);
		timescores = new String[5];
		IC[0] = 0;
		do{
			timescores[IC[0]] = new String();
			IC[0]++;
		}while(IC[0]<=4);
		scrh = 0;
		scrw = 0;
		key = 0;
		step = 0;
		time = 0;
		ball = new Ball();
		curmenu = new MenuItem[4];
		IC[0] = 0;
		do {
			curmenu[IC[0]] = new MenuItem();
			IC[0]++;
		}while(IC[0]<=3);
		menulength = 0;
		selmenu = 0;
		moveback = 0;
		quit = 0;
		timestart = 0;
		platspeed = 0;
		black = 0;
		white = 0;
		
		
		// start
		scrw = I.getWidth();
		// Screen size comes from the off-screen image, and every layout figure scales from these
		// two values.
		scrh = I.getHeight();
		black = 0;
		white = 255;
		erasescreen();
		// Scores load before the menu, so both tables are filled before the scores screen can
		// open.
		loadscores();
		initmainmenu();
		moveback = 0;
		drawlogo();
		// Each pass redraws the menu, then sleeps in 100 ms steps until a new press arrives in KC.
		do{
			drawmenu();
			int i;
			do {
				i=KC;
				KC=0;
				key = i;
				Thread.sleep(100);
			} while((key!=0?-1:0)==0);
			// Up or 2 moves the selection up, wrapping from the first item to the last; down or 8
			// wraps from the last item to the first.
			if((key!=0?T.getGameAction(key) : 0)==Canvas.UP || key==Canvas.KEY_NUM2) {
				if ((selmenu== 0?-1:0) != 0){
					selmenu = menulength;
				}else {
					selmenu--;
				}
			}
			if((key!=0?T.getGameAction(key) : 0)==Canvas.DOWN || key==Canvas.KEY_NUM8) {
				if(((selmenu==menulength?-1:0)) !=0){
					selmenu = 0;
				}else {
					selmenu++;
				}
			}
			// Fire or 5 runs the selected item's action; the loop ends once quit is -1.
			if((key!=0?T.getGameAction(key) : 0)==Canvas.FIRE || key==Canvas.KEY_NUM5) {
				controlmenu(curmenu[selmenu-0].action);
			}
		}while(((quit==-1?-1:0)==0));
		FW.fw.destroyApp(true);
	}
}

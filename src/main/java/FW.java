/*
 * Entry MIDlet: startApp creates the Game canvas and an off-screen image of the same size with its
 * Graphics, shows the canvas, then starts a thread running it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class FW extends MIDlet {
	
	public static FW fw;
	
	public void startApp() {
		// Keeps the running MIDlet in a static field; GameTest compares it with the host's current
		// MIDlet to see that Quit ended the app.
		fw = this;
		Game.T = new Game();
		Game.I = Image.createImage(Game.T.getWidth(), Game.T.getHeight());
		Game.G = Game.I.getGraphics();
		Display.getDisplay(this).setCurrent(Game.T);
		new Thread(Game.T).start();
	}
	
	public void pauseApp() {
	}
	
	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}
}

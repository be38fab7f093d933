/**
 * Mutable int record of a ball's position, direction and size.
 */
public class Ball
{
	public int posx = 0;
	public int posy = 0;
	public int dirx = 0;
	public int diry = 0;
	public int size = 0;

	/**
	 * Overwrites all five fields from lr_ and returns this, so new Ball().Copy(b) works in one
	 * expression.
	 */
	public Ball Copy(Ball lr_)
	{
		posx = lr_.posx;
		posy = lr_.posy;
		dirx = lr_.dirx;
		diry = lr_.diry;
		size = lr_.size;
		return this;
	}

}

/**
 * Paddle position, width and thickness; Copy overwrites all three from another paddle and returns
 * this.
 */
public class Platform
{
	public int posx = 0;
	public int sizex = 0;
	public int thick = 0;

	public Platform Copy(Platform lr_)
	{
		posx = lr_.posx;
		sizex = lr_.sizex;
		thick = lr_.thick;
		return this;
	}

}

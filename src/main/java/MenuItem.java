/**
 * Pairs a caption string with an action string; Copy assigns fresh String instances holding both
 * values from lr_.
 */
public class MenuItem
{
	public String caption = new String("");
	public String action = new String("");

	public MenuItem Copy(MenuItem lr_)
	{
		caption = new String(lr_.caption);
		action = new String(lr_.action);
		return this;
	}

}

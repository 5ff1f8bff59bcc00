package infamous.apps.wp10sidebar;

/**
 * One sidebar entry: its category ("app", "tool" or "action"), the name that keys it in
 * SQLiteBase, the label shown, its icon name and its color.
 */
public class App
{
	private String	category;
	private String	independentName;
	private String	name;
	private String	background;
	private int		color;

	public App(String category, String independentName, String name, String background, int color)
	{
		this.category = category;
		this.independentName = independentName;
		this.name = name;
		this.background = background;
		this.color = color;
	}

	public String getCategory()
	{
		return category;
	}

	public String getIndependentName()
	{
		return independentName;
	}

	public String getName()
	{
		return name;
	}

	public void setBackground(String background)
	{
		this.background = background;
	}
}

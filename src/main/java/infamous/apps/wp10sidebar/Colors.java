package infamous.apps.wp10sidebar;

/**
 * The app's palette: tile colors for sidebar entries and the arrow colors to pick from, as
 * strings for Color.parseColor.
 */
public class Colors
{
	public static final String[]	Colors	= { "#A4C400", "#60A917", "#00ABA9", "#1BA1E2", "#0050EF", "#6A00FF", "#D80073", "#E51400",
			"#FA6800", "#F0A30A" };
}

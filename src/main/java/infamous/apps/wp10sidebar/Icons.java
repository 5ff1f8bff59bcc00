package infamous.apps.wp10sidebar;

/**
 * The drawables that the icon picker offers; each name is a drawable of this package.
 */
public class Icons
{
	public static final String[]	Icons	= { "phone", "data", "wifi", "bluetooth", "gps", "manage", "sound", "screen", "memory", "keyboard",
			"security", "info", "sync" };
}

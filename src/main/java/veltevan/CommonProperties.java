package veltevan;

/**
 * Switches shared by the GUI's windows.
 */
public class CommonProperties
{
	/** shows every snapshot image in the maintenance views, not only those of the selected source */
	public static boolean isAllOpen = true;
	/** reads the coloured drive-tray images from the diskImage_*.jpg sheets of an earlier run */
	public static boolean useCachedTrayImage = false;
}

package veltevan;

/**
 * The statistics pool of a device window; a device keeps one for the life of its window.
 */
public class DummyStatisticsPool
{
	/**
	 * Only the owning window is kept; the pool holds no statistics itself.
	 */
	MainFrame mainFrame;

	public DummyStatisticsPool(MainFrame mainFrame)
	{
		this.mainFrame = mainFrame;
	}
}

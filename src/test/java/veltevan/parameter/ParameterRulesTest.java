package veltevan.parameter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * How the parameter panes turn controller values into page values and labels.
 */
public class ParameterRulesTest
{
	@Test
	public void powerOfTwoCountsBecomePageIndexes()
	{
		// the page holds n for a count of 1 << (n-1)
		assertEquals(1, HostSideParamPanel.countToIndex(1));
		assertEquals(2, HostSideParamPanel.countToIndex(2));
		assertEquals(4, HostSideParamPanel.countToIndex(8));
		assertEquals(6, HostSideParamPanel.countToIndex(32));
	}

	@Test
	public void shutdownDelaysAreShownInTheirLargestWholeUnit()
	{
		assertEquals("1 Hour", TriggerPanel.secondsString(3600));
		assertEquals("2 Hours", TriggerPanel.secondsString(7200));
		assertEquals("1 Min", TriggerPanel.secondsString(60));
		assertEquals("5 Mins", TriggerPanel.secondsString(300));
		assertEquals("45 Secs", TriggerPanel.secondsString(45));
	}
}

package jalterix.dataService;

import jalterix.data.EIObject;

import tool.Tool;

/**
 * Request buffer for the set-statistics call: the same 0x20-byte header layout as the get
 * request (dsVV_GetStatInPara.def), then an optional ME and AME id block appended by getSource().
 */
public class VirtualVolume_SetStatistics_InputParameters extends EIObject
{
	private int pageCode = 0;

	/**
	 * Header size 0x20. The ME block offset is derived from this length, so the two must stay in
	 * step.
	 */
	private byte[] mainSource = new byte[0x20];
	private byte[] meSource = null;
	private byte[] ameSource = null;

	/**
	 * Added to every block offset, so the offsets count from headerOffset bytes before this
	 * buffer.
	 */
	private int headerOffset = 0x00;

	public VirtualVolume_SetStatistics_InputParameters(int _offset, int _pageCode)
	{
		super();
		source = mainSource;
		defFile = "dsVV_GetStatInPara.def";
		headerOffset = _offset;
		pageCode = _pageCode;
		initKeys();
	}

	/**
	 * Bit 0 running total, bit 1 all totals, bit 3 specified target, bit 4 reset the data, bit 5
	 * enable gathering.
	 */
	public void set_ModeFlags(boolean _actOnRunningTotal, boolean _actOnAllTotals,
			boolean _actOnSpecifiedTarget, boolean _resetStatisticsData, boolean _enableGatheringStatistics)
	{
		// Bit 2 (0x04) is never set here. For example, running total plus reset gives 0x11.
		int val = 0;
		if (_actOnRunningTotal)
			val |= 0x01;
		if (_actOnAllTotals)
			val |= 0x02;
		if (_actOnSpecifiedTarget)
			val |= 0x08;
		if (_resetStatisticsData)
			val |= 0x10;
		if (_enableGatheringStatistics)
			val |= 0x20;
		setValueOnSource("ModeFlags", val);
	}

	public void set_StatisticsPageQualifier(boolean _actOperationSectorCounts)
	{
		setValueOnSource("StatisticsPageQualifier", _actOperationSectorCounts ? 0x01 : 0);
	}

	/** A zero id leaves its block out; the offsets are written either way. */
	public void set_MEIdentification(long _sasId, long _meId, long _ameId)
	{
		int MEIPSL = 0;
		// The ME block follows the header: with offset 0 this is 0x20 (32).
		int MEIPSO = mainSource.length + headerOffset;
		if (_meId != 0)
		{
			// A 16-byte block: u64 SAS id at 0, u64 ME id at 8.
			meSource = new byte[16];
			Tool.setValue(meSource, _sasId, 0, 8);
			Tool.setValue(meSource, _meId, 8, 8);
			MEIPSL = meSource.length;
		}
		setValueOnSource("MEIPSL", MEIPSL);
		setValueOnSource("MEIPSO", MEIPSO);

		int AMEIPSL = 0;
		// The AME block follows the ME block: 32 + 16 = 48, or 32 when the ME id is 0.
		int AMEIPSO = MEIPSO + MEIPSL;
		if (_ameId != 0)
		{
			ameSource = new byte[16];
			Tool.setValue(ameSource, _sasId, 0, 8);
			Tool.setValue(ameSource, _ameId, 8, 8);
			AMEIPSL = ameSource.length;
		}
		setValueOnSource("AMEIPSL", AMEIPSL);
		setValueOnSource("AMEIPSO", AMEIPSO);
	}

	/** Call after all setters: header, then the ME and AME blocks. */
	public byte[] getSource()
	{
		// source holds the header as the setters wrote it. Keep it before source is replaced by
		// the joined buffer.
		mainSource = source;
		int meLen = (meSource == null) ? 0 : meSource.length;
		int ameLen = (ameSource == null) ? 0 : ameSource.length;
		// Blocks go in the order their offsets were computed: header, ME, AME.
		source = new byte[mainSource.length + meLen + ameLen];
		Tool.setValue(source, mainSource, 0, mainSource.length);
		if (meLen > 0)
			Tool.setValue(source, meSource, mainSource.length, meLen);
		if (ameLen > 0)
			Tool.setValue(source, ameSource, mainSource.length + meLen, ameLen);
		return source;
	}
}

package jalterix.view.model;

import jalterix.Device;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The picture of an enclosure model, read from a model definition file (default.sets names the
 * file of each model; the files sit in Device.modelDefinePath, in the working directory or one
 * or two levels up, else on the class path). A file is a properties file:
 * rows, cols; map = for each cell, row by row, the index of its slot in the enclosure's slot
 * list (the drive's SCSI ID when the enclosure reports no slots); direction (disk
 * direction, 0 horizontal); smallDisk; lcd, layout, cover, ctlr = picture paths; dualSingle;
 * ctlr0 / ctlr1 = x,y,rotation (quarter turns) of the controllers; led.N = type,name,x,y (type
 * 0 controller, 1 power supply, 2 fan, 11 battery, 104 LCD panel).
 */
public class ParseDef {

	/** The file this definition was read from. */
	public String file = "";

	/** LEDs by type (Integer to ArrayList of Led). */
	public Hashtable leds = new Hashtable();

	private HashMap ledImageMap;
	private Properties def = new Properties();
	private int numOfRow = 0;
	private int numOfCol = 0;
	private int[][] map = new int[0][0];
	private int[][][] ctlrPos = new int[2][][];
	private int[] ctlrRotate = new int[2];

	public ParseDef(HashMap ledImageMap, String codeBase) {
		this.ledImageMap = ledImageMap;
	}

	/**
	 * Reads the file, then the controller entries. All four quarter turns start at the file's x,y.
	 * recalCtlrPos overwrites turns 1 to 3 once the picture sizes are known.
	 */
	public void parseCtlrDef(String name) {
		parse(name);
		for (int i = 0; i < 2; i++) {
			String v = def.getProperty("ctlr" + i);
			if (v == null)
				continue;
			// At least x and y must be given. A third number is the rotation, else 0.
			int[] p = ints(v);
			ctlrPos[i] = new int[2][4];
			for (int a = 0; a < 4; a++) {
				ctlrPos[i][0][a] = p[0];
				ctlrPos[i][1][a] = p[1];
			}
			ctlrRotate[i] = p.length > 2 ? p[2] : 0;
		}
	}

	public void parseJBODDef(String name) {
		parse(name);
	}

	/**
	 * Every parse starts from empty properties. A missing file therefore gives a 0 x 0 map and no
	 * LEDs, not values left from an earlier model.
	 */
	private void parse(String name) {
		file = name;
		def.clear();
		try {
			InputStream in = open(name);
			if (in != null) {
				def.load(in);
				in.close();
			}
		} catch (Exception e) {
			tool.Tool.printWarnMsg("model definition " + name, e);
		}
		// A rows or cols entry that is not a number throws here, outside the try.
		numOfRow = Integer.parseInt(def.getProperty("rows", "0").trim());
		numOfCol = Integer.parseInt(def.getProperty("cols", "0").trim());
		int[] cells = ints(def.getProperty("map", ""));
		map = new int[numOfRow][numOfCol];
		for (int r = 0; r < numOfRow; r++)
			for (int c = 0; c < numOfCol; c++) {
				// Cells are listed row by row: with 4 columns, cell (1,2) is entry 6. Cells past
				// the end of the list get slot 0, and extra entries are ignored.
				int i = r * numOfCol + c;
				map[r][c] = i < cells.length ? cells[i] : 0;
			}
		leds.clear();
		// Entries are read from led.0 up to the first missing number, so led.0, led.1, led.3 gives
		// two LEDs.
		for (int i = 0; def.getProperty("led." + i) != null; i++) {
			// Each entry needs all four fields; a short one throws NoSuchElementException.
			StringTokenizer st = new StringTokenizer(def.getProperty("led." + i), ",");
			int type = Integer.parseInt(st.nextToken().trim());
			Led led = new Led(ledImageMap, type);
			led.name = st.nextToken().trim();
			led.x = Integer.parseInt(st.nextToken().trim());
			led.y = Integer.parseInt(st.nextToken().trim());
			ArrayList l = (ArrayList) leds.get(new Integer(type));
			if (l == null)
				leds.put(new Integer(type), l = new ArrayList());
			l.add(led);
		}
	}

	/**
	 * Tries the working directory, then one and two levels up, then the class path. Returns null
	 * when none has the file.
	 */
	private static InputStream open(String name) throws Exception {
		String path = Device.modelDefinePath + name;
		String[] up = { "", "../", "../../" };
		for (int i = 0; i < up.length; i++)
			if (new File(up[i] + path).exists())
				return new FileInputStream(up[i] + path);
		return Device.class.getResourceAsStream(path);
	}

	/**
	 * Splits on commas and spaces, so "1, 2,3" gives {1,2,3}. An empty string gives an empty
	 * array.
	 */
	private static int[] ints(String v) {
		StringTokenizer st = new StringTokenizer(v, ", ");
		int[] rc = new int[st.countTokens()];
		for (int i = 0; i < rc.length; i++)
			rc[i] = Integer.parseInt(st.nextToken());
		return rc;
	}

	public int getNumOfRow() {
		return numOfRow;
	}

	public int getNumOfCol() {
		return numOfCol;
	}

	/** Slot number of each cell, [row][column]. */
	public int[][] getMap() {
		return map;
	}

	public int getDiskDirection() {
		return Integer.parseInt(def.getProperty("direction", "0").trim());
	}

	public boolean isSmallDiskType() {
		return Boolean.valueOf(def.getProperty("smallDisk", "false").trim()).booleanValue();
	}

	public boolean isDualSingle() {
		return Boolean.valueOf(def.getProperty("dualSingle", "false").trim()).booleanValue();
	}

	public String getLcdPicture() {
		return def.getProperty("lcd");
	}

	public String getLayout() {
		return def.getProperty("layout");
	}

	public String getCoverPic() {
		return def.getProperty("cover");
	}

	public String getCtlrPic() {
		return def.getProperty("ctlr");
	}

	public ArrayList getLed(int type) {
		return (ArrayList) leds.get(new Integer(type));
	}

	/** The controller LED of that name, or null. */
	public Led getCtlrLed(String name) {
		ArrayList l = getLed(0);
		for (int i = 0; l != null && i < l.size(); i++)
			if (((Led) l.get(i)).name.equals(name))
				return (Led) l.get(i);
		return null;
	}

	/** {x[4], y[4]}: where controller i is drawn for each quarter turn of the view, or null. */
	public int[][] getCtlrPos(int i) {
		// Returns the array itself, so values set by recalCtlrPos show through; i is 0 or 1.
		return ctlrPos[i];
	}

	public int getCtlrRotate(int i) {
		return ctlrRotate[i];
	}

	/**
	 * Works out the controller position for each quarter turn of a w x h picture (the controller
	 * picture being cw x ch).
	 */
	public void recalCtlrPos(int i, int w, int h, int cw, int ch) {
		int[][] p = ctlrPos[i];
		if (p == null)
			return;
		// Turn 0 is the position from the file. With w=800, h=600, cw=100, ch=50, x=10, y=20: turn
		// 1 is (530,10), turn 2 is (690,530), turn 3 is (20,690).
		int x = p[0][0], y = p[1][0];
		p[0][1] = h - y - ch;
		p[1][1] = x;
		p[0][2] = w - x - cw;
		p[1][2] = h - y - ch;
		p[0][3] = y;
		p[1][3] = w - x - cw;
	}
}

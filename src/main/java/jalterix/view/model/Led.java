package jalterix.view.model;

import java.util.HashMap;

public class Led {

	public Led(HashMap ledImageMap, int type) {
	}
}

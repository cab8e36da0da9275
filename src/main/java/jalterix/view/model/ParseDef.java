package jalterix.view.model;

import java.util.HashMap;

public class ParseDef {

	public ParseDef(HashMap ledImageMap, String codeBase) {
	}
}

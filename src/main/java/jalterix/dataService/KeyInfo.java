package jalterix.dataService;

/**
 * An attribute key with the id the controller returns for it in a multiple-attribute reply.
 */
public class KeyInfo {
	public String key;
	public int id;

	public KeyInfo(String key, int id) {
		this.key = key;
		this.id = id;
	}

	/**
	 * Both key and id must match, and key must not be null. hashCode mixes the same two fields,
	 * which keeps the two methods consistent.
	 */
	public boolean equals(Object o) {
		return o instanceof KeyInfo && ((KeyInfo) o).id == id && ((KeyInfo) o).key.equals(key);
	}

	public int hashCode() {
		return key.hashCode() * 31 + id;
	}

	public String toString() {
		return key;
	}
}

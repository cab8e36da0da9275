package ndmp.data;

import xdr.Data;
import xdr.XdrException;

/**
 * The target a schedule acts on, as an (id, pwd) pair: id is the owning subsystem's uid, pwd names
 * the object (a BAS id, or "srcSMS+SMP" ids joined with '+').
 */
public class AuthData {
	public String id;
	public String pwd;

	public AuthData(String id, String pwd) {
		// Null parts become "" so encode always has strings to write.
		this.id = id == null ? "" : id;
		this.pwd = pwd == null ? "" : pwd;
	}

	public void encode(Data d) {
		d.putString(id);
		d.putString(pwd);
	}

	public static AuthData decode(Data d) throws XdrException {
		// Read in encode order, id then pwd.
		String id = d.getString();
		return new AuthData(id, d.getString());
	}

	public String toString() {
		return id + ":" + pwd;
	}
}

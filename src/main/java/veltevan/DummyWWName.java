/*
 * Holds a world-wide name paired with a host id; `toString()` prints the host id first.
 */
package veltevan;

public class DummyWWName
{
  public String wwname;
  public String hostid;

  public DummyWWName( String wwname, String hostid )
  {
    this.wwname = wwname;
    this.hostid = hostid;
  }

  public String toString()
  {
    return hostid + ", " + wwname;
  }

}

package jalterix.vds;

/**
 * A VDS call that the service answered with a failure code (an HRESULT such as 0x80042405).
 * The message ends in the code as "0X........", which VdsMainFrame.getVdsMessage looks up.
 */
public class VdsException extends Exception {

  public int hresult;

  public VdsException(int hresult) {
    // toHexString treats the code as unsigned and drops leading zeros: 0x80042405 gives
    // "0X80042405", while 5 gives "0X5".
    super("VDS error 0X" + Integer.toHexString(hresult).toUpperCase());
    this.hresult = hresult;
  }
}

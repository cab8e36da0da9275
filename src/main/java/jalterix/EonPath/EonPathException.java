package jalterix.EonPath;

/**
 * Failure reported by the host multipath service for a multipath request (not a transport
 * error). status is the service's result code; -1 means the host runs its own multipath driver
 * and takes no multipath device from this service.
 */
public class EonPathException extends RuntimeException {

  public int status;

  /**
   * Unchecked, so it passes through methods that declare no throws clause.
   */
  public EonPathException(int status) {
    super("EonPath error, status " + status);
    this.status = status;
  }
}

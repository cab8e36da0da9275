package jalterix;

/**
 * What CfgDatTree (the configuration report of a controller) works on: the device, its agent
 * address, and whether to print the errors met while the report is read.
 */
public class ApiPackage {

	public Device device;

	public String ip = "";

	/**
	 * False by default, so read errors are not printed.
	 */
	public boolean debugMode = false;
}

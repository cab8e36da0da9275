package veltevan;

public class DeviceMapPanel
{
}

package veltevan;

public class DesktopMgr
{
}

package veltevan.view;

public class MonitorDialog
{
}

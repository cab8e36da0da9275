package veltevan.view.layout;

public class PanelWithTitle
{
}

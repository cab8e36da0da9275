package veltevan.view.layout;

public class PanelTitle
{
}

package veltevan;

public class MyColorTool
{
}

package veltevan;

public class InitScreenPanel
{
}

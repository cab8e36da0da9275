package veltevan;

public class AboutFrame
{
}

package veltevan;

public class AboutFrameOrigin
{
}

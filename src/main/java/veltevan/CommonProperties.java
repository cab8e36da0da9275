package veltevan;

public class CommonProperties
{
}

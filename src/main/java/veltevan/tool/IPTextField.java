package veltevan.tool;

public class IPTextField
{
}

package veltevan.tool;

public class FixedLengthDoc
{
}

package veltevan;

public class GetPrimaryAgentList
{
}

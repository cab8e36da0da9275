package veltevan;

public class AgentListFrame
{
}

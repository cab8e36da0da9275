package jalterix.data;

public class AgentConfig {
}

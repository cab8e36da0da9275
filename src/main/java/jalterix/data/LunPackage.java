package jalterix.data;

public class LunPackage {
}

package jalterix;

public class ApiPackage {
}

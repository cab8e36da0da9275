package jalterix.data;

public class MyComboBox {
}

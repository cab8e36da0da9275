package veltevan.view;

public class ProgressDialog
{
}

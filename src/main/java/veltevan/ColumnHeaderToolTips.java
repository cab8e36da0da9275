package veltevan;

public class ColumnHeaderToolTips
{
}

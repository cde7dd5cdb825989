package app2date;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Header renderer that paints the given checkbox; WebSiteTableModel keeps its state in step with
 * the websites.
 */
public class CheckBoxRenderer implements TableCellRenderer
{
	private final JCheckBox checkBox;

	public CheckBoxRenderer(JCheckBox checkBox)
	{
		this.checkBox = checkBox;
		this.checkBox.setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
		// The same checkbox is returned for every header cell and state, so the header paints
		// whatever selection the model last gave it.
		return checkBox;
	}
}

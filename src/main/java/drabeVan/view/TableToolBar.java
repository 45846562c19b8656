/*
 * A toolbar for editing a table's selected cells: buttons add, subtract, multiply or fill using
 * the number in a text field, and others copy, paste or interpolate. Each button listener returns
 * if no column is selected, then sends the work to the table cast to Output3DTable when
 * outputTable is set, else to WmiTable when wmiTable is set, else to the controller. Other code
 * can feed typed characters into the text field through editTextFieldValue; getTextFieldValue
 * commits that typing before reading the number. An optional 3D toggle disables the edit controls
 * while it is selected.
 */
package drabeVan.view;

import drabeVan.Resources;
import drabeVan.Theme;
import drabeVan.controller.ControllerInterface;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.Border;

public class TableToolBar extends JToolBar
{
	
	private ControllerInterface controller;
	private JButton incrementButton, decrementButton, multiplyButton;
	private JButton fillButton, copyButton, pasteButton, interpolateButton;
	private JToggleButton threeDButton;
	private JToolBar rightToolBar;
	private EditorDecimalTextField textField;
	private JTable table;
	private Border textBorder;
	/**
	 * typing is true from the first character fed to editTextFieldValue until commitEdit runs; it
	 * decides whether the next character starts a fresh entry.
	 */
	private boolean typing, outputTable, wmiTable;
	private int fractionDigits = 2;
	
	public TableToolBar(ControllerInterface controller, JTable table, boolean outputTable)
	{
		this.controller = controller;
		this.table = table;
		this.outputTable = outputTable;
		wmiTable = false;
		init();
	}
	
	/**
	 * wmiTable is only honoured when outputTable is false, since every listener tests outputTable
	 * first.
	 */
	public TableToolBar(ControllerInterface controller, JTable table, boolean outputTable, boolean wmiTable)
	{
		this.controller = controller;
		this.table = table;
		this.outputTable = outputTable;
		this.wmiTable = wmiTable;
		init();
	}
	
	private void init()
	{
		setFloatable(false);
		setRollover(true);
		
		setLayout(new BorderLayout());

		// All controls sit on this inner toolbar so that alignLeft can move them as one group from
		// the trailing to the leading edge.
		rightToolBar = new JToolBar();
		rightToolBar.setLayout(new FlowLayout(FlowLayout.TRAILING));
		rightToolBar.setFloatable(false);
		rightToolBar.setRequestFocusEnabled(true);
		rightToolBar.setBorder(BorderFactory.createEmptyBorder());
		rightToolBar.setOpaque(false);
		
		incrementButton = new JButton(Resources.icon("plus.png"));
		incrementButton.setToolTipText
		("Add Text Field Value To Selected Cells (Ctrl + I)");
		incrementButton.addActionListener(new IncrementListener());
		incrementButton.setFocusPainted(false);
		rightToolBar.add(incrementButton);
		
		decrementButton = new JButton(Resources.icon("minus.png"));
		decrementButton.setToolTipText
		("Subtract Text Field Value From Selected Cells (Ctrl + D)");
		decrementButton.addActionListener(new DecrementListener());
		decrementButton.setFocusPainted(false);
		rightToolBar.add(decrementButton);
		
		multiplyButton = new JButton(Resources.icon("multiply.png"));
		multiplyButton.setToolTipText
		("Multiply Selected Cells By Text Field Value (Ctrl + M)");
		multiplyButton.addActionListener(new MultiplyListener());
		multiplyButton.setFocusPainted(false);
		rightToolBar.add(multiplyButton);
		
		fillButton = new JButton(Resources.icon("equals.png"));
		fillButton.setToolTipText
		("Fill Selected Cells With Text Field Value (Ctrl + F)");
		fillButton.addActionListener(new FillListener());
		fillButton.setFocusPainted(false);
		rightToolBar.add(fillButton);
		
		// The field is built with different arguments depending on wmiTable; both use
		// fractionDigits.
		if(wmiTable) textField = new EditorDecimalTextField
		(3000.0, 4, fractionDigits);
		else textField = new EditorDecimalTextField
		(100.0, 3, fractionDigits);
		textField.setMaximumSize
		(new Dimension(textField.getPreferredSize().width, 100));
		// Starting at 1 gives the buttons a value to use before anything is typed.
		textField.setValue(1d);
		// The field cannot take focus, so its text changes only through editTextFieldValue and
		// setValue, not direct typing.
		textField.setFocusable(false);
		rightToolBar.add(textField);
		
		rightToolBar.addSeparator();
		
		copyButton = new JButton("Copy");
		copyButton.setToolTipText
		("Copy Selected Cells To Clipboard (Ctrl + C)");
		copyButton.addActionListener(new CopyListener());
		copyButton.setFocusPainted(false);
		rightToolBar.add(copyButton);
		pasteButton = new JButton("Paste");
		pasteButton.setToolTipText
		("Paste Clipboard Into Table, Starting At Selected Cell (Ctrl + V)");
		pasteButton.addActionListener(new PasteListener());
		pasteButton.setFocusPainted(false);
		rightToolBar.add(pasteButton);
		add(rightToolBar, BorderLayout.LINE_END);

		interpolateButton = new JButton("Interpolate");
		interpolateButton.setToolTipText
		("Interpolate Between The Corners Of The Selected Cells (Ctrl + P)");
		interpolateButton.addActionListener(new InterpolateListener());
		interpolateButton.setFocusPainted(false);
		rightToolBar.add(interpolateButton);
		add(rightToolBar, BorderLayout.LINE_END);

	}

	/**
	 * Removes and re-adds the inner toolbar because a BorderLayout region is fixed when a
	 * component is added.
	 */
	public void alignLeft()
	{
		remove(rightToolBar);
		rightToolBar.setLayout(new FlowLayout(FlowLayout.LEADING));
		add(rightToolBar, BorderLayout.LINE_START);
	}
	
	public void add3DButton(Consumer<Boolean> onToggle3D)
	{
		threeDButton = new JToggleButton(Resources.icon("view-3d.png"));
		threeDButton.setToolTipText
		("Show The Table In 3D (Drag To Turn, Ctrl + Drag To Zoom, Right-Click For Solid Or Grid). Click Again To Edit");
		threeDButton.setFocusPainted(false);
		threeDButton.addActionListener(e ->
		{
			setEditEnabled(!threeDButton.isSelected());
			onToggle3D.accept(threeDButton.isSelected());
		});
		// Index 0 and 1 put the toggle and a separator before the increment button.
		rightToolBar.add(threeDButton, 0);
		rightToolBar.add(new JToolBar.Separator(), 1);
	}
	
	/**
	 * Returns false when add3DButton was never called.
	 */
	public boolean is3DSelected()
	{ return threeDButton != null ? threeDButton.isSelected() : false; }
	
	/**
	 * setSelected fires no ActionEvent, so the toggle's lambda does not run here: the edit
	 * controls are re-enabled directly and the 3D callback is not told of the change.
	 */
	public void clear3DSelected()
	{
		if(threeDButton == null) return;
		threeDButton.setSelected(false);
		setEditEnabled(true);
	}

	/**
	 * The copy button is left enabled, so the selection can still be copied while 3D is shown.
	 */
	private void setEditEnabled(boolean b)
	{
		incrementButton.setEnabled(b);
		decrementButton.setEnabled(b);
		multiplyButton.setEnabled(b);
		fillButton.setEnabled(b);
		textField.setEnabled(b);
		pasteButton.setEnabled(b);
		interpolateButton.setEnabled(b);
	}
	
	public double getTextFieldValue()
	{
		// Committing first makes a half-typed entry such as "2." or "1,5" take effect before the
		// value is read.
		commitEdit();
		return ((Number) textField.getValue()).doubleValue();
	}
	
	/**
	 * The first character other than newline clears the old text and marks the field as being
	 * edited with a highlight border and bold font. Backspace clears the whole entry, not one
	 * character. Newline fills the selected cells with the value. A dot is added only once, and is
	 * prefixed with "0" on an empty field, so typing '.', '5' gives "0.5". Any other character is
	 * appended unchecked and is only parsed on commit.
	 */
	public void editTextFieldValue(char editChar)
	{
		if(!typing && editChar != '\n')
		{
			typing = true;
			textField.setText("");
			// The original border is kept so commitEdit can restore it.
			textBorder = textField.getBorder();
			textField.setBorder(BorderFactory.createLineBorder
			(Theme.editBorder()));
			Font f = textField.getFont();
			textField.setFont(new Font
			(f.getName(), Font.BOLD, f.getSize()));
		}
		if(editChar == '\b')
			textField.setText("");
		else if(editChar == '\n')
		{
			// Routed through getTextFieldValue on the Output3DTable and WmiTable paths, which also
			// calls commitEdit and ends the typing state.
			if(outputTable)
				((Output3DTable) table).tableFill(getTextFieldValue());
			else if(wmiTable)
				((WmiTable) table).tableFill(getTextFieldValue());
			else controller.fillDeviceMapTableValues();
		}
		else if(editChar == '.')
		{
			if(textField.getText().equals("")) textField.setText("0");
			if(textField.getText().indexOf('.') < 0)
				textField.setText(textField.getText() +
				Character.toString(editChar));
		}
		else
			textField.setText(textField.getText() +
			Character.toString(editChar));

	}

	/**
	 * Undoes the editing look and passes the text to the field's own commitEdit. Commas are
	 * removed first, so "1,250.5" becomes "1250.5", and text that starts with a backspace is
	 * emptied. typing is reset so the next character begins a new entry.
	 */
	public void commitEdit()
	{
		// textBorder is null when no typing took place since the last commit, so the current
		// border is kept.
		if(textBorder != null) textField.setBorder(textBorder);
		textBorder = null;
		Font f = textField.getFont();
		textField.setFont(new Font(f.getName(), Font.PLAIN, f.getSize()));
		String s = textField.getText().replaceAll(",", "");
		if(!s.isEmpty() && s.charAt(0) == '\b') s = "";
		textField.setText(s);
		textField.commitEdit();
		typing = false;
	}
	
	private class IncrementListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// getSelectedColumn is -1 when nothing is selected.
			if(table.getSelectedColumn() < 0) return;
			if(outputTable)
				((Output3DTable) table).tableIncrement
				(getTextFieldValue());
			else if(wmiTable)
				((WmiTable) table).tableIncrement(getTextFieldValue());
			else controller.incrementDeviceMapTableValues();
		}
	}
	
	private class DecrementListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			if(table.getSelectedColumn() < 0) return;
			if(outputTable)
				((Output3DTable) table).tableDecrement
				(getTextFieldValue());
			else if(wmiTable)
				((WmiTable) table).tableDecrement(getTextFieldValue());
			else controller.decrementDeviceMapTableValues();
		}
	}
	
	private class MultiplyListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			if(table.getSelectedColumn() < 0) return;
			if(outputTable)
				((Output3DTable) table).tableMultiply
				(getTextFieldValue());
			else if(wmiTable)
				((WmiTable) table).tableMultiply(getTextFieldValue());
			else controller.multiplyDeviceMapTableValues();
		}
	}
	
	private class FillListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			if(table.getSelectedColumn() < 0) return;
			if(outputTable)
				((Output3DTable) table).tableFill
				(getTextFieldValue());
			else if(wmiTable)
				((WmiTable) table).tableFill(getTextFieldValue());
			else controller.fillDeviceMapTableValues();
		}
	}

	private class CopyListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			if(table.getSelectedColumn() < 0) return;
			// Copy and paste use no text field value, unlike the arithmetic and fill listeners.
			if(outputTable)
				((Output3DTable) table).tableCopy();
			else if(wmiTable)
				((WmiTable) table).tableCopy();
			else controller.tableCopy();
		}
	}

	private class PasteListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			if(table.getSelectedColumn() < 0) return;
			if(outputTable)
				((Output3DTable) table).tablePaste();
			else if(wmiTable)
				((WmiTable) table).tablePaste();
			else controller.tablePaste();
		}
	}

	private class InterpolateListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Interpolation works from the corners of the selection, so it also needs no text
			// field value.
			if(table.getSelectedColumn() < 0) return;
			if(outputTable)
				((Output3DTable) table).tableInterpolate();
			else if(wmiTable)
				((WmiTable) table).tableInterpolate();
			else controller.interpolateDeviceMapTableValues();
		}
	}
	
}

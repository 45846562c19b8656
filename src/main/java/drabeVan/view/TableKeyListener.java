/*
 * Binds Ctrl and plain keystrokes on a table to named action commands and sends each command to
 * the controller when this listener fires. The constructor registers this object as the action for
 * every keystroke, so one actionPerformed method receives all of them and picks the work by the
 * command string. The bindings use WHEN_FOCUSED, so they act only while the table itself holds
 * keyboard focus.
 */
package drabeVan.view;

import drabeVan.controller.ControllerInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

public class TableKeyListener implements ActionListener
{
	/**
	 * Receives every command except Select All and Enter, which act on the table or do nothing.
	 */
	private ControllerInterface controller;
	private final JTable table;
	
	public TableKeyListener
	(JTable t, ControllerInterface c)
	{
		table = t;
		controller = c;
		// The false argument binds on key press, not release.
		KeyStroke keyStrokeAdd = KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK, false);
		KeyStroke keyStrokeSub = KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK, false);
		KeyStroke keyStrokeMul = KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_MASK, false);
		KeyStroke keyStrokeFill = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK, false);
		KeyStroke keyStrokeCopy = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false);
		KeyStroke keyStrokePaste = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK, false);
		KeyStroke keyStrokeSelectAll = KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK, false);
		// A char keystroke matches the typed '+' character whatever keys produced it, while the
		// equals key below is matched as a key press with no modifiers.
		KeyStroke keyStrokePlus1Char = KeyStroke.getKeyStroke('+');
		KeyStroke keyStrokePlus2Equals = KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, 0);
		KeyStroke keyStrokeMinusChar = KeyStroke.getKeyStroke('-');
		KeyStroke keyStrokeEscape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		KeyStroke keyStrokeEnter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		KeyStroke keyStrokeInterpolate = KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK, false);
		table.registerKeyboardAction(this, "Add", keyStrokeAdd, JComponent.WHEN_FOCUSED);
		table.registerKeyboardAction(this, "Sub", keyStrokeSub, JComponent.WHEN_FOCUSED);
		table.registerKeyboardAction(this, "Mul", keyStrokeMul, JComponent.WHEN_FOCUSED);
		table.registerKeyboardAction(this, "Fill", keyStrokeFill, JComponent.WHEN_FOCUSED);
		table.registerKeyboardAction(this, "Copy", keyStrokeCopy, JComponent.WHEN_FOCUSED);
		table.registerKeyboardAction(this, "Paste", keyStrokePaste, JComponent.WHEN_FOCUSED);
		table.registerKeyboardAction(this, "Select All", keyStrokeSelectAll, JComponent.WHEN_FOCUSED);
		table.registerKeyboardAction(this, "Plus", keyStrokePlus1Char, JComponent.WHEN_FOCUSED);
		// Both '+' and the unshifted '=' key share the "Plus" command, so either one triggers the
		// same controller call.
		table.registerKeyboardAction(this, "Plus", keyStrokePlus2Equals, JComponent.WHEN_FOCUSED);
		table.registerKeyboardAction(this, "Minus", keyStrokeMinusChar, JComponent.WHEN_FOCUSED);
		table.registerKeyboardAction(this, "Escape", keyStrokeEscape, JComponent.WHEN_FOCUSED);
		// Binding Enter here, even to a no-op, means the focused table's binding is used before
		// the table's own Enter handling.
		table.registerKeyboardAction(this, "Enter", keyStrokeEnter, JComponent.WHEN_FOCUSED);
		table.registerKeyboardAction(this, "Interpolate", keyStrokeInterpolate, JComponent.WHEN_FOCUSED);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The checks are separate ifs, not an else chain, but the registered command names are all
		// distinct, so at most one branch runs per event.
		if(e.getActionCommand().compareTo("Add") == 0)
			controller.incrementDeviceMapTableValues();
		if(e.getActionCommand().compareTo("Sub") == 0)
			controller.decrementDeviceMapTableValues();
		if(e.getActionCommand().compareTo("Mul") == 0)
			controller.multiplyDeviceMapTableValues();
		if(e.getActionCommand().compareTo("Fill") == 0)
			controller.fillDeviceMapTableValues();
		if(e.getActionCommand().compareTo("Copy") == 0)
			controller.tableCopy();
		if(e.getActionCommand().compareTo("Paste") == 0)
			controller.tablePaste();
		if(e.getActionCommand().compareTo("Select All") == 0)
			table.selectAll();
		if(e.getActionCommand().compareTo("Plus") == 0)
			controller.plusDeviceMapTableValues();
		if(e.getActionCommand().compareTo("Minus") == 0)
			controller.minusDeviceMapTableValues();
		if(e.getActionCommand().compareTo("Escape") == 0)
			controller.clearTableSelections();
		if(e.getActionCommand().compareTo("Enter") == 0)
			{}// nothing to do on Enter
		if(e.getActionCommand().compareTo("Interpolate") == 0)
			controller.interpolateDeviceMapTableValues();
	}
}

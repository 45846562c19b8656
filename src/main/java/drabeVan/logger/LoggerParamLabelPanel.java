package drabeVan.logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * This panel contains the value labels for the parameters currently selected to be
 * displayed and provides a pop up when right clicking white space, allowing the 
 * user access to the Display Values dialog box.
 */
public class LoggerParamLabelPanel extends JPanel {

    private LoggerModelInterface loggerModel;
    private LoggerControllerInterface loggerController;

    // tile column holding the current display list - recreated only when the list changes
    private ArrayList<LoggerParamLabel> labels = new ArrayList<>();
    private JPanel column;

    /**
     * Constructs the panel for the labels of the current data items to display, with a
     * pop menu for the Display Values dialog box.
     * <p>
     * @param loggerModel The LoggerModelInterface whose values the panel contains. 
     * @param loggerController The LoggerControllerInterface that handles events from the panel.
     */
    public LoggerParamLabelPanel(LoggerModelInterface loggerModel, LoggerControllerInterface loggerController) {
        super(new BorderLayout());
        this.loggerModel = loggerModel;
        this.loggerController = loggerController;
        setBackground(Color.BLACK);

        // One column with as many rows as there are tiles. Placed at NORTH, the column keeps its
        // preferred height and the hint below takes the rest.
        column = new JPanel(new GridLayout(0, 1));
        column.setBackground(Color.BLACK);
        add(column, BorderLayout.NORTH);

        JLabel hint = new JLabel("Right-click a value for its settings");
        hint.setFont(hint.getFont().deriveFont(11.0F));
        hint.setForeground(LoggerTheme.MUTED);
        hint.setBorder(BorderFactory.createEmptyBorder(6, 8, 6, 8));
        hint.setVerticalAlignment(SwingConstants.TOP);
        add(hint, BorderLayout.CENTER);

        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) { showMenu(e); }
            public void mouseReleased(MouseEvent e) { showMenu(e); }

            private void showMenu(MouseEvent e) {
                if (!e.isPopupTrigger())
                    return;
                JPopupMenu menu = new JPopupMenu();
                JMenuItem displayValues = new JMenuItem("Displayed Values...");
                displayValues.addActionListener(ae -> loggerController.showDisplayValuesDialog());
                menu.add(displayValues);
                menu.show(LoggerParamLabelPanel.this, e.getX(), e.getY());
            }
        });

        setLabelValues();
    }

    /**
     * Builds a tile column for the current display list and updates every tile to the
     * current cursor position.
     */
    public void setLabelValues() {
        // create/destroy tiles only when the display list actually changed
        Vector<String> list = loggerModel.getDisplayList();
        // Tiles are rebuilt only when the names or their order differ, so each tile's cached state
        // survives cursor moves and repaints stay per tile.
        if (!matchesDisplayList(list)) {
            column.removeAll();
            labels.clear();
            for (String paramName : list) {
                LoggerParamLabel label = new LoggerParamLabel(loggerModel, loggerController, loggerModel.getParam(paramName));
                labels.add(label);
                column.add(label);
            }
            // Revalidation is needed after removing and adding children so the layout is
            // recomputed.
            revalidate();
            repaint();
        }

        int cursorPos = loggerModel.getCursorPos();
        // Each tile repaints only if its own displayed state changed.
        for (LoggerParamLabel label : labels)
            label.setValue(cursorPos);
    }

    private boolean matchesDisplayList(Vector<String> list) {
        // Order matters: the same names in another order count as a change and rebuild the whole
        // column.
        if (labels.size() != list.size())
            return false;
        for (int i = 0; i < labels.size(); i++)
            if (!labels.get(i).getParamName().equals(list.get(i)))
                return false;
        return true;
    }

}

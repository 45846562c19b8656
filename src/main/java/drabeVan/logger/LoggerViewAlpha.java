/*
 * Builds a four-graph view of logged data and keeps it in step with the model as an observer. The
 * constructor fills four lists of parameter names, and each list drives one graph panel that reads
 * from the same model. getGraphPanel stacks those panels in a single column, and getSliderPanel
 * returns the cursor slider. Each model update repaints every graph and moves the slider to the
 * model's cursor.
 */
package drabeVan.logger;

import drabeVan.view.SpringUtilities;

import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class LoggerViewAlpha implements LoggerObserver {

    private LoggerModelInterface loggerModel;
    
    private LoggerGraphPanelAlpha graphPanel1;
    private LoggerGraphPanelAlpha graphPanel2;
    private LoggerGraphPanelAlpha graphPanel3;
    private LoggerGraphPanelAlpha graphPanel4;
	
	private Vector<String> params1;
	private Vector<String> params2;
	private Vector<String> params3;
	private Vector<String> params4;

	/** The slider to control the cursor position. */
	private LoggerSliderPanel sliderPanel;
    
	public LoggerViewAlpha(LoggerModelInterface loggerModel, LoggerControllerInterface loggerController) {
		this.loggerModel = loggerModel;
		loggerModel.registerLoggerObserver(this);
		
		params1 = new Vector<>();
		params2 = new Vector<>();
		params3 = new Vector<>();
		params4 = new Vector<>();
		
		// Each name must match a parameter the model can look up through getParam. A list's order
		// sets its label rows top to bottom, and the first name's trace is drawn last, so it sits
		// on top.
		String[] items = {"Engine Speed", "VSS Raw", "Speed", "Gear", "GPI Raw", "Throttle Angle"};
		for (int i = 0; i < items.length; i++) {
		    params1.add(items[i]);
		}
		
		items = new String[] {"Actual Boost", "Desired Boost", "Boost Error"};
		for (int i = 0; i < items.length; i++) {
		    params2.add(items[i]);
		}
		
		items = new String[] {"Start Duty Cycle", "End Duty Cycle"};
		for (int i = 0; i < items.length; i++) {
		    params3.add(items[i]);
		}
		
		items = new String[] {"Total Control", "Direct Control", "Cumulative Control", "Rate Control"};
		for (int i = 0; i < items.length; i++) {
		    params4.add(items[i]);
		}
		
		graphPanel1 = new LoggerGraphPanelAlpha(loggerModel, params1);
		graphPanel2 = new LoggerGraphPanelAlpha(loggerModel, params2);
		graphPanel3 = new LoggerGraphPanelAlpha(loggerModel, params3);
		graphPanel4 = new LoggerGraphPanelAlpha(loggerModel, params4);
        
        sliderPanel = new LoggerSliderPanel(loggerModel, loggerController, new LoggerReplay(loggerModel, loggerController));
	}
	
	public JPanel getGraphPanel() {
        JPanel p = new JPanel(new SpringLayout());
        
        p.add(graphPanel1);
        p.add(graphPanel2);
        p.add(graphPanel3);
        p.add(graphPanel4);
        
        // Four rows and one column, with zero offsets and padding, so there is one full-width row
        // for each of the four panels added above.
        SpringUtilities.makeCompactGrid(p, 4, 1, 0, 0,0,0);
        
		return p;
	}
	
	/**
	 * Returns the LoggerSliderPanel for this view.
	 * @return the LoggerSliderPanel for this view.
	 */
	public JPanel getSliderPanel() {
	    return this.sliderPanel;
	}
	
	/**
	 * repaint only queues a redraw, and each panel works out its visible sample window from the
	 * model's cursor when it paints.
	 */
	public void fireUpdate() {
		graphPanel1.repaint();
		graphPanel2.repaint();
		graphPanel3.repaint();
		graphPanel4.repaint();
		sliderPanel.setCursorPos();
	}
	
	/**
	 * Passes the model's cursor scrollable state on to the slider panel.
	 */
	public void fireCursorScrollable() {
	    sliderPanel.setCursorScrollable(loggerModel.getCursorScrollable());
	}
	
	public void fireLogEnded() {
	    // Do nothing here.
	}
	
}

package drabeVan.logger;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Draws each parameter named in displayList as a line over a window of samples from start to end,
 * with a value label per parameter and a vertical cursor line. Frames are built in bi and then
 * copied to the screen.
 */
public class LoggerGraphPanelAlpha extends JPanel {
	
	/** The LoggerModel object reference. */
	private LoggerModelInterface loggerModel;
	
	/** The Graphics context object for this GraphPanel. */
	private Graphics bg;
	
	/** The BufferedImage for this panel. */
    private BufferedImage bi;
    
    /** The left most sample being displayed. */
    private int start;
    
    /** The right most sample being displayed. */
    private int end;
    
    /** The number of samples to display horizontally. */
    private int hScale;
    
    /** The names of the parameters being displayed. */
    private Vector<String> displayList;
	
	/**
	 * Creates the panel to display the data in a simple graphical manner.  Uses
	 * the maximum value of each parameter to determine how to scale the data
	 * for the display.
	 * @param loggerModel the model providing the samples and parameters.
	 * @param displayList the names of the parameters to be displayed.
	 */
	public LoggerGraphPanelAlpha(LoggerModelInterface loggerModel, Vector<String> displayList) {
		super();
		
		this.setBackground(Color.BLACK);
		
		this.loggerModel = loggerModel;
		
		this.displayList = displayList;
	}
	
	/**
	 * Performs the drawing of the panel for either painting or double buffered
	 * drawing.
	 * @param g the Graphics context to be used to paint the panel.
	 */
	public void paint(Graphics g) {
	    
	    // Read on every paint so a scale change in the model takes effect on the next repaint.
	    // getEndPoints and all x-position math divide by it.
	    hScale = loggerModel.getScale();
	    
	    // Don't paint while the panel isn't visible.
	    if (!this.isVisible()) {
	        return;
	    }
	    
	    // If the model doesn't contain any data then just draw a black panel
	    // with a border and return.
	    if (loggerModel.getSampleCount() == 0) {
	        g.setColor(this.getBackground());
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			((Graphics2D) g).setStroke(new BasicStroke(2));
			g.setColor(Color.WHITE);
			g.drawRect(0, 0, this.getWidth(), this.getHeight());
			return;    
	    }

	    // The off-screen image and its Graphics are kept between paints and rebuilt only when the
	    // panel size changes.
	    if ((bi == null) ||
	            (bi.getWidth(this) != this.getWidth()) ||
	            (bi.getHeight(this) != this.getHeight())) { 
			bi = new BufferedImage(this.getWidth(), this.getHeight(),
					BufferedImage.TYPE_INT_RGB);
			
			bg = bi.createGraphics();
		}

		Graphics2D bg2d = (Graphics2D) bg;
		
		// Sets the rendering hints for the Graphics2D object so that the panel
		// has a quality, antialiased graphic and text.
		bg2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		
		// Because bi is reused, the previous frame must be cleared first or old lines would
		// remain.
		bg2d.setColor(this.getBackground());
		bg2d.fillRect(0, 0, this.getWidth(), this.getHeight());
		
		drawGraphs(bg2d);
		
		bg2d.setStroke(new BasicStroke(2));
		bg2d.setColor(Color.WHITE);
		bg2d.drawRect(0, 0, this.getWidth(), this.getHeight());
		
		// The frame is composed off-screen and copied in one call, so partly drawn frames are
		// never shown.
		g.drawImage(bi, 0, 0, this);
	}
	
	/**
	 * Skips the default background clear, since paint already fills the whole area.
	 */
	public void update(Graphics g) {
        this.paint(g);
    }
	
	private void drawGraphs(Graphics2D bg2d) {
	    boolean drawCursor = false;
	    
	    NumberFormat formatter = NumberFormat.getInstance(Locale.US);
	    formatter.setMaximumFractionDigits(2);
	    formatter.setMinimumFractionDigits(2);
	    
	    // Must run before the drawing loops, which read start and end.
	    getEndPoints();
	    
	    if (displayList.size() == 0) {
	        return;
	    }
	    
        // Goes in reverse so the first name in displayList is drawn last and ends up on top.
        for (int i = displayList.size() - 1; i >= 0; i--) {
            drawCursor = true;
            LoggerParam param = loggerModel.getParam(displayList.get(i));
            
            bg2d.setColor(param.getColor());
            
            int width = param.getWidth();
            
            bg2d.setStroke(new BasicStroke(width));
            
            // j is an offset from start, so end - start + 1 samples are drawn. With end - start
            // equal to hScale, the last sample lands at x = width - 1.
            for (int j = 0; j <= end-start; j++) {
                // If j is equal to zero then draw a point.
                if (j == 0 && loggerModel.getSampleCount() > 0) {
                    drawPoint(bg2d, j, getVPos(param, j + start));
                }
                else {
                    drawSegment(bg2d, j-1, getVPos(param, j+start-1), j,
                            getVPos(param, j + start));
                }
            }
        }

	    
        // Labels are drawn after every graph so the text sits above the lines. Each one is
        // right-aligned 10 px from the edge. Row i has its baseline at 2 + (fontHeight + 2) * (i +
        // 1); a height of 17 gives 21, 40, 59.
        for (int i = displayList.size() - 1; i >= 0; i--) {
            LoggerParam param = loggerModel.getParam(displayList.get(i));
            bg2d.setColor(param.getColor());
            
            Font f = new Font(bg2d.getFont().getName(), Font.BOLD, 14);
            bg2d.setFont(f);
            FontMetrics fm = bg2d.getFontMetrics();
            
            // Shows the value at the cursor, not at the right edge, in US format with exactly two
            // decimals, e.g. 1234.5 becomes "1,234.50".
            String label = param.getName() + ": " + formatter.format(param.getValue(loggerModel.getCursorPos()).doubleValue()) +
                    " " + param.getUnits();
            
            bg2d.drawString(label, this.getWidth() - fm.stringWidth(label) - 10, 2 + (fm.getHeight() + 2) * (i + 1));
        }
        
        if (drawCursor) {
            drawCursor(bg2d, loggerModel.getCursorPos() - start);
        }
	}
	
	/**
	 * start and end persist between paints, so the window scrolls only when the cursor leaves it.
	 * A cursor on the last sample pins the window's right edge to it: cursor 250 with hScale 100
	 * gives 150 to 250.
	 */
	private void getEndPoints() {
	    int cursorPos = loggerModel.getCursorPos();
	    int sampleCount = loggerModel.getSampleCount();
	    
	    if (cursorPos == sampleCount - 1) {
	        if (cursorPos < hScale) {
	            start = 0;
	            end = cursorPos;
	        }
	        else {
	            start = cursorPos - hScale;
	            end = cursorPos;
	        }
	    }
	    else {
	        if (cursorPos < start) {
	            start = cursorPos;
	        
	            if (cursorPos + hScale < sampleCount) {
	                end = cursorPos + hScale;
	            }
	            else {
	                end = sampleCount - 1;
	            }
	        }
	        else {
	            if (cursorPos > end) {
	                start = cursorPos - hScale;
	                end = cursorPos;
	            }
	            else {
	                end = start + hScale;
	                
	                // If end is greater than the last sample then set it equal to
	                // the last sample and rewind start to fill the grid.
	                if (end > sampleCount - 1) {
	                    end = sampleCount - 1;
	                    // May go negative when there are fewer than hScale + 1 samples. The final
	                    // check clamps it to 0.
	                    start = end - hScale;
	                }
	            }
	        }
	    }
		
		// If the cursor isn't visible for whatever reason on the current
		// window, use the center of the screen as a default.
		if (cursorPos < start || cursorPos > end) {
		    // Centers the cursor. Cursor 30 with hScale 100 gives start -20, clamped to 0, and end
		    // 100, clamped to the last sample.
		    start = cursorPos - (hScale / 2);
		    
		    if (start < 0) {
		        start = 0;
		    }
		    
		    end = start + hScale;
		    
		    if (end > sampleCount - 1) {
		        end = sampleCount - 1;
		    }
		    
		    if (end < 0) {
		        end = 0;
		    }
		}
		
		if (start < 0) {
		    start = 0;
		}
	}
	
	/**
	 * Maps a value to a y pixel with a 2 px margin top and bottom. Unsigned values cover 0..max
	 * and signed values cover -max/2..max/2. Height 104 and max 200 give y 77 for unsigned 50 and
	 * y 52 for signed 0. Only the top is clamped.
	 */
	private int getVPos(LoggerParam param, int sample) {
	   double val = param.getValue(sample).doubleValue();
	   double max = param.getMax();
	   double vScale = this.getHeight() - 4;
	
	   boolean signed = param.isSigned();
	   double vPos;
	   
	   // Signed values are offset by half the maximum so that zero sits in
	   // the middle of the panel.
	   if (signed) {
	       vPos = ((val + max / 2) / max) * vScale;
	   }
	   else {
	       vPos = (val / max) * vScale;
	   }
	   
	   // Upper limit so that any values that are above the set maximum will be
	   // flatlined to the top of the screen.
	   if (vPos > vScale) {
	       vPos = vScale;
	   }
	   
	   // Nudge a position of exactly zero up by one pixel.
	   if (vPos == 0) {
	       vPos++;
	   }
	    
	   // Return the scaled value inverted, since the screen's Y-Axis grows
	   // downward from the top.  vScale minus value equals the inversion.
	   return (int) (vScale - vPos + 2);
	}
	
	/**
	 * Draws a single point for the very first pixel if display scrolled all
	 * the way to the left.
	 * @param bg2d the Graphics2D object to draw the line on.
	 * @param h the horizontal sample offset to calculate the position of.
	 * @param v the vertical pixel position.
	 */
	private void drawPoint(Graphics2D bg2d, int h, int v) {
	    // Each sample step is (width - 1) / hScale pixels; width 501 with hScale 100 gives 5 px.
	    double x = (double) (this.getWidth() - 1) / (double) hScale * h;
	    double y = v;
	    
	    // A zero-length line shows as a dot sized by the current stroke.
	    bg2d.draw(new Line2D.Double(x, y, x, y));
	}
	
	private void drawSegment(Graphics2D bg2d, int h0, int v0, int h1, int v1) {
	    double width = (this.getWidth() - 1);
	    double scale = width / (double) hScale;
	    
	    double x0 = h0 * scale;
	    double x1 = h1 * scale;
	    
	    double y0 = v0;
	    double y1 = v1;
	    
	    bg2d.draw(new Line2D.Double(x0, y0, x1, y1));
	}
	
	private void drawCursor(Graphics2D bg2d, int h) {
		int height = this.getHeight();
		
		double width = (this.getWidth() - 1);
	    double scale = width / (double) hScale;
	    
	    // Uses the same x scale as the graphs so the cursor lines up with its sample.
	    double x = h * scale;
	    
	    bg2d.setStroke(new BasicStroke(1));
		bg2d.setColor(Color.WHITE);
		bg2d.draw(new Line2D.Double(x, 0, x, height));
	}
	
}

/*
 * Debug window with two side-by-side scrolling text logs, sent bytes on the left and received
 * bytes on the right, each byte appended as one hex line. The areas are read-only, so only printTx
 * and printRx change them.
 */
package drabeVan.network;

import drabeVan.Resources;

import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class NetworkDebugFrame extends JFrame {

	private JPanel contentPane;
        private JTextArea txArea;
        private JTextArea rxArea;
	private JScrollPane txScrollPane;
        private JScrollPane rxScrollPane;
	
	/**
	 * Create the frame.
	 */
	public NetworkDebugFrame() {
		
		super("COM DEBUG INTERFACE");

		setIconImage(Resources.icon("NexusIcon.png").getImage());
		// Hiding instead of disposing keeps the frame and its logged text for reuse after the user
		// closes it.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// GridLayout with one row, unlimited columns and a 20-pixel gap puts the panes side by
		// side in add order, TX then RX.
		contentPane.setLayout(new GridLayout(1, 0, 20, 0));
		
                // rxArea
                rxArea = new JTextArea();
                rxArea.setEditable(false);
                
                // txArea
                txArea = new JTextArea();
                txArea.setEditable(false);
                
                // TX Scroll pane
		txScrollPane = new JScrollPane(txArea);
		txScrollPane.setViewportBorder(new TitledBorder(null, "TX DATA", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPane.add(txScrollPane);
                
                // RX Scroll pane
                rxScrollPane = new JScrollPane(rxArea);
                rxScrollPane.setViewportBorder(new TitledBorder(null, "RX DATA", TitledBorder.LEADING, TitledBorder.TOP, null, null));
                contentPane.add(rxScrollPane);
	}
	
	public void printTx(final byte value)
	{
            // May be called from any thread; the text area is updated on the EDT
            javax.swing.SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                   // Masking with 0xFF prints a negative byte as two hex digits, e.g. (byte) -1
                   // gives ff, not ffffffff; no leading zero is added, so 0x05 shows as 5.
                   txArea.append("\n Sent 0x" + Integer.toHexString(value & 0xFF));
                   // Moving the caret to the end scrolls the pane so the newest line stays
                   // visible.
                   txArea.setCaretPosition( txArea.getDocument().getLength() );
                }
            });
		
	}
        
        public void printRx(final byte value)
	{
            // May be called from any thread; the text area is updated on the EDT
            javax.swing.SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                   // Same formatting and auto-scroll as the TX log.
                   rxArea.append("\n Received 0x" + Integer.toHexString(value & 0xFF));
                   rxArea.setCaretPosition( rxArea.getDocument().getLength() );
                }
            });

	}

}

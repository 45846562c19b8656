/*
 * Builds a modal dialog for setting the valve frequency, plus a static reference grid of valve
 * types and their recommended frequencies. The plus, minus and default buttons only forward
 * requests to the controller and never touch the displayed number. The number shown changes only
 * when setFrequency is called, so init must already have created the field. Done hides the dialog,
 * and every later show recentres it on the owner frame.
 */
package drabeVan.view;

import drabeVan.Resources;
import drabeVan.controller.ControllerInterface;
import drabeVan.model.ModelInterface;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;

public class ValveTuningDialog extends JDialog {

	private ControllerInterface controller;
    /**
     * Kept only so setVisible can centre the dialog on it; a null owner skips centring.
     */
    private Frame owner;
	private final JPanel contentPanel = new JPanel();
    private JPanel frequencyPanel;
    private EditorIntegerTextField frequencyFTF;
	private JButton frequencyPlusButton;
	private JButton frequencyMinusButton;
	private JButton frequencyDefaultButton;
    private JButton doneButton;

	public ValveTuningDialog(ModelInterface mi, ControllerInterface controller, Frame frame) {
		
		// Passing true makes the dialog modal, so setVisible(true) blocks its caller until the
		// dialog is hidden again.
		super(frame,"Valve Configuration",true);
        this.controller = controller;
        owner = frame;
		init();
		
	}
	
	private void init() {
		setIconImage(Resources.icon("NexusIcon.png").getImage());
        setResizable(false);

        getContentPane().setLayout(new BorderLayout());

        // Add content panel
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel,BorderLayout.CENTER);
        contentPanel.setLayout(new BorderLayout());

        // frequency setting
        frequencyPanel = new JPanel(new SpringLayout());
        frequencyPanel.setBorder(BorderFactory.createTitledBorder("Valve Frequency"));

        frequencyFTF = new EditorIntegerTextField();
        // The field cannot take focus, so the user cannot type a value; it serves only as a
        // display updated through setFrequency.
        frequencyFTF.setFocusable(false);

        frequencyPlusButton = new JButton(Resources.icon("plus.png"));
        frequencyPlusButton.addActionListener(new FrequencyPlusListener());
        frequencyPlusButton.setPreferredSize(new Dimension(100, 22));

        frequencyMinusButton = new JButton(Resources.icon("minus.png"));
        frequencyMinusButton.addActionListener(new FrequencyMinusListener());
        frequencyMinusButton.setPreferredSize(new Dimension(100, 22));

        frequencyDefaultButton = new JButton("Default");
        frequencyDefaultButton.addActionListener(new FrequencyDefaultListener());
        frequencyDefaultButton.setPreferredSize(new Dimension(100, 22));
        
        frequencyPanel.add(frequencyFTF);
        frequencyPanel.add(frequencyPlusButton);
        frequencyPanel.add(frequencyMinusButton);
        frequencyPanel.add(frequencyDefaultButton);

        // One row by four columns, matching the field and the three buttons added just above;
        // adding or removing a component means changing these counts too.
        SpringUtilities.makeCompactGrid(frequencyPanel, 1, 4, 5, 5, 10, 20);
        
        //tables to show valve freqency settings
        JPanel tablesPanel = new JPanel(new SpringLayout());
        JPanel freqTablePanel = new JPanel(new SpringLayout());

		freqTablePanel.add(new JLabel("<html><b>VALVE TYPE</b></html>"));
		freqTablePanel.add(new JLabel("<html><b>RECOMMENDED FREQUENCY</b></html>"));

		freqTablePanel.add(new JLabel("Ingersoll Rand 3-Port"));
		freqTablePanel.add(new JLabel("20 Hz"));

		freqTablePanel.add(new JLabel("Ingersoll Rand 4-Port"));
		freqTablePanel.add(new JLabel("20 Hz"));

		freqTablePanel.add(new JLabel("MAC 3-Port"));
		freqTablePanel.add(new JLabel("25-30 Hz"));

		freqTablePanel.add(new JLabel("MAC 4-Port"));
		freqTablePanel.add(new JLabel("25 Hz"));

		freqTablePanel.add(new JLabel("N75 / Borg Warner BCSV"));
		freqTablePanel.add(new JLabel("30-40 Hz"));

        // Six rows by two columns: the bold header pair plus the five valve-and-frequency pairs,
        // twelve labels in all.
        SpringUtilities.makeCompactGrid(freqTablePanel, 6, 2, 5, 5, 50, 5);
        
        tablesPanel.add(frequencyPanel);
        tablesPanel.add(freqTablePanel);

        // Stacks the frequency controls above the reference grid in a single column.
        SpringUtilities.makeCompactGrid(tablesPanel, 2, 1, 5, 5, 10, 20);

        // done button to dismiss dialog
        doneButton = new JButton("Done");
        doneButton.addActionListener(new DoneListener());

        // center button on panel
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(doneButton);
        
        // add components to dialog
        contentPanel.add(tablesPanel,BorderLayout.CENTER);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        
        // Sizes the dialog from its components' preferred sizes; setResizable(false) above keeps
        // it at that size.
        pack();

	}
	
	/**
	 * Nothing else in this class updates the field, so the value only reflects the controller's
	 * state after a call here.
	 */
	public void setFrequency(int freq) {
		
		frequencyFTF.setValue(freq);
		
	}
	
    @Override
    public void setVisible(boolean b) {
		// Recentres on every show, so the dialog follows the owner if it has moved since the last
		// showing.
		if (b && owner!=null) setLocationRelativeTo(owner);
        super.setVisible(b);
    }
    
    // Listener for Frequency plus button
    private class FrequencyPlusListener implements ActionListener{
        public void actionPerformed(ActionEvent e){
        	
        	// No local value changes here; the display only moves once setFrequency is called with
        	// the new value.
        	controller.valveFrequencyIncrement();
        
        }
    }
    
    // Listener for Frequency minus button
    private class FrequencyMinusListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
        	
        	controller.valveFrequencyDecrement();
        
        }
    }
    
    // Listener for Frequency default button
    private class FrequencyDefaultListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
        	
        	controller.valveFrequencySetDefault();
        
        }
    }
 
    // Listener for Done button
    private class DoneListener implements ActionListener{
        public void actionPerformed(ActionEvent ignored){
	        // The dialog is hidden rather than disposed, so the same instance and its components
	        // can be shown again, and a blocked modal setVisible(true) call returns.
	        setVisible(false);
        }
    }
    
}

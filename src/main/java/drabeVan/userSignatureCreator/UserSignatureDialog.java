/*
 * Shows a window where hardware and serial codes are picked from hex-digit spinners and scaling
 * constants are typed into integer fields, then packs them into a 256-byte buffer and saves it
 * through FileParser.saveToHexFile. The constructor builds the 256-entry option list, the spinners
 * with their defaults, the panels and the button. Clicking the button runs CreateListener, which
 * asks for an output file and only then fills and saves the buffer. The buffer is a field reused
 * on every click, so each run rebuilds it from scratch.
 */
package drabeVan.userSignatureCreator;

import drabeVan.model.CalcRoutines;
import drabeVan.model.FileParser;
import drabeVan.view.EditorIntegerTextField;
import drabeVan.view.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.charset.StandardCharsets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;

public class UserSignatureDialog extends JFrame
{

    /**
     * Output image of 256 bytes, shared across clicks; bytes 0-5 hold HW and S/N, bytes 16-31 hold
     * eight 16-bit scaling values, and all other bytes are left at 0xFF.
     */
    private byte[] fileBytes;
    /**
     * Spinner choices: entry i is the ASCII text CalcRoutines.hexToAscii gives for byte value i,
     * so the list index equals the byte value the listener later packs back.
     */
    private String[] options;

    // Containers
    private final JPanel contentPanel = new JPanel();
    private JPanel hwPanel;
    private JPanel snPanel;
    private JPanel analogPanel;

    // High Level Controls
    private JSpinner hwHSpinner;
    private JSpinner hwMSpinner;
    private JSpinner hwLSpinner;
    private JSpinner sn2Spinner;
    private JSpinner sn1Spinner;
    private JSpinner sn0Spinner;
    private EditorIntegerTextField mapZeroFTF;
    private EditorIntegerTextField mapSlopeFTF;
    private EditorIntegerTextField tpsZeroFTF;
    private EditorIntegerTextField tpsSlopeFTF;
    private EditorIntegerTextField vacZeroFTF;
    private EditorIntegerTextField vacSlopeFTF;
    private EditorIntegerTextField wbo2ZeroFTF;
    private EditorIntegerTextField wbo2SlopeFTF;

    // Commands
    private JButton createButton;
    private JFileChooser fileChooser;

    public UserSignatureDialog()
    {
        fileBytes = new byte[256];
        this.setResizable(false);
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        contentPanel.setLayout(new BorderLayout());
        
        options = new String[256];
        // The cast covers all values 0-255; entries above 127 become negative bytes, which
        // hexToAscii receives unchanged.
        for (int i = 0; i < options.length;i++) {
            byte[] ascii = CalcRoutines.hexToAscii((byte)i);
            options[i] = new String(ascii, StandardCharsets.US_ASCII);
            
        }
        
        hwHSpinner = new JSpinner(new SpinnerListModel(options));
        // Defaults are chosen by index into options, so each spinner starts on the text for that
        // byte value, e.g. HW 3/3/6 and S/N middle 8, low 0; sn2 keeps the model's first entry,
        // options[0].
        hwHSpinner.getModel().setValue(options[3]);
        hwMSpinner = new JSpinner(new SpinnerListModel(options));
        hwMSpinner.getModel().setValue(options[3]);
        hwLSpinner = new JSpinner(new SpinnerListModel(options));
        hwLSpinner.getModel().setValue(options[6]);
        sn2Spinner = new JSpinner(new SpinnerListModel(options));
        sn1Spinner = new JSpinner(new SpinnerListModel(options));
        sn0Spinner = new JSpinner(new SpinnerListModel(options));
        sn0Spinner.getModel().setValue(options[0]);
        sn1Spinner.getModel().setValue(options[8]);
        
        // Build Panels
        hwPanel = new JPanel(new SpringLayout());
        hwPanel.setBorder(BorderFactory.createTitledBorder("HW"));
        hwPanel.add(hwHSpinner);
        hwPanel.add(hwMSpinner);
        hwPanel.add(hwLSpinner);
        // One row of three spinners with 5-pixel initial offsets, 10-pixel horizontal and 20-pixel
        // vertical padding; the row and column counts must match the number of components added.
        SpringUtilities.makeCompactGrid(hwPanel, 1, 3, 5, 5, 10, 20);
        
        snPanel = new JPanel(new SpringLayout());
        snPanel.setBorder(BorderFactory.createTitledBorder("S/N"));
        snPanel.add(sn2Spinner);
        snPanel.add(sn1Spinner);
        snPanel.add(sn0Spinner);
        SpringUtilities.makeCompactGrid(snPanel, 1, 3, 5, 5, 10, 20);
        
        analogPanel = new JPanel(new SpringLayout());
        analogPanel.setBorder(BorderFactory.createTitledBorder("Scaling"));
        mapZeroFTF = new EditorIntegerTextField(65535);
        mapSlopeFTF = new EditorIntegerTextField(65535);
        tpsZeroFTF = new EditorIntegerTextField(65535);
        tpsSlopeFTF = new EditorIntegerTextField(65535);
        vacZeroFTF = new EditorIntegerTextField(65535);
        vacSlopeFTF = new EditorIntegerTextField(65535);
        wbo2ZeroFTF = new EditorIntegerTextField(65535);
        wbo2SlopeFTF = new EditorIntegerTextField(65535);

        analogPanel.add(new JLabel("MAP Z"));
        analogPanel.add(mapZeroFTF);
        analogPanel.add(new JLabel("MAP S"));
        analogPanel.add(mapSlopeFTF);
        analogPanel.add(new JLabel("TPS Z"));
        analogPanel.add(tpsZeroFTF);
        analogPanel.add(new JLabel("TPS S"));
        analogPanel.add(tpsSlopeFTF);
        // Eight components form one row of four label/field pairs; only the MAP and TPS fields are
        // placed here, while the VAC and WBO2 fields are still read into the buffer.
        SpringUtilities.makeCompactGrid(analogPanel, 1, 8, 5, 5, 10, 20);
        
        // High Level View
        JPanel panel = new JPanel(new SpringLayout());
        panel.add(hwPanel);
        panel.add(snPanel);
        panel.add(analogPanel);
        // Stacks the HW, S/N and Scaling panels vertically as a 3-row, 1-column grid.
        SpringUtilities.makeCompactGrid(panel, 3, 1, 5, 5, 10, 20);

        createButton = new JButton("Create File");
        createButton.addActionListener(new CreateListener());

        // Add to overall panel
        contentPanel.add(panel, BorderLayout.CENTER);
        contentPanel.add(createButton, BorderLayout.SOUTH);

        // pack sizes the fixed-size frame to its components before it is shown; closing it ends
        // the whole JVM.
        this.pack();
        this.setVisible(true);
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    public static void main(String[] args)
    {
        new UserSignatureDialog();
    }

    /**
     * Runs on the Swing event thread for each button click; writes into the enclosing dialog's
     * fileBytes and fileChooser.
     */
    private class CreateListener implements ActionListener
    {

        @Override
        public void actionPerformed(ActionEvent ae)
        {
            // A new chooser is made on every click, so it always opens at the same starting folder
            // rather than the last one used.
            fileChooser = new JFileChooser("C:/Dropbox/Acme Works/Projects/Cortex EBC/Production/MCU Programming/Production Files");
            if(fileChooser.showDialog(UserSignatureDialog.this, "File Output") == JFileChooser.APPROVE_OPTION)
            {
                // Resets the whole buffer first, because it is reused across clicks and unused
                // bytes must read 0xFF in every saved file.
                for(int i = 0; i < fileBytes.length; i++)
                {
                    fileBytes[i] = (byte) 0xFF;
                }
                // HW and S/N: each spinner's two hex digits packed into one byte
                byte[] hwHBytes = hwHSpinner.getValue().toString().getBytes(StandardCharsets.US_ASCII);
                // The first character becomes the high nibble and the second the low nibble: for
                // the text "3A", 0x3 shifts to 0x30 and OR-ing 0xA gives 0x3A.
                fileBytes[0] = CalcRoutines.asciiToHex(hwHBytes[0]);
                fileBytes[0] <<= 4;
                fileBytes[0] |= CalcRoutines.asciiToHex(hwHBytes[1]);
                byte[] hwMBytes = hwMSpinner.getValue().toString().getBytes(StandardCharsets.US_ASCII);
                fileBytes[1] = CalcRoutines.asciiToHex(hwMBytes[0]);
                fileBytes[1] <<= 4;
                fileBytes[1] |= CalcRoutines.asciiToHex(hwMBytes[1]);
                byte[] hwLBytes = hwLSpinner.getValue().toString().getBytes(StandardCharsets.US_ASCII);
                fileBytes[2] = CalcRoutines.asciiToHex(hwLBytes[0]);
                fileBytes[2] <<= 4;
                fileBytes[2] |= CalcRoutines.asciiToHex(hwLBytes[1]);
                byte[] sn2Bytes = sn2Spinner.getValue().toString().getBytes(StandardCharsets.US_ASCII);
                fileBytes[3] = CalcRoutines.asciiToHex(sn2Bytes[0]);
                fileBytes[3] <<= 4;
                fileBytes[3] |= CalcRoutines.asciiToHex(sn2Bytes[1]);
                byte[] sn1Bytes = sn1Spinner.getValue().toString().getBytes(StandardCharsets.US_ASCII);
                fileBytes[4] = CalcRoutines.asciiToHex(sn1Bytes[0]);
                fileBytes[4] <<= 4;
                fileBytes[4] |= CalcRoutines.asciiToHex(sn1Bytes[1]);
                byte[] sn0Bytes = sn0Spinner.getValue().toString().getBytes(StandardCharsets.US_ASCII);
                fileBytes[5] = CalcRoutines.asciiToHex(sn0Bytes[0]);
                fileBytes[5] <<= 4;
                fileBytes[5] |= CalcRoutines.asciiToHex(sn0Bytes[1]);
                // Each scaling value is stored big-endian in two bytes: 4660 (0x1234) gives
                // fileBytes[16] = 0x12 and fileBytes[17] = 0x34; bits above 16 are dropped.
                Integer mapZero = (Integer) mapZeroFTF.getValue();
                fileBytes[16] = (byte) ((mapZero >> 8) & 0xFF);
                fileBytes[17] = (byte) (mapZero & 0xFF);
                Integer mapSlope = (Integer) mapSlopeFTF.getValue();
                fileBytes[18] = (byte) ((mapSlope >> 8) & 0xFF);
                fileBytes[19] = (byte) (mapSlope & 0xFF);
                Integer tpsZero = (Integer) tpsZeroFTF.getValue();
                fileBytes[20] = (byte) ((tpsZero >> 8) & 0xFF);
                fileBytes[21] = (byte) (tpsZero & 0xFF);
                Integer tpsSlope = (Integer) tpsSlopeFTF.getValue();
                fileBytes[22] = (byte) ((tpsSlope >> 8) & 0xFF);
                fileBytes[23] = (byte) (tpsSlope & 0xFF);
                Integer vacZero = (Integer) vacZeroFTF.getValue();
                fileBytes[24] = (byte) ((vacZero >> 8) & 0xFF);
                fileBytes[25] = (byte) (vacZero & 0xFF);
                Integer vacSlope = (Integer) vacSlopeFTF.getValue();
                fileBytes[26] = (byte) ((vacSlope >> 8) & 0xFF);
                fileBytes[27] = (byte) (vacSlope & 0xFF);
                Integer wbo2Zero = (Integer) wbo2ZeroFTF.getValue();
                fileBytes[28] = (byte) ((wbo2Zero >> 8) & 0xFF);
                fileBytes[29] = (byte) (wbo2Zero & 0xFF);
                Integer wbo2Slope = (Integer) wbo2SlopeFTF.getValue();
                fileBytes[30] = (byte) ((wbo2Slope >> 8) & 0xFF);
                fileBytes[31] = (byte) (wbo2Slope & 0xFF);
                // Saves the whole 256-byte buffer, including the 0xFF filler, to the file chosen
                // above; nothing is written if the chooser was cancelled.
                FileParser.saveToHexFile(fileBytes, 16, fileChooser.getSelectedFile());
            }
        }

    }
}

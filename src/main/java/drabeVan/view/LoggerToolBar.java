/*
 * Builds a fixed toolbar of fourteen icon buttons for the logger view and forwards each click to
 * the controller. The buttons fall into five groups split by 25-pixel gaps: live transfer, file
 * actions, the displayed-values dialog, clipping, and loading configuration from log data. Each
 * button gets its own inner listener that makes a single controller call. The toolbar holds no
 * logging state of its own. Whoever owns it turns buttons on and off through the public setters as
 * the controller's state changes. Only Open and Displayed Values start enabled.
 */
package drabeVan.view;

import drabeVan.Resources;
import drabeVan.Theme;
import drabeVan.controller.ControllerInterface;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

public class LoggerToolBar extends JToolBar {
  /**
   * Shared by every inner listener. It is read at click time, so it must be non-null before any
   * button can fire.
   */
  private ControllerInterface controller;
  private JButton streamButton;
  private JButton logButton;
  private JButton endButton;
  private JButton readButton;
  private JButton openButton;
  private JButton saveButton;
  private JButton saveAsButton;
  private JButton saveAsCSVButton;
  private JButton displayParamButton;
  private JButton clipToStartButton;
  private JButton clipToEndButton;
  private JButton loadBoostButton;
  private JButton loadVehicleButton;
  private JButton loadOutputButton;
  
  /**
   * The controller is stored before init runs, and init creates every button. The set*Enabled
   * methods can be called safely only once construction has finished.
   */
  public LoggerToolBar (ControllerInterface controller) {
    super();
    this.controller = controller;
    this.init();
  }
  
  private void init () {
    // Not floatable, so the bar stays docked. Rollover gives the borderless buttons a hover
    // outline.
    this.setFloatable(false);
    this.setRollover(true);
    Theme.underline(this);
    // Replaces the toolbar's default box layout. Buttons keep their preferred sizes, are placed
    // left to right in the order added, and wrap onto another row if the bar is too narrow.
    this.setLayout(new FlowLayout(FlowLayout.LEADING));
    
    // Live-transfer group: stream, log, end and read from device. All four start disabled and
    // become clickable only through their setters.
    ImageIcon streamIcon = Resources.dashIcon("stream-new.png");
    streamButton = new JButton(streamIcon);
    streamButton.setToolTipText("Start New Data Stream (F7)");
    // Stream and Log both go through startDataTransfer. StreamListener passes false and
    // LogListener passes true, and that flag is the only difference between them.
    streamButton.addActionListener(new StreamListener());
    // Focus painting is off on every button, so a clicked button shows no focus outline.
    streamButton.setFocusPainted(false);
    streamButton.setEnabled(false);
    this.add(streamButton);
    
    ImageIcon logIcon = Resources.dashIcon("log-new.png");
    logButton = new JButton(logIcon);
    logButton.setToolTipText("Start New Data Log (F8)");
    logButton.addActionListener(new LogListener());
    logButton.setFocusPainted(false);
    logButton.setEnabled(false);
    this.add(logButton);
    
    ImageIcon endIcon = Resources.dashIcon("end-new.png");
    endButton = new JButton(endIcon);
    endButton.setToolTipText("End Data Stream/Log (F9)");
    endButton.addActionListener(new EndListener());
    endButton.setFocusPainted(false);
    endButton.setEnabled(false);
    this.add(endButton);
    
    ImageIcon readIcon = Resources.dashIcon("read-new.png");
    readButton = new JButton(readIcon);
    readButton.setToolTipText("Read Data Log From Device");
    readButton.addActionListener(new ReadListener());
    readButton.setFocusPainted(false);
    readButton.setEnabled(false);
    this.add(readButton);
        
    // A 25-pixel-wide, zero-height gap that visually separates the button groups.
    this.addSeparator(new Dimension(25,0));
    
    // Open never calls setEnabled, so it keeps JButton's default enabled state. Together with
    // Displayed Values, it is the only action available before any log exists.
    ImageIcon openIcon = Resources.dashIcon("open.png");
    openButton = new JButton(openIcon);
    openButton.setToolTipText("Open Data Log...");
    openButton.addActionListener(new OpenListener());
    openButton.setFocusPainted(false);
    this.add(openButton);
    
    // Save, Save As and CSV export start disabled, since there is no log data to write until one
    // is opened, streamed or read.
    ImageIcon saveIcon = Resources.dashIcon("save.png");
    saveButton = new JButton(saveIcon);
    saveButton.setToolTipText("Save Data Log");
    saveButton.addActionListener(new SaveListener());
    saveButton.setEnabled(false);
    saveButton.setFocusPainted(false);
    this.add(saveButton);
    
    ImageIcon saveAsIcon = Resources.dashIcon("save-as.png");
    saveAsButton = new JButton(saveAsIcon);
    saveAsButton.setToolTipText("Save Data Log As...");
    saveAsButton.addActionListener(new SaveAsListener());
    saveAsButton.setEnabled(false);
    saveAsButton.setFocusPainted(false);
    this.add(saveAsButton);
    
    ImageIcon saveAsCSVIcon = Resources.dashIcon("export-csv.png");
    saveAsCSVButton = new JButton(saveAsCSVIcon);
    saveAsCSVButton.setToolTipText("Save Data Log to .csv");
    saveAsCSVButton.addActionListener(new SaveAsCSVListener());
    saveAsCSVButton.setEnabled(false);
    saveAsCSVButton.setFocusPainted(false);
    this.add(saveAsCSVButton);
    
    this.addSeparator(new Dimension(25,0));
    
    ImageIcon displayParamIcon = Resources.dashIcon("monitor-sun.png");
    displayParamButton = new JButton(displayParamIcon);
    displayParamButton.setToolTipText("Displayed Values...");
    displayParamButton.addActionListener(new DisplayParamListener());
    displayParamButton.setFocusPainted(false);
    // Enabled explicitly, so the displayed-values dialog can be opened at any time.
    displayParamButton.setEnabled(true);
    this.add(displayParamButton);
    
    this.addSeparator(new Dimension(25,0));
    
    // Clip buttons drop samples before or after the cursor position. They are enabled and disabled
    // together with the load buttons by setToolsEnabled.
    ImageIcon clipToStartIcon = Resources.dashIcon("clip-to-start.png");
    ImageIcon clipToEndIcon = Resources.dashIcon("clip-to-end.png");
    
    clipToStartButton = new JButton(clipToStartIcon);
    clipToStartButton.setToolTipText("Clip Samples Before Cursor");
    clipToStartButton.addActionListener(new ClipToStartListener());
    clipToStartButton.setFocusPainted(false);
    clipToStartButton.setEnabled(false);
    this.add(clipToStartButton);
    clipToEndButton = new JButton(clipToEndIcon);
    clipToEndButton.setToolTipText("Clip Samples After Cursor");
    clipToEndButton.addActionListener(new ClipToEndListener());
    clipToEndButton.setFocusPainted(false);
    clipToEndButton.setEnabled(false);
    this.add(clipToEndButton);
        
    this.addSeparator(new Dimension(25,0));
    
    // Load group: boost, vehicle and output configuration, each taken from the current log data
    // set.
    ImageIcon boostIcon = Resources.dashIcon("turbo.png");
    loadBoostButton = new JButton(boostIcon);
    loadBoostButton.setToolTipText("Load Boost Configuration File from Data Set");
    loadBoostButton.addActionListener(new LoadBoostListener());
    loadBoostButton.setFocusPainted(false);
    loadBoostButton.setEnabled(false);
    this.add(loadBoostButton);
    
    ImageIcon vehicleIcon = Resources.dashIcon("vehicle.png");
    loadVehicleButton = new JButton (vehicleIcon);
    loadVehicleButton.setToolTipText("Load Vehicle Configuration File from Data Set");
    loadVehicleButton.addActionListener(new LoadVehicleListener());
    loadVehicleButton.setFocusPainted(false);
    loadVehicleButton.setEnabled(false);
    this.add(loadVehicleButton);
    
    ImageIcon outputIcon = Resources.dashIcon("output-new.png");
    loadOutputButton = new JButton(outputIcon);
    loadOutputButton.setToolTipText("Load Output Configuration File from Data Set");
    loadOutputButton.addActionListener(new LoadOutputListener());
    loadOutputButton.setFocusPainted(false);
    loadOutputButton.setEnabled(false);
    this.add(loadOutputButton);
        
  }
  
  /**
   * Each setter toggles exactly one button. None of them check the others, so the caller must keep
   * combinations consistent, for example End enabled while a stream or log is running.
   */
  public void setStreamEnabled (boolean enable) {
    streamButton.setEnabled(enable);
  }
  
  public void setLogEnabled (boolean enable) {
    logButton.setEnabled(enable);
  }
  
  public void setEndEnabled (boolean enable) {
    endButton.setEnabled(enable);
  }
  
  public void setReadEnabled (boolean enable) {
    readButton.setEnabled(enable);
  }
  
  public void setDisplayParamEnabled (boolean enable) {
    displayParamButton.setEnabled(enable);
  }
  
  public void setOpenEnabled (boolean enable) {
    openButton.setEnabled(enable);
  }
  
  public void setSaveEnabled (boolean enable) {
    saveButton.setEnabled(enable);
  }
  
  public void setSaveAsEnabled (boolean enable) {
    saveAsButton.setEnabled(enable);
  }
  
  public void setSaveAsCSVEnabled (boolean enable) {
    saveAsCSVButton.setEnabled(enable);
  }
  
  /**
   * Switches the five data-set tools (both clip buttons and all three load buttons) as a unit. It
   * does not touch the file or transfer buttons.
   */
  public void setToolsEnabled (boolean enable) {
    clipToStartButton.setEnabled(enable);
    clipToEndButton.setEnabled(enable);
    loadBoostButton.setEnabled(enable);
    loadVehicleButton.setEnabled(enable);
    loadOutputButton.setEnabled(enable);
  }
  
  /**
   * A false flag starts a plain data stream.
   */
  private class StreamListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent event) {
      controller.startDataTransfer(false);
    } 
  }
  
  /**
   * A true flag starts a data log, using the same controller entry point as streaming.
   */
  private class LogListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent event) {
      controller.startDataTransfer(true);
    }
  }
  
  private class EndListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent event) {
      // Serves both stream and log mode, matching the single End button.
      controller.endDataTransfer();
    }
  }
  
  private class ReadListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent event) {
      controller.readDeviceLog();
    }
  }
  
  private class OpenListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent event) {
      controller.openLogDataFile();
    }
  }
  
  private class SaveListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent event) {
      controller.saveLogDataFile();
    }
  }
  
  private class SaveAsListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent event) {
      controller.saveLogDataFileAs();
    }
  }
  
  private class SaveAsCSVListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent event) {
      controller.saveLogDataFileToCSV();
    }
  }
  
  private class DisplayParamListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent event) {
      controller.showLoggerDisplayValuesDialog();
    }
  }
  
  private class ClipToStartListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent event) {
      controller.clipLogDataStart();
    }
  }
  
  private class ClipToEndListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent event) {
      controller.clipLogDataEnd();
    }
  }
  
  private class LoadBoostListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent event) {
      // The boost button maps to loading the device map from the log data.
      controller.loadDeviceMapFromLogData();
    }
  }
  
  private class LoadVehicleListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent event) {
      // The vehicle button maps to loading the input configuration from the log data.
      controller.loadInputConfigFromLogData();
    }
  }
  
  private class LoadOutputListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent event) {
      controller.loadOutputConfigFromLogData();
    }
  }
  
}

/*
 * Fills the drawing panel's navigation bar with the application's controls in a single column.
 * These cover route file loading and animation start and stop, with fields for the search key,
 * mask and info. They also include speed and display options, recording options and a log area.
 * Every button and the route file combo box report their actions to the drawing panel, which must
 * tell them apart. The controls that hold user input are kept in fields so that their state can be
 * read after construction.
 */
package ch.zenvefen.patricia_animation;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.IOException;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

class AnimationControl {
  static final long serialVersionUID = 200;
  PatriciaDrawPanel m_dp = null;
  JSlider m_animationSpeed = null;
  JCheckBox m_soundEnabled = null;
  JCheckBox m_showNodeInfo = null;
  JCheckBox m_doRecording = null;
  JComboBox m_routeFiles = null;
  JTextField m_searchKey = null;
  JTextField m_mask = null;
  JTextField m_info = null;
  JTextField m_animationDirectory = null;
  JTextField m_routeFile = null;
  JTextArea m_log = null;
  /**
   * Choices for the route file combo box; the first one is selected at start and copied into
   * m_routeFile.
   */
  static final String [] routeFileNames = {
	  "RouteFile_large.txt", 
	  "RouteFile_small.txt",
	  "RouteFile_minimal.txt",
	  "RouteFile_noDefaultRoute.txt",
	  "RouteFile_shallow.txt"
	  };
 
  AnimationControl(PatriciaDrawPanel dp){
    int i=0;
    Border titleBorder = null;
    
	m_dp = dp;
	// One constraints object is reused for every control; fill BOTH with weightx 1 stretches each
	// control across the bar, and weighty 0 keeps rows at their preferred height.
	GridBagConstraints c = new GridBagConstraints();
	c.fill = GridBagConstraints.BOTH;
	c.anchor = GridBagConstraints.NORTH;
	c.weightx = 1;
	c.weighty = 0;
	c.gridwidth = 1;
	GridBagLayout gbl = new GridBagLayout();
	// Replaces whatever layout the navigation bar had before.
	m_dp.m_navBar.setLayout(gbl);
	
	titleBorder = BorderFactory.createLineBorder (Color.black);
	
	// Implement navigation bar controls
	c.gridx=0;c.gridy = i++;
	JLabel jl = new JLabel("Route Files");
	jl.setBackground(new Color(100, 100, 255));
	jl.setForeground(Color.white);
	jl.setOpaque(true);
	jl.setBorder(titleBorder);
	m_dp.m_navBar.add(jl,c);
	
	c.gridx=0;c.gridy = i++;
	JButton jb = new JButton("Load Route File from Disk...");
	// All buttons share m_dp as listener; a JButton's action command defaults to its label, so
	// changing a label changes what the panel receives.
	jb.addActionListener(m_dp);
	m_dp.m_navBar.add(jb,c);
	
	c.gridx=0;c.gridy = i++;
	jb = new JButton("Save Route File to Disk...");
	jb.addActionListener(m_dp);
	m_dp.m_navBar.add(jb,c);
	
	c.gridx=0;c.gridy = i++;
	m_routeFiles = new JComboBox(routeFileNames);
	// The combo box sends an action to the panel whenever a route file is selected.
	m_routeFiles.addActionListener(m_dp);
	m_dp.m_navBar.add(m_routeFiles,c);
	
	c.gridx=0;c.gridy = i++;
	m_routeFile = new JTextField("");
	m_routeFile.setText((String)m_routeFiles.getSelectedItem());
	m_dp.m_navBar.add(m_routeFile,c);
	
	c.gridx=0;c.gridy = i++;
	jl = new JLabel(" ");
	m_dp.m_navBar.add(jl,c);
	
	c.gridx=0;c.gridy = i++;
	jl = new JLabel("Run Animation");
	jl.setBackground(new Color(100, 100, 255));
	jl.setForeground(Color.white);
	jl.setOpaque(true);
	jl.setBorder(titleBorder);
	m_dp.m_navBar.add(jl,c);

	c.gridx=0;c.gridy = i++;
	jb = new JButton("Build Tree Animation");
	jb.addActionListener(m_dp);
	m_dp.m_navBar.add(jb,c);
	
	c.gridx=0;c.gridy = i++;
	jb = new JButton("Search Tree Animation");
	jb.addActionListener(m_dp);
	m_dp.m_navBar.add(jb,c);
	
	c.gridx=0;c.gridy = i++;
	jb = new JButton("Clear Search Key");
	jb.addActionListener(m_dp);
	m_dp.m_navBar.add(jb,c);
	
	c.gridx=0;c.gridy = i++;
	m_dp.m_navBar.add(new JLabel("Search Key:"),c);

	c.gridx=0;c.gridy = i++;
	m_searchKey = new JTextField("");
	m_dp.m_navBar.add(m_searchKey,c);
	
	c.gridx=0;c.gridy = i++;
	m_dp.m_navBar.add(new JLabel("Mask:"),c);

	c.gridx=0;c.gridy = i++;
	m_mask = new JTextField("");
	m_dp.m_navBar.add(m_mask,c);
	
	c.gridx=0;c.gridy = i++;
	m_dp.m_navBar.add(new JLabel("Info (target):"),c);
	
	c.gridx=0;c.gridy = i++;
	m_info = new JTextField("");
	m_dp.m_navBar.add(m_info,c);
	
	c.gridx=0;c.gridy = i++;
	jb = new JButton("Stop Animation");
	jb.addActionListener(m_dp);
	m_dp.m_navBar.add(jb,c);
	
	c.gridx=0;c.gridy = i++;
	m_dp.m_navBar.add(new JLabel("Animation Speed:"),c);
	
	c.gridx=0;c.gridy = i++;
	// Range 0 to 1000, starting at 500; inverted, so 0, labelled Fast, sits at the right end.
	m_animationSpeed = new JSlider();
	m_animationSpeed.setInverted(true);
	m_animationSpeed.setMinimum(0);
	m_animationSpeed.setMaximum(1000);
	m_animationSpeed.setValue(m_animationSpeed.getMaximum()/2);
	m_animationSpeed.setMajorTickSpacing(100);
	m_animationSpeed.setPaintTicks(true);
	// Label table keys are slider values: 0 is Fast, 500 is Medium and 1000 is Slow.
	Dictionary d = new Hashtable();
	d.put(new Integer(0), new JLabel("Fast"));
	d.put(new Integer(m_animationSpeed.getMaximum()/2), new JLabel("Medium"));
	d.put(new Integer(m_animationSpeed.getMaximum()), new JLabel("Slow"));
	m_animationSpeed.setLabelTable(d);
	m_animationSpeed.setPaintLabels(true);
	m_dp.m_navBar.add(m_animationSpeed,c);
	
	c.gridx=0;c.gridy = i++;
	m_soundEnabled = new JCheckBox("Sound!");
	m_dp.m_navBar.add(m_soundEnabled,c);
	
	c.gridx=0;c.gridy = i++;
	// Only this option starts checked; sound and recording start off.
	m_showNodeInfo = new JCheckBox("Show Node Info During Animation", true);
	m_dp.m_navBar.add(m_showNodeInfo,c);
	
	c.gridx=0;c.gridy = i++;
	jl = new JLabel(" ");
	m_dp.m_navBar.add(jl,c);
	
	
	c.gridx=0;c.gridy = i++;
	jl = new JLabel("Record Animation");
	jl.setBackground(new Color(100, 100, 255));
	jl.setForeground(Color.white);
	jl.setOpaque(true);
	jl.setBorder(titleBorder);
	m_dp.m_navBar.add(jl,c);
	
	c.gridx=0;c.gridy = i++;
	m_doRecording = new JCheckBox("Record Animation!");
	m_dp.m_navBar.add(m_doRecording,c);
	
	c.gridx=0;c.gridy = i++;
	jb = new JButton("Save Screen as JPEG");
	jb.addActionListener(m_dp);
	m_dp.m_navBar.add(jb,c);
	
	c.gridx=0;c.gridy = i++;
	jb = new JButton("Animation Storage Directory...");
	jb.addActionListener(m_dp);
	m_dp.m_navBar.add(jb,c);
	
	c.gridx=0;c.gridy = i++;
	// Defaults to the canonical path of the working directory, or to "." if that path cannot be
	// resolved.
	try {
	  m_animationDirectory = new JTextField(new File(".").getCanonicalPath());
	}
	catch (IOException ioe){
	  m_animationDirectory = new JTextField(".");
	}
	m_dp.m_navBar.add(m_animationDirectory,c);
	
	c.gridx=0;c.gridy = i++;
	m_dp.m_navBar.add(new JLabel("Log:"),c);
	
	c.gridx=0;c.gridy = i++;
	// Only the log row gets vertical weight, so it takes all spare height below the other
	// controls.
	c.weighty = 1;
	m_log = new JTextArea();
	JScrollPane jsp = new JScrollPane(m_log);
	m_log.setLineWrap(true);
	m_log.setWrapStyleWord(true);
	// The vertical scrollbar is always shown, even when the log is short.
	jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	m_dp.m_navBar.add(jsp,c);
	
    m_dp.repaint();
  }   
}

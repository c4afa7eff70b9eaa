/*
 * Builds the main application window: a horizontal split pane with a navigation bar panel on the
 * left and a PatriciaDrawPanel on the right, which is given that navigation bar. The title
 * includes a version string that VersionExtractor derives from serialVersionUID. Resizing the
 * window flags the drawing panel's tree for refresh and repaints both sides. main applies the
 * system look and feel, then creates and shows the window, and closing it ends the program.
 */
package ch.zenvefen.network_simulator;

import ch.zenvefen.patricia_animation.PatriciaDrawPanel;
import ch.zenvefen.utilities.VersionExtractor;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.UIManager;

public class NetworkSimulator extends JFrame implements ComponentListener{
 static final long serialVersionUID = 410;
 String m_version = "";
 PatriciaDrawPanel pdp;
 JPanel m_navBar;
 JSplitPane m_sp = null;
	
  /**
   * The null check is needed because this listener is registered before pdp is assigned in the
   * constructor.
   */
  public void componentResized(ComponentEvent e) { 
    if (pdp != null) {
      pdp.m_treeNeedsRefresh = true;
      pdp.repaint();
      m_navBar.repaint();
    }
    repaint();
  }

  public void componentHidden(ComponentEvent e) {}

  public void componentShown(ComponentEvent e) {}

  public void componentMoved(ComponentEvent e) {}
  
  public void windowActivated(WindowEvent e) {}
  
  public void windowClosed(WindowEvent e) {} 
  
  public void windowClosing(WindowEvent e) {}
  
  public void windowDeactivated(WindowEvent e) {} 
  
  public void windowDeiconified(WindowEvent e) {}
  
  public void windowIconified(WindowEvent e) {} 
  
  public void windowOpened(WindowEvent e) {}
  
	public NetworkSimulator(){
	  super("");
	  m_version = VersionExtractor.getVersion(serialVersionUID);
	  super.setTitle("PATRICIA Simulator "+m_version+" by Sam Sample");
	  // Closing the window exits the JVM with status 0.
	  addWindowListener(new WindowAdapter() {  // Represents the close button in the top corner
		  public void windowClosing(WindowEvent e) {
			 System.exit(0);
		  }
	  });
	  
	  // Split pane: Navbar | Draw panel
	  m_sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,null,null);
	  getContentPane().add(m_sp);
	  addComponentListener(this);
	  
      // Add navbar panel
      m_navBar = new JPanel();
      m_sp.setLeftComponent(m_navBar);
	  // A zero minimum size lets the divider shrink the navigation bar away completely.
	  m_sp.getLeftComponent().setMinimumSize(new Dimension(0,0));
      ((JPanel)m_sp.getLeftComponent()).setLayout(new GridBagLayout());
      
      // Add network drawing panel 
	  pdp = new PatriciaDrawPanel(m_navBar);
	  m_sp.setRightComponent(pdp);
      ((JPanel)m_sp.getRightComponent()).setLayout(new GridBagLayout());
      
      setExtendedState(MAXIMIZED_BOTH);
	}


public static void main(String args[]){
	   try { 
		   // If the system look and feel cannot be applied, the error is ignored and Swing's
		   // default look stays.
		   UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	   } catch (Throwable ex){ }
	 
	   NetworkSimulator myWindow = new NetworkSimulator();
	   myWindow.setSize(500,500);
	   myWindow.setVisible(true);
   }
}

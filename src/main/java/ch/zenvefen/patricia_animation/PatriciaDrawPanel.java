/*
 * Draws a Patricia tree on a Swing panel, animates building and searching it from a route file,
 * and can record each animation step as numbered JPEG frames that are then turned into a movie.
 * Button presses start a worker thread that runs a synchronized build, search or print method. The
 * tree code reports its work back through the observer callbacks, which place draw nodes, sleep
 * for the speed setting, record a frame and repaint. Painting reads the tree from
 * PatriciaNode.head and recomputes sizes from the current panel size. When m_treeNeedsRefresh is
 * set, the next paint repositions every node. m_nodeContainer keeps every created draw node for
 * mouse hit tests and image resets.
 */
package ch.zenvefen.patricia_animation;

import ch.zenvefen.utilities.FileExtFilter;
import ch.zenvefen.utilities.JpegImagesToMovie;
import ch.zenvefen.utilities.StringPrefix;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.QuadCurve2D;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class PatriciaDrawPanel extends JPanel implements MouseListener,MouseMotionListener,ActionListener,ComponentListener,IPatriciaObserver {

	static final long serialVersionUID = 100L;

	boolean mousePressed = false;

	/**
	 * Icon size and hit-box size of a node. Each paint sets it to two thirds of the smaller of
	 * width/32 and height/32; for an 800x600 panel, min(25,18)=18, 18*2/3=12.
	 */
	int m_nodeDiameter = 0;
	/**
	 * Pixel distance between two bit levels; a node at bit b sits at y = this * (maxb - b). Each
	 * paint sets it to (height-30)/33, so a 600-pixel-high panel gives 570/33 = 17.
	 */
	int m_verticalLineHeight = 0;

	/**
	 * Every PattyDrawNode made by createNodeCallback, in creation order. A build and a route-file
	 * selection clear it; the mouse handlers scan it for hits.
	 */
	Vector m_nodeContainer = new Vector();

	Image m_nodeNotCollapsedImg= null;
	Image m_nodeCollapsedImg= null;
	Image m_nodeFocusImg= null;
	Image m_nodeFoundImg= null;

	/**
	 * Node whose info box and link arrows paintComponent draws, or null for none. Hovering and the
	 * search callbacks set it.
	 */
	PattyDrawNode m_focusNode = null;

	/**
	 * When true, the next paintComponent repositions all nodes through iteratePatriciaTree and
	 * then clears it. Resizing, collapsing and each insert set it.
	 */
	public boolean m_treeNeedsRefresh = false;

	/**
	 * Node grabbed at mouse press, moved by mouseDragged and dropped on release; null while
	 * nothing is grabbed.
	 */
	PattyDrawNode m_dragNode = null;

	//Context menu
	JPopupMenu m_contextMenu = new JPopupMenu("Context Menu");

	// Flag set by stop button
	volatile boolean m_stopAnimationFlag=false;

	/**
	 * Settings window whose widgets (speed, recording, sound, file and directory fields, log) are
	 * read throughout the animations.
	 */
	AnimationControl m_animationSettingsFrame = null;
	JPanel m_navBar = null;
	

	/**
	 * Number of the next recorded frame. It is reset to 0 at the start of each build or search and
	 * on a route-file selection, so a new recording starts its numbering again.
	 */
	int m_recordFrameIndex = 0;
	
	// Animation threads
	Thread m_animThread = null;
	
	// BUTTON commands
    static final String buildTreeCommand = "Build Tree Animation";
    /**
     * actionPerformed matches a button by its label text against these strings, so a label and its
     * command must stay identical.
     */
    static final String searchTreeCommand = "Search Tree Animation";
    static final String printCommand = "Save Screen as JPEG";
    static final String selectAnimationDirCommand = "Animation Storage Directory...";
    static final String animationStopCommand = "Stop Animation";
    static final String loadRouteFileCommand = "Load Route File from Disk...";
    static final String saveRouteFileCommand = "Save Route File to Disk...";
    static final String clearSearchKeyCommand = "Clear Search Key";

	/**
	 * At construction the panel has no size yet, so getWidth and getHeight give 0. The diameter
	 * then comes out as 0, and the line height as (0-30)/32 - 0 = 0 by integer division. Both get
	 * their real values at the first paint.
	 */
	public PatriciaDrawPanel(JPanel navBar) {
		super();

		m_navBar = navBar;
		// Mouse events on the navigation bar reach the same handlers, with coordinates relative to
		// that bar.
		m_navBar.addMouseListener(this);
		
		m_animationSettingsFrame = new AnimationControl(this);
		
		
		// Create bullet image from image file
	    m_nodeDiameter = (Math.min(getWidth()/32,getHeight()/32)*2)/3;
		m_verticalLineHeight = (getHeight()-30)/32 - m_nodeDiameter;
		setBackground(Color.lightGray);
		
		// Each image resource is looked up relative to this class's package.
		m_nodeCollapsedImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("node-collapsed.gif"));
		m_nodeNotCollapsedImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("node-notcollapsed.gif"));
		m_nodeFocusImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("node-focus.gif"));
		m_nodeFoundImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("node-found.gif"));
		
		// Draw each image once into a scratch image so it gets loaded up front
		BufferedImage scratchImage = new BufferedImage(1,1,BufferedImage.TYPE_3BYTE_BGR);
		// Each is drawn at its own size: with m_nodeDiameter, still 0 here, drawImage would return
		// without starting the load. What lands on the scratch image is never used.
		scratchImage.getGraphics().drawImage(m_nodeCollapsedImg,-10,-10,null);
		scratchImage.getGraphics().drawImage(m_nodeNotCollapsedImg,-10,-10,null);
		scratchImage.getGraphics().drawImage(m_nodeFocusImg,-10,-10,null);
		scratchImage.getGraphics().drawImage(m_nodeFoundImg,-10,-10,null);
		
		// Registers this panel as the listener for its own mouse, motion and resize events.
		addMouseListener(this);
		addMouseMotionListener(this);
		addComponentListener(this);
		
	}

	/**
	 * Node x positions are derived from the width, so a resize flags them for repositioning on the
	 * next paint.
	 */
	public void componentResized(ComponentEvent e) {
		m_treeNeedsRefresh = true;
		repaint();
	}
	public void componentHidden(ComponentEvent e) {}
	public void componentShown(ComponentEvent e) {}
	public void componentMoved(ComponentEvent e) {}


	/**
	 * Makes the draw node for the tree code, which gets back a PattyDrawNode as its PatriciaNode.
	 * With no reference node it is centred; otherwise it sits one column (width/32) left or right
	 * of that node, as leftRightFlag chooses. On an 800-pixel panel a root at 400 puts a left
	 * child at 375. The node is registered for hit tests, then the step is paced, recorded and
	 * repainted.
	 */
	public PatriciaNode createNodeCallback(PatriciaNode node, int b, boolean leftRightFlag) {

		PattyDrawNode newNode = new PattyDrawNode();

		if( node == null ) {
			newNode.m_x = getWidth()/2;
		}
		else if( leftRightFlag ) {
			newNode.m_x = ((PattyDrawNode)node).m_x - getWidth()/32;
		}
		else {
			newNode.m_x = ((PattyDrawNode)node).m_x + getWidth()/32;
		}
		// Height follows the bit index: b = maxb lands on the top line and lower bits lie further
		// down.
		newNode.m_y = m_verticalLineHeight*(PatriciaNode.maxb-b);
		newNode.m_image = m_nodeNotCollapsedImg;

		m_nodeContainer.add(newNode);

		
        // Pauses the calling thread for the speed slider's value in milliseconds, which paces the
        // animation on the worker thread. A value of 0 or less skips the pause, and an interrupt
        // only ends the pause early.
        try {
        	if( m_animationSettingsFrame.m_animationSpeed.getValue() > 0 ) {
        		Thread.sleep(m_animationSettingsFrame.m_animationSpeed.getValue());
        	}
        } catch(InterruptedException ex) {}


		// Paints the panel into an offscreen image and writes it as the next numbered JPEG in the
		// animation directory. The index advances before the write, so a failed write, whose
		// exception is logged, leaves a gap in the numbering.
		if( m_animationSettingsFrame.m_doRecording.isSelected() ) {

			BufferedImage img=new BufferedImage(
					getWidth(),
					getHeight(),
					BufferedImage.TYPE_3BYTE_BGR);
			this.paint(img.getGraphics());
			String Filename = m_animationSettingsFrame.m_animationDirectory.getText()+"//"+"patriciatree"+StringPrefix.createPrefix(8,'0',m_recordFrameIndex,10)+".jpg";
			File file=new File(Filename);
			m_recordFrameIndex++;
			try {
				ImageIO.write(img,"jpg",file);
			}
			catch( Exception e ) {printLogMessage(e.toString());}

		}

		// Only schedules a repaint; a recording has already painted the frame itself.
		repaint();
		return(newNode);
	}

	/**
	 * Highlights the node the search has reached. Every node's image is first reset, so only one
	 * node is highlighted at a time. A collapsed node is still drawn collapsed unless its image is
	 * the focus image, so the target shows even when collapsed.
	 */
	public void searchNodeCallback(PatriciaNode targetNode) {

		// Set all boxes as not collapsed 
		for(int i=0; i<m_nodeContainer.size(); i++ ) {
			((PattyDrawNode)m_nodeContainer.elementAt(i)).m_image = m_nodeNotCollapsedImg;
		}
		((PattyDrawNode)targetNode).m_image = m_nodeFocusImg;

		// Beeps on each search step when sound is enabled.
		if( m_animationSettingsFrame.m_soundEnabled.isSelected() ) {
			Toolkit.getDefaultToolkit().beep();
		}

		// The info box follows the search only when node info is enabled; otherwise any box is
		// cleared.
		if( m_animationSettingsFrame.m_showNodeInfo.isSelected() ) {
			m_focusNode = (PattyDrawNode)targetNode;
		}
		else {
			m_focusNode = null;
		}
		repaint();

        // Pause and recording match createNodeCallback, so each search step becomes one frame.
        try {
        	if( m_animationSettingsFrame.m_animationSpeed.getValue() > 0 ) {
        		Thread.sleep(m_animationSettingsFrame.m_animationSpeed.getValue());
        	}
        } catch(InterruptedException ex) {}

		if( m_animationSettingsFrame.m_doRecording.isSelected() ) {

			BufferedImage img=new BufferedImage(
					getWidth(),
					getHeight(),
					BufferedImage.TYPE_3BYTE_BGR);
			this.paint(img.getGraphics());
			String Filename = m_animationSettingsFrame.m_animationDirectory.getText()+"//"+"patriciatree"+StringPrefix.createPrefix(8,'0',m_recordFrameIndex,10)+".jpg";
			File file=new File(Filename);
			m_recordFrameIndex++;
			try {
				ImageIO.write(img,"jpg",file);
			}
			catch( Exception e ) {printLogMessage(e.toString());}
		}
	}

	/**
	 * Called when the search has found a node with info. The node's mask and info are shown in hex
	 * with a 0x prefix, and the node gets the found image. Unlike searchNodeCallback, it sets the
	 * focus node whether or not node info is enabled. The node's key and info are read without a
	 * null check.
	 */
	public void infoFoundNodeCallback(PatriciaNode node) {

		m_focusNode = (PattyDrawNode)node;

		m_animationSettingsFrame.m_mask.setText("0x"+StringPrefix.createPrefix(8,'0',node.key.m_mask,16));
		m_animationSettingsFrame.m_info.setText("0x"+StringPrefix.createPrefix(8,'0',node.info.m_info,16));

		// Resets every node to the plain image so that only the found node stands out.
		for(int i=0; i<m_nodeContainer.size(); i++ ) {
			((PattyDrawNode)m_nodeContainer.elementAt(i)).m_image = m_nodeNotCollapsedImg;
			if( ((PattyDrawNode)m_nodeContainer.elementAt(i)).m_image == m_nodeFocusImg ) {
				((PattyDrawNode)m_nodeContainer.elementAt(i)).m_image = m_nodeNotCollapsedImg;
			}
		}
		if( m_animationSettingsFrame.m_soundEnabled.isSelected() ) {
			Toolkit.getDefaultToolkit().beep();
		}
		((PattyDrawNode)node).m_image = m_nodeFoundImg;
		repaint();

        try {
        	if( m_animationSettingsFrame.m_animationSpeed.getValue() > 0 ) {
        		Thread.sleep(m_animationSettingsFrame.m_animationSpeed.getValue());
        	}
        } catch(InterruptedException ex) {}

		if( m_animationSettingsFrame.m_doRecording.isSelected() ) {

			BufferedImage img=new BufferedImage(
					getWidth(),
					getHeight(),
					BufferedImage.TYPE_3BYTE_BGR);
			this.paint(img.getGraphics());
			String Filename = m_animationSettingsFrame.m_animationDirectory.getText()+"//"+"patriciatree"+StringPrefix.createPrefix(8,'0',m_recordFrameIndex,10)+".jpg";
			File file=new File(Filename);
			m_recordFrameIndex++;
			try {
				ImageIO.write(img,"jpg",file);
			}
			catch( Exception e ) {printLogMessage(e.toString());}
		}

	}

	/**
	 * Positions are not touched here; the refresh flag set by the build loop repositions the nodes
	 * on the next paint.
	 */
	public void insertNodeCallback(PatriciaNode targetNode) {
		repaint();
	}
	
	/**
	 * Called for each node while the tree is repositioned. The head (b == maxb) and a node at bit
	 * 31 are centred. Any other node goes one column left or right of its parent, depending on
	 * which of the parent's links points to it, so the parent's x must already be up to date. A
	 * node that is neither child keeps its old x.
	 */
	public void iterateTreeCallback(PatriciaNode targetNode) {
		
		if( targetNode == null ) return;

		// Position the node by its bit index and its parent
		((PattyDrawNode)targetNode).m_y = m_verticalLineHeight*(PatriciaNode.maxb-targetNode.b);
		if( targetNode.b == PatriciaNode.maxb || targetNode.b == 31 ) {
			((PattyDrawNode)targetNode).m_x = getWidth()/2;
		}
		else {
			// Left child goes one column left of the parent, right child one column right; on an
			// 800-pixel panel that is 25 pixels.
			if( targetNode.p.l.equals(targetNode) ) {
				((PattyDrawNode)targetNode).m_x = ((PattyDrawNode)targetNode.p).m_x - getWidth()/32;
			}
			else if( targetNode.p.r.equals(targetNode) ) {
				((PattyDrawNode)targetNode).m_x = ((PattyDrawNode)targetNode.p).m_x + getWidth()/32;
			}
			repaint();
		}
		return;
	}
	
	//
	// Helper function for painting
	//
	// drawLines == true draws lines
	// drawLines == false draws nodes
	//
	public void drawPatriciaTree(PattyDrawNode node, Graphics gc, boolean drawLines) {

		float lineWidth = 2.0f;
		Graphics2D gc2 = (Graphics2D)gc;

		//Recursion will eventually yield node==null
		if( node == null ) return;

		gc2.setStroke(new BasicStroke(lineWidth));
		gc2.setRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON));

		//
		// Draw the boxes
		//

		if( !drawLines ) {

			// A collapsed node shows the collapsed icon unless it holds the focus image, and its
			// children are not visited.
			if( node.m_collapsed && node.m_image != m_nodeFocusImg ) {
				gc2.drawImage(m_nodeCollapsedImg,node.m_x,node.m_y,m_nodeDiameter,m_nodeDiameter,null);
			}
			else {

				gc2.drawImage(node.m_image,node.m_x,node.m_y,m_nodeDiameter,m_nodeDiameter,null);

				// Only follow downward links; upward links are back pointers
				if( node.l != null && node.l != node && node.p != node.l ) {
					if( node.l.b <= node.b && !node.m_collapsed ) {
						drawPatriciaTree((PattyDrawNode)node.l,gc,drawLines);
					}
				}
				if( node.r != null && node.r != node && node.p != node.r ) {
					if( node.r.b <= node.b && !node.m_collapsed ) {
						drawPatriciaTree((PattyDrawNode)node.r,gc,drawLines);
					}
				}

			}

		}//DrawLines
		else {

			if( node.l != null && node.l != node && node.p != node.l ) {
				// Left edges are drawn white and right edges black, so the two branches can be
				// told apart.
				gc.setColor(new Color(255,255,255));
				if( node.l.b <= node.b && !node.m_collapsed ) {
					// Runs from the bottom centre of this node to the top centre of the child,
					// each end pulled in by the stroke width so it meets the icon edge.
					gc.drawLine(
							node.m_x+m_nodeDiameter/2,
							node.m_y+m_nodeDiameter-(int)lineWidth,
							((PattyDrawNode)node.l).m_x+m_nodeDiameter/2,
							((PattyDrawNode)node.l).m_y+(int)lineWidth);

					drawPatriciaTree((PattyDrawNode)node.l,gc,drawLines);
				}
			}
			if( node.r != null && node.r != node && node.p != node.r ) {
				gc.setColor(new Color(0,0,0));
				if( node.r.b <= node.b && !node.m_collapsed ) {
					gc.drawLine(
							node.m_x+m_nodeDiameter/2,
							node.m_y+m_nodeDiameter-(int)lineWidth,
							((PattyDrawNode)node.r).m_x+m_nodeDiameter/2,
							((PattyDrawNode)node.r).m_y+(int)lineWidth);

					drawPatriciaTree((PattyDrawNode)node.r,gc,drawLines);
				}
			}
		}//DrawLines
		return;
	}

	/**
	 * Sizes are recomputed from the current panel size before anything uses them. Nodes are
	 * repositioned if flagged, and the bit-level grid is drawn. The tree follows, lines then
	 * nodes, and finally the info box and link arrows of the focus node.
	 */
	protected void paintComponent(Graphics gc) {

		super.paintComponent(gc);

		m_nodeDiameter = (Math.min(getWidth()/32,getHeight()/32)*2)/3;
		// Uses 33 rows where the constructor uses 32 and does not subtract the diameter, so the
		// values used for drawing always come from here.
		m_verticalLineHeight = (getHeight()-30)/33;

		// Reposition all nodes after a resize or a collapse
		if( m_treeNeedsRefresh ) {
			PatriciaNode.iteratePatriciaTree(PatriciaNode.head,this);
			m_treeNeedsRefresh = false;
		}


		gc.setColor(new Color(128, 128, 128));
		((Graphics2D)gc).setStroke(new BasicStroke(1.0f));

		//Draw lines
		gc.setFont(new Font("Courier New", Font.BOLD, 12));
		// One grey line per bit level, maxb+1 in all. Line i carries the label b = maxb - i, so
		// the top line is maxb and the bottom line is 0.
		for(int i=0; i<=PatriciaNode.maxb; i++) {
			gc.drawLine(
					30,
					(m_verticalLineHeight)*i+m_nodeDiameter/2,
					getWidth(),
					(m_verticalLineHeight)*i+m_nodeDiameter/2);
			gc.drawString("b="+(PatriciaNode.maxb-i),2,(m_verticalLineHeight)*i+m_nodeDiameter/2+getHeight()/32/10);
		}
		drawPatriciaTree((PattyDrawNode)PatriciaNode.head,gc,true);
		drawPatriciaTree((PattyDrawNode)PatriciaNode.head,gc,false);

		if( m_focusNode != null ) {

			gc.setColor(Color.white);
			
			int boxWidth = 140;
			int boxHeight = 110;
			// The box goes right of whichever child link lies further right, plus one diameter, so
			// both links of the focus node must be non-null here. boxY keeps the box inside the
			// panel: with height 600 and m_y 550, min(550, 490) = 490.
			int boxX = Math.max(((PattyDrawNode)m_focusNode.l).m_x,((PattyDrawNode)m_focusNode.r).m_x)+m_nodeDiameter;
			int boxY = Math.min(m_focusNode.m_y,getHeight()-boxHeight);
			int fonth = 12;
			gc.fillRect(boxX+20,boxY,boxWidth,boxHeight);

			int tmpY = boxY;

			tmpY+=fonth;
			//Draw b, len, node info
			gc.setFont(new Font("Courier New", Font.BOLD, fonth));
			gc.setColor(new Color(80,80,80));
			if( m_focusNode.b == PatriciaNode.maxb ) {
				gc.drawString("b      = "+m_focusNode.b+" (head)",boxX+25,tmpY);
			}
			else {
				gc.drawString("b      = "+m_focusNode.b,boxX+25,tmpY);
			}
			tmpY+=fonth;

			gc.drawString("len    = "+(PatriciaNode.maxb-m_focusNode.b),boxX+25,tmpY);

			tmpY+=fonth;

			gc.drawString("key    = 0x"+String.format("%08x",m_focusNode.key.m_key).toUpperCase(),boxX+25,tmpY);
			
			tmpY+=fonth;
			gc.drawString("mask   = 0x"+String.format("%08x",m_focusNode.key.m_mask).toUpperCase(),boxX+25,tmpY);
			
			tmpY+=fonth;
			if( m_focusNode.info != null ) {
				gc.drawString("info   = 0x"+String.format("%08x",m_focusNode.info.m_info).toUpperCase(),boxX+25,tmpY);
			}
			else {
				gc.drawString("info   = infoNUL",boxX+25,tmpY);
			}

			tmpY+=fonth;

			// Takes the first run of letters and digits after '@' in a node's toString text to
			// show as its identity. Each text must contain such a match, or group(1) throws after
			// a failed find().
			Pattern p = Pattern.compile("@([0-9a-zA-Z]+)");
			// node
			Matcher Node = p.matcher(m_focusNode.toString());
			Node.find();
			gc.drawString("node   = 0x"+Node.group(1),boxX+25,tmpY);
			tmpY+=fonth;

			// node.l
			Matcher tmpNodeL = p.matcher(m_focusNode.l.toString());
			tmpNodeL.find();
			gc.setColor(Color.blue);
			gc.drawString("node.l = 0x"+tmpNodeL.group(1),boxX+25,tmpY);
			tmpY+=fonth;

			// node.r
			Matcher tmpNodeR = p.matcher(m_focusNode.r.toString());
			tmpNodeR.find();
			gc.setColor(Color.red);
			gc.drawString("node.r = 0x"+tmpNodeR.group(1),boxX+25,tmpY);
			tmpY+=fonth;

			// node.p
			gc.setColor(new Color(0,140,40));
			if( m_focusNode.p != null ) {
				Matcher tmpNodeP = p.matcher(m_focusNode.p.toString());
				tmpNodeP.find();
				gc.drawString("node.p = 0x"+tmpNodeP.group(1),boxX+25,tmpY);
			}
			else {
				gc.drawString("node.p = null",boxX+25,tmpY);
			}
			tmpY+=fonth;

			// Every arrow starts at the centre of the focus node; x2/y2 and the control point are
			// set per link below.
			QuadCurve2D.Float curve = new QuadCurve2D.Float();

			curve.x1 = m_focusNode.m_x + m_nodeDiameter/2;
			curve.y1 = m_focusNode.m_y + m_nodeDiameter/2;

			//
			// Draw left- and right tree arrows
			//
			if( !m_focusNode.m_collapsed ) {

				PattyDrawNode rightNode = (PattyDrawNode)m_focusNode.r;
				PattyDrawNode leftNode = (PattyDrawNode)m_focusNode.l;

				// Pass 0 draws the left link in blue and pass 1 the right link in red.
				for(int lr=0; lr<2; lr++) {

					if( lr == 0 ) {
						gc.setColor(new Color(0,0,180));
						if( leftNode != null ) {
							curve.x2 = ((PattyDrawNode)m_focusNode.l).m_x+m_nodeDiameter/2;
							curve.y2 = ((PattyDrawNode)m_focusNode.l).m_y+m_nodeDiameter/2;
						}
					}
					if( lr == 1 && rightNode != null ) {

						gc.setColor(new Color(180,0,0));

						curve.x2 = ((PattyDrawNode)m_focusNode.r).m_x+m_nodeDiameter/2;
						curve.y2 = ((PattyDrawNode)m_focusNode.r).m_y+m_nodeDiameter/2;
					}

					// A link that goes down the screen is bent through a control point at the
					// upper-left corner (left link) or upper-right corner (right link) of the box
					// spanned by its ends. A downward triangle at the child's centre serves as the
					// arrowhead.
					if( curve.y1 < curve.y2 ) {
						// Draw left arrow tip
						if(  lr == 0 ) {
							curve.ctrlx = Math.min(curve.x1, curve.x2);
							curve.ctrly = Math.min(curve.y1, curve.y2);
						}
						// Draw right arrow tip
						else {
							curve.ctrlx = Math.max(curve.x1, curve.x2);
							curve.ctrly = Math.min(curve.y1, curve.y2);
						}
						((Graphics2D)gc).draw(curve);
						Polygon poly = new Polygon();
						poly.addPoint((int)curve.x2,(int)curve.y2);
						poly.addPoint((int)curve.x2-m_nodeDiameter/4,(int)curve.y2-m_nodeDiameter/2);
						poly.addPoint((int)curve.x2+m_nodeDiameter/4,(int)curve.y2-m_nodeDiameter/2);
						gc.fillPolygon(poly);
						gc.drawPolygon(poly);

					}
					// Line goes upwards
					else if( curve.y1 > curve.y2 ) {

						if( curve.x1 < curve.x2 ) {
							curve.ctrlx = Math.min(curve.x1, curve.x2);
							curve.ctrly = Math.min(curve.y1, curve.y2);
							((Graphics2D)gc).draw(curve);

							Polygon poly = new Polygon();
							poly.addPoint((int)curve.x2,(int)curve.y2);
							poly.addPoint((int)curve.x2-m_nodeDiameter/2,(int)curve.y2-m_nodeDiameter/4);
							poly.addPoint((int)curve.x2-m_nodeDiameter/2,(int)curve.y2+m_nodeDiameter/4);
							gc.fillPolygon(poly);
							gc.drawPolygon(poly);

						} else if( curve.x1 > curve.x2 ) {
							curve.ctrlx = Math.max(curve.x1, curve.x2);
							curve.ctrly = Math.min(curve.y1, curve.y2);
							((Graphics2D)gc).draw(curve);

							Polygon poly = new Polygon();
							poly.addPoint((int)curve.x2,(int)curve.y2);
							poly.addPoint((int)curve.x2+m_nodeDiameter/2,(int)curve.y2-m_nodeDiameter/4);
							poly.addPoint((int)curve.x2+m_nodeDiameter/2,(int)curve.y2+m_nodeDiameter/4);
							gc.fillPolygon(poly);
							gc.drawPolygon(poly);

						} else {
							// With both ends in the same column, the control point is pushed
							// sideways by the vertical distance. With y1=200 and y2=100, a left
							// link gets ctrlx = x1-100 and a right link ctrlx = x1+100, both at
							// the target's height.
							Polygon poly = new Polygon();
							poly.addPoint((int)curve.x2,(int)curve.y2);
							// Draw left arrow tip
							if(  lr == 0 ) {
								curve.ctrlx = curve.x1-(curve.y1-curve.y2);
								curve.ctrly = curve.y2;
								poly.addPoint((int)curve.x2-m_nodeDiameter/2,(int)curve.y2-m_nodeDiameter/4);
								poly.addPoint((int)curve.x2-m_nodeDiameter/2,(int)curve.y2+m_nodeDiameter/4);
							}
							// Draw right arrow tip
							else {
								curve.ctrlx = curve.x1+(curve.y1-curve.y2);
								curve.ctrly = curve.y2;
								poly.addPoint((int)curve.x2+m_nodeDiameter/2,(int)curve.y2-m_nodeDiameter/4);
								poly.addPoint((int)curve.x2+m_nodeDiameter/2,(int)curve.y2+m_nodeDiameter/4);
							}

							((Graphics2D)gc).draw(curve);
							gc.fillPolygon(poly);
							gc.drawPolygon(poly);
						}
					}
					// Same height, e.g. the link leads to the node itself
					else {
						gc.drawOval((int)curve.x1-m_nodeDiameter,(int)curve.y1,m_nodeDiameter*2,m_nodeDiameter*2);

						Polygon poly = new Polygon();
						poly.addPoint((int)curve.x2,(int)curve.y2);
						poly.addPoint((int)curve.x2-m_nodeDiameter/2,(int)curve.y2-m_nodeDiameter/4);
						poly.addPoint((int)curve.x2-m_nodeDiameter/2,(int)curve.y2+m_nodeDiameter/4);
						gc.fillPolygon(poly);
						gc.drawPolygon(poly);
					}
				}
			}
		}

		return;
	}

	/**
	 * Appends the message to the log area and standard output, then moves the caret to the end so
	 * the newest line stays in view.
	 */
	private void printLogMessage( String msg ) {
		m_animationSettingsFrame.m_log.append(msg+"\n");
		System.out.println(msg);
		m_animationSettingsFrame.m_log.setCaretPosition(m_animationSettingsFrame.m_log.getDocument().getLength());
	}

	/**
	 * Ends any drag. The popup check happens on release, where some platforms report the popup
	 * trigger.
	 */
	public void mouseReleased(MouseEvent e) {
		mousePressed = false;
		m_dragNode = null;
		if( e.isPopupTrigger() ) {
			m_contextMenu.show(e.getComponent(), e.getX(), e.getY());
		}
		repaint();
	}

    // Mouse state events
	public void mouseExited(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	/**
	 * Grabs the node under the pointer. The scan does not stop at the first hit, so where boxes
	 * overlap the node created last wins; with no hit m_dragNode stays null from the last release.
	 */
	public void mousePressed(MouseEvent e) {
		mousePressed = true;
		for(int i=0; i<m_nodeContainer.size(); i++ ) {
			PattyDrawNode node = (PattyDrawNode)m_nodeContainer.elementAt(i);
			if( e.getX() >= node.m_x && e.getX() <= node.m_x+m_nodeDiameter &&
					e.getY() >= node.m_y && e.getY() <= node.m_y+m_nodeDiameter ){
				m_dragNode = node;
			}
		}
		repaint();
	}

	/**
	 * A double-click on a node toggles whether its subtree is drawn and flags a reposition. Only
	 * the first node hit is toggled, because the loop breaks after it. The node's l and r must
	 * both be non-null.
	 */
	public void mouseClicked(MouseEvent e) {
		for(int i=0; i<m_nodeContainer.size(); i++ ) {
			PattyDrawNode node = (PattyDrawNode)m_nodeContainer.elementAt(i);
			if( e.getX() >= node.m_x && e.getX() <= node.m_x+m_nodeDiameter &&
					e.getY() >= node.m_y && e.getY() <= node.m_y+m_nodeDiameter ){
				if( e.getClickCount() == 2 ) {
					// When both links lead to nodes with a bit index no lower than this node's, no
					// child lies below it to hide, so nothing changes.
					if( node.b <= node.l.b && node.b <= node.r.b ) {
						// No child below this node, nothing to collapse
					}
					// Uncollapse node
					else if( node.m_collapsed ) {
						node.m_collapsed = false;
						node.m_image = m_nodeNotCollapsedImg;
						m_treeNeedsRefresh = true;
					}
					// Collapse node
					else {
						node.m_collapsed = true;
						node.m_image = m_nodeCollapsedImg;
						m_treeNeedsRefresh = true;
					}
					break;
				}
			}
		}
		repaint();
		return;
	}

	/**
	 * Moves the grabbed node while keeping the grab point under the pointer, using offsets stored
	 * by the last mouseMoved. The next reposition overwrites the moved position.
	 */
	public void mouseDragged(MouseEvent e) {
		if( m_dragNode != null ) {
			m_dragNode.m_x = e.getX()+m_dragNode.m_dragOffsetX;
			m_dragNode.m_y = e.getY()+m_dragNode.m_dragOffsetY;
		}
		repaint();
	}

	/**
	 * Hover handling. The previous focus node loses its highlight and info box on every move. The
	 * first node whose box contains the pointer is focused, unless an ancestor is collapsed and
	 * hides it. The pointer offset is stored for a later drag.
	 */
	public void mouseMoved(MouseEvent e) {
		boolean hitFlag = false;

		PattyDrawNode node = null;
		for(int i=0; i < m_nodeContainer.size(); i++ ) {
			node = (PattyDrawNode)m_nodeContainer.elementAt(i);
			if( e.getX() >= node.m_x && e.getX() <= node.m_x + m_nodeDiameter &&
					e.getY() >= node.m_y && e.getY() <= node.m_y + m_nodeDiameter ){
				hitFlag = true;
				// Traverse node parents, but if a parent is collapsed, it shouldn't be hit
				PattyDrawNode tmpNode = (PattyDrawNode)node.p;
				// Walks up the parent chain until it reaches null or a bit index above maxb; any
				// collapsed ancestor hides the node.
				while(tmpNode != null && tmpNode.b <= PatriciaNode.maxb ) {
					if( tmpNode.m_collapsed ) {
						hitFlag = false;
						break;
					}
					tmpNode = (PattyDrawNode)tmpNode.p;
				}
				break;
			}
		}
		if(m_focusNode != null ) {
			m_focusNode.m_image = m_nodeNotCollapsedImg;
			m_focusNode = null;
		}
		if( hitFlag ) {

			node.m_dragOffsetX = node.m_x-e.getX();
			node.m_dragOffsetY = node.m_y-e.getY();

			node.m_image = m_nodeFocusImg;
			m_focusNode = node;
		}
		repaint();
		return;
	}

	/**
	 * Reads the route file into rows of [key, mask, info]. It uses a bundled resource when the
	 * text field equals the combo box selection, otherwise a file path. Lines whose trimmed text
	 * starts with '#' are skipped. Every other line needs three comma-separated fields, each
	 * holding a hex number with a 0x or 0X prefix. Any exception is logged and null is returned,
	 * so no unfilled row is taken for a route.
	 */
	private int[][] parseRouteFile() {

		int[][] routes = null;
		String routeDesc = null;
		InputStream InpFile = null;
		int k=0;
		int i=0;

		try {

			// Input from bundled resource
			if( ((String)m_animationSettingsFrame.m_routeFiles.getSelectedItem()).equals(m_animationSettingsFrame.m_routeFile.getText()) ){
				InpFile = getClass().getResourceAsStream((String)m_animationSettingsFrame.m_routeFiles.getSelectedItem());
				// available() sizes the buffer, and a single read fills it.
				byte[] bytes = new byte[InpFile.available()];
				InpFile.read(bytes);
				InpFile.close();
				routeDesc = new String(bytes);
			}
			// Input from file
			else {
				InpFile = new FileInputStream(m_animationSettingsFrame.m_routeFile.getText());
				byte[] bytes = new byte[InpFile.available()];
				InpFile.read(bytes);
				InpFile.close();
				routeDesc = new String(bytes);
			}

			// Lines are split on '\n' only, so a trailing '\r' stays; the hex pattern search below
			// ignores it.
			String[] lines = routeDesc.split("\n");

			// First pass counts the non-comment lines to size the array. A blank line is counted
			// too, and parsing it later throws, so such a file gives null.
			for(i=0; i<lines.length; i++ ) {
				if( !lines[i].trim().startsWith("#") ) {
					k++;
				}
			}

			routes = new int[k][3];
			Pattern p = Pattern.compile("(0x|0X)([0-9a-fA-F]+)"); 
			for(i=0, k=0; i<lines.length && k<routes.length; i++ ) {
				if( !lines[i].trim().startsWith("#") ) {
					String[] tokens = lines[i].split(",");
					for( int j=0; j<3; j++ ) {
						String value = tokens[j].trim();
					    Matcher m = p.matcher(value);
					    // Find matching pattern sequence
					    m.find();
					    // The hex digits are parsed as a long and then cast, so all 32-bit
					    // patterns fit: 0xFFFFFFFF gives 4294967295L, which becomes -1. A field
					    // with no 0x number makes group(2) throw, and the file yields null.
					    routes[k][j] = (int)(Long.parseLong(m.group(2), 16));
					}
					k++;
				}
			}
		}
		catch(Exception e ) {
			printLogMessage(e.toString());
			routes = null;
		}
		return(routes);
	}

	/**
	 * Inner class for animation
	 */
	class PatriciaAnimation {

	}

	/**
	 * Each wrapper runs one synchronized method on a new thread, so a second start waits for the
	 * running one to end.
	 */
	private class BuildTreeThread extends PatriciaAnimation implements Runnable {

		public void run() {
			runPatriciaBuildTreeAnimation();
		}
	}
	private class SearchTreeThread extends PatriciaAnimation implements Runnable {

		public void run() {
			runPatriciaSearchTreeAnimation();
		}
	}
	
	private class PrintTreeThread extends PatriciaAnimation implements Runnable {

		public void run() {
			printTree();
		}
	}
	
	/**
	 * Builds the tree from scratch. The frame counter and node list are reset, and the tree is set
	 * up again before the file is parsed, so a parse failure leaves an empty tree. The stop flag
	 * is checked before each insert. The same PatriciaKey object is filled in for every route, and
	 * the refresh flag is set after each insert.
	 */
	public synchronized void runPatriciaBuildTreeAnimation() {

		PatriciaKey key = new PatriciaKey(0,0);
		int i;
		int[][] routes = null;

		m_recordFrameIndex = 0;
		m_nodeContainer.clear();
		
		PatriciaNode.setupPatriciaTree(this);
		
		routes = parseRouteFile();
		if( routes == null ) return;
		
		for( i=0; i < routes.length; i++ ) {
			
			if( m_stopAnimationFlag ) {
				if( m_animationSettingsFrame.m_doRecording.isSelected() ) {
					// On a stop, any frames recorded so far are turned into a movie sized 100
					// pixels smaller than the panel in each direction. The flag is then cleared
					// for the next run.
					JpegImagesToMovie.createMovie(getWidth()-100,getHeight()-100,1,m_animationSettingsFrame.m_animationDirectory.getText(),
					"file://"+m_animationSettingsFrame.m_animationDirectory.getText()+"//"+"PatriciaBuildTree.mov");
				}
				m_stopAnimationFlag=false;
				m_animationSettingsFrame.m_log.append("Build Animation Stopped.\n");
				m_animThread=null;
				return;
			}
			
			key.m_key = routes[i][0];
			key.m_mask = routes[i][1];
			PatriciaNode.insert(key, new PatriciaInfo(routes[i][2]), this);
			
			m_treeNeedsRefresh = true;
			
			repaint();
		}
		
		if( m_animationSettingsFrame.m_doRecording.isSelected() ) {
			JpegImagesToMovie.createMovie(getWidth()-100,getHeight()-100,1,m_animationSettingsFrame.m_animationDirectory.getText(),
			"file://"+m_animationSettingsFrame.m_animationDirectory.getText()+"//"+"PatriciaBuildTree.mov");
		}

		m_animationSettingsFrame.m_log.append("Build Tree Animation Done.\n");
		
	}
	
	/**
	 * Text in the search-key field runs a single search, decoded by Long.decode, so 0x hex, # hex,
	 * octal with a leading 0 and plain decimal are all accepted. An empty field searches every
	 * route's key in turn and checks the found info against the file's third column. Only that
	 * second mode needs a parsed route file and checks the stop flag.
	 */
	public synchronized void runPatriciaSearchTreeAnimation() {

		int i;
		int[][] routes = null;
		String searchKeyStr = null;

		m_recordFrameIndex = 0;

		routes = parseRouteFile();

		PatriciaInfo info = null;
		searchKeyStr = m_animationSettingsFrame.m_searchKey.getText();
		if( searchKeyStr.length() > 0 ) {
			// Redraw page
			m_animationSettingsFrame.m_mask.setText("");
			m_animationSettingsFrame.m_info.setText("");

			info = PatriciaNode.search((int)Long.decode(searchKeyStr).longValue(), this);
			if( info != null ) {
				System.out.print("searchKey="+searchKeyStr+"; "+
						"target=0x"+StringPrefix.createPrefix(8,'0',info.m_info,16)+"\n");
			}
			else {
				System.out.print("searchKey="+searchKeyStr+" not found!"+"\n");
				m_animationSettingsFrame.m_info.setText("Not found!");

			}
		}
		// Search through all items
		else {

			if( routes == null ) return;
			for( i=0; i < routes.length; i++ ) {

				if( m_stopAnimationFlag ) {
					m_stopAnimationFlag=false;
					if( m_animationSettingsFrame.m_doRecording.isSelected() ) {
						JpegImagesToMovie.createMovie(getWidth()-100,getHeight()-100,1,m_animationSettingsFrame.m_animationDirectory.getText(),
						"file://"+m_animationSettingsFrame.m_animationDirectory.getText()+"//"+"PatriciaSearchTree.mov");
					}
					m_animationSettingsFrame.m_log.append("Search Animation Stopped.\n");
					m_animThread=null;
					return;
				}

				// The key being searched is written into the search-key field so the settings
				// window shows it.
				m_animationSettingsFrame.m_searchKey.setText("0x"+StringPrefix.createPrefix(8,'0',routes[i][0],16));
				m_animationSettingsFrame.m_mask.setText("");
				m_animationSettingsFrame.m_info.setText("");

				info = PatriciaNode.search(routes[i][0], this);
				if( info != null ) {
					if( routes[i][2] == info.m_info ) {
						System.out.print("searchKey="+"0x"+StringPrefix.createPrefix(8,'0',routes[i][0],16)+"; "+
								"target="+"0x"+StringPrefix.createPrefix(8,'0',info.m_info,16)+"\n");
					}
					else {
						System.out.print("searchKey="+"0x"+StringPrefix.createPrefix(8,'0',routes[i][0],16)+
								" wrong target found! (target="+"0x"+StringPrefix.createPrefix(8,'0',info.m_info,16)+
								" instead of "+"0x"+StringPrefix.createPrefix(8,'0',routes[i][2],16)+")"+"\n");
					}
				}
				else {
					m_animationSettingsFrame.m_mask.setText("Not found!");
					m_animationSettingsFrame.m_info.setText("Not found!");
					System.out.print("searchKey="+"0x"+StringPrefix.createPrefix(8,'0',routes[i][0],16)+" not found!"+"\n");
				}
				repaint();
			}
		}
		// With recording on, a movie is made in both search modes, even after a single-key search.
		if( m_animationSettingsFrame.m_doRecording.isSelected() ) {
			JpegImagesToMovie.createMovie(getWidth()-100,getHeight()-100,1,m_animationSettingsFrame.m_animationDirectory.getText(),
			"file://"+m_animationSettingsFrame.m_animationDirectory.getText()+"//"+"PatriciaSearchTree.mov");
		}
		m_animationSettingsFrame.m_log.append("Search Tree Animation Done.\n");
	}

	/**
	 * Saves the current picture as patriciatree.jpg in the animation directory, replacing any
	 * earlier save. It runs on its own thread but shares the lock with the animations, so it waits
	 * for a running one.
	 */
	public synchronized void printTree( ) {

		BufferedImage img=new BufferedImage(
				getWidth(),
				getHeight(),
				BufferedImage.TYPE_3BYTE_BGR);
		this.paint(img.getGraphics());
		String Filename = m_animationSettingsFrame.m_animationDirectory.getText()+"//"+"patriciatree"+".jpg";
		File file=new File(Filename);
		try {
			ImageIO.write(img,"jpg",file);
		}
		catch( Exception e ) {printLogMessage(e.toString());}
		m_animationSettingsFrame.m_log.append("Print Tree Done.\n");
	}

	/**
	 * Buttons are told apart by their label text, and only exact JButton instances are handled.
	 * Stop only raises the volatile flag, and only while an animation thread is alive; the animation
	 * thread reads it between steps and clears it.
	 */
	public void actionPerformed(ActionEvent e) {

		// JButton event
		if( e.getSource().getClass() == JButton.class ) {

			if( ((JButton)e.getSource()).getText().equals(buildTreeCommand) ) {
				m_animThread = new Thread( new BuildTreeThread() );
				m_animThread.start();
			}
			else if( ((JButton)e.getSource()).getText().equals(printCommand) ) {
				m_animThread = new Thread( new PrintTreeThread() );
				m_animThread.start();
			}
			else if( ((JButton)e.getSource()).getText().equals(searchTreeCommand) ) {
				m_animThread = new Thread( new SearchTreeThread() );
				m_animThread.start();
			}
			else if( ((JButton)e.getSource()).getText().equals(animationStopCommand) ) {
				// Raised only while the animation thread is alive, so the flag is not left set for
				// the next run when no animation is running.
				if( m_animThread != null && m_animThread.isAlive() ) {
					m_stopAnimationFlag = true;
				}
			}
			else if( ((JButton)e.getSource()).getText().equals(selectAnimationDirCommand) ) {

				JFileChooser chooser = new JFileChooser();
				chooser.setCurrentDirectory(new File("."));
				chooser.setDialogTitle(selectAnimationDirCommand);
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY );

				int returnVal = chooser.showOpenDialog(this);
				if( returnVal == JFileChooser.APPROVE_OPTION ) {
					m_animationSettingsFrame.m_animationDirectory.setText(chooser.getSelectedFile().getAbsolutePath());
				}

			}
			else if( ((JButton)e.getSource()).getText().equals(loadRouteFileCommand) ) {

				JFileChooser chooser = new JFileChooser();
				chooser.setFileSelectionMode(JFileChooser.FILES_ONLY );
				chooser.setFileFilter(new FileExtFilter("txt"));

				int returnVal = chooser.showOpenDialog(this);
				if( returnVal == JFileChooser.APPROVE_OPTION ) {
					m_animationSettingsFrame.m_routeFile.setText(chooser.getSelectedFile().getAbsolutePath());
				}
			}
			// Save current contents from combobox
			else if( ((JButton)e.getSource()).getText().equals(saveRouteFileCommand) ) {

				JFileChooser chooser = new JFileChooser();
				chooser.setFileSelectionMode(JFileChooser.FILES_ONLY );
				chooser.setFileFilter(new FileExtFilter("txt"));

				int returnVal = chooser.showSaveDialog(this);
				if( returnVal == JFileChooser.APPROVE_OPTION ) {
					InputStream InpFile = null;
					try {
						// Input from bundled resource
						if( ((String)m_animationSettingsFrame.m_routeFiles.getSelectedItem()).equals(m_animationSettingsFrame.m_routeFile.getText()) ){
							InpFile = getClass().getResourceAsStream((String)m_animationSettingsFrame.m_routeFiles.getSelectedItem());
							byte[] bytes = new byte[InpFile.available()];
							InpFile.read(bytes);
							InpFile.close();

							String routeDesc = null;
							routeDesc = new String(bytes);
							FileWriter fstream = new FileWriter(chooser.getSelectedFile().getAbsolutePath());
							BufferedWriter out = new BufferedWriter(fstream);
							out.write(routeDesc);
							//Close the output stream
							out.close();
							printLogMessage("Route file contents written");
						}
						// Input from file
						else {
							InpFile = new FileInputStream(m_animationSettingsFrame.m_routeFile.getText());
							byte[] bytes = new byte[InpFile.available()];
							InpFile.read(bytes);
							InpFile.close();

							String routeDesc = null;
							routeDesc = new String(bytes);
							FileWriter fstream = new FileWriter(chooser.getSelectedFile().getAbsolutePath());
							BufferedWriter out = new BufferedWriter(fstream);
							out.write(routeDesc);
							//Close the output stream
							out.close();
							printLogMessage("Route file contents written");
						}
					}
					catch( Exception ex ) {
						printLogMessage(ex.toString());
					}
				}
			}
			else if( ((JButton)e.getSource()).getText().equals(clearSearchKeyCommand) ) {
				m_animationSettingsFrame.m_searchKey.setText("");
				m_animationSettingsFrame.m_mask.setText("");
				m_animationSettingsFrame.m_info.setText("");
			}
			
		}
		// Combobox selection
		else if( e.getSource().getClass() == JComboBox.class && e.getSource() == m_animationSettingsFrame.m_routeFiles ) {
			// Choosing a bundled route file resets recording, nodes and search fields. Its name is
			// copied into the file field, which makes parseRouteFile and the save command read the
			// bundled resource.
			m_recordFrameIndex = 0;
			m_nodeContainer.clear();
			m_animationSettingsFrame.m_searchKey.setText("");
			m_animationSettingsFrame.m_mask.setText("");
			m_animationSettingsFrame.m_info.setText("");
			m_animationSettingsFrame.m_routeFile.setText((String)m_animationSettingsFrame.m_routeFiles.getSelectedItem());

		}
		// Repaints after any action, also for events that changed nothing.
		repaint();
	}
	
}

/*
 * Holds a text, a position and a Graphics context, and draw() paints that text at that position.
 */
package ch.zenvefen.gui_utilities;

import java.awt.Graphics;

public class ContextInfoDisplay {
	Graphics m_g = null;
	int m_x = 0;
	int m_y = 0;
	String m_text = "";
	
	public ContextInfoDisplay(int x, int y, Graphics g, String text){
		m_x = x;
		m_y = y;
		m_g = g;
		m_text = text;
	}
	
	 public void draw(){
	    m_g.drawString(m_text, m_x, m_y);
	 }

}

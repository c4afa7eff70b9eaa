/*
 * Draws white "WWW" at (100, 40) on a black image and checks that every lit pixel lies right of
 * x=100 and no more than 14 rows above y=40, and that more than ten do.
 */
package ch.zenvefen.gui_utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class ContextInfoDisplayTest {

	@Test
	public void drawsItsTextAtItsPosition(){
		BufferedImage img = new BufferedImage(200, 60, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.white);
		new ContextInfoDisplay(100, 40, g, "WWW").draw();
		int elsewhere = 0, atText = 0;
		for (int x = 0; x < 200; x++){
			for (int y = 0; y < 60; y++){
				// A fresh TYPE_INT_RGB image reads as opaque black, 0xff000000, wherever nothing
				// was drawn.
				if (img.getRGB(x, y) != 0xff000000){
					if (x >= 100 && y <= 40 && y > 25) atText++;
					else elsewhere++;
				}
			}
		}
		assertTrue(atText > 10);
		assertEquals(0, elsewhere);
	}
}

/*
 * Starts the program through NetworkSimulator.main on the Swing event thread and finds its window
 * among the open frames. It checks the title, that the split pane holds the navigation bar on the
 * left and the draw panel on the right, and that a resize event marks the tree for refresh. The
 * window is disposed even when a check fails.
 */
package ch.zenvefen.network_simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.event.ComponentEvent;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/** Opens the main window; needs a display (Xvfb). */
public class NetworkSimulatorTest {

	@Test
	public void startOpensTheTitledWindowWithNavBarAndTreePanel() throws Exception {
		// Skipped, not failed, where no display exists.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		NetworkSimulator[] window = new NetworkSimulator[1];
		// invokeAndWait returns only after main and the frame search have run on the event thread,
		// so window[0] is set before the checks read it.
		SwingUtilities.invokeAndWait(() -> {
			NetworkSimulator.main(new String[0]);
			for (java.awt.Frame f : java.awt.Frame.getFrames()){
				if (f instanceof NetworkSimulator) window[0] = (NetworkSimulator)f;
			}
		});
		try {
			assertEquals("PATRICIA Simulator 4.10 by Sam Sample", window[0].getTitle());
			assertTrue(window[0].isShowing());
			assertSame(window[0].pdp, window[0].m_sp.getRightComponent());
			assertSame(window[0].m_navBar, window[0].m_sp.getLeftComponent());
			assertTrue(window[0].m_navBar.getComponentCount() > 20);

			// resizing the window asks the tree panel for a new layout
			boolean[] refresh = new boolean[1];
			SwingUtilities.invokeAndWait(() -> {
				window[0].pdp.m_treeNeedsRefresh = false;
				// dispatchEvent runs the resize listeners at once on this thread, so the flag can
				// be read on the next line.
				window[0].dispatchEvent(new ComponentEvent(window[0], ComponentEvent.COMPONENT_RESIZED));
				refresh[0] = window[0].pdp.m_treeNeedsRefresh;
			});
			assertTrue(refresh[0]);
		}
		finally {
			SwingUtilities.invokeAndWait(() -> window[0].dispose());
		}
	}
}

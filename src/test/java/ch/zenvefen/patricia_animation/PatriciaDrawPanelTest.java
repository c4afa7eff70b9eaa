/*
 * Exercises the PATRICIA tree animation through the panel's own buttons: building trees from
 * bundled and temporary route files, searching keys, stopping runs, saving screenshots, recording
 * frames into a movie, mouse handling and the file choosers. Each test resets the static tree and
 * the cached node image in setUp, then reads results from the control fields, the log text area,
 * captured standard output and PatriciaNode.head. The click helper makes each command synchronous
 * by joining the animation thread it starts, so assertions run after the animation ends.
 */
package ch.zenvefen.patricia_animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the draw panel through its navigation bar, as NetworkSimulator joins them, with the speed
 * slider at 0 so that no step waits.
 */
public class PatriciaDrawPanelTest {
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	/**
	 * Rebuilt before each test; m_ctl is the panel's settings frame, where the tests set inputs
	 * and read results.
	 */
	PatriciaDrawPanel m_dp = null;
	AnimationControl m_ctl = null;

	@Before
	public void setUp() throws Exception {
		// Toolkit caches images by URL for the whole JVM: flushing makes the panel load it anew.
		Toolkit.getDefaultToolkit().getImage(PatriciaDrawPanel.class.getResource("node-found.gif")).flush();
		// The tree is static: each test starts, as the program does, with none.
		PatriciaNode.head = null;
		m_dp = new PatriciaDrawPanel(new JPanel());
		// The fixed size is what the screenshot test expects back as an 800x600 JPEG.
		m_dp.setSize(800, 600);
		m_ctl = m_dp.m_animationSettingsFrame;
		m_ctl.m_animationSpeed.setValue(0);
		// Screenshots, frames and movies are written to the temporary folder, where the tests look
		// for them and which is deleted afterwards.
		m_ctl.m_animationDirectory.setText(m_tmp.getRoot().getAbsolutePath());
	}

	/**
	 * Finds a navigation bar button by its label; the command constants are passed as labels. A
	 * missing button fails the test with an AssertionError instead of returning null.
	 */
	JButton button(String text){
		for (Component c : m_dp.m_navBar.getComponents()){
			if (c instanceof JButton && ((JButton)c).getText().equals(text)){
				return (JButton)c;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Clicks a button and waits for the animation thread it started. Returns what it printed. */
	String click(String text) throws Exception {
		// Output is captured so a search's printed lines can be compared; restoring it in finally
		// keeps later tests printing to the console even when the click throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			button(text).doClick();
			// When no thread was ever started the field is null; join on a finished thread returns
			// at once, and the 60-second bound keeps a hung animation from blocking the test for
			// good.
			if (m_dp.m_animThread != null){
				m_dp.m_animThread.join(60000);
			}
		}
		finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	/**
	 * The log's last line is the status of the last command, such as "Build Tree Animation Done.".
	 */
	String lastLogLine(){
		String[] lines = m_ctl.m_log.getText().split("\n");
		return lines[lines.length-1];
	}

	/**
	 * Counts the rows of a bundled route file that do not start with "#", which the search test
	 * expects to equal the lines the search prints.
	 */
	int dataLines(String routeFile) throws Exception {
		int n = 0;
		for (String line : new String(getClass().getResourceAsStream(routeFile).readAllBytes()).split("\n")){
			if (!line.startsWith("#")) n++;
		}
		return n;
	}

	/**
	 * Rows are joined by newlines with none after the last. The name is fixed, and
	 * TemporaryFolder.newFile fails if the file exists, so each test can call this once.
	 */
	File routeFile(String... lines) throws Exception {
		File f = m_tmp.newFile("routes.txt");
		Files.write(f.toPath(), String.join("\n", lines).getBytes(StandardCharsets.US_ASCII));
		return f;
	}

	@Test
	public void everyBundledRouteFileBuildsAndEachOfItsRoutesIsFoundAgain() throws Exception {
		// Selecting a bundled name puts it into the route file field, so each build reads that
		// file.
		for (String name : AnimationControl.routeFileNames){
			m_ctl.m_routeFiles.setSelectedItem(name);
			click(PatriciaDrawPanel.buildTreeCommand);
			assertEquals(name, "Build Tree Animation Done.", lastLogLine());
			String printed = click(PatriciaDrawPanel.searchTreeCommand);
			assertEquals(name, "Search Tree Animation Done.", lastLogLine());
			// With no search key set, the search must print one line per route, and none of them
			// may say "wrong" or "not found".
			assertEquals(name, dataLines(name), printed.split("\n").length);
			assertFalse(name + printed, printed.contains("wrong") || printed.contains("not found"));
		}
	}

	@Test
	public void searchKeyShowsMaskAndInfoOfTheCoveringRoute() throws Exception {
		m_ctl.m_routeFiles.setSelectedItem("RouteFile_small.txt");
		click(PatriciaDrawPanel.buildTreeCommand);
		m_ctl.m_searchKey.setText("0xC0A80105");
		// 0xC0A80105 falls in the route of RouteFile_small.txt with mask 0xffffff00, whose info
		// 0x0000000a is printed as the target.
		assertEquals("searchKey=0xC0A80105; target=0x0000000a\n", click(PatriciaDrawPanel.searchTreeCommand));
		assertEquals("0xffffff00", m_ctl.m_mask.getText());
		assertEquals("0x0000000a", m_ctl.m_info.getText());
		// checkImage waits for the load that the panel started, without starting one itself.
		for (int t = 0; t < 100 && (m_dp.checkImage(m_dp.m_nodeFoundImg, null) & ImageObserver.ALLBITS) == 0; t++){
			Thread.sleep(20);
		}
		// Painting into an off-screen image lets the pixel be read without a visible window.
		BufferedImage shot = new BufferedImage(m_dp.getWidth(), m_dp.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
		m_dp.paint(shot.getGraphics());
		// Lines and the info box's arrow start at the node's centre; its lower left corner stays clear.
		assertEquals(ImageIO.read(getClass().getResource("node-found.gif")).getRGB(8, 8),
				shot.getRGB(m_dp.m_focusNode.m_x+1, m_dp.m_focusNode.m_y+m_dp.m_nodeDiameter-2));
	}

	@Test
	public void routeBelowTheHeadWithOddKeyIsFoundUnderHeadLeft() throws Exception {
		// The first row is a 0/0 default route; the last is a /32 route whose key has its lowest
		// bit set.
		File f = routeFile("0x00000000, 0x00000000, 0x00000009", "0x0A000000, 0xFF000000, 0x00000001",
				"0xC0A80001, 0xFFFFFFFF, 0x00000002");
		m_ctl.m_routeFile.setText(f.getAbsolutePath());
		click(PatriciaDrawPanel.buildTreeCommand);
		// With the head's right link pointing back to the head, the search for the odd key must
		// still reach its route below head.l.
		assertSame(PatriciaNode.head, PatriciaNode.head.r);
		m_ctl.m_searchKey.setText("0xC0A80001");
		click(PatriciaDrawPanel.searchTreeCommand);
		assertEquals("0x00000002", m_ctl.m_info.getText());
	}

	@Test
	public void searchThatEndsAtTheHeadWithoutDefaultRouteSaysNotFound() throws Exception {
		// No 0/0 row here: 0x01000000 lies in neither route, so the search ends at the head, shows
		// "Not found!" and still logs Done.
		File f = routeFile("0x0A000000, 0xFF000000, 0x00000001", "0xC0A80000, 0xFFFF0000, 0x00000002");
		m_ctl.m_routeFile.setText(f.getAbsolutePath());
		click(PatriciaDrawPanel.buildTreeCommand);
		m_ctl.m_searchKey.setText("0x01000000");
		click(PatriciaDrawPanel.searchTreeCommand);
		assertEquals("Not found!", m_ctl.m_info.getText());
		assertEquals("Search Tree Animation Done.", lastLogLine());
	}

	@Test
	public void routeFileThatCannotBeReadOrParsedIsLoggedAndBuildsNothing() throws Exception {
		m_ctl.m_routeFile.setText(new File(m_tmp.getRoot(), "none.txt").getAbsolutePath());
		click(PatriciaDrawPanel.buildTreeCommand);
		assertTrue(m_ctl.m_log.getText(), m_ctl.m_log.getText().contains("FileNotFoundException"));
		// A blank line is no route: the rows from it on must not be inserted as 0/0 routes.
		File f = routeFile("0x0A000000, 0xFF000000, 0x00000001", "", "0xC0A80000, 0xFFFF0000, 0x00000002");
		m_ctl.m_routeFile.setText(f.getAbsolutePath());
		click(PatriciaDrawPanel.buildTreeCommand);
		assertTrue(lastLogLine(), lastLogLine().contains("IllegalStateException"));
		assertSame(PatriciaNode.head, PatriciaNode.head.l);
	}

	// Without the observer the old insert made the head its own parent, so the search never ended.
	@Test(timeout = 10000)
	public void insertAndSearchWithoutObserverKeepEveryRoute() {
		// Builds the tree without clicks; the null last arguments take the path with no observer,
		// and the timeout turns an endless search into a failure after ten seconds.
		PatriciaNode.setupPatriciaTree(m_dp);
		PatriciaNode.insert(new PatriciaKey(0x0A000000, 0xFF000000), new PatriciaInfo(1), null);
		PatriciaNode.insert(new PatriciaKey(0xC0A80000, 0xFFFF0000), new PatriciaInfo(2), null);
		assertEquals(1, PatriciaNode.search(0x0A000001, null).m_info);
		assertEquals(2, PatriciaNode.search(0xC0A80001, null).m_info);
	}

	@Test
	public void clearSearchKeyEmptiesKeyMaskAndInfo() throws Exception {
		// Any values do; their emptiness after the click shows that all three fields were cleared.
		m_ctl.m_searchKey.setText("10");
		m_ctl.m_mask.setText("0xff000000");
		m_ctl.m_info.setText("0x00000002");
		click(PatriciaDrawPanel.clearSearchKeyCommand);
		assertEquals("", m_ctl.m_searchKey.getText() + m_ctl.m_mask.getText() + m_ctl.m_info.getText());
	}

	@Test
	public void choosingABundledRouteFileSetsItsNameAndClearsTheSearchFields() throws Exception {
		m_ctl.m_searchKey.setText("10");
		m_ctl.m_info.setText("Not found!");
		// The field gets the bare bundled name, not a path.
		m_ctl.m_routeFiles.setSelectedItem("RouteFile_shallow.txt");
		assertEquals("RouteFile_shallow.txt", m_ctl.m_routeFile.getText());
		assertEquals("", m_ctl.m_searchKey.getText() + m_ctl.m_mask.getText() + m_ctl.m_info.getText());
	}

	@Test
	public void stopEndsARunningBuildOrSearchAndIsIgnoredWhenNothingRuns() throws Exception {
		m_ctl.m_routeFiles.setSelectedItem("RouteFile_large.txt");
		click(PatriciaDrawPanel.buildTreeCommand);
		// click already joined the build's thread, so this Stop reaches an idle panel and must
		// leave the next build unaffected.
		click(PatriciaDrawPanel.animationStopCommand);
		click(PatriciaDrawPanel.buildTreeCommand);
		assertEquals("Build Tree Animation Done.", lastLogLine());
		int nodes = m_dp.m_nodeContainer.size();

		// A speed of 20 makes each step pause, so the run is still going 300 ms after doClick,
		// which unlike click does not wait for the thread.
		m_ctl.m_animationSpeed.setValue(20);
		String[] commands = {PatriciaDrawPanel.buildTreeCommand, PatriciaDrawPanel.searchTreeCommand};
		String[] logs = {"Build Animation Stopped.", "Search Animation Stopped."};
		for (int i=0; i<2; i++){
			button(commands[i]).doClick();
			Thread.sleep(300);
			click(PatriciaDrawPanel.animationStopCommand);
			assertEquals(logs[i], lastLogLine());
		}
		// The stopped build left fewer nodes than the complete one, showing that Stop cut it
		// short.
		assertTrue(m_dp.m_nodeContainer.size() < nodes);
	}

	@Test
	public void speedSliderPausesEachStepAndNodeInfoFollowsItsCheckBox() throws Exception {
		m_ctl.m_routeFiles.setSelectedItem("RouteFile_minimal.txt");
		// The 450 below is 3 steps times 150.
		m_ctl.m_animationSpeed.setValue(150);
		long start = System.currentTimeMillis();
		click(PatriciaDrawPanel.buildTreeCommand);
		// head and two nodes are drawn, each followed by a pause
		assertTrue(System.currentTimeMillis() - start >= 450);

		PatriciaNode leaf = PatriciaNode.head.l;
		// searchNodeCallback sets the focus node only while the node info box is ticked.
		m_ctl.m_showNodeInfo.setSelected(false);
		m_dp.searchNodeCallback(leaf);
		assertEquals(null, m_dp.m_focusNode);
		m_ctl.m_showNodeInfo.setSelected(true);
		m_dp.searchNodeCallback(leaf);
		assertSame(leaf, m_dp.m_focusNode);
	}

	@Test
	public void saveScreenWritesThePanelAsJpeg() throws Exception {
		m_ctl.m_routeFiles.setSelectedItem("RouteFile_small.txt");
		click(PatriciaDrawPanel.buildTreeCommand);
		// The screenshot goes to patriciatree.jpg in the animation directory.
		click(PatriciaDrawPanel.printCommand);
		assertEquals("Print Tree Done.", lastLogLine());
		BufferedImage img = ImageIO.read(new File(m_tmp.getRoot(), "patriciatree.jpg"));
		assertEquals(800, img.getWidth());
		assertEquals(600, img.getHeight());
	}

	@Test
	public void recordingWritesAFramePerStepAndAMovieOfThem() throws Exception {
		// With recording on, each drawn step is saved as patriciatree plus an 8-digit number, and
		// the frames are joined into a movie named after the animation.
		m_ctl.m_doRecording.setSelected(true);
		m_ctl.m_routeFiles.setSelectedItem("RouteFile_minimal.txt");
		click(PatriciaDrawPanel.buildTreeCommand);
		File[] frames = m_tmp.getRoot().listFiles((dir, name) -> name.matches("patriciatree\\d{8}\\.jpg"));
		// RouteFile_minimal gives three steps, as in the speed test: three frames and a
		// three-sample movie.
		assertEquals(3, frames.length);
		assertEquals(3, movieFrames(new File(m_tmp.getRoot(), "PatriciaBuildTree.mov")));

		File searchDir = m_tmp.newFolder("search");
		// A separate folder keeps the build's frames out of the search movie, as the movie takes
		// every .jpg of its directory.
		m_ctl.m_animationDirectory.setText(searchDir.getAbsolutePath());
		m_ctl.m_searchKey.setText("#C0A80001");
		click(PatriciaDrawPanel.searchTreeCommand);
		frames = searchDir.listFiles((dir, name) -> name.endsWith(".jpg"));
		assertTrue(frames.length >= 2);
		for (File frame : frames){
			assertEquals(600, ImageIO.read(frame).getHeight());
		}
		assertEquals(frames.length, movieFrames(new File(searchDir, "PatriciaSearchTree.mov")));
	}

	/** The sample count of the movie's sample size table (stsz). */
	static int movieFrames(File movie) throws Exception {
		// ISO-8859-1 maps each byte to one char, so string indexes equal byte offsets. After the
		// 4-byte type come a 1-byte version, 3 flag bytes and a 4-byte sample size, so +12 reaches
		// the big-endian 32-bit sample count.
		byte[] b = Files.readAllBytes(movie.toPath());
		String text = new String(b, StandardCharsets.ISO_8859_1);
		int i = text.indexOf("stsz") + 12;
		return ((b[i] & 0xff) << 24) | ((b[i+1] & 0xff) << 16) | ((b[i+2] & 0xff) << 8) | (b[i+3] & 0xff);
	}

	@Test
	public void mouseHoversDragsAndCollapsesNodes() throws Exception {
		m_ctl.m_routeFiles.setSelectedItem("RouteFile_small.txt");
		click(PatriciaDrawPanel.buildTreeCommand);
		// The paint comes before node.m_x and m_y are read, so the events below aim one pixel
		// inside where the node is drawn.
		m_dp.paint(new BufferedImage(800, 600, BufferedImage.TYPE_3BYTE_BGR).getGraphics());
		PattyDrawNode node = (PattyDrawNode)PatriciaNode.head.l;
		int x = node.m_x + 1, y = node.m_y + 1;

		mouse(MouseEvent.MOUSE_MOVED, x, y, 0);
		assertSame(node, m_dp.m_focusNode);
		// Click count 2 is a double click, which toggles collapse, so the second one restores the
		// node.
		mouse(MouseEvent.MOUSE_CLICKED, x, y, 2);
		assertTrue(node.m_collapsed);
		mouse(MouseEvent.MOUSE_CLICKED, x, y, 2);
		assertFalse(node.m_collapsed);

		mouse(MouseEvent.MOUSE_PRESSED, x, y, 1);
		mouse(MouseEvent.MOUSE_DRAGGED, x + 40, y + 30, 1);
		mouse(MouseEvent.MOUSE_RELEASED, x + 40, y + 30, 1);
		// The drag moves the node by (40, 30): x is m_x+1, so the old m_x plus 40 is x+39.
		assertEquals(x + 39, node.m_x);
		assertEquals(y + 29, node.m_y);
	}

	void mouse(int id, int x, int y, int clicks){
		// Button 1, no modifiers; dispatchEvent delivers the event to the panel's listeners before
		// returning.
		m_dp.dispatchEvent(new MouseEvent(m_dp, id, System.currentTimeMillis(), 0, x, y, clicks, false, MouseEvent.BUTTON1));
	}

	@Test
	public void choosersLoadAndSaveRouteFilesAndSetTheStorageDirectory() throws Exception {
		// The choosers open real dialogs, so the test is skipped without a display.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File loaded = routeFile("0x0A000000, 0xFF000000, 0x00000007");
		answerChooser(PatriciaDrawPanel.loadRouteFileCommand, loaded);
		assertEquals(loaded.getAbsolutePath(), m_ctl.m_routeFile.getText());
		click(PatriciaDrawPanel.buildTreeCommand);
		// The loaded file's only route has info 7 and ends up as the head's left child.
		assertEquals(7, PatriciaNode.head.l.info.m_info);

		File saved = new File(m_tmp.getRoot(), "saved.txt");
		answerChooser(PatriciaDrawPanel.saveRouteFileCommand, saved);
		assertEquals("Route file contents written", lastLogLine());
		assertEquals(new String(Files.readAllBytes(loaded.toPath())), new String(Files.readAllBytes(saved.toPath())));

		File dir = m_tmp.newFolder("frames");
		answerChooser(PatriciaDrawPanel.selectAnimationDirCommand, dir);
		assertEquals(dir.getAbsolutePath(), m_ctl.m_animationDirectory.getText());
	}

	/** Clicks the button and approves the chooser it opens with the given file. */
	void answerChooser(String command, File choice) throws Exception {
		// The helper polls every 50 ms for a showing dialog and takes its content pane's first
		// component as the chooser, then approves it on the event thread. It must start before the
		// click, since the modal dialog keeps invokeAndWait from returning until it closes.
		Thread answer = new Thread(() -> {
			JFileChooser chooser = null;
			while (chooser == null){
				for (Window w : Window.getWindows()){
					if (w instanceof JDialog && w.isShowing()){
						chooser = (JFileChooser)((JDialog)w).getContentPane().getComponent(0);
					}
				}
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
			JFileChooser open = chooser;
			SwingUtilities.invokeLater(() -> {
				open.setSelectedFile(choice);
				open.approveSelection();
			});
		});
		// A daemon thread, so a chooser that never appears does not keep the JVM alive.
		answer.setDaemon(true);
		answer.start();
		SwingUtilities.invokeAndWait(() -> button(command).doClick());
	}
}

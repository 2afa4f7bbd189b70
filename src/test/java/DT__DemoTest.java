/*
 * Tests DT__Demo end to end: start runs main once, picks the open DT__Demo among all frames, and
 * collects its radio buttons and the last JButton from the content pane. Every click runs on the
 * event thread through printed, which captures standard output so tests can check the printed
 * messages. The clipboard lives in the file clipboard.bmp in the working directory, so tests write
 * an image there before a click and read the result back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives DT__Demo as main starts it, under a display, in the working directory target/ where the
 * user32 stand-in keeps the clipboard as clipboard.bmp.
 */
public class DT__DemoTest {
	static final File DLL = new File("recodt.dll");
	static final File CLIPBOARD = new File("clipboard.bmp");
	static String startOutput;
	static DT__Demo frame;
	static List<JRadioButton> radioButtons = new ArrayList<>();
	static JButton button;

	@BeforeClass
	public static void start() throws Exception {
		// Deleting the DLL first lets the isFile check in startCopiesRecodtAndOpensTheFrame show
		// that main itself copies it.
		DLL.delete();
		startOutput = printed(() -> DT__Demo.main(new String[0]));
		for (Frame each : Frame.getFrames())
			if (each instanceof DT__Demo) frame = (DT__Demo) each;
		for (Component each : frame.getContentPane().getComponents())
			if (each instanceof JRadioButton) radioButtons.add((JRadioButton) each);
			else if (each instanceof JButton) button = (JButton) each;
	}

	/** Runs the action on the event thread, then what it queued there, and returns what they printed. */
	static String printed(Runnable action) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			SwingUtilities.invokeAndWait(action);
			// An empty task on the same queue waits until work the action queued behind itself has
			// run, so that output is captured too.
			SwingUtilities.invokeAndWait(() -> {});
		} finally {
			// Restored in finally so a throwing action does not leave System.out redirected for
			// later tests.
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void startCopiesRecodtAndOpensTheFrame() throws Exception {
		assertTrue(DLL.isFile());
		assertTrue(startOutput.contains("jna library path --> "));
		assertEquals("DT DEMO", frame.getTitle());
		assertTrue(frame.isShowing());
		assertEquals(10, radioButtons.size());
		// A second frame is built inside printed to capture what its constructor prints, and
		// dispose closes it again at once.
		assertTrue(printed(() -> new DT__Demo().dispose()).contains("/recodt.dll --> exported"));
	}

	@Test
	public void clickThresholdsTheClipboardImageWithTheChosenAlgorithm() throws Exception {
		// Left half dark gray, right half light gray: each algorithm must turn x 0 to 19 black (0)
		// and x 20 to 39 white (0xFFFFFF).
		BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_3BYTE_BGR);
		for (int y = 0; y < 20; y++)
			for (int x = 0; x < 40; x++)
				image.setRGB(x, y, x < 20 ? 0x303838 : 0xC8C0C8);
		for (JRadioButton chosen : radioButtons) {
			// Rewritten each round because the previous click replaced the file with its
			// thresholded result.
			ImageIO.write(image, "bmp", CLIPBOARD);
			printed(chosen::doClick);
			for (JRadioButton each : radioButtons)
				assertEquals(each.getText(), each == chosen, each.isSelected());
			assertTrue(chosen.getText(), printed(button::doClick).contains("DIB converted !"));
			BufferedImage result = ImageIO.read(CLIPBOARD);
			for (int y = 0; y < 20; y++)
				for (int x = 0; x < 40; x++)
					assertEquals(chosen.getText() + " at " + x + "," + y, x < 20 ? 0 : 0xFFFFFF, result.getRGB(x, y) & 0xFFFFFF);
		}
	}

	@Test
	public void clickWithoutImagePrintsNoDib() throws Exception {
		CLIPBOARD.delete();
		assertTrue(printed(button::doClick).contains("No DIB in clipboard !"));
		assertFalse(CLIPBOARD.exists());
		// Opening succeeds only if the click closed the clipboard again.
		assertTrue("clipboard left open", Clpbrd.INSTANCE.OpenClipboard(0));
		Clpbrd.INSTANCE.CloseClipboard();
	}

	@Test
	public void everyRecoDTApiCallAnswersThroughTheLoadedLibrary() throws Exception {
		for (Method call : RecoDTApi.class.getDeclaredMethods()) {
			Object[] arguments = new Object[call.getParameterCount()];
			for (int i = 0; i < arguments.length; i++)
				arguments[i] = call.getParameterTypes()[i] == String.class ? "demo" : (Object) (-1);
			call.invoke(RecoDTApi.INSTANCE, arguments);
		}
	}
}

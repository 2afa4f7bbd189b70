/*
 * Swing demo that thresholds the image on the Windows clipboard through a native library. The
 * constructor first adds the jar's directory to jna.library.path and copies recodt.dll out of the
 * jar, then gets the native bindings and builds ten mutually exclusive algorithm choices and one
 * button. Each button click opens a library session, takes a copy of the clipboard DIB, runs the
 * selected algorithm on it in place, puts the copy back on the clipboard and ends the session.
 */
import com.sun.jna.Memory;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.CodeSource;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

/**
 * The only field is the content pane; the radio buttons and native bindings are constructor locals
 * captured by the button listener.
 */
public class DT__Demo extends JFrame {

	private JPanel contentPane;
	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds and shows the frame on the event dispatch thread, as Swing requires for creating
		// components; if the constructor throws, the trace is printed and no window appears.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					DT__Demo frame = new DT__Demo();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * Extract a file from inside the jar into the current directory.
	 * @param fileToExtract Name of file from Jar ex : /xx.dll
	 * @return Always true; errors are only printed
	 */
	private static boolean extract_File(String fileToExtract)
	{
		try
		{	 
			Class cls = DT__Demo.class;
	        InputStream in;
	        in = cls.getResourceAsStream(fileToExtract);
	         
	         
			// The resource path is made relative by prefixing '.', so '/recodt.dll' becomes
			// './recodt.dll' in the working directory, not beside the jar.
			File fileOut = new File( "." + fileToExtract);
			if (!fileOut.exists())// if the lib have been extracted before we never extracted again
			{
				DataOutputStream writer = new DataOutputStream(new FileOutputStream(fileOut));
	           long oneChar = 0;
				// Copies one byte per read() until -1 marks end of stream; write(int) keeps only
				// the low eight bits of each value.
				while ((oneChar = in.read()) != -1) 
				{
	                writer.write((int)oneChar);
	            }
				writer.close();
			}
			else System.out.println(fileToExtract +" --> exported");
			// The input stream is closed on both branches, including when no copy was made because
			// the file already existed.
			in.close();	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Create the frame.
	 */
	public DT__Demo() {
		setTitle("DT DEMO");
		Class cls = DT__Demo.class;
		java.security.CodeSource codeSource = cls.getProtectionDomain().getCodeSource();
		try{
			// Prepends the jar's directory to the existing search path, joined by ';', the Windows
			// path separator; e.g. a jar in C:\app with an old value of C:\lib gives
			// C:\app;C:\lib.
			String libpath = System.getProperty("jna.library.path");
			File jarFile = new File(codeSource.getLocation().toURI().getPath());
			String jarDir = jarFile.getParentFile().getPath();
			jarDir += ";"+libpath;
			System.setProperty("jna.library.path", jarDir); //add jar path which is inspect by jna
			libpath = System.getProperty("jna.library.path");
			System.out.println("jna library path --> " + libpath);
			System.out.println("jar         path --> "+jarDir);		
		}catch(Exception ee){}
		// Order matters here: reading RecoDTApi.INSTANCE initializes the interface, which runs
		// Native.loadLibrary, so the search path and the extracted DLL must be in place before
		// that line.
		extract_File("/recodt.dll");
		RecoDTApi recoDTApi = RecoDTApi.INSTANCE;
		Clpbrd Clipbrd = Clpbrd.INSTANCE;


		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 589, 325);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// With a null layout every component is placed only by the absolute setBounds rectangles
		// below, inside the 589x325 frame.
		contentPane.setLayout(null);
		
		// One ButtonGroup keeps a single button selected; the if-chain in the listener runs it.
		ButtonGroup algorithms = new ButtonGroup();
		// The buttons are final so the anonymous listener can read them; this one starts selected,
		// so the if-chain below finds one button selected.
		final JRadioButton rdbtnDynamicthresholdminmax = new JRadioButton("DynamicThresholdMinMax");
		rdbtnDynamicthresholdminmax.setSelected(true);
		rdbtnDynamicthresholdminmax.setBounds(6, 7, 213, 23);
		contentPane.add(rdbtnDynamicthresholdminmax);
		algorithms.add(rdbtnDynamicthresholdminmax);
		
		final JRadioButton rdbtnDynamicthresholdaverage = new JRadioButton("DynamicThresholdAverage");
		rdbtnDynamicthresholdaverage.setBounds(6, 39, 213, 23);
		contentPane.add(rdbtnDynamicthresholdaverage);
		algorithms.add(rdbtnDynamicthresholdaverage);
		
		final JRadioButton rdbtnAdvancedthresholddeviation = new JRadioButton("AdvancedThresholdDeviation");
		rdbtnAdvancedthresholddeviation.setBounds(6, 65, 213, 23);
		contentPane.add(rdbtnAdvancedthresholddeviation);
		algorithms.add(rdbtnAdvancedthresholddeviation);
		
		final JRadioButton rdbtnAdvancedthresholdvariance = new JRadioButton("AdvancedThresholdVariance");
		rdbtnAdvancedthresholdvariance.setBounds(6, 91, 213, 23);
		contentPane.add(rdbtnAdvancedthresholdvariance);
		algorithms.add(rdbtnAdvancedthresholdvariance);
		
		final JRadioButton rdbtnEdgethreshold = new JRadioButton("EdgeThreshold");
		rdbtnEdgethreshold.setBounds(6, 117, 109, 23);
		contentPane.add(rdbtnEdgethreshold);
		algorithms.add(rdbtnEdgethreshold);
		
		final JRadioButton rdbtnAdaptivethresholdminmax = new JRadioButton("AdaptiveThresholdMinMax");
		rdbtnAdaptivethresholdminmax.setBounds(6, 143, 199, 23);
		contentPane.add(rdbtnAdaptivethresholdminmax);
		algorithms.add(rdbtnAdaptivethresholdminmax);
		
		final JRadioButton rdbtnAdaptivethresholdaverage = new JRadioButton("AdaptiveThresholdAverage");
		rdbtnAdaptivethresholdaverage.setBounds(6, 169, 213, 23);
		contentPane.add(rdbtnAdaptivethresholdaverage);
		algorithms.add(rdbtnAdaptivethresholdaverage);
		
		final JRadioButton rdbtnBacktrackthresholdminmax = new JRadioButton("BackTrackThresholdMinMax");
		rdbtnBacktrackthresholdminmax.setBounds(6, 195, 199, 23);
		contentPane.add(rdbtnBacktrackthresholdminmax);
		algorithms.add(rdbtnBacktrackthresholdminmax);
		
		final JRadioButton rdbtnBacktrackthresholdaverage  = new JRadioButton("BackTrackThresholdAverage"); 
		rdbtnBacktrackthresholdaverage.setBounds(6, 221, 213, 23);
		contentPane.add(rdbtnBacktrackthresholdaverage);
		algorithms.add(rdbtnBacktrackthresholdaverage);
		
		final JRadioButton rdbtnAdaptivethresholdbacktrack = new JRadioButton("AdaptiveThresholdBackTrack");
		rdbtnAdaptivethresholdbacktrack.setBounds(6, 247, 213, 23);
		contentPane.add(rdbtnAdaptivethresholdbacktrack);
		algorithms.add(rdbtnAdaptivethresholdbacktrack);
		

		
		/*Click Button assign image to Threshold */
		JButton btnThreshold = new JButton("Copy image From Clipboard and Threshold it!");
		btnThreshold.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				final int CF_DIB =8;
				// A new session is opened on every click and is ended by DT_Done on both the
				// success and the no-image branch.
				int Session = recoDTApi.DT_Init("demo", "demo");
				// Owner handle 0; the clipboard must stay open across GetClipboardData,
				// EmptyClipboard and SetClipboardData, and is closed on both branches.
				Clipbrd.OpenClipboard(0);
				int hBitmap = Clipbrd.GetClipboardData(CF_DIB);
				// A zero handle means the clipboard holds no CF_DIB data or the call failed.
				if (hBitmap != 0)
				{
					// Only the first four bytes are used, as an int slot that holds the duplicated
					// handle.
					Memory  Buffer = new Memory(5024);				// Allocate a block of memory of the specified size
					// The clipboard owns hBitmap and frees it at EmptyClipboard, so the
					// work is done on a copy; Buffer.getInt(0) is that copy's handle.
					Buffer.setInt(0, Ole32.INSTANCE.OleDuplicateData(hBitmap, CF_DIB, 0));
					// The arguments after the handle map to the declared parameters; for example
					// 7, 7, 20, 128 are iLocalRadiusX, iLocalRadiusY, iLimitLevel and iDynLevel,
					// and the back-track calls pass 140, 200, 70 as iLimitLevel,
					// iDividePercentLevel and iStepLevel.
					if ( rdbtnDynamicthresholdminmax.isSelected())
						recoDTApi.DT_DynamicThresholdMinMax(Session, Buffer.getInt(0), 7, 7, 20, 128) ;
					else if ( rdbtnDynamicthresholdaverage.isSelected())
						recoDTApi.DT_DynamicThresholdAverage(Session, Buffer.getInt(0), 7, 7, 20, 128); 
					else if (rdbtnAdvancedthresholddeviation.isSelected())
						recoDTApi.DT_AdvancedThresholdDeviation(Session, Buffer.getInt(0), 7, 7, 128, 128);
					else if (rdbtnAdvancedthresholdvariance.isSelected())
						recoDTApi.DT_AdvancedThresholdVariance(Session, Buffer.getInt(0), 7, 7, 128, 128);
					else if( rdbtnEdgethreshold.isSelected())
						recoDTApi.DT_EdgeThreshold(Session, Buffer.getInt(0), 5, 5, 20, 5);
					else if (rdbtnAdaptivethresholdminmax.isSelected())
						recoDTApi.DT_AdaptiveThresholdMinMax(Session, Buffer.getInt(0), 7, 7, 20, 128);
					else if (rdbtnAdaptivethresholdaverage.isSelected())
						recoDTApi.DT_AdaptiveThresholdAverage(Session, Buffer.getInt(0), 7, 7, 20, 128);
					else if (rdbtnBacktrackthresholdminmax.isSelected())
						recoDTApi.DT_BackTrackThresholdMinMax(Session, Buffer.getInt(0), 5, 5, 140, 200, 70);
					else if (rdbtnBacktrackthresholdaverage.isSelected())
						recoDTApi.DT_BackTrackThresholdAverage(Session, Buffer.getInt(0), 5, 5, 140, 200, 70);
					else if (rdbtnAdaptivethresholdbacktrack.isSelected())
						recoDTApi.DT_AdaptiveThresholdBackTrack(Session, Buffer.getInt(0), 7, 7, 20, 128);
					// Emptying the clipboard makes this process its owner, which lets
					// SetClipboardData place the processed copy.
					Clipbrd.EmptyClipboard();
					// The copy goes back, so the result is whatever the DLL left in that DIB.
					Clipbrd.SetClipboardData(CF_DIB, Buffer.getInt(0));
					Clipbrd.CloseClipboard();
					System.out.print("DIB converted ! You can paste it in your application...");
					recoDTApi.DT_Done(Session); //close the session
				}
				else
				{
					// The session opened at the start of the click is still ended here, even
					// though no image was processed.
					System.out.print("No DIB in clipboard !");
					Clipbrd.CloseClipboard();
					recoDTApi.DT_Done(Session); //close the session
				}
			}
		});
		btnThreshold.setBounds(287, 117, 247, 49);
		contentPane.add(btnThreshold);
	}
}

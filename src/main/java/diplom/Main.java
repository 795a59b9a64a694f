/*
 * Builds the main window of a steganography workbench: a desktop pane holding a source frame, a
 * destination frame and optional analysis windows, driven by AWT menus and a toolbar. Opening a
 * file goes through load, which decodes a BMP, JPEG or GIF into image_o, builds a pixel copy in
 * image_m and records the header fields that displayData draws. Embedding replaces image_m, either
 * directly or by reading the written result back through loadOnlyDst. Extraction sends its output
 * file back through load with outputfile set, so the result lands in the information frame instead
 * of replacing the source. Every toggled analysis view reads the shared image_o, image_m,
 * img_measures and palette fields, so validateTools rebuilds the open ones after those change, and
 * dedicateStegs and dedicateTools enable only the controls that suit the loaded type.
 */
package diplom;

import borland.jbcl.control.Filer;
import borland.jbcl.control.Message;
import borland.jbcl.control.StatusBar;

import javax.swing.DefaultDesktopManager;
import javax.swing.DesktopManager;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;

import diplom.image.bmp.bmpImage;
import diplom.image.gif.gifImage;
import diplom.image.jpeg.jpegImage;
import diplom.some.Display;
import diplom.some.Display_txt;
import diplom.some.Edge;
import diplom.some.Toolbar;
import diplom.stegano.EzStego.EzStego;
import diplom.stegano.LumSteg.LumSteg;
import diplom.tests.BER;
import diplom.tests.ZandO;
import diplom.tools.difference;
import diplom.tools.distortion;
import diplom.tools.histogramm;
import diplom.tools.palette;

import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.image.ColorModel;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * Main window; one instance holds all loaded images and every open view, and each menu or toolbar
 * handler works on that shared state.
 */
public class Main extends JFrame {
    public JDesktopPane desktop;
    DesktopManager manager;
    
    MenuItem menuItemSave = new MenuItem();
    MenuItem menuFileExit = new MenuItem();
    MenuItem menuItemOpen = new MenuItem();
    MenuBar menuBar1 = new MenuBar();
    Menu menuHelp = new Menu();
    Menu menuFile = new Menu();
    MenuItem menuItemSaveAs = new MenuItem(); 
    MenuItem menuHelpAbout = new MenuItem();
    public StatusBar statusBar = new StatusBar();
    Filer filer1 = new Filer();
    /**
     * Directory of the opened source file, ending in a separator because load and the
     * steganography handlers append currFileName to it directly.
     */
    String Location;
    String currFileName = null;
    /**
     * Set to false by a successful saveFile; okToAbandon asks before discarding only while it is
     * true.
     */
    boolean dirty = false;
    Message message1 = new Message();
    public Toolbar toolBar = new Toolbar();
    /**
     * Internal frames for the original image (source) and the working copy or stego result
     * (destination); both are replaced on each successful open.
     */
    public Display source;
    public Display destination;
    /**
     * Frame showing an image extracted from the current picture; created only by fileOpen(true).
     */
    public Display information=null;
    Display_txt textdisplay=null;
    /**
     * True once a source and destination are on screen; it gates disposal of old frames in
     * fileOpen and the data drawing in the desktop's paint.
     */
    boolean stay_loaded=false;
    /**
     * Toggled by the Information checkbox and toolbar button; the desktop paint draws header data
     * only while this and stay_loaded are both true.
     */
    boolean info_display=false;
    /**
     * While true the desktop paints the splash image; the first fileOpen call clears it for good.
     */
    boolean startup=true;
    JScrollPane jScrollPane;
    MenuItem menuItem_Close = new MenuItem();
    Menu menuTools = new Menu();
    histogramm histosrc,histodst;
    difference diff;
    palette palsrc,paldst;
    distortion dist;
    Edge ed;
    /**
     * image_o is the decoded source and image_m the destination image; every analysis view
     * compares or shows these two.
     */
    Image image_o,image_m;
    /**
     * Image extracted by an unsteg action and loaded from outputfile; load sets it to null when
     * the format is unsupported.
     */
    Image info;
    Image stella;
    bmpImage bimage;
    jpegImage jImage;
    gifImage gImage;
    Filter filter=new Filter();
    MsgDialog                                                               msg;
    /**
     * Decoder name of the current source ("bmp", "jpg", "gif87" or "gif89"); displayData picks its
     * layout from it, and closing the file resets it to "" so nothing is drawn.
     */
    String currFileEx=new String();
    /**
     * Path of the last extracted file; load compares every path with it to decide whether the file
     * is a new source or extracted information.
     */
    String outputfile;
    EzStego ezstego;
    LumSteg Lstego;
    public boolean repainted=false;
    /**
     * Set by load to "BMP", "JPG" or "GIF"; the dedicate methods and the luminance embedder branch
     * on it.
     */
    String type;                //Imagetype;
    Integer img_size;
    /**
     * Width and height of the source; getPixel and every analysis view size their work from this,
     * and loadOnlyDst refuses images that do not match.
     */
    public Dimension img_measures;
    Dimension info_measures;
    Integer img_compression;
    Integer img_bpp;
    Integer img_BMPreserved;
    Integer img_BMPimageoffset;
    Integer img_headersize;
    Integer img_BMPplanes;
    Integer img_sizeOfdatafield;
    Integer img_BMPhorzResolution;
    Integer img_BMPvertResolution;
    Integer img_colorsUsed;
    Integer img_BMPcolorsImportant;
    boolean GIFGlobalColTab;
    Integer GIFColorResolution;
    Integer GIFBpp;
    Integer GIFnumImgs;
    boolean GIFSortBit;
    /**
     * Palettes shown by the palette view; a GIF load points both at the same array, and an
     * embedding or a destination load then replaces only dstRGBpalette.
     */
    int[] dstRGBpalette,srcRGBpalette; 
    CheckboxMenuItem checkboxMenuItem_histo = new CheckboxMenuItem();
    CheckboxMenuItem checkboxMenuItemInfo = new CheckboxMenuItem();
    CheckboxMenuItem checkboxMenuItem_diff = new CheckboxMenuItem();
    CheckboxMenuItem checkboxMenuItemFT = new CheckboxMenuItem();
    CheckboxMenuItem checkboxMenuItemDist = new CheckboxMenuItem();
    Menu menusSteg = new Menu();
    MenuItem menuItem_LSB = new MenuItem();
    MenuItem menuItem_Lum = new MenuItem();
    MenuItem menuItem_LumJ = new MenuItem();
    Menu menuUnsteg = new Menu();
    Menu menuLSB = new Menu();
    MenuItem menuItemLSBtext = new MenuItem();
    MenuItem menuItemLSBimg = new MenuItem();
    Menu menuLum = new Menu();
    MenuItem menuItemLumtext = new MenuItem();
    MenuItem menuItemLumimg = new MenuItem();
    Menu menuSome = new Menu();
    MenuItem menuItem01=new MenuItem();
    MenuItem menuItemComp=new MenuItem();
    CheckboxMenuItem checkboxMenuItemED=new CheckboxMenuItem();
    ImageIcon icon;

    public static void main(String[] args) {
	// The constructor builds all components; show() makes the frame visible, and the first
	// WINDOW_OPENED event finishes setup in processWindowEvent.
	new Main().show();
    }

    public Main() {
	super("MDI-Parent");
	// A failure in jbInit is only printed, so the frame still opens with whatever part of the
	// setup completed.
	try {
	    jbInit();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    //Component initialization
    private void jbInit() throws Exception {
	// The icon path is built with backslash separators under the working directory.
	setSize(new Dimension(640, 480));
	String usrDir = System.getProperty("user.dir") + "\\Images\\Stella.gif" ;
	setIconImage(Toolkit.getDefaultToolkit().getImage(usrDir));
	// The desktop draws extra content over its children: header data while an image is loaded and
	// the Information toggle is on, and the splash image until the first file open.
	desktop = new JDesktopPane() {
	    public void paint(Graphics g) {
		super.paint(g);
		if(stay_loaded && info_display)
		    displayData(g);
		if(startup)
		    g.drawImage(stella,160,80,null);
	    }
	};
	// Delegates to the default manager unchanged.
	manager = new DefaultDesktopManager() {
	    public void activateFrame(JInternalFrame f) {
		super.activateFrame(f);
	    }
	};
	// Close stays disabled until fileOpen has shown an image.
	menuItem_Close.setLabel("Close");
	menuItem_Close.setEnabled(false);
	menuItem_Close.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    menuItem_Close_actionPerformed(e);
		}
	    });
	desktop.setDesktopManager(manager);
	jScrollPane = new JScrollPane(desktop);
	
	this.getContentPane().add(jScrollPane,"Center");
	this.setTitle("STELLA - Computer Based Steganography in digital images");
	this.getContentPane().add(toolBar, BorderLayout.NORTH);
	// Toolbar labels and image names are paired by position, and the label strings double as the
	// action commands tested in toolBar_actionPerformed and the keys passed to setButtonEnabled.
	toolBar.setButtonType(2);
	toolBar.setLabels(new String[] {"Open","None","Hide","None0","Seek-Img","Seek-Txt","None1","Palette","Difference","Histogram","Distorsion","Information","None2","About"});
	toolBar.setImageBase("Icons");
	toolBar.setImageNames(new String[] {"openFile.gif", "Space.gif", "EncLum.gif", "Space.gif", "DecImg.gif", "DecTxt.gif", "Space.gif", "FT.gif", "Diff.gif", "Histo.gif", "Distort.gif", "Info.gif","Space.gif", "help.gif"});
	toolBar.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    toolBar_actionPerformed(e);
		}
	    });
	// Save and Save As start disabled and nothing in this class enables them.
	statusBar.setText("Ready!");
	this.getContentPane().add(statusBar, BorderLayout.SOUTH);
	menuItemSave.setLabel("Save");
	menuItemSave.setEnabled(false);
	menuFileExit.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    fileExit_actionPerformed(e);
		}
	    });
	menuFileExit.setLabel("Exit");
	menuItemOpen.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    menuItemOpen_actionPerformed(e);
		}
	    });
	menuItemOpen.setLabel("Open");
	menuHelp.setLabel("Help");
	menuFile.setLabel("File");
	menuItemSaveAs.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    menuItemSaveAs_actionPerformed(e);
		}
	    });
	menuItemSaveAs.setLabel("Save As");
	menuItemSaveAs.setEnabled(false);
	menuHelpAbout.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    helpAbout_actionPerformed(e);
		}
	    });
	menuHelpAbout.setLabel("About");
	menuItemSave.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    menuItemSave_actionPerformed(e);
		}
	    });
	desktop.setBackground(SystemColor.inactiveCaption);
	menuBar1.add(menuFile);
	menuBar1.add(menusSteg);
	menuBar1.add(menuUnsteg);
	menuBar1.add(menuTools);
	menuBar1.add(menuSome);
	menuBar1.add(menuHelp);
	menuHelp.add(menuHelpAbout);
	menuFile.add(menuItemOpen);
	menuFile.add(menuItem_Close);
	menuFile.add(menuItemSave);
	menuFile.add(menuItemSaveAs);
	menuFile.addSeparator();
	menuFile.add(menuFileExit);
	this.setMenuBar(menuBar1);
	message1.setFrame(this);
	filer1.setFrame(this);
	// Restricts the file dialog through the Filter instance; the same dialog serves opening,
	// saving, destination loading and the comparison tools.
	filer1.setFilenameFilter(filter);
	// Both Dimension objects are created once and only their fields are rewritten later, so views
	// that keep a reference see later sizes.
	img_measures     = new Dimension();
	info_measures    = new Dimension();
	menusSteg.setLabel("Steg's");
	menuItem_LSB.setLabel("EzStego");
	// Steganography and extraction items start disabled; dedicateStegs enables them after a
	// successful load.
	menuItem_LSB.setEnabled(false);
	menuItem_LSB.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    menuItem_LSB_actionPerformed(e);
		}
	    });
	menuItem_Lum.setLabel("Luminance");
	menuItem_Lum.setEnabled(false);
	menuItem_Lum.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    menuItem_Lum_actionPerformed(e);
		}
	    });
	menuItem_LumJ.setLabel("Luminance (JPEG)");
	menuItem_LumJ.setEnabled(false);
	// The JPEG luminance item uses the same handler as the plain luminance item; the embedder
	// itself receives the image type.
	menuItem_LumJ.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    menuItem_Lum_actionPerformed(e);
		}
	    });
	menuUnsteg.setLabel("UnSteg's");
	menuLSB.setLabel("EzStego");
	menuItemLSBimg.setLabel("displayed as image");
	menuItemLSBimg.setEnabled(false);
	menuItemLSBimg.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    menuItemLSBimg_actionPerformed(e);
		}
	    });
	menuItemLSBtext.setLabel("displayed as text");
	menuItemLSBtext.setEnabled(false);
	menuItemLSBtext.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    menuItemLSBtext_actionPerformed(e);
		}
	    });
	menuLum.setLabel("Luminance");
	menuItemLumimg.setLabel("displayed as image");
	menuItemLumimg.setEnabled(false);
	menuItemLumimg.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    menuItemLumimg_actionPerformed(e);
		}
	    });
	menuItemLumtext.setLabel("displayed as text");
	menuItemLumtext.setEnabled(false);
	menuItemLumtext.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    menuItemLumtext_actionPerformed(e);
		}
	    });
	// The Tools entries are checkboxes whose checked state is flipped here by AWT and flipped by
	// hand when the toolbar buttons are used.
	menuTools.setLabel("Tools");
	checkboxMenuItem_diff.setLabel("Difference");
	checkboxMenuItem_diff.addItemListener(new java.awt.event.ItemListener() {
		public void itemStateChanged(ItemEvent e) {
		    checkboxMenuItem_diff_itemStateChanged(e);
		}
	    });
	checkboxMenuItemInfo.setLabel("Image Information");
	checkboxMenuItemInfo.addItemListener(new java.awt.event.ItemListener() {
		public void itemStateChanged(ItemEvent e) {
		    checkboxMenuItemInfo_itemStateChanged(e);
		}
	    });
	checkboxMenuItem_histo.setLabel("Histogram");
	checkboxMenuItem_histo.addItemListener(new java.awt.event.ItemListener() {
		public void itemStateChanged(ItemEvent e) {
		    checkboxMenuItem_histo_itemStateChanged(e);
		}
	    });
	checkboxMenuItemFT.setLabel("Image palette");
	checkboxMenuItemFT.addItemListener(new java.awt.event.ItemListener() {
		public void itemStateChanged(ItemEvent e) {
		    checkboxMenuItemFT_itemStateChanged(e);
		}
	    });
	checkboxMenuItemDist.setLabel("Distortion");
	checkboxMenuItemDist.addItemListener(new java.awt.event.ItemListener() {
		public void itemStateChanged(ItemEvent e) {
		    checkboxMenuItemDist_itemStateChanged(e);
		}
	    });
	menuSome.setLabel("Something");
	menuItemComp.setLabel("Compare");
	menuItemComp.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    menuItemComp_actionPerformed(e);
		}
	    });
	menuItem01.setLabel("0's and 1's");
	menuItem01.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    menuItem01_actionPerformed(e);
		}
	    });
	checkboxMenuItemED.setLabel("Edge detector");
	checkboxMenuItemED.addItemListener(new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
		    checkboxMenuItemED_itemStateChanged(e);
		}
	    });
	// Attaches each item to its menu in display order; the Edge detector checkbox sits under
	// "Something" but is enabled through dedicateTools.
	menuTools.add(checkboxMenuItemFT);
	menuTools.add(checkboxMenuItem_diff);
	menuTools.add(checkboxMenuItem_histo);
	menuTools.add(checkboxMenuItemDist);
	menuTools.add(checkboxMenuItemInfo);
	menusSteg.add(menuItem_LSB);
	menusSteg.add(menuItem_Lum);
	menusSteg.add(menuItem_LumJ);
	menuUnsteg.add(menuLSB);
	menuUnsteg.add(menuLum);
	menuLSB.add(menuItemLSBtext);
	menuLSB.add(menuItemLSBimg);
	menuLum.add(menuItemLumtext);
	menuLum.add(menuItemLumimg);
	menuSome.add(menuItemComp);
	menuSome.add(menuItem01);
	menuSome.add(checkboxMenuItemED);
    }
    
    /**
     * Without a current file name the call becomes a Save As; otherwise the file is overwritten
     * and dirty is cleared on success.
     */
    boolean saveFile() {
	if (currFileName == null)
	    return saveAsFile();
	try {
	    File file = new File(currFileName);
	    FileWriter out = new FileWriter(file);
	    String text = "textArea1.getText()";
	    out.write(text);
	    out.close();
	    dirty = false;
	    return true;
	} catch (IOException e) {
	    // A write failure is reported in the status bar and false is returned, which makes
	    // okToAbandon keep the window open.
	    statusBar.setText("Error saving " + currFileName);
	    return false;
	}
    }

    /**
     * After the dialog sets currFileName, saveFile no longer falls back here, so the two methods
     * recurse at most once; a cancelled dialog returns false.
     */
    boolean saveAsFile() {
	boolean success = true;
	filer1.setMode(1);
	filer1.show();
	if (filer1.getFile() != null) {
	    currFileName = filer1.getDirectory() + filer1.getFile();
	    success = saveFile();
	} else
	    success = false;
	return success;
    }
    
    // Stay Loading File.
    public boolean load(String imageLocation) {
	String decoder=Display.getDecoder(imageLocation);
	statusBar.setText("Stay loading the image...");
	
	// The previous info image is dropped so callers testing info see the rejection.
	if(decoder==null){
	    statusBar.setText("Error: Unsupported image format (!BMP !GIF !JPG)");
	    info=null;
	    return false;
	}
	if(decoder.equals("bmp")){
	    // Reads the whole BMP as ISO-8859-1 characters, which maps each byte to one char from 0 to
	    // 255, so the text handed to bmpImage carries the raw bytes.
	    try{
		File file = new File(imageLocation);
		int size = (int) file.length();
		int chars_read = 0;
		FileReader in = new FileReader(file, StandardCharsets.ISO_8859_1);
		char[] data = new char[size];

		// Keeps reading while the reader reports ready data; the String is cut to chars_read, so a
		// file shorter than its reported length still decodes from what arrived.
		while(in.ready()) {
		    chars_read += in.read(data, chars_read, size - chars_read);
		}
		in.close();
		bimage=new bmpImage(new String(data, 0, chars_read));
	    }catch(IOException e){
		statusBar.setText("Error opening " + imageLocation);
		return false;
	    }
	    // Only a new source replaces image_o and the header fields; an extracted image leaves the
	    // loaded picture untouched.
	    if(!imageLocation.equals(outputfile)){
		image_o=bimage.getImage();
		img_size=new Integer(bimage.BMPsize);
		img_BMPreserved=new Integer(bimage.BMPreserved);
		img_BMPimageoffset=new Integer(bimage.BMPimageoffset);
		img_headersize=new Integer(bimage.BMPheadersize);
		img_measures.width=bimage.BMPwidth;
		img_measures.height=bimage.BMPheight;
		img_BMPplanes=new Integer(bimage.BMPplanes);
		img_bpp=new Integer(bimage.BMPbitsPerPixel);
		img_compression=new Integer(bimage.BMPcompression);
		img_sizeOfdatafield=new Integer(bimage.BMPsizeOfBitmap);
		img_BMPhorzResolution=new Integer(bimage.BMPhorzResolution);
		img_BMPvertResolution=new Integer(bimage.BMPvertResolution);
		img_colorsUsed=new Integer(bimage.BMPcolorsUsed);
		img_BMPcolorsImportant=new Integer(bimage.BMPcolorsImportant);
		// The destination starts as a separate ARGB copy of the source pixels, so later edits to
		// image_m leave image_o intact; img_measures must already hold the new size because
		// getPixel reads it.
		ColorModel T = ColorModel.getRGBdefault();
		ImageProducer prod = new MemoryImageSource(img_measures.width,img_measures.height,T,getPixel(image_o),0,img_measures.width);
		image_m=createImage(prod);
		type="BMP";
	    }else{
		info=bimage.getImage();
		info_measures.width=bimage.BMPwidth;
		info_measures.height=bimage.BMPheight;
	    }
	}else if(decoder.equals("jpg")){
	    // JPEG decoding has no catch here, so a failure propagates to the caller.
	    jImage=new jpegImage(1,imageLocation,"RGB");
	    if(!imageLocation.equals(outputfile)){
		image_o=jImage.getImage();
		img_size=new Integer(jImage.JPGFlength);
		img_measures.width=jImage.imageWidth;
		img_measures.height=jImage.imageHeight;
		ColorModel T = ColorModel.getRGBdefault();
		ImageProducer prod = new MemoryImageSource(img_measures.width,img_measures.height,T,getPixel(image_o),0,img_measures.width);
		image_m=createImage(prod);
		type="JPG";
	    }else{
		info=jImage.getImage();
		info_measures.width=jImage.imageWidth;
		info_measures.height=jImage.imageHeight;
	    }
	}else if(decoder.equals("gif87")||decoder.equals("gif89")){
	    try{
		gImage=new gifImage(imageLocation);
		if(!imageLocation.equals(outputfile)){
		    image_o=gImage.getImage();
		    img_size=new Integer(gImage.GIFSize);
		    img_measures.width=gImage.GIFWidth;
		    img_measures.height=gImage.GIFHeight;
		    GIFGlobalColTab=gImage.GIFGlobalColorTab;
		    GIFColorResolution=new Integer(gImage.GIFColorResolution);
		    GIFBpp=new Integer(gImage.GIFBpp);
		    GIFSortBit=gImage.GIFSortBit;
		    GIFnumImgs=new Integer(gImage.GIFnumImgs);
		    // Both palette fields point at the same array until an embedding or a destination load
		    // replaces dstRGBpalette.
		    dstRGBpalette=gImage.rgbPalette;
		    srcRGBpalette=gImage.rgbPalette;
		    ColorModel T = ColorModel.getRGBdefault();
		    ImageProducer prod = new MemoryImageSource(img_measures.width,img_measures.height,T,getPixel(image_o),0,img_measures.width);
		    image_m=createImage(prod);
		    type="GIF";    
		}else{
		    info=gImage.getImage();
		    info_measures.width=gImage.GIFWidth;
		    info_measures.height=gImage.GIFHeight;
		}
	    }catch(Exception e){
		statusBar.setText("Error opening " + imageLocation);
		return false;
	    }
	}
	// Only a new source sets the format that displayData reads; an extracted image shown as
	// information keeps the source's.
	if(!imageLocation.equals(outputfile))
	    currFileEx=decoder;
	// Runs for every non-null decoder name, so an extracted image also re-enables the controls for
	// the current type.
	dedicateStegs(true);
	dedicateTools(true);
	return true;
    }
    
    //returns the loaded destination image
    public Image loadOnlyDst(String Path){
	if(Path==null){
	    filer1.setMode(0);
	    filer1.show();
	    if (filer1.getFile() == null) 
		return null;
	    Path=filer1.getDirectory()+filer1.getFile();
	}
	
	String decoder=Display.getDecoder(Path);
	// Keeps the current destination image and palette so a mismatched file can be rolled back.
	Image image_d=image_m;
	int[] palette_d=dstRGBpalette;
	statusBar.setText("Stay loading the dst-image...");
	
	if(decoder==null){
	    statusBar.setText("Error: Unsupported image format (!BMP !GIF !JPG)");
	    info=null;
	    return null;
	}
	// Same byte-preserving BMP read as in load, but only the image is taken; header fields still
	// describe the source.
	if(decoder.equals("bmp")){
	    try{
		File file = new File(Path);
		int size = (int) file.length();
		int chars_read = 0;
		FileReader in = new FileReader(file, StandardCharsets.ISO_8859_1);
		char[] data = new char[size];

		while(in.ready()) {
		    chars_read += in.read(data, chars_read, size - chars_read);
		}
		in.close();
		bimage=null;
		bimage=new bmpImage(new String(data, 0, chars_read));
	    }catch(IOException e){
		statusBar.setText("Error opening " + Path);
		return null;
	    }
	    image_m=bimage.getImage();
	}else if(decoder.equals("jpg")){
	    jImage=null;
	    jImage=new jpegImage(1,Path,"RGB");
	    image_m=jImage.getImage();
	}else if(decoder.equals("gif87")||decoder.equals("gif89")){
	    try{
		gImage=null;
		gImage=new gifImage(Path);
		image_m=gImage.getImage();
		// Only a GIF destination replaces dstRGBpalette; BMP and JPEG destinations leave the
		// previous palette in place.
		dstRGBpalette=gImage.rgbPalette;
	    }catch(Exception e){
		statusBar.setText("Error opening " + Path);
		return null;
	    }
	}
	// A picture of another size is refused and the destination keeps its former image and palette.
	if(image_m.getWidth(null)!=image_o.getWidth(null)||image_m.getHeight(null)!=image_o.getHeight(null)){
	    statusBar.setText("Can't load destination! Images haven't the same measures!");
	    image_m=image_d;
	    dstRGBpalette=palette_d;
	    return null;
	}
	 // Re-running the dedicate methods lets Distortion become available once the destination
	 // caption shows a modification.
	 dedicateStegs(true);
	 dedicateTools(true);
	 destination.updateCaption(filer1.getFile(),filer1.getDirectory(),true);
	 return image_m;
    }
    
    //Dedicate menu_bar entries to image_type
    void dedicateStegs(boolean enable){
	if(enable){
	    if(type=="BMP"){
	    }
	    if(type=="GIF"){
		menuItem_LSB.setEnabled(true);
		menuItemLSBtext.setEnabled(true);
		menuItemLSBimg.setEnabled(true);
	    }
	    if(type=="JPG"){
	    }
	    menuItem_Lum.setEnabled(true);
	    toolBar.setButtonEnabled("Hide",true);
	    menuItemLumtext.setEnabled(true);
	    toolBar.setButtonEnabled("Seek-Img",true);
	    menuItemLumimg.setEnabled(true);
	    toolBar.setButtonEnabled("Seek-Txt",true);
	}else{ // Disable
	    menuItem_LSB.setEnabled(false);
	    menuItemLSBtext.setEnabled(false);
	    menuItemLSBimg.setEnabled(false);
	    menuItem_Lum.setEnabled(false);
	    toolBar.setButtonEnabled("Hide",false);
	    menuItemLumtext.setEnabled(false);
	    toolBar.setButtonEnabled("Seek-Txt",false);
	    menuItemLumimg.setEnabled(false);
	    toolBar.setButtonEnabled("Seek-Img",false);
	}
    }
    /**
     * With true, enables the views that suit the loaded type, with Palette for GIF only; with
     * false, disables every tool and the four spacer buttons.
     */
    public void dedicateTools(boolean enable){
	if(enable){
	    if(type=="BMP"){
		checkboxMenuItem_diff.setEnabled(true);
		toolBar.setButtonEnabled("Difference",true);
		checkboxMenuItem_histo.setEnabled(true);
		toolBar.setButtonEnabled("Histogram",true);
		checkboxMenuItemInfo.setEnabled(true);
		toolBar.setButtonEnabled("Information",true);
		checkboxMenuItemED.setEnabled(true);
		if(destination!=null){
		    // Distortion is enabled only when the destination title has "*" as its fifteenth
		    // character; a title shorter than fifteen characters makes substring throw.
		    if(destination.getTitle().substring(14,15).equals("*")){
			checkboxMenuItemDist.setEnabled(true);
			toolBar.setButtonEnabled("Distorsion",true);
		    }
		}
	    }
	    if(type=="GIF"){
		checkboxMenuItemFT.setEnabled(true);
		toolBar.setButtonEnabled("Palette",true);
		checkboxMenuItem_diff.setEnabled(true);
		toolBar.setButtonEnabled("Difference",true);
		checkboxMenuItem_histo.setEnabled(true);
		toolBar.setButtonEnabled("Histogram",true);
		checkboxMenuItemInfo.setEnabled(true);
		toolBar.setButtonEnabled("Information",true);
		checkboxMenuItemED.setEnabled(true);
		if(destination!=null){
		    if(destination.getTitle().substring(14,15).equals("*")){
			checkboxMenuItemDist.setEnabled(true);
			toolBar.setButtonEnabled("Distorsion",true);
		    }
		}
	    }
	    if(type=="JPG"){
		checkboxMenuItem_diff.setEnabled(true);
		toolBar.setButtonEnabled("Difference",true);
		checkboxMenuItem_histo.setEnabled(true);
		toolBar.setButtonEnabled("Histogram",true);
		checkboxMenuItemInfo.setEnabled(true);
		toolBar.setButtonEnabled("Information",true);
		checkboxMenuItemED.setEnabled(true);
		if(destination!=null){
		    if(destination.getTitle().substring(14,15).equals("*")){
			checkboxMenuItemDist.setEnabled(true);
			toolBar.setButtonEnabled("Distorsion",true);
		    }
		}
	    }
	}else{
	    // Disabling turns off every tool regardless of type, including Palette and Distortion,
	    // which the enable branch only turns on under conditions.
	    checkboxMenuItemFT.setEnabled(false);
	    toolBar.setButtonEnabled("Palette",false);
	    checkboxMenuItemDist.setEnabled(false);
	    toolBar.setButtonEnabled("Distorsion",false);
	    checkboxMenuItem_diff.setEnabled(false);
	    toolBar.setButtonEnabled("Difference",false);
	    checkboxMenuItem_histo.setEnabled(false);
	    toolBar.setButtonEnabled("Histogram",false);
	    checkboxMenuItemInfo.setEnabled(false);
	    toolBar.setButtonEnabled("Information",false);
	    checkboxMenuItemED.setEnabled(false);
	    toolBar.setButtonEnabled("None",false);
	    toolBar.setButtonEnabled("None1",false);
	    toolBar.setButtonEnabled("None2",false);
	    toolBar.setButtonEnabled("None0",false);
	}
    }
    
    /**
     * With small false, asks for a file, loads it and rebuilds the source and destination frames;
     * with small true, loads outputfile and shows it in a new Information frame.
     */
    void fileOpen(boolean small) {
	// Clears the splash flag and repaints so the startup image disappears before any dialog opens.
	startup=false;
	repaint();
	if(!small){
	    // Returns before the dialog if the user keeps unsaved changes.
	    if (!okToAbandon()) return;
	    filer1.setMode(0);
	    filer1.show();
	    if (filer1.getFile() != null) {
		Location = filer1.getDirectory();
		currFileName = filer1.getFile() ;
		boolean success=load(Location + currFileName);
		if (success){
		    // Frames from a previous file are disposed before new ones are made, along with both
		    // steganography engines, since those were initialised from the old source.
		    if(stay_loaded){
			source.dispose();
			source=null;
			destination.dispose();
			destination=null;
			if(information!=null){
			    information.dispose();
			}
			if(textdisplay!=null){
			    textdisplay.dispose();
			    textdisplay=null;
			}
			ezstego=null;
			Lstego=null;
		    }
		    source= new Display("Source",true, false, false, true);
		    destination= new Display("Destination",true, false, false, true);
		    // Source sits at the top left and destination against the right edge, 25 pixels in,
		    // e.g. a 640-wide window and a 200-wide image place it at x=415.
		    source.setBounds(0,0,img_measures.width,img_measures.height);
		    Dimension dim=getSize();
		    destination.setBounds(dim.width-img_measures.width-25,0,img_measures.width,img_measures.height);
		    desktop.add(source, JLayeredPane.DEFAULT_LAYER);
		    desktop.add(destination, JLayeredPane.DEFAULT_LAYER);
		    // The frame size passed to show is the image size plus 12 by 45 pixels.
		    Dimension child_size=new Dimension(img_measures.width+12,img_measures.height+45);
		    source.show(image_o,child_size,this);
		    source.updateCaption(currFileName,Location,dirty);
		    destination.show(image_m,child_size,this);
		    destination.updateCaption(currFileName,Location,dirty);
		    // Open histogram and difference views still hold the old images, so they are rebuilt
		    // from the new image_o and image_m.
		    validateTools();
		    desktop.revalidate();
		    stay_loaded=true;
		    menuItem_Close.setEnabled(true);
		    statusBar.setText("File " + currFileName + " opened");
		}
	    }
	    
	} else {
	    if(load(outputfile)){
		information= new Display("Information",true, true, false, true);
		Dimension dim=getSize();
		// Centres the information frame horizontally and puts it 140 pixels above the bottom,
		// clamping at zero; a 640x480 window and a 200x100 image give x=208, y=240.
		if ((dim.width/2)-(info_measures.width/2)-12<0)
		    dim.width=0;
		else
		    dim.width=(dim.width/2)-(info_measures.width/2)-12;
		if ((dim.height-info_measures.height-140)<0)
		    dim.height=0;
		else
		    dim.height=dim.height-info_measures.height-140;
		information.setBounds(dim.width,dim.height,info_measures.width,info_measures.height);
		desktop.add(information, JLayeredPane.DEFAULT_LAYER);
		// Marks the frame as showing an extracted image before it is displayed.
		information.StegImg=true;
		Dimension child_size=new Dimension(info_measures.width+12,info_measures.height+45);
		information.show(info,child_size,this);
		information.updateCaption("Information","displayed as image",dirty);
		desktop.revalidate();
	    }
	}
    }
    
    /**
     * Draws the header fields recorded by load as label and value columns on the desktop
     * background; it is reached only through the desktop paint while a file is loaded and
     * information display is on.
     */
    public void displayData(Graphics g){
	Integer width=new Integer(img_measures.width);
	Integer heigth=new Integer(img_measures.height);
	// The branch follows currFileEx, so the values shown come from the last source load of that
	// format; a reset "" draws nothing.
	if(currFileEx.equals("bmp")){
	    g.drawString("Image:",20,50);
	    g.drawString(currFileName,120,50);
	    g.drawString("Image size:",20,70);
	    // BMP shows its full header set; each Integer must have been filled by a BMP load,
	    // otherwise toString fails on null.
	    g.drawString(img_size.toString(),120,70);
	    g.drawString("ImageOffset:",20,90);
	    g.drawString(img_BMPimageoffset.toString(),120,90);
	    g.drawString("Header size:",20,110);
	    g.drawString(img_headersize.toString(),120,110);
	    g.drawString("Image width:",20,130);
	    g.drawString(width.toString(),120,130);
	    g.drawString("Image heigth:",20,150);
	    g.drawString(heigth.toString(),120,150);
	    g.drawString("Color panes:",20,170);
	    g.drawString(img_BMPplanes.toString(),120,170);
	    g.drawString("Bits per pixel:",20,190);
	    g.drawString(img_bpp.toString(),120,190);
	    g.drawString("Compression:",20,210);
	    g.drawString(img_compression.toString(),120,210);
	    g.drawString("Size(pure data):",20,230);
	    g.drawString(img_sizeOfdatafield.toString(),120,230);
	    g.drawString("hor. Resolution:",20,250);
	    g.drawString(img_BMPhorzResolution.toString(),120,250);
	    g.drawString("ver. Resolution:",20,270);
	    g.drawString(img_BMPvertResolution.toString(),120,270);
	    g.drawString("Uses Colors:",20,290);
	    g.drawString(img_colorsUsed.toString(),120,290);
	    g.drawString("import. Colors:",20,310);
	    g.drawString(img_BMPcolorsImportant.toString(),120,310);
	}
	if(currFileEx.equals("gif87")||currFileEx.equals("gif89")){
	    g.drawString("Image:",20,50);
	    g.drawString(currFileName,130,50);
	    // The GIF version is shown from the decoder name, not read again from the file.
	    if(currFileEx.equals("gif87")){
		g.drawString("Version",20,70);
		g.drawString("87a",130,70);
	    }else{
		g.drawString("Version",20,70);
		g.drawString("89a",130,70);
	    }
	    g.drawString("Image size:",20,90);
	    g.drawString(img_size.toString(),130,90);
	    g.drawString("Image width:",20,110);
	    g.drawString(width.toString(),130,110);
	    g.drawString("Image heigth:",20,130);
	    g.drawString(heigth.toString(),130,130);
	    // Bits per pixel is drawn only when a global color table is present.
	    if(GIFGlobalColTab){
		g.drawString("Global Color Map:",20,150);
		g.drawString("used",130,150);
		g.drawString("Bpp:",190,150);
		g.drawString(GIFBpp.toString(),220,150);
	    }else{
		g.drawString("Global Color Map:",20,150);
		g.drawString("not used",130,150);
	    }
	    if(GIFSortBit){
		g.drawString("Colors sorted:",20,170);
		g.drawString("true",130,170);
	    }else{
		g.drawString("Colors sorted:",20,170);
		g.drawString("false",130,170);
	    }
	    g.drawString("Resolution:",20,190);
	    g.drawString(GIFColorResolution.toString(),130,190);
	}
	// JPEG shows only name, file size and dimensions, the only fields load records for it.
	if(currFileEx.equals("jpg")){
	    g.drawString("Image:",20,50);
	    g.drawString(currFileName,120,50);
	    g.drawString("Image size:",20,70);
	    g.drawString(img_size.toString(),120,70);
	    g.drawString("Image width:",20,90);
	    g.drawString(width.toString(),120,90);
	    g.drawString("Image heigth:",20,110);
	    g.drawString(heigth.toString(),120,110);
	}
    }
    void helpAbout() {
	AboutBox dlg = new AboutBox(this);
	Dimension dlgSize = dlg.getPreferredSize();
	Dimension frmSize = getSize();
	Point loc = getLocation();
	// Centres the modal dialog on this frame, e.g. frame 640x480 at (100,50) and dialog 300x200
	// give (270,190).
	dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
	dlg.setModal(true);
	dlg.show();
	statusBar.setText("Help dialog displayed");
    }

    // get an array of the images pixels
    public int[] getPixel(Image img){
	int[] pix = new int[img_measures.width * img_measures.height];
	PixelGrabber p = new PixelGrabber(img,0,0,img_measures.width,img_measures.height,pix,0,img_measures.width);
	try{
	    // On interruption the message is printed and the array is returned partly or fully zero.
	    p.grabPixels();
	}catch (InterruptedException ie){
	    System.out.print("PixelGrabbing went wrong:"+ie);
	}
	return pix;
    }
    
    // modify the luminance values of the image
    int[] illuminatePixel(int[] lpixel,int width,int height){
	BigInteger mod_var=new BigInteger("6");
	boolean even=false;
	int neven=0,nuneven=0;
	// The fixed seed repeats the same sequence of amounts on every call, while the unseeded
	// generator picks the direction differently each time.
	Random RandGen=new Random(32457623);
	Random RandGen2=new Random();
	for(int i=0;i<width;i++)
	    for(int j=0;j<height;j++){
		// Walks columns in the outer loop but indexes the row-major array, so pixel (i,j) is
		// j*width+i.
		int m=j*width+i;
		int random=RandGen.nextInt();
		// BigInteger.mod always yields a non-negative result, so m_value stays within 0 to 5 and
		// help within 0 or 1 whatever the sign of the raw random numbers.
		if (random<0)
		    random=random*(-1);
		int help=RandGen2.nextInt();
		BigInteger rand=new BigInteger(String.valueOf(help));
		rand=rand.mod(new BigInteger("2"));
		help=rand.intValue();
		switch (help){
		case 0:
		    even=true;
		    break;
		case 1:
		    even=false;
		    break;
		}
		rand=new BigInteger(String.valueOf(random));
		rand=rand.mod(mod_var);
		int m_value=rand.intValue();
		int v=lpixel[m];
		v&=0xFFFFFF;
		int vr=(v&0xFF0000);
		vr>>=16;
		int vg=(v&0x00FF00);
		vg>>=8;
		int vb=(v&0x0000FF);			
		// Luminance uses the 0.299, 0.587, 0.114 weights on red, green and blue.
		float Y=0.299f*vr+0.587f*vg+0.114f*vb;
		//
		//  value add to the pixel Luminance
		//
		if (even){
		    // A shift that would leave 0..255 is skipped, so Y keeps its original value for that
		    // pixel.
		    if ((Y+m_value)<=255)
			Y=Y+m_value;
		}else{
		    if ((Y-m_value)>=0)
			Y=Y-m_value;
		}
		// Solves the luminance formula for green, e.g. R=100, G=150, B=50 gives Y=123.65; +3 makes
		// 126.65 and green becomes 155, giving Yn=126.585, within 0.22 of the target.
		vg=(int)((Y-0.299f*vr-0.114f*vb)/0.587f);
		if(vg<0)
		    vg=0;
		if(vg>255)
		    vg=255;
		// luminance of the adjusted pixel
		float Yn=0.299f*vr+0.587f*vg+0.114f*vb;
		float src_dst=Y-Yn;
		//
		// Some Color Value Bounndary Checks.
		//
		while (src_dst>=0.22f || src_dst<=-0.22f){
		    if (src_dst>=0.22f){
			if (vr>=255 && vb>=255)
			    vg++;
			else {
			    if (vr<255)
				vr++;
			    if (vb<255)
				vb++;
			} 
			Yn=0.299f*vr+0.587f*vg+0.114f*vb;
		    }else{
			if (vr<=0 && vb<=0)
			    vg--;
			else{
			    if (vr>0)
				vr--;
			    if (vb>0)
				vb--;
			}
			Yn=0.299f*vr+0.587f*vg+0.114f*vb;
		    }
		    src_dst=Y-Yn;
		}
		if (m==200){
		    System.out.println("ENcSrc: "+Y+"DEcDst: "+Yn);
		}				
		v=(vr<<16)|(vg<<8)|vb;
		// Writes the pixel back as fully opaque RGB.
		lpixel[m]=v|0xFF000000;
		if(vr<0||vg<0||vb<0||vr>255||vg>255||vb>255)
		    System.out.println("Boundary Error");
	    }
				
	return lpixel;
    }
    
    /**
     * Returns true when nothing is unsaved; otherwise asks the user and returns true for result 4,
     * the outcome of saveFile for result 2, and false for any other answer.
     */
    boolean okToAbandon() {
	if (!dirty)
	    return true;
	message1.setButtonSet(14);
	message1.setTitle("STELLA");
	message1.setMessage("Save changes?");
	message1.show();
	switch (message1.getResult()) {
	case 2:
	    return saveFile();
	case 4:
	    return true;
	}
	return false;
    }

    /**
     * Handles closing and first opening without passing the event to JFrame's own handler, so
     * declining to abandon changes leaves the window open.
     */
    protected void processWindowEvent(WindowEvent e) {
	if (e.getID() == WindowEvent.WINDOW_CLOSING) {
	    if (okToAbandon() ) 
		System.exit(0);
	}
	if (e.getID() == WindowEvent.WINDOW_OPENED){
	    String loc= System.getProperty("user.dir") ;
	    stella=null;
	    // MediaTracker blocks until the splash image has loaded, so the first desktop paint after
	    // the resize can draw it; an interruption returns before the controls are disabled.
	    stella=Toolkit.getDefaultToolkit().getImage(loc+"\\Images\\stella.jpg");
	    MediaTracker tracker = new MediaTracker(this);
	    tracker.addImage(stella,0);
	    try{
		tracker.waitForID(0);
	    }catch(Exception c){
		return;
	    }
	    setSize(new Dimension(640, 480));
	    // After painting the frame once, all steganography and tool controls start disabled until
	    // an image is loaded.
	    painted();
	    dedicateStegs(false);
	    dedicateTools(false);	
	}
    }
    
    void fileExit_actionPerformed(ActionEvent e) {
	if (okToAbandon() ) 
	    System.exit(0);
    }
    void helpAbout_actionPerformed(ActionEvent e) {
	helpAbout();
    }
    void menuItemOpen_actionPerformed(ActionEvent e) {
	fileOpen(false);
    }
    void menuItemSave_actionPerformed(ActionEvent e) {
	saveFile();
    }
    void menuItemSaveAs_actionPerformed(ActionEvent e) {
	saveAsFile();
    }
    /**
     * Dispatches on the button label; tool buttons call the toggles directly and then flip the
     * matching checkbox by hand, because setState on a checkbox item does not fire an item event.
     */
    void toolBar_actionPerformed(ActionEvent e) {
	String actionCommand = e.getActionCommand();
	if (actionCommand.equals("Open")) {
	    fileOpen(false);
	} else if (actionCommand.equals("Hide")) {
	    menuItem_Lum_actionPerformed(e);
	} else if (actionCommand.equals("Seek-Img")) {
	    menuItemLumimg_actionPerformed(e);
	} else if (actionCommand.equals("Seek-Txt")) { 
	    menuItemLumtext_actionPerformed(e);
	} else if (actionCommand.equals("Difference")) { 
	    displayDifference();
	    if(checkboxMenuItem_diff.getState()){
		checkboxMenuItem_diff.setState(false);
	    }else{
		checkboxMenuItem_diff.setState(true);
	    }
	} else if (actionCommand.equals("Histogram")) { 
	    displayHistogramm();
	    if(checkboxMenuItem_histo.getState()){
		checkboxMenuItem_histo.setState(false);
	    }else{
		checkboxMenuItem_histo.setState(true);
	    }
	} else if (actionCommand.equals("Distorsion")) {
	    // Distortion and Information are toggled by calling their item handlers with a built
	    // SELECTED event; the handlers ignore the event and just flip their view.
	    checkboxMenuItemDist_itemStateChanged(new ItemEvent(checkboxMenuItemDist,1,checkboxMenuItemDist,0));
	    if(checkboxMenuItemDist.getState()){
		checkboxMenuItemDist.setState(false);
	    }else{
		checkboxMenuItemDist.setState(true);
	    }
	} else if (actionCommand.equals("Palette")) {
	    displayPalette();
	    if(checkboxMenuItemFT.getState()){
		checkboxMenuItemFT.setState(false);
	    }else{
		checkboxMenuItemFT.setState(true);
	    }
	} else if (actionCommand.equals("Information")) {
	    checkboxMenuItemInfo_itemStateChanged(new ItemEvent(checkboxMenuItemInfo,1,checkboxMenuItemInfo,0));
	    if(checkboxMenuItemInfo.getState()){
		checkboxMenuItemInfo.setState(false);
	    }else{
		checkboxMenuItemInfo.setState(true);
	    }
	} else if (actionCommand.equals("About")) {
	    helpAbout();
	}
    }
    /**
     * Disposes every view after the user agrees, then clears the image and decoder fields so a
     * later open starts from a fresh state.
     */
    void menuItem_Close_actionPerformed(ActionEvent e) {
	if(!okToAbandon()) return;
	source.dispose();
	source.dispose();
	source=null;
	destination.dispose();
	destination=null;
	if(information!=null){
	    information.dispose();
	    information=null;
	}
	if(textdisplay!=null){
	    textdisplay.dispose();
	    textdisplay=null;
	}
	// Each tool window is disposed only when its checkbox is checked, so the checkbox state has to
	// match whether the window exists.
	if(checkboxMenuItem_histo.getState()){
	    histosrc.dispose();
	    histosrc=null;
	    histodst.dispose();
	    histodst=null;
	    checkboxMenuItem_histo.setState(false);
	}
	if(checkboxMenuItem_diff.getState()){
	    diff.dispose();
	    diff=null;
	    checkboxMenuItem_diff.setState(false);
	}
	if(checkboxMenuItemDist.getState()){
	    dist.dispose();
	    dist=null;
	    checkboxMenuItemDist.setState(false);
	}
	if(checkboxMenuItemFT.getState()){
	    palsrc.dispose();
	    palsrc=null;
	    paldst.dispose();
	    paldst=null;
	    checkboxMenuItemFT.setState(false);
	}
	if(checkboxMenuItemED.getState()){
	    ed.dispose();
	    ed=null;
	    checkboxMenuItemED.setState(false);
	}
	//End of views
	ezstego=null;
	currFileEx="";
	stay_loaded=false;
	image_o=null;
	image_m=null;
	gImage=null;
	jImage=null;
	bimage=null;
	currFileName=null;
	ezstego=null;
	Lstego=null;
	// Finalization and garbage collection are requested after the images are released.
	System.runFinalization();
	System.gc();
	//Disable Toolbar&Menus
	menuItem_Close.setEnabled(false);
	dedicateStegs(false);
	dedicateTools(false);
	statusBar.setText("File closed");
    }
    void checkboxMenuItem_histo_itemStateChanged(ItemEvent e) {
	displayHistogramm();
    }
    /**
     * Toggles a pair of 300x300 histogram frames for source and destination; each call either
     * disposes both or builds both from the current images.
     */
    public void displayHistogramm(){
	if(histosrc!=null){
	    histosrc.dispose();
	    histodst.dispose();
	    histosrc=null;
	    histodst=null;
	    statusBar.setText("Histogramm disabled");
	}else{
	    histosrc= new histogramm("Histogramm (SRC)",true, false, false, true);
	    histodst= new histogramm("Histogramm (DST)",true, false, false, true);
	    Dimension dim=getSize();
	    // Both sit 390 pixels above the bottom edge, source at the left and destination 330 pixels
	    // in from the right.
	    histosrc.setBounds(0,dim.height-390,300,300);
	    histodst.setBounds(dim.width-330,dim.height-390,300,300);
	    histosrc.setPreferredSize(new Dimension(300, 300));
	    histodst.setPreferredSize(new Dimension(300, 300));
	    desktop.add(histosrc, JLayeredPane.DEFAULT_LAYER);
	    desktop.add(histodst, JLayeredPane.DEFAULT_LAYER);
	    histosrc.show(image_o,img_measures.width,img_measures.height);
	    histodst.show(image_m,img_measures.width,img_measures.height);
	    statusBar.setText("Histogramm enabled");
	}
    }
    /**
     * Calling each toggle twice closes the open view and reopens it with the current image_o and
     * image_m; closed views stay closed.
     */
    void validateTools(){
	if(histosrc!=null){
	    displayHistogramm();
	    displayHistogramm();
	}
	if(diff!=null){
	    displayDifference();
	    displayDifference();
	}
    }
    /**
     * Toggles 256x256 palette frames for the source and destination palettes, placed 140 pixels
     * above the bottom at the left and right edges.
     */
    public void displayPalette(){
	if(palsrc!=null){
	    palsrc.dispose();
	    paldst.dispose();
	    palsrc=null;
	    paldst=null;
	    statusBar.setText("Palette view disabled");
	}else{
	    palsrc=new palette("Palette view (SRC)", false, false, false, true);
	    paldst=new palette("Palette view (DST)", false, false, false, true);
	    Dimension dim=getSize();
	    Dimension fdim=new Dimension(256,256);
	    palsrc.setBounds(0,dim.height-fdim.height-140,fdim.width,fdim.height);
	    paldst.setBounds(dim.width-fdim.width-25,dim.height-fdim.height-140,fdim.width,fdim.height);
	    palsrc.setPreferredSize(fdim);
	    paldst.setPreferredSize(fdim);
	    desktop.add(palsrc, JLayeredPane.DEFAULT_LAYER);
	    desktop.add(paldst, JLayeredPane.DEFAULT_LAYER);
	    palsrc.show(srcRGBpalette,fdim);
	    paldst.show(dstRGBpalette,fdim);
	    statusBar.setText("Palette view enabled");
	}
    }
    /**
     * Toggles one frame comparing image_o with image_m, centred horizontally, e.g. a 640-wide
     * window and 200-wide image give x=205.
     */
    public void displayDifference(){
	if(diff!=null){
	    diff.dispose();
	    diff=null;
	    statusBar.setText("Difference picture disabled");
	}else{
	    diff= new difference("Difference picture",true, false, false, true);
	    Dimension dim=getSize();
	    diff.setBounds((dim.width/2)-(img_measures.width/2)-15,dim.height-img_measures.height -140,img_measures.width,img_measures.height);
	    diff.setPreferredSize(new Dimension(300, 300));
	    desktop.add(diff, JLayeredPane.DEFAULT_LAYER);
	    diff.show(image_o,image_m,img_measures);
	    statusBar.setText("Difference picture enabled");
	}
    }
    /**
     * Only the flag changes; the repaint makes the desktop draw or drop the header data.
     */
    void checkboxMenuItemInfo_itemStateChanged(ItemEvent e) {
	if(info_display){
	    info_display=false;
	    statusBar.setText("Image information disabled");
	}else{
	    info_display=true;
	    statusBar.setText("Image information enabled");
	}
	repaint();
    }
    void checkboxMenuItem_diff_itemStateChanged(ItemEvent e) {
	displayDifference();
    }
    /**
     * Embeds with EzStego into the source; on success the destination takes the result and its
     * palette, and the item is disabled so the result is not embedded into again.
     */
    void menuItem_LSB_actionPerformed(ActionEvent e) {
	statusBar.setText("Encoding ...");
	ezstego=new EzStego();
	ezstego.init(image_o);
	Image image_t=ezstego.doSteg();
	if(image_t!=null){
	    image_m=image_t;
	    destination.updateImage(image_m); 
	    destination.updateCaption(ezstego.StegObj," *modified",true);
	    destination.repaint();
	    dstRGBpalette=ezstego.rgbPalette;
	    statusBar.setText("Encoding done...");
	    menuItem_LSB.setEnabled(false);
	    validateTools();
	    // The modified caption now allows Distortion, so the tool controls are re-evaluated after
	    // the views are rebuilt.
	    dedicateTools(true);
	}else
	    statusBar.setText("Error while encoding the image...");
    }
    /**
     * Embeds by luminance; the returned image is only a success test, and the destination is then
     * loaded from the file the embedder names, which also passes the size check.
     */
    void menuItem_Lum_actionPerformed(ActionEvent e) {
	statusBar.setText("Encoding ...");
	Lstego=new LumSteg(this,type,Location + currFileName);
	Lstego.init(image_o,type);
	Image image_t=Lstego.doSteg();
	if(image_t!=null){
	    loadOnlyDst(Lstego.StegObj);
	    destination.updateImage(image_m); 
	    destination.updateCaption(Lstego.StegFile,Lstego.StegPath,true);
	    destination.repaint();
	    statusBar.setText("Encoding done...");
	    // Only the Luminance item is disabled, so the toolbar Hide button can still run another
	    // embedding.
	    menuItem_Lum.setEnabled(false);
	    validateTools();
	    dedicateTools(true);
	    System.gc();
	}else
	    statusBar.setText("Error while encoding the image...");
    }
    /**
     * Reuses the EzStego object from an earlier embedding, or builds one from the source image,
     * then shows the extracted file in a text frame.
     */
    void menuItemLSBtext_actionPerformed(ActionEvent e) {
	if(ezstego==null){
	    ezstego=new EzStego();
	    ezstego.init(image_o);
	}
	if(ezstego.unSteg()){
	    statusBar.setText("Decoding done...");
	    textdisplay= new Display_txt("Information",true, true, false, true);
	    Dimension dim=getSize();
	    textdisplay.setBounds((dim.width/2)-150,dim.height-300-150,300,300);
	    textdisplay.setPreferredSize(new Dimension(300, 300));
	    desktop.add(textdisplay, JLayeredPane.DEFAULT_LAYER);
	    textdisplay.show(ezstego.outputfile);
	    statusBar.setText("Showing hided information...");
	}else
	    statusBar.setText("Error decoding the image...");
    }
    /**
     * Extracts the hidden image, points outputfile at it and reopens it through fileOpen(true),
     * which routes it to the information frame.
     */
    void menuItemLSBimg_actionPerformed(ActionEvent e) {
	if(ezstego==null){
	    ezstego=new EzStego();
	    ezstego.init(image_o);
	}
	if(ezstego.unSteg()){
	    statusBar.setText("Decoding done...");
	    outputfile=ezstego.outputfile;
	    fileOpen(true);
	    if(info!=null)
		statusBar.setText("Showing hided information...");
	}else
	    statusBar.setText("Error decoding the image...");
    }
    /**
     * With an embedder from this session, extracts from the destination image and reports the bit
     * error count over eight times FSize; otherwise extracts from the source without that report.
     */
    void menuItemLumtext_actionPerformed(ActionEvent e) {
	boolean wm=true;
	if(Lstego==null){
	    Lstego=new LumSteg(this,type,Location+currFileName);
	    Lstego.init(image_o,null);
	    wm=false;
	}else{
	    Lstego.init(image_m);
	}
	if(Lstego.unSteg()){
	    statusBar.setText("Decoding done...");
	    textdisplay= new Display_txt("Information",true, true, false, true);
	    desktop.add(textdisplay, JLayeredPane.DEFAULT_LAYER);
	    Dimension dim=getSize();
	    textdisplay.setBounds((dim.width/2)-150,dim.height-300-93,300,300);
	    textdisplay.setPreferredSize(new Dimension(300, 300));
	    textdisplay.show(Lstego.Emb);
	    if(wm)
		statusBar.setText("Showing hided information...(BER:"+Lstego.ber.bitErr+" / "+Lstego.ber.FSize*8+")");
	}else
	    statusBar.setText("Error decoding the image...");
    }
    /**
     * Like the text variant, but an existing embedder is used as left by the last call instead of
     * being pointed at the destination, and the result goes to the information frame.
     */
    void menuItemLumimg_actionPerformed(ActionEvent e) {
	boolean wm=true;
	if(Lstego==null){
	    Lstego=new LumSteg(this,type,Location+currFileName);
	    Lstego.init(image_o,null);
	    wm=false;
	}
	if(Lstego.unSteg()){
	    statusBar.setText("Decoding done...");
	    outputfile=Lstego.Emb;
	    fileOpen(true);
	    if((wm)&&(info!=null))
		statusBar.setText("Showing hided information...(BER:"+Lstego.ber.bitErr+" / "+Lstego.ber.FSize*8+")");
	}else
	    statusBar.setText("Error decoding the image...");
    }
    void checkboxMenuItemFT_itemStateChanged(ItemEvent e) {
	displayPalette();
    }
    /**
     * Toggles a 430x230 distortion frame centred in the window, computed from the source and
     * destination at the current size; closing also requests finalization and collection.
     */
    void checkboxMenuItemDist_itemStateChanged(ItemEvent e) {
	if(dist!=null){
	    dist.dispose();
	    dist=null;
	    System.runFinalization();
	    System.gc();
	    statusBar.setText("Distortion measures disabled");
	}else{
	    dist=new distortion("Distortion measures",false,false,false,true);
	    dist.init(image_o,image_m,img_measures.width,img_measures.height);
	    Dimension dim=getSize();
	    dist.setBounds((dim.width/2)-215,(dim.height/2)-90,430,230);
	    dist.setPreferredSize(new Dimension(430, 230));
	    desktop.add(dist, JLayeredPane.DEFAULT_LAYER);
	    dist.show();
	    statusBar.setText("Distortion measures enabled");
	    // Brought to the front so it is not hidden behind the image frames.
	    dist.moveToFront();
	}
    }
    void checkboxMenuItemED_itemStateChanged(ItemEvent e) {
	displayED();
    }
    /**
     * Toggles an edge detector frame on the destination image, placed like the difference view.
     */
    public void displayED(){
	if(ed!=null){
	    ed.dispose();
	    ed=null;
	    statusBar.setText("Edge detector disabled");
	}else{
	    ed= new Edge("Edge detector",true, false, false, true);
	    Dimension dim=getSize();
	    ed.setBounds((dim.width/2)-(img_measures.width/2)-15,dim.height-img_measures.height -140,img_measures.width,img_measures.height);
	    ed.setPreferredSize(new Dimension(300, 300));
	    desktop.add(ed, JLayeredPane.DEFAULT_LAYER);
	    ed.show(image_m,img_measures);
	    statusBar.setText("Edge detector enabled");
	}
    }
    /**
     * Asks for two files in turn and reports their bit error count; cancelling either dialog ends
     * without a result.
     */
    void menuItemComp_actionPerformed(ActionEvent e){
	BER ber=new BER();
	filer1.setMode(0);
	filer1.setTitle("Load File 1 for comparision!");
	filer1.show();
	if (filer1.getFile() != null) {
	    String src=filer1.getDirectory()+filer1.getFile();
	    filer1.setTitle("Load File 2 for comparision!");
	    filer1.show();
	    if (filer1.getFile() != null) {
		String dst=filer1.getDirectory()+filer1.getFile();
		ber.init(src,dst);
		statusBar.setText("BER: "+ber.bitErr+" / "+ber.FSize*8);
	    }
	}
    }
    /**
     * The local Location and currFileName shadow the fields, so analysing a file leaves the loaded
     * image's name and directory untouched.
     */
    void menuItem01_actionPerformed(ActionEvent e){
	ZandO ZO=new ZandO();
	filer1.setMode(0);
	filer1.show();
	if (filer1.getFile() != null) {
	    String Location = filer1.getDirectory();
	    String currFileName = filer1.getFile() ;
	    ZO.init(Location + currFileName );
	    int zeros=ZO.maxZero;
	    int ones=ZO.maxOne;
	    statusBar.setText("Max.0: "+zeros+" | Max.1: "+ones);
	}
    }
    public void setStatusbar(String msg){
	statusBar.setText(msg);
    }
    /**
     * Paints the frame through its own Graphics at once and sets repainted; it always returns
     * true.
     */
    public boolean painted(){
	super.paint(getGraphics());
	repainted=true;
	return repainted;
    }
    public void paint(Graphics g){
	super.paint(g);
    }
}

/*
 * Shows, pixel by pixel, how much brighter or darker one image is than another. show grabs both
 * images' pixels, reduces each pixel to a luminance and stores the signed difference in Pres:
 * positive differences as green intensity, negative ones as red with the PresN flag set. The mouse
 * handler turns the pixel under the cursor back into its signed value, while the menu handler
 * either multiplies the stored differences for a zoomed view or stretches each sign to its own
 * peak. All of these read width, height, Pres and PresN, so show must run before any of them.
 */
package diplom.tools;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

import diplom.some.Display;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.ColorModel;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class difference extends Display
{
    int width, height;
    /**
     * Pres is the difference image as opaque ARGB, row-major with width entries per row; Pzoom is
     * the image built by the last zoom step.
     */
    int Pres[], Pzoom[];
    /**
     * True where the destination is brighter, i.e. the difference is negative and stored in the
     * red channel.
     */
    boolean PresN[];
    /**
     * Zoom level 0..6; the multiplier applied is 2 raised to this level.
     */
    int zdepth;
    /**
     * Largest negative and positive difference magnitudes, used by NormDiff and the status bar;
     * show does not reset them, so a second call keeps earlier peaks.
     */
    int max_dst = 0;
    int max_src = 0;
    
	public difference(String caption, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable)
	{
        super(caption, resizable, closable, maximizable, iconifiable);
        statusBar.setText("Displays the difference!");
        jPopupMenu1.setEnabled(true);
        // The frame icon is loaded from Images\Diff.gif under the working directory.
        String usrDir = System.getProperty("user.dir") + "\\Images\\Diff.gif";
        super.setFrameIcon(new ImageIcon(usrDir));
    }
    
   
    void setFrame(Image img, Dimension measure)
  	{
  		// The frame is sized to the image plus a 12 by 45 pixel margin, while the inner panel
  		// takes the given measure.
  		setPreferredSize(new Dimension((img.getWidth(null) + 12) , (img.getHeight(null) + 45)));
  		show();
  		bevelPanel1.setPreferredSize(measure);
        bevelPanel1.revalidate();
        setDesktop();
    }
    
    public void show(Image src, Image dst, Dimension measures)
    {
        setFrame(src, measures);
        // measures, not the images, sets width and height, so both images are read over that same
        // area.
        width = measures.width;
        height = measures.height;
        int Psrc[];  
        int Pdst[];
        Psrc = new int[width * height];  
        Pdst = new int[width * height];  
        Pres = new int[width * height]; 
        PresN = new boolean[width * height];
        // With scansize width, pixel (x, y) lands at y*width + x, the index m used below. If a
        // grab is interrupted the message is printed and the loop still runs on whatever the array
        // holds.
        PixelGrabber p = new PixelGrabber(src, 0,0,width,height,Psrc,0,width);
        try
        {
            p.grabPixels();
        }
        catch(InterruptedException ie)
        {
            System.out.print("This went wrong:" + ie);
        }
    	p = null; 
    	p = new PixelGrabber(dst, 0,0,width,height,Pdst,0,width);
        try
        {
            p.grabPixels();
        }
        catch(InterruptedException ie)
        {
              System.out.print("This went wrong:" + ie);
        }
        int green = 0;
        int red = 0;
        for(int i = 0; i < width; i++)
        {     
            for(int j = 0; j < height; j++)
            {
                int m = j*width + i;
                int vr, vg, vb;
                int sv = Psrc[m];   // src value
                int dv = Pdst[m];   // dst value
    
                sv &= 0x00FFFFFF;  // lose the alpha component
                dv &= 0x00FFFFFF;  // lose the alpha component
                
                vr = sv & 0x00FF0000;  // get red component 0..255    
                vr >>= 16;             // shift to be counted in Lum
                vg = sv & 0x0000FF00;  // get green component 0..255    
                vg >>= 8;              // shift to be counted in Lum
                vb = sv & 0x000000FF;  // get blue component 0..255    
                // Standard luma weights; example: 0xFF8000 gives 0.299*255 + 0.587*128 = 151.381,
                // rounded to 151.
                float svf = 0.299f * vr + 
                                   0.587f * vg + 
                                   0.114f * vb;
                sv = Math.round(svf);
                vr = dv & 0x00FF0000;  // get red component 0..255    
                vr >>= 16;             // shift to be counted in Lum
                vg = dv & 0x0000FF00;  // get green component 0..255    
                vg >>= 8;              // shift to be counted in Lum
                vb = dv & 0x000000FF;  // get blue component 0..255    
                float dvf = 0.299f * vr + 
                                   0.587f * vg + 
                                   0.114f * vb;
                dv = Math.round(dvf);
                if(m == 200)
                {
                    System.out.println("DEcSrc: " + svf + "DEcDst: " + dvf);
                }
                // Both luminances lie in 0..255, so the difference lies in -255..255 and its
                // magnitude fits one 8-bit channel.
                int sv_dv = (sv - dv);
                // Equal luminance becomes opaque black with the flag cleared.
                if(Math.round(sv_dv) == 0)
                {
                    Pres[m] = 0xff000000;
                    PresN[m] = false;
                }
                else if(sv_dv > 0)
                {
                    // Example: source 151 and destination 100 give 51, stored in the green byte as
                    // 0xFF003300.
                    sv = sv_dv;
                    if(sv > max_src) max_src = sv;
                    green+=sv;
                    sv <<= 8;
                    Pres[m] = sv | 0xff000000;
                    PresN[m] = false;
                }
                else
                {
                    // The magnitude goes into the red byte, and PresN keeps the sign, which the
                    // pixel value no longer carries.
                    sv_dv *= -1;
                    dv = sv_dv;
                    if(dv > max_dst) max_dst = dv;
                    red+=dv;
                    dv <<= 16;
                    Pres[m] = dv | 0xff000000;
                    PresN[m] = true;
                }    
            }
        }
        // green and red hold the summed magnitudes of the brighter and darker pixels.
        System.out.println("Green: " + green);
        System.out.println("Red: " + red);
        ColorModel T = ColorModel.getRGBdefault();
        ImageProducer prod2 = new MemoryImageSource(width, height, T, Pres, 0, width);
    	image = createImage(prod2);
    }

    /**
     * Reads from Pres rather than the zoomed or normalized image, so the status bar always shows
     * the unscaled difference.
     */
    public void bevelPanel1_mouseMoved(MouseEvent e)
    {   
        super.bevelPanel1_mouseMoved(e);
        
        int X = e.getX();  
        int Y = e.getY(); 
        if(X < width && Y < height)
        { 
            int pixel = Y * width + X;
            boolean neg = false;
            // Keeps the red and green bytes; when red is zero the value comes from green, which
            // also covers a zero difference, giving 0.
            int value = (Pres[pixel] & 0x00FFFF00);  // get comp. 
            if(value>>16 == 0)
            {
                value >>=8;
                if(PresN[pixel])  value *=-1;
            }
            else
            {
                value >>=16;
                if(PresN[pixel])  value *=-1;
            }
            
            statusBar.setText("X:" + X + " Y:" + Y + " Difference value:" + value + " | Peaks: " + max_src + "/" + max_dst);
        }
    }
        
    public void actionPerformed(ActionEvent e) 
    {
        JMenuItem source = (JMenuItem) e.getSource();
        // Items are matched by label prefix, which keeps working after zoomDiff rewrites the
        // labels to show the next multiplier.
        if (source.getText().startsWith("Zoom In"))
        {
            zoomDiff(true);
        }
        if (source.getText().startsWith("Zoom Out"))
        {
            zoomDiff(false);
        }
        if (source.getText().startsWith("Normalized"))
        {
            NormDiff();
        }
    }

    /**
     * Each call moves one level and rebuilds Pzoom from Pres, so zooming never compounds; example:
     * a difference of 40 at level 3 becomes 40*8 = 320, clamped to 255.
     */
    public void zoomDiff(boolean InOut)
    {   
        if(InOut)
        {
            zdepth+=1;
            // Disabling Zoom In at 6 and Zoom Out at 0 keeps zdepth within 0..6 for calls made
            // through these menu items.
            if(zdepth == 6) zIn.setEnabled(false);
            else
            {
                zIn.setEnabled(true);
                zOut.setEnabled(true);
            }
        }
        else
        {
            zdepth-=1;
            if(zdepth == 0) zOut.setEnabled(false);
            else 
            {
                zOut.setEnabled(true);
                zIn.setEnabled(true);
            }
        }
        Pzoom = new int[width * height]; 
        int zFactor = 1;
        if(zdepth>0)
        {
            switch(zdepth)
            {
                case 1 : zFactor = 2;
                         zIn.setText("Zoom In (4x)");
                         zOut.setText("Zoom Out (1x)");
                         break;
                case 2 : zFactor = 4;
                         zIn.setText("Zoom In (8x)");
                         zOut.setText("Zoom Out (2x)");
                         break;
                case 3 : zFactor = 8;
                         zIn.setText("Zoom In (16x)");
                         zOut.setText("Zoom Out (4x)");
                         break;
                case 4 : zFactor = 16;
                         zIn.setText("Zoom In (32x)");
                         zOut.setText("Zoom Out (8x)");
                         break;
                case 5 : zFactor = 32;
                         zIn.setText("Zoom In (64x)");
                         zOut.setText("Zoom Out (16x)");
                         break;
                case 6 : zFactor = 64;
                         zOut.setText("Zoom Out (32x)");
                         break;
            }  
            for(int i = 0; i < width; i++)
            {     
                for(int j = 0; j < height; j++)
                {
                    int m = j*width + i;
                    int sv = Pres[m];   // difference value
                    sv &= 0x00FFFFFF;  // lose the alpha component
                    int vr, vg, vb;
                    vr = sv & 0x00FF0000;  // get red component 0..255    
                    vr >>= 16;             // shift down to 0..255
                    vg = sv & 0x0000FF00;  // get green component 0..255    
                    vg >>= 8;              // shift down to 0..255
                    vb = sv & 0x000000FF;  // get blue component 0..255    
                    // A pixel has at most one of red and green set, so this recovers its
                    // magnitude; PresN then chooses the channel it is written back into.
                    if(vr == 0) sv = vg;
                    else sv = vr;
                    sv *= zFactor;
                    if(sv > 255) sv = 255;
                    if(PresN[m]) sv <<= 16;
                    else sv <<= 8;
                    Pzoom[m] = sv | 0xff000000;
                }
            }
        }
        else 
        {
            zIn.setText("Zoom In (2x)");
            // At level 0 the unscaled Pres array itself is displayed.
            Pzoom = Pres;
        }
    
        ColorModel T = ColorModel.getRGBdefault();
        ImageProducer prod2 = new MemoryImageSource(width, height, T, Pzoom, 0, width);
    	image = createImage(prod2);
    }
    
    /**
     * Stretches each sign separately so its peak reaches full intensity: with max_src 64 the
     * factor is 4, a green 16 becomes 64 and the peak itself becomes 256, clamped to 255.
     */
    public void NormDiff()
    {   
        int PNorm[] = new int[width * height]; 
        // A peak of 0 makes its factor Infinity; a zero-difference pixel then gives 0 times
        // Infinity, which is NaN, and Math.round turns that into 0, so the pixel stays black.
        float scaleFactor_dst = 256f / max_dst;
        float scaleFactor_src = 256f / max_src;
        for(int i = 0; i < width; i++)
        {     
            for(int j = 0; j < height; j++)
            {
                int m = j*width + i;
                int sv = Pres[m];   // difference value
                sv &= 0x00FFFFFF;  // lose the alpha component
                int vr, vg, vb; float wert;
                vr = sv & 0x00FF0000;  // get red component 0..255    
                vr >>= 16;             // shift down to 0..255
                vg = sv & 0x0000FF00;  // get green component 0..255    
                vg >>= 8;              // shift down to 0..255
                if(PresN[m]) wert = vr * scaleFactor_dst;
                else wert = vg * scaleFactor_src;
                sv = Math.round(wert);
                if(sv > 255) sv = 255;
                if(PresN[m]) sv <<= 16;
                else sv <<= 8;
                PNorm[m] = sv | 0xff000000;
            }
        }
    
        ColorModel T = ColorModel.getRGBdefault();
        ImageProducer prod2 = new MemoryImageSource(width, height, T, PNorm, 0, width);
    	image = createImage(prod2);
    }
}

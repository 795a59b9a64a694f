/*
 * Finds the longest run of consecutive 0 bits and of consecutive 1 bits in a file, taking its
 * bytes in order and each byte from the most significant bit down. init loads the file through
 * loadit, which also sets FSize, and parseit scans FSize bytes, leaving the results in the public
 * maxZero and maxOne fields. The two counters in parseit each track one run kind, and every change
 * of bit value stores one counter and presets the other. The integer and byte readers below are
 * not used by this scan.
 */
package diplom.tests;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ZandO
{
    /**
     * Both maxima are only ever raised, never reset, so a second init keeps the larger values from
     * earlier files.
     */
    public int maxZero = 0;
    public int maxOne = 0;
    /**
     * Byte length of the file loadit opened last; parseit reads exactly this many bytes.
     */
    int FSize;
    
	/**
		Set up the input stream and find the longest runs of zeros and ones
	*/
	public void init(String filename)
	{
        String is = loadit(filename); 
        ByteArrayInputStream byteInput = null;
        // The string carries one char per byte, so getBytes with the same charset gives back the
        // file's bytes unchanged.
        byte[] bytes = is.getBytes(StandardCharsets.ISO_8859_1);
        byteInput = new ByteArrayInputStream(bytes);
        DataInputStream d = new DataInputStream(byteInput);
        try
         {
              parseit(d);
         }
         catch(IOException ex)
         {
             System.out.println("Error parsing the File");
         }
    }
    
    /**
     * Reads the file as ISO-8859-1 chars and records its length in FSize; when opening fails it
     * prints the error and returns an empty string, and File.length reports 0 for a missing file.
     */
    String loadit(String imageLocation)
    {
        try
        {
            File file = new File(imageLocation);
            FSize = (int)file.length();
            int chars_read = 0;
            FileReader in = new FileReader(file, StandardCharsets.ISO_8859_1);
            char data[] = new char[FSize];
            // read may deliver fewer chars than asked, so each pass continues filling the array at
            // chars_read.
            while(in.ready())
            {
                chars_read += in.read(data, chars_read, FSize - chars_read);
            }
            in.close();
            return (new String(data, 0, chars_read));
        }
        catch(IOException e)
        {
            System.out.println("Error opening " + imageLocation);
        }
        return "";
    }
    
    /**
     * Example: bits 1 1 0 0 0 1 give maxOne 2 and maxZero 3. The first 0 stores 2 and switches
     * state, the next two zeros raise the preset 1 to 3, and the final 1 stores that 3.
     */
    public synchronized void parseit(DataInputStream d)
    throws IOException
    {
        // The zero counter starts at 1 because the bit that switches the state is the first bit of
        // the new run; the state starts in a run of ones that holds no bit yet.
        int tmpMaxZero = 1;
        int tmpMaxOne = 0;
        boolean StateOne = true;

        // With an empty file the loop is skipped and both maxima stay 0. The counter of the state
        // not in force holds only the 1 set for its next run, so the final check takes the other.
        for(int i = 0; i < FSize;i++)
        {
            // readByte sign-extends, but only bits 7 to 0 are examined below, so the extra high
            // bits never matter.
            int Input = d.readByte();
            for(int j = 7; j >= 0; j--)
            {
                int InputValue = (Input >> j);
                InputValue &= 1;
                // The counting checks must stay ahead of the switching checks: a bit that changes
                // the state is already counted by the preset 1, and testing it again after the
                // flip would count it twice.
                if(InputValue == 1 && StateOne) 
                {
                    tmpMaxOne++;
                }
                if(InputValue == 0 && !StateOne) 
                {
                    tmpMaxZero++;
                }                    
                // A 0 inside a run of ones closes that run; the ones counter is preset to 1 so
                // that the 1 which later ends the zero run is counted as the first bit of the next
                // ones run.
                if(InputValue == 0 && StateOne)
                {
                    if(tmpMaxOne > maxOne) maxOne = tmpMaxOne;
                    tmpMaxOne = 1;
                    StateOne = false;
                }
                // A 1 inside a run of zeros closes it, and the zero counter is preset to 1 for the
                // 0 that will next switch the state.
                if(InputValue == 1 && !StateOne)
                { 
                    if(tmpMaxZero > maxZero) maxZero = tmpMaxZero;
                    tmpMaxZero = 1;
                    StateOne = true;
                }
            }
        }
        // compare to the last values
        if(StateOne && tmpMaxOne > maxOne) maxOne = tmpMaxOne;
        if(!StateOne && tmpMaxZero > maxZero) maxZero = tmpMaxZero;
    }
    
    /**
     * Decodes four bytes big-endian when flip is 0, otherwise little-endian via flipLong; returns
     * 99 when the stream ends early.
     */
    public int readLong(DataInputStream d, int flip)
    {
        int result = 0; // allways initialize!
        byte longBuf[] = new byte[4]; // temp buffer
        try
        {
            d.readFully(longBuf); // read 4 byte
            if(flip == 0) // intel motorola?
                result = realLong(longBuf);
            else
                result = flipLong(longBuf);
            return result; // return the 4byte-integer
        }
        catch(IOException e)
        {
            System.err.println(e);
            return 99;
        }
    }
    
    /**
     * Always decodes low byte first through flipInt, whatever flip holds: bytes 0x01 0x02 give
     * 0x0201 = 513.
     */
    public short readInt(DataInputStream d, int flip)
    {
        short result = 0; // allways initialize!
        byte intBuf[] = new byte[2]; // temp buffer
        try
        {
            d.readFully(intBuf); // read 2 byte
            result = flipInt(intBuf);
            return result; // return the 2byte-integer
        }
        catch(IOException e)
        {
            System.err.println(e);
            return 99;
        }
    }
    
    /**
     * Reverses the bytes before the big-endian readInt, so 01 02 03 04 gives 0x04030201.
     */
    public int flipLong(byte byteFlip[])
    {
        byte bytebuffer[] = new byte[4];
        bytebuffer[0] = byteFlip[3];
        bytebuffer[1] = byteFlip[2];
        bytebuffer[2] = byteFlip[1];
        bytebuffer[3] = byteFlip[0];
        ByteArrayInputStream b_in = new ByteArrayInputStream(bytebuffer);
        DataInputStream dl = new DataInputStream(b_in);
        try
        {
            return dl.readInt();
        }
        catch(IOException e)
        {
            System.err.println(e);
            return 0;
        }
    }
    
    public int realLong(byte bytereal[])
    {
        ByteArrayInputStream b_in = new ByteArrayInputStream(bytereal);
        DataInputStream dl = new DataInputStream(b_in);
        try
        {
            return dl.readInt();
        }
        catch(IOException e)
        {
            System.err.println(e);
            return 0;
        }
    }
    
    public short flipInt(byte byteFlip[])
    {
        byte bytebuffer[] = new byte[2];
        bytebuffer[0] = byteFlip[1];
        bytebuffer[1] = byteFlip[0];
        ByteArrayInputStream b_in = new ByteArrayInputStream(bytebuffer);
        DataInputStream d = new DataInputStream(b_in);
        try
        {
            return d.readShort();
        }
        catch(IOException e)
        {
            System.err.println(e);
            return 0;
        }
    }
    
    public short realInt(byte bytereal[])
    {
        ByteArrayInputStream b_in = new ByteArrayInputStream(bytereal);
        DataInputStream d = new DataInputStream(b_in);
        try
        {
            return d.readShort();
        }
        catch(IOException e)
        {
            System.err.println(e);
            return 0;
        }
    }
    
    /**
     * Returns 0 at end of stream; otherwise the copy through a second stream yields the same
     * signed byte.
     */
    public byte readByte(DataInputStream d)
    {
        byte Buf[] = new byte[1]; // temp buffer
        try
        {
            d.readFully(Buf); // read 1 byte
        }
        catch(IOException e)
        {
            System.err.println(e);
            return 0;
        }
        
        ByteArrayInputStream b_in = new ByteArrayInputStream(Buf);
        DataInputStream ld = new DataInputStream(b_in);
        try
        {
            return ld.readByte();
        }
        catch(IOException e)
        {
            System.err.println(e);
            return 0;
        }
    }
}

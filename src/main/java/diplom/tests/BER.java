/*
 * Counts how many bits differ between two files, comparing them byte by byte and, within each
 * byte, from the most significant bit down. init loads both files through loadit, turns each back
 * into bytes, wraps them in DataInputStreams and hands them to parseit, which adds every mismatch
 * to bitErr. FSize, rewritten by each loadit call, sets how many bytes parseit reads. The integer
 * and byte readers further down are not called on this counting path.
 */
package diplom.tests;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class BER
{
    /**
     * Running total of differing bits; init never resets it, so repeated calls keep adding to it.
     */
    public int bitErr = 0;
    /**
     * Byte length of the file loadit opened last.
     */
    public int FSize;
	/**
		Set up the input streams of both files and count the differing bits
	*/
	public void init(String sfilename, String dfilename)
	{
        // The destination is loaded first, so FSize ends up holding the source length and parseit
        // reads that many bytes from both streams. If the destination is shorter, readByte throws
        // EOFException, which the catch below reports, leaving the bits counted so far in bitErr.
        String dis = loadit(dfilename); // get the file-contents of destination in an dummy-String
        String sis = loadit(sfilename); // get the file-contents of source in an dummy-String
        ByteArrayInputStream sbyteInput = null;
        // ISO-8859-1 maps each byte 0..255 to the char of the same value and back, so this round
        // trip returns the file's bytes unchanged.
        byte[] bytes = sis.getBytes(StandardCharsets.ISO_8859_1);
        sbyteInput = new ByteArrayInputStream(bytes);
        DataInputStream sd = new DataInputStream(sbyteInput);
        //make DataInputStream of the source-file-String

        ByteArrayInputStream dbyteInput = null;
        bytes = dis.getBytes(StandardCharsets.ISO_8859_1);
        dbyteInput = new ByteArrayInputStream(bytes);
        DataInputStream dd = new DataInputStream(dbyteInput);
        //make DataInputStream of the dest-file-String
        try
         {
              parseit(sd, dd);
          }
          catch(IOException ex)
          {
             System.out.println("Error parsing the File");
          }
    }

    /**
     * Reads the file as one char per byte. For a missing file File.length gives 0, the FileReader
     * constructor throws, the error is printed and an empty string is returned.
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
     * Example: source byte 0x0F against destination 0x0E differ only in bit 0, so bitErr grows by
     * 1.
     */
    public synchronized void parseit(DataInputStream sd, DataInputStream dd)
    throws IOException
    {
        int counter = 0;
    
        for(int i = 0; i < FSize;i++)
        {
            // readByte sign-extends, but the shifts and masks below only look at bits 7 to 0, so
            // the extra high bits never take part.
            int SInput = sd.readByte();
            int DInput = dd.readByte();
            for(int j = 7; j >= 0; j--)
            {
                counter++;
                int SInputValue = (SInput >> j);
                SInputValue &= 1;
                int DInputValue = (DInput >> j);
                DInputValue &= 1;
                if(SInputValue != DInputValue)
                {
                    bitErr++;
                }
            }
        }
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

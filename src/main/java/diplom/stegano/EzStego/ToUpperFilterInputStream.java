package diplom.stegano.EzStego;

import java.io.IOException;

//
// streamed filter class to translate to upper case
//
public class ToUpperFilterInputStream
   extends DynamicFilterInputStream
{

   //
   // returns one byte read from the stream in upper case
   //
   public int read() throws IOException
   {

      int a_Result;

      a_Result = super.read();

      // Only positive values are converted, so -1 (end of stream) and 0 pass through unchanged; a
      // byte whose upper case lies outside 0..255 stays as it is.
      if (a_Result > 0 && Character.toUpperCase((char)a_Result) < 256)
      {
         a_Result = Character.toUpperCase((char)a_Result);
      }

      return (a_Result);
   }


   //
   // copies (as many as possible) bytes from the stream into a buffer in uppercase
   //
   public int read(byte[] a_Buffer, int offset, int nLength) throws IOException
   {
      int nRead;
      int nCount;

      nRead = super.read(a_Buffer, offset, nLength);

      // The bound uses the count actually read; at end of stream nRead is -1 and the loop does
      // nothing.
      for (nCount = offset; nCount < offset + nRead; nCount++)
      {
         a_Buffer[nCount] = (byte)Character.toUpperCase((char)a_Buffer[nCount]);
      }

      return nRead;
   }
}

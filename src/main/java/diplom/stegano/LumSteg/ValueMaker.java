/*
 * Converts between a byte stream and small integers, a few bits at a time. The InputStream
 * constructor reads the first byte, and getNextPart then hands out the next maxBits bits as a
 * table value. The OutputStream constructor is paired with asignValue, which turns each value back
 * into bits and writes every completed byte. Both directions share buffer and bitCounter, fill bit
 * positions 0 to 7 of each byte in order and read bit strings left to right. Each instance builds
 * only its own direction's tables, so getCase(String) works after the encoding constructor and
 * getCase(Integer) after the decoding one.
 */
package diplom.stegano.LumSteg;

import diplom.image.processing.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

//************************************************************************
//		Reprezentace stegana
//************************************************************************

public class ValueMaker {
    public int bitErr = 0;				// pocet bitovych chyb pri kodovani
    int FSize = 0;					// velikost vstupniho souboru
    String ftype;						// typ souboru (JPG nebo jiny)

    boolean differencial = false;			// diferencialni kodovani?
    InputStream EmbE;				// soubor ze ktereho se zakoduje do stegana
    OutputStream EmbD;				// soubor do ktereho se ulozi dekodovane stegano

    /**
     * Table row is maxBits-1. JPG forces 1; otherwise the decoding constructor leaves it 0, so a
     * caller must set it before the first asignValue.
     */
    public int maxBits;					// maximalni pocet bitu, na ktere se hodnoty kodujou
    /**
     * Values 0 and 1 select the unsigned table column, and 2 and 3 the signed one, through
     * getModeVal.
     */
    public int encMode;					// rezim kodovani

    /**
     * Single byte shared by reading and writing; bitCounter is the index of the next bit within
     * it.
     */
    byte[] buffer = new byte[1];			// buffer jednoho bytu
    int bitCounter = 0;					// pocet zpracovanych bitu z jednoho bytu
    /**
     * Running total of bits read or written.
     */
    int BC = 0;							// pocitadlo celkoveho poctu zpracovanych bitu

    /**
     * Indexed [maxBits-1][column]. Column 0 maps n-bit strings to 1..2^n, and column 1 maps them
     * to ±1..±2^(n-1).
     */
    Hashtable Tables[][] = new Hashtable[4][3];


    //**************************************************************************
    //			konstruktor
    //**************************************************************************
    public ValueMaker(InputStream is, int eM, int maxB, String Filetype, boolean diff) {
        EmbE = is;
        encMode = eM;
        differencial = diff;
        ftype = Filetype;
        if (ftype.equals("JPG"))
            maxBits = 1;
        else
            maxBits = maxB;
        // The first byte is loaded now so getNextPart can start at bit 0; an IOException at this
        // point is ignored.
        initTablesEnc();
        try {
            EmbE.read(buffer);
        } catch (IOException e) {
        }
    }

    public ValueMaker(OutputStream os, String Filetype, boolean diff) {
        EmbD = os;
        differencial = diff;
        ftype = Filetype;
        if (ftype.equals("JPG")) maxBits = 1;
        initTablesDec();
    }


    //**************************************************************************
    //			ziskej dalsi hodnotu pri kodovani
    //**************************************************************************
    public int getNextPart() {
        // Builds a '0'/'1' string of maxBits bits and loads a new byte once all 8 bits of the
        // current one are used.
        int count = 0;
        String Case = "";

        for (int i = 0; i < maxBits; i++) {
            if (bitCounter < 8) {
                if (Tools.bitTest(buffer[0], bitCounter)) Case += "1";
                else Case += "0";
                BC++;
            } else {
                try {
                    count = EmbE.read(buffer);
                    // At end of input, the method returns 99 if no bit has been collected yet.
                    // Otherwise it pads with zeros and returns 99 plus the table value, so any
                    // result of 91 or more marks the end. For example, maxBits 3, unsigned, with
                    // one bit '1' left gives '100', which maps to 5, so 104 is returned.
                    if (count == -1) {
                        if (i == 0) {
                            EmbE.close();
                            return 99;
                        }
                        EmbE.close();
                        for (int j = i; j < maxBits; j++) Case += "0";
                        return 99 + getCase(Case);
                    }
                    // The new byte starts at bit 0; the bitCounter++ below then moves on to bit 1.
                    bitCounter = 0;
                    if (Tools.bitTest(buffer[0], bitCounter)) Case += "1";
                    else Case += "0";
                    BC++;
                } catch (IOException e) {
                    System.out.println("Can't read from Emb file!!!");
                }
            }
            bitCounter++;
        }
        return getCase(Case);
    }

    int getCase(String Case) {
        // Encoding tables are keyed by bit strings. In signed mode with maxBits 2, '10' gives 2.
        Integer CValue = (Integer) Tables[maxBits - 1][getModeVal()].get(Case);
        return CValue.intValue();
    }

    String getCase(Integer value) {
        // Decoding tables are keyed by Integer; a value not in the table gives null.
        String Case = (String) Tables[maxBits - 1][getModeVal()].get(value);
        return Case;
    }


    //**************************************************************************
    //			nastav bit do bufferu pri dekodovani
    //**************************************************************************
    public void asignValue(float Value) throws IOException {
        // The float is rounded before the lookup, so -2.0 in signed mode with maxBits 2 becomes
        // the code '11'.
        Integer val = new Integer(Math.round(Value));
        String Code = getCase(val);

        // Code bits are placed left to right at bitCounter. Each full byte is written and the
        // buffer reset to 0, so the bits of a partly filled byte remain only in buffer.
        for (int i = 0; i < maxBits; i++) {
            if (Code.substring(i, i + 1).equals("0")) {
                buffer[0] = Tools.bitClear(buffer[0], bitCounter);
                bitCounter++;
                BC++;
                if (bitCounter == 8) {
                    EmbD.write(buffer);
                    bitCounter = 0;
                    buffer[0] = (byte) 0;
                }
            } else {
                buffer[0] = Tools.bitSet(buffer[0], bitCounter);
                bitCounter++;
                BC++;
                if (bitCounter == 8) {
                    EmbD.write(buffer);
                    bitCounter = 0;
                    buffer[0] = (byte) 0;
                }
            }
        }
    }


    //****************************************************************************************
    //	        ziskej index pro slovniky na zaklade rezimu kodovani
    //****************************************************************************************
    int getModeVal() {
        // Any other encMode gives -1 unless ftype is JPG. JPG always uses the signed column, which
        // with maxBits 1 yields only -1 or 1.
        int Mode = -1;
        switch (encMode) {
            case 0:
            case 1:
                Mode = 0;
                break;
            case 2:
            case 3:
                Mode = 1;
                break;
        }
        if (ftype.equals("JPG")) Mode = 1;
        return Mode;
    }


    //**************************************************************************
    //			uzavri vystupni proud
    //**************************************************************************
    public void closeOutputStream() {
        // Closes the decoding stream; an IOException here is ignored.
        try {
            EmbD.close();
        } catch (IOException e) {
        }
    }


    //*****************************************************************
    //			priprav tabulky hodnot
    //*****************************************************************
    void initTablesEnc() {
        // Unsigned column: each n-bit string read as a binary number plus one, e.g. '101' gives 6.
        Tables[0][0] = new Hashtable();
        Tables[0][0].put("0", new Integer(1));
        Tables[0][0].put("1", new Integer(2));

        Tables[1][0] = new Hashtable();
        Tables[1][0].put("00", new Integer(1));
        Tables[1][0].put("01", new Integer(2));
        Tables[1][0].put("10", new Integer(3));
        Tables[1][0].put("11", new Integer(4));

        Tables[2][0] = new Hashtable();
        Tables[2][0].put("000", new Integer(1));
        Tables[2][0].put("001", new Integer(2));
        Tables[2][0].put("010", new Integer(3));
        Tables[2][0].put("011", new Integer(4));
        Tables[2][0].put("100", new Integer(5));
        Tables[2][0].put("101", new Integer(6));
        Tables[2][0].put("110", new Integer(7));
        Tables[2][0].put("111", new Integer(8));

        // Signed column: a string with binary value k gives magnitude k/2+1, negative when its
        // last bit is 1, e.g. '0111' (7) gives -4.
        Tables[0][1] = new Hashtable();
        Tables[0][1].put("0", new Integer(-1));
        Tables[0][1].put("1", new Integer(1));

        Tables[1][1] = new Hashtable();
        Tables[1][1].put("00", new Integer(1));
        Tables[1][1].put("01", new Integer(-1));
        Tables[1][1].put("10", new Integer(2));
        Tables[1][1].put("11", new Integer(-2));

        Tables[2][1] = new Hashtable();
        Tables[2][1].put("000", new Integer(1));
        Tables[2][1].put("001", new Integer(-1));
        Tables[2][1].put("010", new Integer(2));
        Tables[2][1].put("011", new Integer(-2));
        Tables[2][1].put("100", new Integer(3));
        Tables[2][1].put("101", new Integer(-3));
        Tables[2][1].put("110", new Integer(4));
        Tables[2][1].put("111", new Integer(-4));

        Tables[3][1] = new Hashtable();
        Tables[3][1].put("0000", new Integer(1));
        Tables[3][1].put("0001", new Integer(-1));
        Tables[3][1].put("0010", new Integer(2));
        Tables[3][1].put("0011", new Integer(-2));
        Tables[3][1].put("0100", new Integer(3));
        Tables[3][1].put("0101", new Integer(-3));
        Tables[3][1].put("0110", new Integer(4));
        Tables[3][1].put("0111", new Integer(-4));
        Tables[3][1].put("1000", new Integer(5));
        Tables[3][1].put("1001", new Integer(-5));
        Tables[3][1].put("1010", new Integer(6));
        Tables[3][1].put("1011", new Integer(-6));
        Tables[3][1].put("1100", new Integer(7));
        Tables[3][1].put("1101", new Integer(-7));
        Tables[3][1].put("1110", new Integer(8));
        Tables[3][1].put("1111", new Integer(-8));

        Tables[0][2] = new Hashtable();
        Tables[1][2] = new Hashtable();
        Tables[2][2] = new Hashtable();
        Tables[3][2] = new Hashtable();
    }

    void initTablesDec() {
        // Inverse of initTablesEnc, keyed by value so that asignValue can recover the bit string
        // for each decoded difference.
        Tables[0][0] = new Hashtable();
        Tables[0][0].put(new Integer(1), "0");
        Tables[0][0].put(new Integer(2), "1");

        Tables[1][0] = new Hashtable();
        Tables[1][0].put(new Integer(1), "00");
        Tables[1][0].put(new Integer(2), "01");
        Tables[1][0].put(new Integer(3), "10");
        Tables[1][0].put(new Integer(4), "11");

        Tables[2][0] = new Hashtable();
        Tables[2][0].put(new Integer(1), "000");
        Tables[2][0].put(new Integer(2), "001");
        Tables[2][0].put(new Integer(3), "010");
        Tables[2][0].put(new Integer(4), "011");
        Tables[2][0].put(new Integer(5), "100");
        Tables[2][0].put(new Integer(6), "101");
        Tables[2][0].put(new Integer(7), "110");
        Tables[2][0].put(new Integer(8), "111");

        Tables[0][1] = new Hashtable();
        Tables[0][1].put(new Integer(-1), "0");
        Tables[0][1].put(new Integer(1), "1");

        Tables[1][1] = new Hashtable();
        Tables[1][1].put(new Integer(1), "00");
        Tables[1][1].put(new Integer(-1), "01");
        Tables[1][1].put(new Integer(2), "10");
        Tables[1][1].put(new Integer(-2), "11");

        Tables[2][1] = new Hashtable();
        Tables[2][1].put(new Integer(1), "000");
        Tables[2][1].put(new Integer(-1), "001");
        Tables[2][1].put(new Integer(2), "010");
        Tables[2][1].put(new Integer(-2), "011");
        Tables[2][1].put(new Integer(3), "100");
        Tables[2][1].put(new Integer(-3), "101");
        Tables[2][1].put(new Integer(4), "110");
        Tables[2][1].put(new Integer(-4), "111");

        Tables[3][1] = new Hashtable();
        Tables[3][1].put(new Integer(1), "0000");
        Tables[3][1].put(new Integer(-1), "0001");
        Tables[3][1].put(new Integer(2), "0010");
        Tables[3][1].put(new Integer(-2), "0011");
        Tables[3][1].put(new Integer(3), "0100");
        Tables[3][1].put(new Integer(-3), "0101");
        Tables[3][1].put(new Integer(4), "0110");
        Tables[3][1].put(new Integer(-4), "0111");
        Tables[3][1].put(new Integer(5), "1000");
        Tables[3][1].put(new Integer(-5), "1001");
        Tables[3][1].put(new Integer(6), "1010");
        Tables[3][1].put(new Integer(-6), "1011");
        Tables[3][1].put(new Integer(7), "1100");
        Tables[3][1].put(new Integer(-7), "1101");
        Tables[3][1].put(new Integer(8), "1110");
        Tables[3][1].put(new Integer(-8), "1111");

        Tables[0][2] = new Hashtable();
        Tables[1][2] = new Hashtable();
        Tables[2][2] = new Hashtable();
        Tables[3][2] = new Hashtable();
    }
}

/*
 * Recovers a hidden bit stream from an image whose packed pixels carry three 8-bit channels, read
 * here as Y (bits 16–23), Pb (bits 8–15) and Pr (bits 0–7). decode visits pixels in a key-seeded
 * pseudo-random order from getPixelPosition, matches each pixel to a reference pixel from those
 * seen earlier through one of the findReferenceValue methods, and takes the difference of one
 * channel. For non-JPG input the first four accepted non-zero differences form a header that fixes
 * the coding mode and the maximum difference. Every later one, and for JPG every one from the
 * start, goes to the ValueMaker as a decoded value. setKey must be called before decode, and
 * decoding stops after 128 zero differences in a row or when every pixel has been visited.
 */
package diplom.stegano.LumSteg;

import diplom.image.processing.Tools;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Random;

//************************************************************************
//		Dekoduje obrazek - ziska tajnou zpravu ze stegana
//************************************************************************

class SDecoder {

    int width;						// sirka tajneho obrazku
    int height;						// vyska tajneho obrazku
    /**
     * Indexed by the positions getPixelPosition returns, 0 to width*height-1.
     */
    int[] QuantYPPPixels = null;				// data obrazku (jednotlive pixely)
    String ftype;						// typ souboru (JPG nebo jiny)
    /**
     * One flag per pixel, set by getPixelPosition so that no pixel is read twice; decode allocates
     * a fresh array on each run.
     */
    boolean[] PixelPositions = null;			// pozice jiz zpracovanych pixelu
    long Key;							// klic
    /**
     * Seeded from Key in setKey; the same seed always yields the same sequence of positions, so
     * the visiting order depends only on the key.
     */
    Random PosGenerator;					// generator pozic pixelu (podle klice)
    int PixelCounter = 0;					// zpracovano pixelu
    public int[] dictio;					// slovnik

    int encMode;						// rezim kodovani
    /**
     * Largest accepted absolute difference; set by setMaxValue, replaced by the third header value
     * for non-JPG input and forced to 8 for JPG.
     */
    int maxValue = 1;						// maximalni hodnota rozdilu
    /**
     * Maps a stego color to its chosen reference color across all lookups and decode runs; once a
     * color is mapped, even to itself, later pixels of that color reuse the mapping without
     * searching.
     */
    Hashtable Ref2Steg = new Hashtable();			// prirazeni stegano barva -> referencni barva

    /**
     * Receives each decoded difference through asignValue, gets encMode and maxBits from the
     * header, and has its output stream closed when the end run is found.
     */
    ValueMaker Emb;						// prijemce dekodovanych hodnot


    //**************************************************************************
    //			konstruktor
    //**************************************************************************
    public SDecoder(int width, int height, int[] QPixels, ValueMaker Info, String Filetype) {
        this.width = width;
        this.height = height;
        QuantYPPPixels = QPixels;
        Emb = Info;
        ftype = Filetype;
    }


    //**************************************************************************
    //			nastav klic
    //**************************************************************************
    public void setKey(String key) {
        // String.hashCode gives the seed, so two key strings with equal hash codes produce the
        // same pixel order.
        Key = key.hashCode();
        PosGenerator = new Random(Key);
    }


    //**************************************************************************
    //			maximalni hodnota rozdilu
    //**************************************************************************
    public void setMaxValue(int value) {
        maxValue = value;
    }


    //**************************************************************************
    //			Dekoduj obrazek
    //**************************************************************************
    public boolean decode() throws IOException {
        int maxPixel = width * height;
        int pixelIndex = 0;				// aktualni pozice pixelu
        int MICounter = 0;				// pocitadlo nulovych rozdilu za sebou
        boolean MI = true;				// ma se jeste neco dekodovat?
        // Holds pixels whose difference came out zero; these are the reference candidates for all
        // later pixels in this run.
        Hashtable dictionary = new Hashtable();
        // Reset together with PixelCounter below, so the loop bound and the visited flags stay in
        // step.
        PixelPositions = new boolean[width * height];

        int lpixel[] = QuantYPPPixels;
        int index = 0;						// aktualni ctena pozice
        int tmp_maxValue = 0;				// pro dekodovani zakodovane max value

        PixelCounter = 0;

        // Header progress flags. Four accepted differences are read in this order: valence, first
        // max-value part, second max-value part, mode.
        boolean Org_Valenz = false;		// valence reprodukovana?
        boolean Org_max_Value = false;		// prvni cast max value reprodukovana?
        boolean Org_max_Value2 = false;	// zakodovana max value reprodukovana?
        boolean Org_EM = false;			// zakodovany rezim reprodukovany?
        // Starting in mode 2 makes the first header difference use the Pb channel and keep its
        // sign; the valence it decodes may switch later header differences to Y.
        int EM = 2;
        // JPG input carries no header, so all flags start true and every accepted difference is
        // data.
        if (ftype.equals("JPG")) {
            Org_Valenz = true;
            Org_max_Value = true;
            Org_max_Value2 = true;
            Org_EM = true;
        }

        //*****************************************************************************
        while (maxPixel > PixelCounter && MI) {			// jeste nejsou vsechny pixely zpracovane a je co hledat?
            index++;
            pixelIndex = getPixelPosition();			// ziskej stegano pixel
            int v = lpixel[pixelIndex];
            // Drop the top byte, then take Y from bits 16–23 and Pb from bits 8–15 of the stego
            // pixel.
            v &= 0x00FFFFFF;
            int SY = v & 0x00FF0000;
            SY >>= 16;
            int SPb = v & 0x0000FF00;
            SPb >>= 8;

            // The full value, top byte included, is the key used in the dictionary and in
            // Ref2Steg.
            v = lpixel[pixelIndex];
            Integer V = new Integer(v);
            float diff = 0;

            //*********************************************************************
            //			ziskej rozdil
            //*********************************************************************
            if (!ftype.equals("JPG")) {
                // Even modes compare Pb against a reference from findReferenceValueQ, and odd
                // modes compare Y against one from findReferenceValueR. For example, stego Pb 130
                // and reference Pb 128 give diff 2.
                switch (EM) {				// ktery pixel zvolit pro diff
                    case 0:
                    case 2:
                        int RPb;			// pixely, ze kterych se diff bere
                        v = findReferenceValueQ(V, dictionary, pixelIndex);	// najdi referencni pixel
                        RPb = v & 0x0000FF00;
                        RPb >>= 8;
                        diff = SPb - RPb;
                        break;
                    case 1:
                    case 3:
                        int RY;
                        v = findReferenceValueR(V, dictionary, pixelIndex);
                        v &= 0x00FFFFFF;
                        RY = v & 0x00FF0000;
                        RY >>= 16;
                        diff = SY - RY;
                        break;
                }
            } else {
                int RPb;					// pixely, ze kterych se diff bere
                // JPG fixes the window at ±8, and the byte taken from the reference is bits 16–23,
                // the same channel as SY.
                maxValue = 8;
                v = findReferenceValueJPG(V, dictionary, pixelIndex);
                v &= 0x00FFFFFF;
                RPb = v & 0x00FF0000;
                RPb >>= 16;
                diff = SY - RPb;
            }

            // Only non-zero differences within ±maxValue carry data. Larger ones are skipped and
            // leave MICounter unchanged, so they neither extend nor break a run of zeros.
            if (diff >= (-maxValue) && diff <= maxValue && diff != 0) {
                // Modes 0 and 1 carry magnitudes only, so the sign is dropped; modes 2 and 3 keep
                // it.
                switch (EM) {				// invertovat signum?
                    case 0:
                        if (diff < 0) diff *= -1;
                        break;
                    case 1:
                        if (diff < 0) diff *= -1;
                        break;
                }

                // JPG keeps only the sign, so -5 becomes -1 and +3 becomes +1.
                if (ftype.equals("JPG")) {
                    if (diff < 0)
                        diff = -1;
                    else
                        diff = 1;
                }

                //*********************************************************************
                //			zapis dekodovanou hodnotu rozdilu
                //*********************************************************************
                if (Org_EM && Org_Valenz && Org_max_Value && Org_max_Value2) {
                    Emb.asignValue(diff);
                }

                //****************************************************************
                //			dekoduj velikost a rezim vlozeny steganografii
                //****************************************************************
                MICounter = 0;
                int difference = Math.round(diff);

                // The header steps are tested in reverse order so that each accepted difference
                // advances exactly one step. A flag set by a later block is checked only by blocks
                // that were already evaluated for this pixel.
                if (!Org_EM && Org_Valenz && Org_max_Value && Org_max_Value2) {			// dekoduj zakodovany rezim
                    // Fourth value: keeps the channel parity chosen by the valence and picks
                    // signed or unsigned; the result goes to the ValueMaker along with a bit count
                    // that matches its tables.
                    EM = decode_Org_EM(difference, EM);
                    Emb.encMode = EM;
                    // Signed modes need one extra bit for the sign. maxValue 4 gives 3 bits for
                    // ±1..±4 here, while unsigned modes get 2 bits for 1..4.
                    if (EM == 2 || EM == 3) {
                        switch (maxValue) {
                            case 1:
                                Emb.maxBits = 1;
                                break;
                            case 2:
                                Emb.maxBits = 2;
                                break;
                            case 4:
                                Emb.maxBits = 3;
                                break;
                            case 8:
                                Emb.maxBits = 4;
                                break;
                        }
                    } else {
                        // An unsigned mode with maxValue 1 matches no case and leaves Emb.maxBits
                        // as it was.
                        switch (maxValue) {
                            case 2:
                                Emb.maxBits = 1;
                                break;
                            case 4:
                                Emb.maxBits = 2;
                                break;
                            case 8:
                                Emb.maxBits = 3;
                                break;

                        }
                    }
                    Org_EM = true;
                }
                // Third value: together with tmp_maxValue from the second value it selects 1, 2, 4
                // or 8 as the new window.
                if (!Org_max_Value2 && Org_max_Value && Org_Valenz) {		// dekoduj zakodovanou max value
                    maxValue = decode_Org_max_Value2(difference, tmp_maxValue);
                    Org_max_Value2 = true;
                }
                // Second value: only recorded in tmp_maxValue, which the next accepted difference
                // combines with.
                if (!Org_max_Value && Org_Valenz) {		// dekoduj prvni cast max value
                    tmp_maxValue = decode_Org_max_Value(difference);
                    Org_max_Value = true;
                }
                // First value: the valence selects mode 2 (Pb) or mode 3 (Y) for the remaining
                // header.
                if (!Org_Valenz) {				// dekoduj valenci
                    EM = decode_Org_Valenz(difference);
                    Org_Valenz = true;
                }
            }
            // A zero difference means the pixel equals its reference in the compared channel, or
            // had no reference and was mapped to itself; either way it becomes a candidate for
            // later pixels.
            if (diff == 0) {					// dva stejne pixely za sebou mohou znamenat MI
                MICounter++;
                dictionary.put(V, V);

                // 128 zero differences with no accepted non-zero one between them mark the end of
                // the hidden data.
                if (MICounter >= 128) {			// indikuj konec stegana
                    MI = false;
                    Emb.closeOutputStream();
                }
            }
        }

        // Always true; reaching the end run and running out of pixels are not told apart.
        return true;
    }


    //**************************************************************************
    //			zobraz zpravu
    //**************************************************************************
    void showMessage(String message) {
        System.out.println((message));
    }


    //**************************************************************************
    //			najdi referencni pixel pro aktualni stegano pixel
    //**************************************************************************
    int findReferenceValueR(Integer StegColor, Hashtable dict, int p) {
        // The dictionary is read only when this stego color has no cached reference.
        Enumeration keys = dict.keys();
        // The window for this method is ±maxValue squared, e.g. ±4 when maxValue is 2.
        int maxValue2 = maxValue * maxValue;		// max hodnota pro porovnavani vzdalenosti
        int RefDistance = Integer.MAX_VALUE;		// vzdalenost stegana od reference
        int sColor = StegColor.intValue();			// hledany CbCr
        Integer Color = new Integer(0);			// aktualni referencni hodnota
        Integer RefColor = (Integer)Ref2Steg.get(StegColor);

        if (RefColor == null) {
            try {
                int pb = sColor & 0x0000FF00;
                pb >>= 8;
                int pr = sColor & 0x000000FF;

                // Scans for a candidate with exactly the same Pb and Pr whose Tools.Distance3D
                // value lies in the window, so a candidate can differ from the stego pixel only in
                // Y.
                while (keys != null && keys.hasMoreElements()) {
                    Integer node = (Integer) keys.nextElement();
                    Color = (Integer)dict.get(node);
                    int iColor = Color.intValue();
                    int distance = Tools.Distance3D(sColor, iColor);

                    if (distance >= (-maxValue2) && distance <= maxValue2) {
                        int pbn = iColor & 0x0000FF00;
                        pbn >>= 8;
                        int prn = iColor & 0x000000FF;
                        // The last qualifying candidate in enumeration order wins, unless one at
                        // distance zero ends the scan early.
                        if (pr == prn && pb == pbn) {
                            RefDistance = distance;
                            RefColor = Color;
                        }
                        // RefDistance changes only on a match, so this stops the scan once a
                        // matching candidate has distance zero.
                        if (RefDistance == 0) keys = null;
                    }
                }

                // With no candidate, the pixel is its own reference, which gives a zero difference
                // in decode and adds the pixel to the dictionary.
                if (RefColor == null) {
                    RefColor = StegColor;
                    int v = sColor;
                    v &= 0x00FFFFFF;
                    int vr = v & 0x00FF0000;
                    vr >>= 16;
                    int vg = v & 0x0000FF00;
                    vg >>= 8;
                    int s = dict.size();
                }

                // Cached even when self-mapped, so this color is never searched again, even after
                // new candidates arrive.
                Ref2Steg.put(StegColor, RefColor);
            } catch (NoSuchElementException ex) {
            }
        }
        return RefColor.intValue();				// funkce vraci puvodni barvu
    }

    /**
     * Finds a reference for the Pb-channel modes: the candidate must be a whole-number
     * Tools.DistancePb away and must predict the stego Y and Pr within ±1. It uses the same cache
     * and self-mapping fallback as findReferenceValueR.
     */
    int findReferenceValueQ(Integer StegColor, Hashtable dict, int p) {
        Enumeration keys = dict.keys();
        int maxValue2 = maxValue * maxValue;		// max hodnota pro porovnavani vzdalenosti
        int RefDistance = Integer.MAX_VALUE;		// vzdalenost stegana od reference
        int sColor = StegColor.intValue();			// hledany RGB
        Integer Color = new Integer(0);			// aktualni referencni hodnota
        Integer RefColor = (Integer)Ref2Steg.get(StegColor);

        if (RefColor == null) {
            try {
                int Y = sColor & 0x00FF0000;
                Y >>= 16;
                int pr = sColor & 0x000000FF;

                while (keys != null && keys.hasMoreElements()) {
                    Integer node = (Integer) keys.nextElement();
                    Color = (Integer)dict.get(node);
                    int iColor = Color.intValue();
                    // The distance passes only if its float value equals its int cast and it is at
                    // most maxValue; there is no lower bound.
                    float distPb = (float) Tools.DistancePb(sColor, iColor);
                    int distance = (int) distPb;

                    if (distPb == distance && distance <= maxValue) {
                        int Yn = iColor & 0x00FF0000;
                        Yn >>= 16;
                        // The candidate's Y is moved down by 0.228×distance and its Pr up by
                        // 0.163×distance, both rounded. For example, distance 2 with candidate Y
                        // 100 and Pr 50 gives Yn round(99.544)=100 and Prn round(50.326)=50.
                        float Ynf = Yn - (float) (distance * 0.228);
                        Yn = Math.round(Ynf);
                        int prn = iColor & 0x000000FF;
                        float Prnf = prn + (float) (distance * 0.163);
                        prn = Math.round(Prnf);
                        if (prn >= pr - 1 && prn <= pr + 1 && Yn >= Y - 1 && Yn <= Y + 1) {
                            RefDistance = distance;
                            RefColor = Color;
                            // An exact match on both channels ends the scan. A ±1 match is kept,
                            // but the scan goes on, so a later candidate can replace it.
                            if (pr == prn && Y == Yn) keys = null;
                        } else {
                            // Otherwise the opposite direction is tried: Y moves up and Pr moves
                            // down by the same amounts.
                            Yn = iColor & 0x00FF0000;
                            Yn >>= 16;
                            Ynf = Yn + (float) (distance * 0.228);
                            Yn = Math.round(Ynf);
                            prn = iColor & 0x000000FF;
                            Prnf = prn - (float) (distance * 0.163);
                            prn = Math.round(Prnf);
                            if (prn >= pr - 1 && prn <= pr + 1 && Yn >= Y - 1 && Yn <= Y + 1) {
                                RefDistance = distance;
                                RefColor = Color;
                                if (pr == prn && Y == Yn) keys = null;
                            }
                        }
                    }
                }
                if (RefColor == null) {
                    RefColor = StegColor;
                    int v = sColor;
                    v &= 0x00FFFFFF;
                    int vr = v & 0x00FF0000;
                    vr >>= 16;
                    int vg = v & 0x0000FF00;
                    vg >>= 8;
                    int s = dict.size();
                }
                Ref2Steg.put(StegColor, RefColor);
            } catch (NoSuchElementException ex) {
            }
        }
        return RefColor.intValue();					// funkce vraci puvodni barvu
    }

    /**
     * Finds a reference for JPG input: the Tools.Distance3D value must lie within ±64, and Pb and
     * Pr may each differ by up to 1. The cache, the early stop at distance zero and the
     * self-mapping fallback work as in findReferenceValueR.
     */
    int findReferenceValueJPG(Integer StegColor, Hashtable dict, int p) {
        Enumeration keys = dict.keys();
        int maxValue2 = maxValue * maxValue;			// max hodnota pro porovnavani vzdalenosti
        int RefDistance = Integer.MAX_VALUE;			// vzdalenost stegana od reference
        int sColor = StegColor.intValue();			// hledany CbCr
        Integer Color = new Integer(0);				// aktualni referencni hodnota
        Integer RefColor = (Integer)Ref2Steg.get(StegColor);

        if (RefColor == null) {
            try {
                int pb = sColor & 0x0000FF00;
                pb >>= 8;
                int pr = sColor & 0x000000FF;

                while (keys != null && keys.hasMoreElements()) {
                    Integer node = (Integer) keys.nextElement();
                    Color = (Integer)dict.get(node);
                    int iColor = Color.intValue();
                    int distance = Tools.Distance3D(sColor, iColor);

                    if (distance >= -64 && distance <= 64) {
                        int pbn = iColor & 0x0000FF00;
                        pbn >>= 8;
                        int prn = iColor & 0x000000FF;
                        // For example, stego Pb 120 and Pr 80 accept candidates with Pb 119–121
                        // and Pr 79–81.
                        if (prn >= pr - 1 && prn <= pr + 1 && pbn >= pb - 1 && pbn <= pb + 1) {
                            RefDistance = distance;
                            RefColor = Color;
                        }
                        if (RefDistance == 0) keys = null;
                    }
                }
                if (RefColor == null) {
                    RefColor = StegColor;
                    int v = sColor;
                    v &= 0x00FFFFFF;
                    int vr = v & 0x00FF0000;
                    vr >>= 16;
                    int vg = v & 0x0000FF00;
                    vg >>= 8;
                    int s = dict.size();
                }
                Ref2Steg.put(StegColor, RefColor);
            } catch (NoSuchElementException ex) {
            }
        }
        return RefColor.intValue();					// funkce vraci puvodni barvu
    }


    //**************************************************************************
    //			PRVNI ROZDIL - zjisti zpusob kodovani
    //**************************************************************************
    int decode_Org_Valenz(int difference) {
        // A positive value selects mode 3 (Y channel), and zero or below selects mode 2 (Pb);
        // decode calls this only with non-zero values.
        int Mode;

        if (difference > 0)
            Mode = 3;
        else
            Mode = 2;

        return Mode;
    }


    //**************************************************************************
    //			DRUHY ROZDIL - zjisti prvni cast zakodovane max value
    //**************************************************************************
    int decode_Org_max_Value(int difference) {
        // -1 gives 2, +1 gives 1, and any other value gives 0. The result only feeds
        // decode_Org_max_Value2.
        int Value = 0;

        switch (difference) {
            case -1:
                Value = 2;
                break;
            case 1:
                Value = 1;
                break;
        }
        return Value;
    }


    //**************************************************************************
    //			TRETI ROZDIL - zjisti zakodovanou max value
    //**************************************************************************
    int decode_Org_max_Value2(int difference, int tmpVal) {
        // Combining (second, third) header values: (-1,-1) gives 4, (+1,-1) gives 2, (+1,+1) gives
        // 1, (-1,+1) gives 8, and any third value other than ±1 gives 0.
        int Value = 0;

        switch (difference) {
            case -1:
                if (tmpVal == 2) Value = 4;
                else Value = 2;
                break;
            case 1:
                if (tmpVal == 1) Value = 1;
                else
                    Value = 8;
                break;
        }
        return Value;
    }


    //**************************************************************************
    //			CTVRTY ROZDIL - zjisti zakodovany rezim
    //**************************************************************************
    int decode_Org_EM(int difference, int EM) {
        // The result keeps the parity of EM (even is Pb, odd is Y) and picks signed or unsigned.
        // With EM 2, positive gives 2 and otherwise 0; with any other EM, positive gives 3 and
        // otherwise 1.
        int Mode;

        if (difference > 0)
            Mode = 3;
        else
            Mode = 2;

        if (EM == 2) {
            if (Mode == 2) Mode = 0;
            if (Mode == 3) Mode = 2;
        } else {
            if (Mode == 2) Mode = 1;
            if (Mode == 3) Mode = 3;
        }

        return Mode;
    }


    //**************************************************************************
    //			ziskej pozici (podle klice) dalsiho cteneho pixelu
    //**************************************************************************
    int getPixelPosition() {
        // BigInteger.mod always returns 0 to width*height-1, even for a negative nextInt. For
        // example, -7 with 10 pixels gives 3.
        int Pos = PosGenerator.nextInt();
        int Pixel = width * height;
        BigInteger cPixel = new BigInteger(String.valueOf(Pixel));
        BigInteger Scale = new BigInteger(String.valueOf(Pos));
        Scale = Scale.mod(cPixel);
        Pos = Scale.intValue();

        // An already visited position is replaced by a fresh draw, so the generator's sequence,
        // and hence the order, depends on which positions were taken before.
        while (PixelPositions[Pos] == true) {
            Pos = PosGenerator.nextInt();
            Scale = new BigInteger(String.valueOf(Pos));
            Scale = Scale.mod(cPixel);
            Pos = Scale.intValue();
        }
        PixelPositions[Pos] = true;
        // This is the count decode compares with width*height.
        PixelCounter++;
        if (PixelCounter == 40000) System.out.println("40000");
        return Pos;
    }
}

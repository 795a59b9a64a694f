/*
 * Huffman-codes the run-length data of 8×8 image blocks and decodes it back, using DC and AC code
 * tables that init_hufcode fills when the object is built. Hufmann_encode turns each block's stack
 * of RLEdata into a stack of Hufmanndata code/extra-bit pairs through Hufmann_encode_64.
 * Hufmann_decode rebuilds RLEdata stacks through Hufmann_decode_64. Both directions rely on the
 * same tables and helpers: size classes from Get_*_Size, extra bits from Give_Follow and
 * Give_Back_Follow, and table lookups in both directions. The stack order written by the encoder
 * is the order the decoder expects, so the two must be changed together.
 */
package diplom.image.jpeg;

import java.util.Stack;

/**
 * Each instance holds one table set, chosen at construction, so an encoder and a decoder must be
 * built with the same code value; the decoder maps codes back only through its own tables.
 */
public class Hufmann{

/**
 * Only used with ImageWidth to get the block count, (width*height)/64, and the uncompressed size
 * in the printed compression rate.
 */
public int ImageHeight;
public int ImageWidth;
/**
 * Indexed by size class 0–11; each row holds {code value, code length in bits}.
 */
public int [][] DC_matrix;
/**
 * Indexed [run of zeros 0–15][size class 0–10]; each cell holds {code value, code length in bits},
 * and cells that init_hufcode never sets stay {0,0}.
 */
public int [][][] AC_matrix;
public int code;
public int[][] mat; 

/**
 * The tables must exist before any encode or decode call, so init_hufcode runs first here.
 */
public Hufmann(int code,int Wid,int Hei){
	init_hufcode(code);
	ImageWidth=Wid;
	ImageHeight=Hei;
}

/**
 * Returns the number of bits needed for |value|, the smallest i with |value| < 2^i; 0 gives 0, and
 * any |value| of 2048 or more also gives 0 because the loop ends without a match.
 */
public int Get_AC_Size(int value){
	int i;
	int size=0;
	int nbre=1;
	// Example: value -5 fails at nbre 1, 2 and 4, then passes at i=3 where nbre is 8, so size is
	// 3.
	for(i=0;i<12;i++){
		if (Math.abs(value)<nbre){
			size=i;
			i=12; // to break the for
		}
		nbre=nbre*2;
	}
	return size;
}
/**
 * Same rule as Get_AC_Size, up to size 11, the last row of the DC tables.
 */
public int Get_DC_Size(int value){
	int i;
	int size=0;
	int nbre=1;
	// Same loop as Get_AC_Size, so the two always agree on the size for a given value.
	for(i=0;i<12;i++){
		if (Math.abs(value)<nbre){
			size=i;
			i=12;
		}
		nbre=nbre*2;
	}
	return size;
}
/**
 * Gives the extra bits that follow a code: the value itself when positive, and its one's
 * complement in nbre_of_bit bits when negative. nbre_of_bit is expected to be the size from
 * Get_*_Size.
 */
public int Give_Follow(int value,int nbre_of_bit){
	int shift=2048;
	int coded_int;
	int tmp=0;
	// Adding 2047 to a negative value and keeping the low bits yields the one's complement, since
	// the low bits of 2047 are all ones. Positive values get 2048, which the mask removes for any
	// size up to 11.
	if(value<0){
		coded_int=value+shift-1;
	}
	else{
		coded_int=value+shift;
	}
	// The chain builds a mask of nbre_of_bit ones (2^n - 1); 0 or any count outside 1–16 leaves
	// the mask at 0, so the output is 0.
	if(nbre_of_bit==1){
		tmp=1;
	}
	if(nbre_of_bit==2){
		tmp=3;
	}
	if(nbre_of_bit==3){
		tmp=7;
	}
	if(nbre_of_bit==4){
		tmp=15;
	}
	if(nbre_of_bit==5){
		tmp=31;
	}
	if(nbre_of_bit==6){
		tmp=63;
	}
	if(nbre_of_bit==7){
		tmp=127;
	}
	if(nbre_of_bit==8){
		tmp=255;
	}
	if(nbre_of_bit==9){
		tmp=511;
	}
	if(nbre_of_bit==10){
		tmp=1023;
	}
	if(nbre_of_bit==11){
		tmp=2047;
	}
	if(nbre_of_bit==12){
		tmp=4095;
	}
	if(nbre_of_bit==13){
		tmp=8191;
	}
	if(nbre_of_bit==14){
		tmp=16383;
	}
	if(nbre_of_bit==15){
		tmp=32767;
	}
	if(nbre_of_bit==16){
		tmp=65535;
	}
	// Example: value -5, size 3 gives 2042 & 7 = 2 (binary 010); value 5 gives 2053 & 7 = 5.
	int output=tmp&coded_int;
	return output;
}

/**
 * Inverse of Give_Follow: turns nbre_of_bit extra bits back into a signed amplitude. A top bit of
 * 1 means a positive value, and a top bit of 0 means a negative one stored as one's complement.
 */
public int Give_Back_Follow(int value,int nbre_of_bit){
	int shift=2048;
	int tmp=0;
	int output;
	if(nbre_of_bit==1){
		tmp=-2;
	}
	if(nbre_of_bit==2){
		tmp=-4;
	}
	if(nbre_of_bit==3){
		tmp=-8;
	}
	if(nbre_of_bit==4){
		tmp=-16;
	}
	if(nbre_of_bit==5){
		tmp=-32;
	}
	if(nbre_of_bit==6){
		tmp=-64;
	}
	if(nbre_of_bit==7){
		tmp=-128;
	}
	if(nbre_of_bit==8){
		tmp=-256;
	}
	if(nbre_of_bit==9){
		tmp=-512;
	}
	if(nbre_of_bit==10){
		tmp=-1024;
	}
	if(nbre_of_bit==11){
		tmp=-2048;
	}
	if(nbre_of_bit==12){
		tmp=-4096;
	}
	if(nbre_of_bit==13){
		tmp=-8192;
	}
	if(nbre_of_bit==14){
		tmp=-16384;
	}
	if(nbre_of_bit==15){
		tmp=-32768;
	}
	if(nbre_of_bit==16){
		tmp=-65536;
	}
	int coded_int;
	// For a value below 2^n, this shift leaves only its top bit, so the result is 1 or 0.
	coded_int=value>>(nbre_of_bit-1);
	if(coded_int>0){
		output=value;
	}
	else{
		// Adding 1 and OR-ing with -(2^n) sign-extends the result. Example: n=3, value 2 gives -8
		// | 3 = -5, the amplitude that Give_Follow turned into 2.
		output=tmp|(value+1);
	}
	// Size 0 means there are no extra bits, so the amplitude is 0. The shift above has by then
	// used a count of -1, which Java masks to 31 and so does not throw.
	if(nbre_of_bit==0){
		output=0;
	}
	return output;
}
/**
 * Returns a fresh {code value, code length} for a run/size pair; run must stay within 0–15 and
 * size within 0–10, the bounds of AC_matrix. Runs 1–14 with size 0 give {0,0}.
 */
public int[] Get_AC_Code(int size,int nbre_zero){
	int[] code=new int[2];
	code[0]=AC_matrix[nbre_zero][size][0];
	code[1]=AC_matrix[nbre_zero][size][1];
	return code;	
}
/**
 * Returns a fresh {code value, code length}; size must be within 0–11.
 */
public int[] Get_DC_Code(int size){
	int[] code=new int[2];
	code[0]=DC_matrix[size][0];
	code[1]=DC_matrix[size][1];
	return code;	
}
/**
 * Reverse lookup that returns {size, run}. Matching is on the code value alone, and the first hit
 * in run-major order wins. A value found nowhere returns {0,0}.
 */
public int[] Give_AC_Code(int hufcode){
	int i,j;
	int[] output=new int[2];
	for(i=0;i<16;i++){
		for(j=0;j<11;j++){
			// Lengths are not compared, because Hufmanndata carries only the code value; an equal
			// value stored at a later cell can never be returned.
			if(AC_matrix[i][j][0]==hufcode){
				output[1]=i;
				output[0]=j;
				i=16; //To break the for
				j=11; 
			}
		}
	}
	return output;
}
/**
 * Returns the size class whose DC code value equals hufcode, or 0 if none matches.
 */
public int Give_DC_Code(int hufcode){
	int i;
	int output=0;
	for(i=0;i<12;i++){
		if(hufcode==DC_matrix[i][0]){
			output=i;
			i=12;
		}
	}
	return output;
}
/**
 * Encodes one block and empties s. The bottom element of s is taken as the DC term and every other
 * element as an AC term. The output holds the entries in reverse order, with the DC entry just
 * below a final length record.
 */
public Stack Hufmann_encode_64(Stack s){
	Hufmanndata hufd;
	RLEdata value;
	Object obj;
	int amplitude;
	int nbre_zero;
	int follow;
	int size;
	int[] calc={0,0}; // calc[0] is the code and calc[1] its number of bits
	int code;
	int bits=0;
	Stack out=new Stack();
	while (!s.empty()){
		obj=s.pop();
		value=(RLEdata) obj;
		// s is empty only after the last pop, so the DC term must sit at the bottom of the input
		// stack.
		if(s.empty()){ //if it's the DC value
				amplitude=value.amplitude();
				nbre_zero=value.number_zero();
				size=Get_DC_Size(amplitude);
				calc=Get_DC_Code(size);
				follow=Give_Follow(amplitude,size);
				code=calc[0];
				// bits counts the code length plus the extra-bit count. Example: DC amplitude 5
				// has size 3; in the code-0 table DC_matrix[3] is {4,3}, so 6 bits are added.
				bits=bits+calc[1]+size;
		}
		else{
				amplitude=value.amplitude();
				nbre_zero=value.number_zero();
				size=Get_AC_Size(amplitude);
				// Example: run 0, amplitude -5, size 3; in the code-0 table AC_matrix[0][3] is
				// {10,4}, extra bits 2, and 7 bits are added.
				calc=Get_AC_Code(size,nbre_zero);
				follow=Give_Follow(amplitude,size);
				code=calc[0];
				bits=bits+calc[1]+size;
		}
		// Only the code value is stored, not its length, so decoding has to recover size and run
		// from the value alone.
		hufd=new Hufmanndata(code,follow);
		out.push(hufd);
	}
	// the bits variable contains the length of the coded block
	// now i push a Hufmanndata object at the end ! And i keep as hufcode the length of the block in bits
	hufd=new Hufmanndata(bits,0);
	// The length record goes on top, so a caller must pop it before decoding. Hufmann_encode does
	// that.
	out.push(hufd);
	return out;
}
/**
 * Decodes one block stack whose length record has already been removed, and empties s. The first
 * element popped is taken as DC; after encode, that is the element just under the removed record.
 */
public Stack Hufmann_decode_64(Stack s){
	Object obj;
	Hufmanndata hufd;
	int huf_code;
	int comp=0;
	int append_bit;
	int size;
	int amplitude;
	int[] calc={0,0};
	RLEdata value;
	Stack out=new Stack();
	while (!s.empty()){
		obj=s.pop();
		hufd=(Hufmanndata) obj;
		// comp becomes nonzero after the first pop, so only that entry goes through the DC tables.
		if(comp==0){ // this is the DC value
			huf_code=hufd.hufcode();
			append_bit=hufd.appendbit();
			size=Give_DC_Code(huf_code);
			amplitude=Give_Back_Follow(append_bit,size);
			// DC entries are rebuilt with a run of 0.
			value=new RLEdata(0,amplitude);
			comp++;
		}
		else{
			huf_code=hufd.hufcode();
			append_bit=hufd.appendbit();
			// calc holds {size, run}; size drives the extra-bit decoding and run goes into the
			// RLEdata.
			calc=Give_AC_Code(huf_code);
			amplitude=Give_Back_Follow(append_bit,calc[0]);
			value=new RLEdata(calc[1],amplitude);
		}
		// Pushing reverses the order once more. Input stacks DC, A1, A2 (bottom to top) come back
		// from encode-then-decode as DC, A1, A2.
		out.push(value);	
	}
	return out;
}
/**
 * Encodes every block of the image and consumes each input stack. It pops each block's length
 * record to add up the total bit count, so the returned stacks are ready for Hufmann_decode.
 */
public Stack[] Hufmann_encode(Stack[] s){
	Hufmanndata hufd;
	Object obj;
	// Integer division: a 64×64 image gives 4096/64 = 64 blocks, and s must hold at least that
	// many stacks.
	int max=(ImageWidth*ImageHeight)/64;
	Stack[] t=new Stack[max];
	int i;
	int image_len=0;
	System.out.println("Hufmann Coding");
	for(i=0;i<max;i++){
		t[i]=Hufmann_encode_64(s[i]);
		obj=t[i].pop();
		hufd=(Hufmanndata) obj;
		image_len=image_len+hufd.hufcode();
	}
	// Uncompressed bits over coded bits. Example: 64×64×8 = 32768 bits over 4096 coded bits prints
	// 8.0; the float division prints Infinity instead of throwing if the total is 0.
	System.out.println(" compression rate = "+(float)(ImageWidth*ImageHeight*8)/image_len);
	return t;
}
/**
 * Decodes the same number of blocks that Hufmann_encode produced, and consumes each input stack.
 */
public Stack[] Hufmann_decode(Stack[] s){
	int i;
	int max=(ImageWidth*ImageHeight)/64;
	Stack[] t=new Stack[max];
	System.out.println("Hufmann Decoding");
	for(i=0;i<max;i++){
		t[i]=Hufmann_decode_64(s[i]);
	}
	return t;
}

/**
 * Fills the tables chosen by code; code 0 selects the first set and any other value selects the
 * second. Any call replaces the tables already in place.
 */
public void init_hufcode(int code){
	DC_matrix =new int[12][2];
	AC_matrix=new int[16][11][2];
	mat=new int[5][2];
	// DC rows give {code value, length}; from size 6 upward each row adds one bit to the length.
	if (code==0){         // this is the luminance (code luminance)
		DC_matrix[0][0]=0;
		DC_matrix[0][1]=2;
		DC_matrix[1][0]=2;
		DC_matrix[1][1]=3;
		DC_matrix[2][0]=3;
		DC_matrix[2][1]=3;
		DC_matrix[3][0]=4;
		DC_matrix[3][1]=3;
		DC_matrix[4][0]=5;
		DC_matrix[4][1]=3;
		DC_matrix[5][0]=6;
		DC_matrix[5][1]=3;
		DC_matrix[6][0]=14;
		DC_matrix[6][1]=4;
		DC_matrix[7][0]=30;
		DC_matrix[7][1]=5;
		DC_matrix[8][0]=62;
		DC_matrix[8][1]=6;
		DC_matrix[9][0]=126;
		DC_matrix[9][1]=7;
		DC_matrix[10][0]=254;
		DC_matrix[10][1]=8;
		DC_matrix[11][0]=510;
		DC_matrix[11][1]=9;
		// In this set only runs 0 and 15 get a size-0 entry. Column 0 of runs 1–14 keeps its
		// default 0, which Give_AC_Code never reaches, because a real 0 code sits at [0][0] and is
		// checked first.
		AC_matrix[0][0][0]=0;AC_matrix[0][0][1]=2;AC_matrix[0][1][0]=1;AC_matrix[0][1][1]=2;AC_matrix[0][2][0]=4;AC_matrix[0][2][1]=3;AC_matrix[0][3][0]=10;AC_matrix[0][3][1]=4;AC_matrix[0][4][0]=24;AC_matrix[0][4][1]=5;AC_matrix[0][5][0]=25;AC_matrix[0][5][1]=5;
		AC_matrix[0][6][0]=56;AC_matrix[0][6][1]=6;AC_matrix[0][7][0]=120;AC_matrix[0][7][1]=7;AC_matrix[0][8][0]=500;AC_matrix[0][8][1]=9;AC_matrix[0][9][0]=1014;AC_matrix[0][9][1]=10;
		AC_matrix[0][10][0]=4084;AC_matrix[0][10][1]=12;AC_matrix[1][1][0]=11;AC_matrix[1][1][1]=4;AC_matrix[1][2][0]=57;AC_matrix[1][2][1]=6;AC_matrix[1][3][0]=246;AC_matrix[1][3][1]=8;AC_matrix[1][4][0]=501;
		AC_matrix[1][4][1]=9;AC_matrix[1][5][0]=2038;AC_matrix[1][5][1]=11;AC_matrix[1][6][0]=4085;AC_matrix[1][6][1]=12;AC_matrix[1][7][0]=65416;AC_matrix[1][7][1]=16;AC_matrix[1][8][0]=65417;AC_matrix[1][8][1]=16;
		AC_matrix[1][9][0]=65418;AC_matrix[1][9][1]=16;AC_matrix[1][10][0]=65419;AC_matrix[1][10][1]=16;AC_matrix[2][1][0]=26;AC_matrix[2][1][1]=5;AC_matrix[2][2][0]=247;AC_matrix[2][2][1]=8;
		AC_matrix[2][3][0]=1015;AC_matrix[2][3][1]=10;AC_matrix[2][4][0]=4086;AC_matrix[2][4][1]=12;AC_matrix[2][5][0]=32706;AC_matrix[2][5][1]=15;AC_matrix[2][6][0]=65420;AC_matrix[2][6][1]=16;
		AC_matrix[2][7][0]=65421;AC_matrix[2][7][1]=16;AC_matrix[2][8][0]=65422;AC_matrix[2][8][1]=16;AC_matrix[2][9][0]=65423;AC_matrix[2][9][1]=16;AC_matrix[2][10][0]=65424;AC_matrix[2][10][1]=16;
		AC_matrix[3][1][0]=27;AC_matrix[3][1][1]=5;AC_matrix[3][2][0]=248;AC_matrix[3][2][1]=8;
		AC_matrix[3][3][0]=1016;AC_matrix[3][3][1]=10;AC_matrix[3][4][0]=4087;AC_matrix[3][4][1]=12;AC_matrix[3][5][0]=65425;AC_matrix[3][5][1]=16;AC_matrix[3][6][0]=65426;AC_matrix[3][6][1]=16;
		AC_matrix[3][7][0]=65427;AC_matrix[3][7][1]=16;AC_matrix[3][8][0]=65428;AC_matrix[3][8][1]=16;AC_matrix[3][9][0]=65429;AC_matrix[3][9][1]=16;AC_matrix[3][10][0]=65430;AC_matrix[3][10][1]=16;
		AC_matrix[4][1][0]=58;AC_matrix[4][1][1]=6;AC_matrix[4][2][0]=502;AC_matrix[4][2][1]=9;AC_matrix[4][3][0]=65431;AC_matrix[4][3][1]=16;AC_matrix[4][4][0]=65432;AC_matrix[4][4][1]=16;AC_matrix[4][5][0]=65433;
		AC_matrix[4][5][1]=16;AC_matrix[4][6][0]=65434;AC_matrix[4][6][1]=16;AC_matrix[4][7][0]=65435;AC_matrix[4][7][1]=16;AC_matrix[4][8][0]=65436;AC_matrix[4][8][1]=16;AC_matrix[4][9][0]=65437;AC_matrix[4][9][1]=16;AC_matrix[4][10][0]=65438;AC_matrix[4][10][1]=16;
		AC_matrix[5][1][0]=59;AC_matrix[5][1][1]=6;AC_matrix[5][2][0]=1017;AC_matrix[5][2][1]=10;AC_matrix[5][3][0]=65439;AC_matrix[5][3][1]=16;AC_matrix[5][4][0]=65440;AC_matrix[5][4][1]=16;AC_matrix[5][5][0]=65441;AC_matrix[5][5][1]=16;
		AC_matrix[5][6][0]=65442;AC_matrix[5][6][1]=16;AC_matrix[5][7][0]=65443;AC_matrix[5][7][1]=16;AC_matrix[5][8][0]=65444;AC_matrix[5][8][1]=16;AC_matrix[5][9][0]=65445;AC_matrix[5][9][1]=16;AC_matrix[5][10][0]=65446;
		AC_matrix[5][10][1]=16;AC_matrix[6][1][0]=121;AC_matrix[6][1][1]=7;AC_matrix[6][2][0]=2039;AC_matrix[6][2][1]=11;AC_matrix[6][3][0]=65447;AC_matrix[6][3][1]=16;AC_matrix[6][4][0]=65448;AC_matrix[6][4][1]=16;
		AC_matrix[6][5][0]=65449;AC_matrix[6][5][1]=16;AC_matrix[6][6][0]=65450;AC_matrix[6][6][1]=16;AC_matrix[6][7][0]=65451;AC_matrix[6][7][1]=16;AC_matrix[6][8][0]=65452;AC_matrix[6][8][1]=16;
		AC_matrix[6][9][0]=65453;AC_matrix[6][9][1]=16;AC_matrix[6][10][0]=65454;AC_matrix[6][10][1]=16;AC_matrix[7][1][0]=122;AC_matrix[7][1][1]=7;AC_matrix[7][2][0]=2040;AC_matrix[7][2][1]=11;AC_matrix[7][3][0]=65455;
		AC_matrix[7][3][1]=16;AC_matrix[7][4][0]=65456;AC_matrix[7][4][1]=16;AC_matrix[7][5][0]=65457;AC_matrix[7][5][1]=16;AC_matrix[7][6][0]=65458;AC_matrix[7][6][1]=16;AC_matrix[7][7][0]=65459;AC_matrix[7][7][1]=16;
		AC_matrix[7][8][0]=65460;AC_matrix[7][8][1]=16;AC_matrix[7][9][0]=65461;AC_matrix[7][9][1]=16;AC_matrix[7][10][0]=65462;AC_matrix[7][10][1]=16;AC_matrix[8][1][0]=249;AC_matrix[8][1][1]=8;AC_matrix[8][2][0]=65463;
		AC_matrix[8][2][1]=16;AC_matrix[8][3][0]=65464;AC_matrix[8][3][1]=16;AC_matrix[8][4][0]=65465;AC_matrix[8][4][1]=16;AC_matrix[8][5][0]=65466;AC_matrix[8][5][1]=16;AC_matrix[8][6][0]=65467;AC_matrix[8][6][1]=16;
		AC_matrix[8][7][0]=65468;AC_matrix[8][7][1]=16;AC_matrix[8][8][0]=65469;AC_matrix[8][8][1]=16;AC_matrix[8][9][0]=65470;AC_matrix[8][9][1]=16;AC_matrix[8][10][0]=65471;AC_matrix[8][10][1]=16;AC_matrix[9][1][0]=503;
		AC_matrix[9][1][1]=9;AC_matrix[9][2][0]=65472;AC_matrix[9][2][1]=16;AC_matrix[9][3][0]=65473;AC_matrix[9][3][1]=16;AC_matrix[9][4][0]=65474;AC_matrix[9][4][1]=16;AC_matrix[9][5][0]=65475;AC_matrix[9][5][1]=16;
		AC_matrix[9][6][0]=65476;AC_matrix[9][6][1]=16;AC_matrix[9][7][0]=65477;AC_matrix[9][7][1]=16;AC_matrix[9][8][0]=65478;AC_matrix[9][8][1]=16;AC_matrix[9][9][0]=65479;AC_matrix[9][9][1]=16;
		AC_matrix[9][10][0]=65480;AC_matrix[9][10][1]=16;AC_matrix[10][1][0]=504;AC_matrix[10][1][1]=9;AC_matrix[10][2][0]=65481;AC_matrix[10][2][1]=16;AC_matrix[10][3][0]=65482;AC_matrix[10][3][1]=16;AC_matrix[10][4][0]=65483;
		AC_matrix[10][4][1]=16;AC_matrix[10][5][0]=65484;AC_matrix[10][5][1]=16;AC_matrix[10][6][0]=65485;AC_matrix[10][6][1]=16;AC_matrix[10][7][0]=65486;AC_matrix[10][7][1]=16;AC_matrix[10][8][0]=65487;AC_matrix[10][8][1]=16;
		AC_matrix[10][9][0]=65488;AC_matrix[10][9][1]=16;AC_matrix[10][10][0]=65489;AC_matrix[10][10][1]=16;AC_matrix[11][1][0]=505;AC_matrix[11][1][1]=9;AC_matrix[11][2][0]=65490;AC_matrix[11][2][1]=16;AC_matrix[11][3][0]=65491;
		AC_matrix[11][3][1]=16;AC_matrix[11][4][0]=65492;AC_matrix[11][4][1]=16;AC_matrix[11][5][0]=65493;AC_matrix[11][5][1]=16;AC_matrix[11][6][0]=65494;AC_matrix[11][6][1]=16;AC_matrix[11][7][0]=65495;AC_matrix[11][7][1]=16;
		AC_matrix[11][8][0]=65496;AC_matrix[11][8][1]=16;AC_matrix[11][9][0]=65497;AC_matrix[11][9][1]=16;AC_matrix[11][10][0]=65498;AC_matrix[11][10][1]=16;AC_matrix[12][1][0]=506;AC_matrix[12][1][1]=9;AC_matrix[12][2][0]=65499;
		AC_matrix[12][2][1]=16;AC_matrix[12][3][0]=65500;AC_matrix[12][3][1]=16;AC_matrix[12][4][0]=65501;AC_matrix[12][4][1]=16;AC_matrix[12][5][0]=65502;AC_matrix[12][5][1]=16;AC_matrix[12][6][0]=65503;AC_matrix[12][6][1]=16;
		AC_matrix[12][7][0]=65504;AC_matrix[12][7][1]=16;AC_matrix[12][8][0]=65505;AC_matrix[12][8][1]=16;AC_matrix[12][9][0]=65506;AC_matrix[12][9][1]=16;AC_matrix[12][10][0]=65507;AC_matrix[12][10][1]=16;AC_matrix[13][1][0]=2041;
		AC_matrix[13][1][1]=11;AC_matrix[13][2][0]=65508;AC_matrix[13][2][1]=16;AC_matrix[13][3][0]=65509;AC_matrix[13][3][1]=16;AC_matrix[13][4][0]=65510;AC_matrix[13][4][1]=16;AC_matrix[13][5][0]=65511;AC_matrix[13][5][1]=16;
		AC_matrix[13][6][0]=65512;AC_matrix[13][6][1]=16;AC_matrix[13][7][0]=65513;AC_matrix[13][7][1]=16;AC_matrix[13][8][0]=65514;AC_matrix[13][8][1]=16;AC_matrix[13][9][0]=65515;AC_matrix[13][9][1]=16;AC_matrix[13][10][0]=65516;
		AC_matrix[13][10][1]=16;AC_matrix[14][1][0]=16352;AC_matrix[14][1][1]=14;AC_matrix[14][2][0]=65517;AC_matrix[14][2][1]=16;AC_matrix[14][3][0]=65518;AC_matrix[14][3][1]=16;AC_matrix[14][4][0]=65519;AC_matrix[14][4][1]=16;
		AC_matrix[14][5][0]=65520;AC_matrix[14][5][1]=16;AC_matrix[14][6][0]=65521;AC_matrix[14][6][1]=16;AC_matrix[14][7][0]=65522;AC_matrix[14][7][1]=16;AC_matrix[14][8][0]=65523;AC_matrix[14][8][1]=16;
		AC_matrix[14][9][0]=65524;AC_matrix[14][9][1]=16;AC_matrix[14][10][0]=65525;AC_matrix[14][10][1]=16;AC_matrix[15][0][0]=1018;AC_matrix[15][0][1]=10;AC_matrix[15][1][0]=32707;AC_matrix[15][1][1]=16;AC_matrix[15][2][0]=65526;
		AC_matrix[15][2][1]=16;AC_matrix[15][3][0]=65527;AC_matrix[15][3][1]=16;AC_matrix[15][4][0]=65528;AC_matrix[15][4][1]=16;AC_matrix[15][5][0]=65529;AC_matrix[15][5][1]=16;AC_matrix[15][6][0]=65530;AC_matrix[15][6][1]=16;
		AC_matrix[15][7][0]=65531;AC_matrix[15][7][1]=16;AC_matrix[15][8][0]=65532;AC_matrix[15][8][1]=16;AC_matrix[15][9][0]=65533;AC_matrix[15][9][1]=16;AC_matrix[15][10][0]=65534;AC_matrix[15][10][1]=16;
	}
		else{	// this is the croma (code croma)
		// In this set the first code-0 match for Give_DC_Code is still size 0, since the values
		// stored in rows 0–11 all differ.
		DC_matrix[0][0]=0;	
		DC_matrix[0][1]=2;
		DC_matrix[1][0]=1;
		DC_matrix[1][1]=2;
		DC_matrix[2][0]=2;
		DC_matrix[2][1]=2;
		DC_matrix[3][0]=3;
		DC_matrix[3][1]=3;
		DC_matrix[4][0]=14;
		DC_matrix[4][1]=4;
		DC_matrix[5][0]=30;
		DC_matrix[5][1]=5;
		DC_matrix[6][0]=62;
		DC_matrix[6][1]=6;
		DC_matrix[7][0]=126;
		DC_matrix[7][1]=7;
		DC_matrix[8][0]=254;
		DC_matrix[8][1]=8;
		DC_matrix[9][0]=510;
		DC_matrix[9][1]=9;
		DC_matrix[10][0]=1022;
		DC_matrix[10][1]=10;
		DC_matrix[11][0]=2046;
		DC_matrix[11][1]=11;
		// Here [0][1] holds code value 0, so Give_AC_Code maps hufcode 0 to run 0, size 1 before
		// it reaches any unset cell.
		AC_matrix[0][0][0]=10;AC_matrix[0][0][1]=4;AC_matrix[0][1][0]=0;AC_matrix[0][1][1]=2;AC_matrix[0][2][0]=1;AC_matrix[0][2][1]=2;AC_matrix[0][3][0]=4;AC_matrix[0][3][1]=3;
		AC_matrix[0][4][0]=11;AC_matrix[0][4][1]=4;AC_matrix[0][5][0]=26;AC_matrix[0][5][1]=5;AC_matrix[0][6][0]=120;AC_matrix[0][6][1]=7;AC_matrix[0][7][0]=248;AC_matrix[0][7][1]=8;
		AC_matrix[0][8][0]=1014;AC_matrix[0][8][1]=10;AC_matrix[0][9][0]=65410;AC_matrix[0][9][1]=16;AC_matrix[0][10][0]=65411;AC_matrix[0][10][1]=16;AC_matrix[1][1][0]=12;AC_matrix[1][1][1]=4;
		AC_matrix[1][2][0]=27;AC_matrix[1][2][1]=5;AC_matrix[1][3][0]=121;AC_matrix[1][3][1]=7;AC_matrix[1][4][0]=246;AC_matrix[1][4][1]=9;AC_matrix[1][5][0]=2038;AC_matrix[1][5][1]=11;
		AC_matrix[1][6][0]=65412;AC_matrix[1][6][1]=16;AC_matrix[1][7][0]=65413;AC_matrix[1][7][1]=16;AC_matrix[1][8][0]=65414;AC_matrix[1][8][1]=16;AC_matrix[1][9][0]=65415;AC_matrix[1][9][1]=16;
		AC_matrix[1][10][0]=65416;AC_matrix[1][10][1]=16;AC_matrix[2][1][0]=28;AC_matrix[2][1][1]=5;AC_matrix[2][2][0]=249;AC_matrix[2][2][1]=8;AC_matrix[2][3][0]=1015;AC_matrix[2][3][1]=10;
		AC_matrix[2][4][0]=4084;AC_matrix[2][4][1]=12;AC_matrix[2][5][0]=65417;AC_matrix[2][5][1]=16;AC_matrix[2][6][0]=65418;AC_matrix[2][6][1]=16;AC_matrix[2][7][0]=65419;AC_matrix[2][7][1]=16;
		AC_matrix[2][8][0]=65420;AC_matrix[2][8][1]=16;AC_matrix[2][9][0]=65421;AC_matrix[2][9][1]=16;AC_matrix[2][10][0]=65422;AC_matrix[2][10][1]=16;AC_matrix[3][1][0]=58;AC_matrix[3][1][1]=6;
		AC_matrix[3][2][0]=503;AC_matrix[3][2][1]=9;AC_matrix[3][3][0]=4085;AC_matrix[3][3][1]=12;AC_matrix[3][4][0]=65423;AC_matrix[3][4][1]=16;AC_matrix[3][5][0]=65424;AC_matrix[3][5][1]=16;
		AC_matrix[3][6][0]=65425;AC_matrix[3][6][1]=16;AC_matrix[3][7][0]=65426;AC_matrix[3][7][1]=16;AC_matrix[3][8][0]=65427;AC_matrix[3][8][1]=16;AC_matrix[3][9][0]=65428;AC_matrix[3][9][1]=16;
		AC_matrix[3][10][0]=65429;AC_matrix[3][10][1]=16;AC_matrix[4][1][0]=59;AC_matrix[4][1][1]=6;AC_matrix[4][2][0]=1016;AC_matrix[4][2][1]=10;AC_matrix[4][3][0]=65430;AC_matrix[4][3][1]=16;
		AC_matrix[4][4][0]=65431;AC_matrix[4][4][1]=16;AC_matrix[4][5][0]=65432;AC_matrix[4][5][1]=16;AC_matrix[4][6][0]=65433;AC_matrix[4][6][1]=16;AC_matrix[4][7][0]=65434;AC_matrix[4][7][1]=16;
		AC_matrix[4][8][0]=65435;AC_matrix[4][8][1]=16;AC_matrix[4][9][0]=65436;AC_matrix[4][9][1]=16;AC_matrix[4][10][0]=65437;AC_matrix[4][10][1]=16;AC_matrix[5][1][0]=122;AC_matrix[5][1][1]=7;
		AC_matrix[5][2][0]=2039;AC_matrix[5][2][1]=11;AC_matrix[5][3][0]=65438;AC_matrix[5][3][1]=16;AC_matrix[5][4][0]=65439;AC_matrix[5][4][1]=16;AC_matrix[5][5][0]=65440;AC_matrix[5][5][1]=16;
		AC_matrix[5][6][0]=65441;AC_matrix[5][6][1]=16;AC_matrix[5][7][0]=65442;AC_matrix[5][7][1]=16;AC_matrix[5][8][0]=65443;AC_matrix[5][8][1]=16;AC_matrix[5][9][0]=65444;AC_matrix[5][9][1]=16;
		AC_matrix[5][10][0]=65445;AC_matrix[5][10][1]=16;AC_matrix[6][1][0]=123;AC_matrix[6][1][1]=7;AC_matrix[6][2][0]=4086;AC_matrix[6][2][1]=12;AC_matrix[6][3][0]=65446;AC_matrix[6][3][1]=16;
		AC_matrix[6][4][0]=65447;AC_matrix[6][4][1]=16;AC_matrix[6][5][0]=65448;AC_matrix[6][5][1]=16;AC_matrix[6][6][0]=65449;AC_matrix[6][6][1]=16;AC_matrix[6][7][0]=65450;AC_matrix[6][7][1]=16;
		AC_matrix[6][8][0]=65451;AC_matrix[6][8][1]=16;AC_matrix[6][9][0]=65452;AC_matrix[6][9][1]=16;AC_matrix[6][10][0]=65453;AC_matrix[6][10][1]=16;AC_matrix[7][1][0]=250;AC_matrix[7][1][1]=8;
		AC_matrix[7][2][0]=4087;AC_matrix[7][2][1]=12;AC_matrix[7][3][0]=65454;AC_matrix[7][3][1]=16;AC_matrix[7][4][0]=65455;AC_matrix[7][4][1]=16;AC_matrix[7][5][0]=65456;AC_matrix[7][5][1]=16;
		AC_matrix[7][6][0]=65457;AC_matrix[7][6][1]=16;AC_matrix[7][7][0]=65458;AC_matrix[7][7][1]=16;AC_matrix[7][8][0]=65459;AC_matrix[7][8][1]=16;AC_matrix[7][9][0]=65460;AC_matrix[7][9][1]=16;
		AC_matrix[7][10][0]=65461;AC_matrix[7][10][1]=16;AC_matrix[8][1][0]=504;AC_matrix[8][1][1]=9;AC_matrix[8][2][0]=32672;AC_matrix[8][2][1]=15;AC_matrix[8][3][0]=65462;AC_matrix[8][3][1]=16;
		AC_matrix[8][4][0]=65463;AC_matrix[8][4][1]=16;AC_matrix[8][5][0]=65464;AC_matrix[8][5][1]=16;AC_matrix[8][6][0]=65465;AC_matrix[8][6][1]=16;AC_matrix[8][7][0]=65466;AC_matrix[8][7][1]=16;
		AC_matrix[8][8][0]=65467;AC_matrix[8][8][1]=16;AC_matrix[8][9][0]=65468;AC_matrix[8][9][1]=16;AC_matrix[8][10][0]=65469;AC_matrix[8][10][1]=16;AC_matrix[9][1][0]=505;AC_matrix[9][1][1]=9;
		AC_matrix[9][2][0]=65470;AC_matrix[9][2][1]=16;AC_matrix[9][3][0]=65471;AC_matrix[9][3][1]=16;AC_matrix[9][4][0]=65472;AC_matrix[9][4][1]=16;AC_matrix[9][5][0]=65473;AC_matrix[9][5][1]=16;
		AC_matrix[9][6][0]=65474;AC_matrix[9][6][1]=16;AC_matrix[9][7][0]=65475;AC_matrix[9][7][1]=16;AC_matrix[9][8][0]=65476;AC_matrix[9][8][1]=16;AC_matrix[9][9][0]=65477;AC_matrix[9][9][1]=16;
		AC_matrix[9][10][0]=65478;AC_matrix[9][10][1]=16;AC_matrix[10][1][0]=506;AC_matrix[10][1][1]=9;AC_matrix[10][2][0]=65479;AC_matrix[10][2][1]=16;AC_matrix[10][3][0]=65480;AC_matrix[10][3][1]=16;
		AC_matrix[10][4][0]=65481;AC_matrix[10][4][1]=16;AC_matrix[10][5][0]=65482;AC_matrix[10][5][1]=16;AC_matrix[10][6][0]=65483;AC_matrix[10][6][1]=16;AC_matrix[10][7][0]=65484;AC_matrix[10][7][1]=16;
		AC_matrix[10][8][0]=65485;AC_matrix[10][8][1]=16;AC_matrix[10][9][0]=65486;AC_matrix[10][9][1]=16;AC_matrix[10][10][0]=65487;AC_matrix[10][10][1]=16;AC_matrix[11][1][0]=1017;AC_matrix[11][1][1]=10;
		AC_matrix[11][2][0]=65488;AC_matrix[11][2][1]=16;AC_matrix[11][3][0]=65489;AC_matrix[11][3][1]=16;AC_matrix[11][4][0]=65490;AC_matrix[11][4][1]=16;AC_matrix[11][5][0]=65491;AC_matrix[11][5][1]=16;
		AC_matrix[11][6][0]=65492;AC_matrix[11][6][1]=16;AC_matrix[11][7][0]=65493;AC_matrix[11][7][1]=16;AC_matrix[11][8][0]=65494;AC_matrix[11][8][1]=16;AC_matrix[11][9][0]=65495;AC_matrix[11][9][1]=16;
		AC_matrix[11][10][0]=65496;AC_matrix[11][10][1]=16;AC_matrix[12][1][0]=1018;AC_matrix[12][1][1]=10;AC_matrix[12][2][0]=65497;AC_matrix[12][2][1]=16;AC_matrix[12][3][0]=65498;AC_matrix[12][3][1]=16;
		AC_matrix[12][4][0]=65499;AC_matrix[12][4][1]=16;AC_matrix[12][5][0]=65500;AC_matrix[12][5][1]=16;AC_matrix[12][6][0]=65501;AC_matrix[12][6][1]=16;AC_matrix[12][7][0]=65502;AC_matrix[12][7][1]=16;
		AC_matrix[12][8][0]=65503;AC_matrix[12][8][1]=16;AC_matrix[12][9][0]=65504;AC_matrix[12][9][1]=16;AC_matrix[12][10][0]=65505;AC_matrix[12][10][1]=16;AC_matrix[13][1][0]=2040;AC_matrix[13][1][1]=11;
		AC_matrix[13][2][0]=65506;AC_matrix[13][2][1]=16;AC_matrix[13][3][0]=65507;AC_matrix[13][3][1]=16;AC_matrix[13][4][0]=65508;AC_matrix[13][4][1]=16;AC_matrix[13][5][0]=65509;AC_matrix[13][5][1]=16;
		AC_matrix[13][6][0]=65510;AC_matrix[13][6][1]=16;AC_matrix[13][7][0]=65511;AC_matrix[13][7][1]=16;AC_matrix[13][8][0]=65512;AC_matrix[13][8][1]=16;AC_matrix[13][9][0]=65513;AC_matrix[13][9][1]=16;
		AC_matrix[13][10][0]=65514;AC_matrix[13][10][1]=16;AC_matrix[14][1][0]=65515;AC_matrix[14][1][1]=16;AC_matrix[14][2][0]=65516;AC_matrix[14][2][1]=16;AC_matrix[14][3][0]=65517;AC_matrix[14][3][1]=16;
		AC_matrix[14][4][0]=65518;AC_matrix[14][4][1]=16;AC_matrix[14][5][0]=65519;AC_matrix[14][5][1]=16;AC_matrix[14][6][0]=65520;AC_matrix[14][6][1]=16;AC_matrix[14][7][0]=65521;AC_matrix[14][7][1]=16;
		// Run 15 with size 0 is the second size-0 entry in this set; as in the first set, runs
		// 1–14 have none.
		AC_matrix[14][8][0]=65522;AC_matrix[14][8][1]=16;AC_matrix[14][9][0]=65523;AC_matrix[14][9][1]=16;AC_matrix[14][10][0]=65524;AC_matrix[14][10][1]=16;AC_matrix[15][0][0]=2041;AC_matrix[15][0][1]=11;
		AC_matrix[15][1][0]=65525;AC_matrix[15][1][1]=16;AC_matrix[15][2][0]=65526;AC_matrix[15][2][1]=16;AC_matrix[15][3][0]=65527;AC_matrix[15][3][1]=16;AC_matrix[15][4][0]=65528;AC_matrix[15][4][1]=16;
		AC_matrix[15][5][0]=65529;AC_matrix[15][5][1]=16;AC_matrix[15][6][0]=65530;AC_matrix[15][6][1]=16;AC_matrix[15][7][0]=65531;AC_matrix[15][7][1]=16;AC_matrix[15][8][0]=65532;AC_matrix[15][8][1]=16;
		AC_matrix[15][9][0]=65533;AC_matrix[15][9][1]=16;AC_matrix[15][10][0]=65534;AC_matrix[15][10][1]=16;
		}
}
}

package diplom.image.processing;

import com.jhlabs.image.QuantizeFilter;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

public class OctreeQuant {
	/*
	 * Hashtable ColorHash : Hashtable<Integer,Integer> key:Scanlinie*NrOfColumns+Column Koordinate AVG Color
	 * Hashtable ColorCount: Hashtable<String, Integer>
	 */
	Hashtable /*<Integer, Integer>*/ ColorHash;    //Paar Position und Farbe
	Hashtable /*<String, Integer>*/ ColorCount;      //Paar Farbe und Anzahl der Vertreter
	Hashtable /*<Integer, Integer>*/ QuantColors;   //Paar Position und Farbe

	public Hashtable[] /*<String, Integer> [7] */ Octree = new Hashtable[8]; 
	int redColors;
	int actColors = 0;
	int redLevelColors = 0;
	int max_value;
	Hashtable /*<Integer, Integer>*/ redLevel;
	int[] reds;
	int[] grns;
	int[] blus;
	QuantizeFilter quant;
	
	/**
	 * Both tables are kept by reference. quantify and reduceOctree rewrite ColorCount, re-keying
	 * counts from color values to leaf identifiers.
	 */
	public OctreeQuant(Hashtable /*<Integer, Integer>*/ Colors, Hashtable /*<String, Integer> */ CCount, int reducedColors, int max)
 {
		this.ColorHash=Colors;
		this.ColorCount=CCount;
		this.redColors=reducedColors;
		this.max_value=max;
		}
	
	/**
	 * Must run before quantify. Octree[0..6] hold child counts keyed by prefixes of level+1
	 * characters; Octree[7] holds leaf colors keyed by a prefix plus "F".
	 */
	public void init() {

			// ---------------------------- Splitting of present image Colors -----------------------------------
		try {
			split2RGB(ColorHash);
			}
		catch (IOException i) {
			 // As shown, split2RGB throws no IOException. The channel arrays must be filled before
			 // quantify runs.
			 System.out.println("Splitting to RGB failed!");
			 }
				
		for (int i=0;i<8;i++) {
			Octree[i]=new Hashtable /*<String, Integer>*/ ();
		}
		return;
		}
	
	
	void split2RGB(Hashtable Colors) throws IOException  {

		// ---------------------------- Splitting of present image Colors -----------------------------------
		int cColor=Colors.size();
		
		reds=new int[cColor];
		grns=new int[cColor];
		blus=new int[cColor];
		
		//Create a table which holds splitted Rgb Colors
		for (int i=0; i<cColor; i++) {
			// Keys must run from 0 to size-1; a missing key fails with NullPointerException at
			// intValue.
			Integer key=new Integer(i);
			Integer value=(Integer) Colors.get(key);
			int color=value.intValue();
			// Alpha is dropped; for example, 0xFF336699 gives 51, 102, 153.
			color=color&0x00ffffff;
			reds[i]=(color & 0x00ff0000) >> 16;
			grns[i]=(color & 0x0000ff00) >> 8;
			blus[i]=(color & 0x000000ff);
			}
			return;
		}
	

	public /*Hashtable<Integer, Integer>*/ Hashtable quantify()  {
	
		int  Colors=ColorHash.size();
		String  Identifier = new String();
		String Levelnr = new String();
		
		
      //***************************************************************************************
		// Creation the Octree
	  //***************************************************************************************
		  
		try {
		  	for (int i=0;i<Colors;i++) {
				Levelnr = "";
				int level=0;
				
				Integer pos=new Integer(i);
				
				// Bits are taken from most to least significant with one character per level, so a
				// key of n characters covers the top n bits of each channel.
				for (int j=7;j>=0;j--) {
					//Get the next Treelevel Identifier Um diesen anschließend im Baum zu suchen
					int vr=reds[i]; vr=vr>>(j); vr=vr & 1;
					int vg=grns[i]; vg=vg>>(j); vg=vg & 1;
					int vb=blus[i]; vb=vb>>(j); vb=vb & 1;
					int Case=Tools.leafCase(vr,vg,vb);
					Levelnr+=Case;
					
					Integer count=(Integer)Octree[level].get(Levelnr);
					// At j==0 this lookup is in Octree[7], whose keys all end in "F", so it finds
					// nothing and a full-depth pixel always becomes a new leaf.
					if (count==null) {
						// Node does not exist
						if (j==0)  {
							//Identifikator für endknoten
							Levelnr=Levelnr.concat("F");
							
							// Ermitteln welche Farbe unter dem Punkt pos steckt
							Integer value=(Integer)ColorHash.get(pos);
							//Füge die Farbe dem Baum hinzu bzgl. des Identifikators Levelnr
							Octree[7].put(Levelnr, value);
							//Entferne die Farbe aus der Vektorliste, damit diese Primaer, 1 fache Farbe nicht mehr angesprochen wird. 
							count=(Integer)ColorCount.get(value);
							// The count moves from the color-value key to the leaf key, so
							// ColorCount mixes Integer color keys and String leaf keys. A color
							// met a second time finds no count, and Hashtable rejects the null
							// value, so each color is expected once in ColorHash.
							ColorCount.put(Levelnr, count);
							ColorCount.remove(value);
							
							//trage in höheren Knoten 
							String upLevel=Levelnr.substring(0,7);
							// A new full-depth leaf sets its level-6 parent to 1 rather than
							// adding to it.
							Octree[6].put(upLevel,new Integer(1));
							//Test Reduzieren 
							actColors++;
							// Reduction runs once for each insertion that lifts actColors above
							// redColors.
							if (actColors>redColors)  {
								reduceOctree();
								}

						}
					}
					else {
						// Reaching an existing node ends the descent: the pixel goes into a leaf
						// directly below that node, chosen by the next lower bit, and the j=-1 below
						// exits the bit loop.
						j--;
						level++;
						//Get the next Treelevel Identifier Um diesen anschließend im Baum zu suchen
						vr=reds[i]; vr=vr>>(j); vr=vr & 1;
						vg=grns[i]; vg=vg>>(j); vg=vg & 1;
						vb=blus[i]; vb=vb>>(j); vb=vb & 1;
						Case=Tools.leafCase(vr,vg,vb);
						Levelnr+=Case;
						Levelnr=Levelnr.concat("F");
						
						//Ermitteln welche Farbe  unter dem Punkt  steckt 
						count=(Integer)Octree[7].get(Levelnr);
						
						//Existiert der Blattknoten ?
						if (count!=null) {
							//---- Vorhanden----
							Integer oldColor=count;
							//Ermitteln welche Farbe unter dem pos Punkt des Bildes liegt...
							Integer newColor=(Integer)ColorHash.get(pos);
							//          ...neue Farbe und Noch vorhandene Farbe mitteln
							newColor=extractColor(oldColor, newColor,Levelnr);
							//Farbe dem Baum hinzufügen
							Octree[7].put(Levelnr, newColor);	
							}
						else {
							// The leaf key here is the matched prefix plus one character and "F".
							// Dropping the last two characters gives the matched node, which lives
							// in Octree[level-1] after the level++ above.
							String  upLevel=Levelnr.substring(0,Levelnr.length()-2);
							Integer value=(Integer)ColorHash.get(pos);
							Octree[7].put(Levelnr, value);	
							
							count=(Integer)ColorCount.get(value);
							ColorCount.put(Levelnr, count);
							ColorCount.remove(value);	
							
							//Anzahl der Farben in höheren Knoten vergrößern
							count=(Integer) Octree[level-1].get(upLevel);
							int icount=count.intValue();
							++icount;
							Octree[level-1].put(upLevel,new Integer(icount));
							
							//Test Reduzieren 
							actColors++;
							if (actColors>redColors)  {
								reduceOctree();
								}
							}
						j=-1;
						}
					level++;
					}
				}
			}
		catch (OutOfMemoryError e) {
		 // The tree built so far is still used for the mapping below.
		 System.out.println("Wrong Way in octree quant: !"); 	
		 System.out.println(e.getMessage());
		}
		
		System.out.println("Octree size: "+Octree[7].size());
		
		//--------------Quantify singleColor----------------------------------------------------------------
		
		/*   Hashtable<Integer, Integer>  */ 
		Hashtable QuantColors=new Hashtable(); //Paar alte Farbe und Quantfarbe
		/*Hashtable<Integer,Integer>*/ 
		Hashtable Color_Quantcolor=new Hashtable();
		String n07="01234567";
		String bestSon="";
		for (int i=0; i<ColorHash.size(); i++) { 
			int level;
			Identifier="";
			for (int j=7;j>=0;j--) {
				//Get the next Treelevel Identifier Um diesen anschließend im Baum zu suchen
				int vr=reds[i]; vr=vr>>(j); vr=vr & 1;
				int vg=grns[i]; vg=vg>>(j); vg=vg & 1;
				int vb=blus[i]; vb=vb>>(j); vb=vb & 1;
				int Case=Tools.leafCase(vr,vg,vb);
				Identifier+=Case;
				
				// level equals the key length minus one, as in the first pass.
				level=7-j;
				//Existiert ein passender Identifikator im Octree
				if (Octree[level].containsKey(Identifier))  {
					//Finde für die aktuelle Farbe die passende Quantfarbe
					Integer value=(Integer)ColorHash.get(new Integer(i)); //Farbe Position i;	
					int min_distance=Integer.MAX_VALUE;
						for (int k=0; k<8;k++)  {
							
									String TestIfSon=Identifier;
									TestIfSon=TestIfSon.concat(n07.substring(k,k+1)+"F"); //Um den Farbknoten zu erhalten... "F"
									Integer qvalue=(Integer)Octree[7].get(TestIfSon);
									if (qvalue!=null) {
										//der Knoten existiert im Octree 7 
										int newdist=Tools.Distance3D(value, qvalue);	
										if (newdist<min_distance) { 
											bestSon=TestIfSon;
											min_distance=newdist;
										}
									}
								}
								Integer qvalue=(Integer)Octree[7].get(bestSon);
								// Keyed by color value, not position; this local table hides the
								// field of the same name.
								QuantColors.put(value, qvalue); //key: alte Farbe, Wert: neu Quantisierte Farbe
								// Stops at the shallowest prefix present in the tree, and the
								// color maps to the nearest leaf directly under it.
								j=-1;
							}
						} //ist dies ende des Baums
				
		} //Naechste Farbe passend zu Position i des Bildes finden
		
		System.out.println("Quantisation finished");
	
		return QuantColors;
			
			}
	
	
	void reduceOctree() {
		//gebe erstes Level des Octrees zurück das mehr als einen Nachfolger hat
		String   ident_max=new String();
		Integer csons_max;
		Enumeration keys;
		// Searches from the deepest inner level upward for the node with the most children. A
		// level whose best node has at most one child is collapsed into its parents instead;
		// level 0 has no parent level and is left as it is.
		for (int i=6;i>=0;i--) {
			keys=Octree[i].keys();
			// MIN_VALUE lets any entry win. An empty level keeps it and falls to the collapsing
			// branch, which then finds nothing to do.
			csons_max=new Integer(Integer.MIN_VALUE);
			int counter=0;
			try  {
				while(keys.hasMoreElements()) {
					String ident=(String)keys.nextElement(); 
					Integer csons=(Integer)Octree[i].get(ident);
					if (csons.intValue()>csons_max.intValue()) {
						ident_max=ident;
						csons_max=csons;
						}
					}
				}
			catch (NoSuchElementException no) {} //do nothing
				
			if (csons_max.intValue()>1) { //man hätte gerne 2 und mehr
				
				String Red[]=new String[2];
				Integer ReduColors[]=new Integer[2];
				Integer newColor[]=new Integer[2];
				int csons_min0=Integer.MAX_VALUE;
				int csons_min1=Integer.MAX_VALUE;
				
				//Finde die 2 wenigsten benutzten Farben unterhalb von ident_max
				String n07="01234567";
				for (int j=0; j<8;j++) {
						String TestIfSon=ident_max;
						TestIfSon=TestIfSon.concat(n07.substring(j,j+1)+"F"); 
						Integer csons=(Integer)Octree[7].get(TestIfSon);
				
						if (csons!=null) {
							//Anzahl der Vertreter dieser Farbe
							Integer count=(Integer) ColorCount.get(TestIfSon);
							// Keeps the two smallest pixel counts, with index 0 the smallest. For
							// example, counts 5, 2, 7 give Red[0] for 2 and Red[1] for 5.
							if (count.intValue()<csons_min1) { //Fuer Blatter
								if (count.intValue()<csons_min0) { 
									//Reduzieren ...
											csons_min1=csons_min0;
											Red[1]=Red[0];
											ReduColors[1]=ReduColors[0];
											csons_min0=count.intValue();
											Red[0]=TestIfSon;
											ReduColors[0]=csons;
								}
								else {
									//Nur Knoten für ReduColors[1] finden
									csons_min1=count.intValue();
									Red[1]=TestIfSon;
									ReduColors[1]=csons;
								}
							}
						}
				}
				//mitteln der farben und wegschmeißen des wertlosen
				newColor=extractColor(ReduColors[0],ReduColors[1],Red[0], Red[1]);
				// extractColor has already removed both ColorCount entries for these leaves.
				Octree[7].remove(Red[0]); //durch colorcount muss alles verschwunden sein
				Octree[7].remove(Red[1]);
				
				//Mittleren Knoten finden von dem aus ...	
				
				int Level=i;
				// ident_max holds one character per level, so its child character comes from bit 7
				// minus its length. For example, "35" (length 2) reads bit 5 of each channel of
				// the averaged color.
				int shift=7-ident_max.length();
				
				int vr=newColor[0].intValue(); vr=vr & 0x00ffffff;
				vr=vr & 0x00ff0000; vr=vr>>(16+shift); vr=vr & 1;
				int vg=newColor[0].intValue(); vg=vg & 0x00ffffff;
				vg=vg & 0x0000ff00; vg=vg>>(8+shift); vg=vg & 1;
				int vb=newColor[0].intValue(); vb=vb & 0x00ffffff;
				vb=vb & 0x000000ff; vb=vb>>(shift); vb=vb & 1;
				String TestIfSon=ident_max+Tools.leafCase(vr,vg,vb);
				TestIfSon+="F";
				Integer csons=(Integer)Octree[7].get(TestIfSon);

				//Wird noch einmal gemittelt
				if (csons!=null) {
					Integer newColor2[]=new Integer[2];
					//Colorcount fuer Farbe und Count mit 
					ColorCount.put("FF", newColor[1]);
					newColor2=extractColor(csons,newColor[0],TestIfSon ,"FF");
					ColorCount.remove("FF");
					Octree[7].put(TestIfSon,newColor2[0]);
					ColorCount.put(TestIfSon,newColor2[1]);
					Integer count=(Integer)Octree[Level].get(ident_max);
					int icount=count.intValue();            
					icount-=2;
					Octree[Level].put(ident_max,new Integer(icount));
					actColors-=2;
				}
				else {
					Octree[7].put(TestIfSon,newColor[0]);
					ColorCount.put(TestIfSon,newColor[1]);
					Integer count=(Integer)Octree[Level].get(ident_max);
					int icount=count.intValue();            
					icount--;
					Octree[Level].put(ident_max,new Integer(icount));
					actColors--;
				}

				// Only one merge happens per call; i=-1 stops the level loop.
				i=-1;//Schleife beenden
			}
			else if (i>0) {

				//Knoten dieses Levels in ihren Elternknoten zusammenfassen
				int Level=i;
				Enumeration keys1;
				Integer count=new Integer(0);
				
				keys1=Octree[Level].keys();
				String n07="01234567";
				try {
					while(keys1.hasMoreElements()) {
						int icount=0;
						String ident=(String)keys1.nextElement();
						// nnode is the parent of ident. Each sibling under it has its leaf
						// children moved to a single leaf keyed sibling+"F" and is then removed
						// from this level.
						String nnode=ident.substring(0,ident.length()-1);
						for (int j=0; j<8;j++) {
							String TestIfSon=nnode;
							TestIfSon=TestIfSon+n07.substring(j,j+1); 
							Integer csons=(Integer)Octree[Level].get(TestIfSon);
							
							if (csons!=null) {
								for (int k=0; k<8; k++)  {
									//alle Nachfolger Farbknoten gehören zum Nachfolger "j" des nnodes
									String ColorTestIfSon=TestIfSon+n07.substring(k,k+1)+"F";
									csons=(Integer)Octree[7].get(ColorTestIfSon);
									if (csons!=null) {
										String CountIdent=ColorTestIfSon;
										Octree[7].remove(ColorTestIfSon);
										ColorTestIfSon=TestIfSon+"F";
										Octree[7].put(ColorTestIfSon,csons);
										csons=(Integer)ColorCount.get(CountIdent);
										ColorCount.put(ColorTestIfSon,csons);
										ColorCount.remove(CountIdent);
									}
								}
								if (++icount>1) {
								}
								Octree[Level].remove(TestIfSon);
							}
					}
					count=new Integer(icount);
					if (icount>1) {
						counter+=icount;
					}
					// The parent records how many of its children were collapsed.
					Octree[Level-1].put(nnode,count);
					//Aufzaehlung nach dem Entfernen neu beginnen
					keys1=Octree[Level].keys();
				}
				}
				catch (NoSuchElementException no) {} //do nothing
			}
		} 
		return;}
		
	/**
	 * Weighted average of the leaf color (count under signature) and a new color (count under its
	 * color value), with the new count added into signature. For example, red 200 with count 3 and
	 * red 100 with count 1 give (600+100)/4 = 175. Both counts must be present and must not sum to
	 * zero.
	 */
	Integer extractColor(Integer old, Integer new_, String signature)   {
		
		//Integer old included in the colors of the tree
		Integer Color=old;
		Integer Count=(Integer)ColorCount.get(signature);
		int countOverAll=Count.intValue();
		int red, grn,blu;
		red=((Color.intValue() & 0x00ff0000)>>16)*Count.intValue();
		grn=((Color.intValue() & 0x0000ff00)>>8)*Count.intValue();
		blu=((Color.intValue() & 0x000000ff))*Count.intValue();
		
		
		//neue Farbe
		Color=new_;
		Count=(Integer)ColorCount.get(Color);
		countOverAll+=Count.intValue();
		red+=((Color.intValue() & 0x00ff0000)>>16)*Count.intValue();
		grn+=((Color.intValue() & 0x0000ff00)>>8)*Count.intValue();
		blu+=((Color.intValue() & 0x000000ff))*Count.intValue();
		ColorCount.remove(Color);
		
		// Integer division truncates each channel.
		red/=countOverAll;
		grn/=countOverAll;
		blu/=countOverAll;
		int calColor=(red<<16)|(grn<<8)|blu;
		// Alpha is forced to 255, which sets the sign bit, so the result is negative as an int.
		calColor=calColor|255<<24;
		Color=new Integer(calColor);
		Count=new Integer(countOverAll);
		
		ColorCount.put(signature, Count);
		return Color;
		}
	/**
	 * Same average for two stored entries. Both ColorCount entries are removed, and the total
	 * count is returned in all[1] for the caller to store.
	 */
	Integer[] extractColor(Integer old, 
							Integer new_, 
							String signature1, 
							String signature2)    {
		Integer[] all=new Integer[2];
		//Integer old included in the colors of the tree
		Integer Color;
		Color=old;
		Integer Count=(Integer)ColorCount.get(signature1);
		int countOverAll=Count.intValue();
		int red, grn,blu;
		red=((Color.intValue() & 0x00ff0000)>>16)*Count.intValue();
		grn=((Color.intValue() & 0x0000ff00)>>8)*Count.intValue();
		blu=((Color.intValue() & 0x000000ff))*Count.intValue();
		ColorCount.remove(signature1);
		
		//neue Farbe
		Color=new_;
		Count=(Integer)ColorCount.get(signature2);
		countOverAll+=Count.intValue();
		red+=((Color.intValue() & 0x00ff0000)>>16)*Count.intValue();
		grn+=((Color.intValue() & 0x0000ff00)>>8)*Count.intValue();
		blu+=((Color.intValue() & 0x000000ff))*Count.intValue();
		ColorCount.remove(signature2);

		red/=countOverAll;
		grn/=countOverAll;
		blu/=countOverAll;
		int calColor=(red<<16)|(grn<<8)|blu;
		calColor=calColor|255<<24;   //Alpha auf 255 setzen
		all[0]=new Integer(calColor); //Geaenderte Farbe
		all[1]=new Integer(countOverAll);

		return all;
		}


	/**
	 * Same descent as quantify, applied to a raw pixel. Returns the nearest leaf color under the
	 * shallowest matching prefix, or 1 when no leaf was found.
	 */
	public int findQuantValue(int pixel) {

		String Identifier="";
		String n07 = "01234567";
		String bestSon="";
		int v=pixel&0x00ffffff;
		int level=0;
		int min_distance=Integer.MAX_VALUE;
		for (int j=7;j>=0;j--) {
			//Get the next Treelevel Identifier Um diesen anschließend im Baum zu suchen
			int vr=v; vr=vr>>(16+j); vr=vr & 1;
			int vg=v; vg=vg>>(8+j); vg=vg & 1;
			int vb=v; vb=vb>>(j); vb=vb & 1;
			int Case=Tools.leafCase(vr,vg,vb);
			Identifier+=Case;
			
			level=7-j;
			//Existiert ein passender Identifikator im Octree
			if (Octree[level].containsKey(Identifier))  {
				//Finde für die aktuelle Farbe die passende Quantfarbe
					for (int k=0; k<8;k++)  {							
								String TestIfSon=Identifier;
								TestIfSon=TestIfSon.concat(n07.substring(k,k+1)+"F"); //Um den Farbknoten zu erhalten... "F"
								Integer qvalue=(Integer)Octree[7].get(TestIfSon);
								if (qvalue!=null) {
									int newdist=Tools.Distance3D(pixel, qvalue);	
									if (newdist<min_distance) { 
										bestSon=TestIfSon;
										min_distance=newdist;
								}
							}
						}
						break;
					}
				} //ist dies ende des Baums
			
		Integer qvalue=(Integer)Octree[7].get(bestSon);
		if (qvalue == null) {
			return 1;
		}
		return qvalue;
	}
}

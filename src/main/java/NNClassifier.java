/*
 * Classifies a digit map by comparing it with library samples read from one file per digit 0 to 9,
 * keeping the closest and second-closest matches. setDigMap stores the sample and resets both best
 * distances. classifyNN then reads each library file, and each stored sample is rescaled to the
 * input's height by normalize and scored by compare. After classifyNN, getGuess gives the
 * runner-up digit.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class NNClassifier{

	/**
	 * Nearest neighbor Classifier
	 * To classify new samples using smarter method: NN
	 */
	
	final int MAXROWS = 150;
	final int MAXCOLS = 100;
	final int SAMPLELIBS = 10;

	private String lib_path = "";
	private int dig1, dig2;	
	private  int digitResult, digitGuess;		//the recognized digit
	private double dist1, dist2;
	
	private int pixelLib[][], pixelNor[][], pixelSample[][];
	private int heightl, widthl, heighti, widthi;
	
	public NNClassifier(String pathLib){
		digitResult = -1;	// cannot recognized yet.
		digitGuess = -1;
		dist1 = 1.0;
		dist2 = 1.0;
		pixelLib = new int[MAXROWS][MAXCOLS];
		pixelSample = new int[MAXROWS][MAXCOLS];
		lib_path = pathLib;
	}
	
	public void setDigMap(int pixels[][]) throws CloneNotSupportedException{
		this.pixelSample = pixels.clone();

		System.out.println("Best dist:"+dist1+"  "+dist2);
		dist1 = 1.0;
		dist2 = 1.0;
		return;	
	}

	public int classifyNN(){
		// read the sample library of each digit from file
		String fname;
		heighti = pixelSample.length;
		widthi = pixelSample[0].length;
		for (int i = 0; i < SAMPLELIBS; i++){
			fname = lib_path + i + "_lib.dat";			
			dig1 = i;
			dig2 = i;
			readLib(fname);
		}

		return (digitResult);
	}
	

	
	private void readLib(String fname){
		String line;
		int row;
		
		try {
			FileReader reader = new FileReader(fname);	// for specified file reading
			BufferedReader in = new BufferedReader(reader);
			line =in.readLine();
			while (line != null) { 
				row = 0;
				while (!line.equals("#")) {					
					// Each row line holds one character per two positions, so a line of length 2w
					// gives w columns, and only the first character of each pair is parsed.
					for (int i = 0; i < line.length(); i += 2)
						pixelLib[row][i/2] = Integer.parseInt(line.substring(i, i+1));

					widthl = line.length()/2;
					row++;
					line = in.readLine();
				}
				// The rows read before the "#" separator give this library sample's height.
				heightl = row;

				//To match the size of sample to lib, height dictates									
				normalize();															
				//To compare the lib with the input sample
				compare();
							
				line = in.readLine();
			}
			reader.close();
		} catch (IOException e) { System.out.println("Problem reading the library!"); }
	}

	private void normalize(){
		// The scale factor matches the heights. For example, heighti 30 and heightl 20 give nf
		// 1.5, so widthl 14 becomes 21 columns, and column j reads library column round(j/1.5).
		double nf = (double)heighti/heightl;
		int tempw = (int)(widthl * nf);
		int temph = heighti;
		this.pixelNor = new int[temph][tempw];
		
		for (int i = 0; i < temph; i++)
			for (int j = 0; j < tempw; j++)				
				this.pixelNor[i][j] = this.pixelLib[(int)Math.round(i/nf)][(int)Math.round(j/nf)];
			
	}
	
	private void compare(){
		double dist;
	
		// Averaging both directions makes the distance symmetric, from 0 for identical black
		// pixels to 1.
		dist = (overlap(this.pixelNor, this.pixelSample)+overlap(this.pixelSample, this.pixelNor))/2.0;

		// A new best pushes the previous best into second place before replacing it.
		if (dist < this.dist1){	//found closer library item
			this.dist2 = dist1;
			this.digitGuess = digitResult;

			this.digitResult = dig1;
			this.dist1 = dist;
		}else if	(dist < this.dist2) {
			this.dist2 = dist;
			this.digitGuess = dig2;
		}		
	}
	
	private double overlap(int f[][], int s[][]){
		int same = 0;
		int total = 0;
		int dif = 0;
		
		for (int i = 0; i < f.length; i++)
			for (int j = 0; j < f[i].length; j++){
				// The result is 1 minus the fraction of f's black cells that are also black in s.
				// A black cell of f lying outside s still counts in total.
				if (i < s.length && j < s[i].length){
					if (f[i][j] == 0) {	//intersect and all black
						total++;
						if (s[i][j] == 0)
							same++;
						else 
							dif++;
					}
				} else {
					dif++;
					if (f[i][j] == 0)
						total++;
				}
			}			
		return (1.0-(double)same/total);
	}
	
	public int getGuess() {
		return (this.digitGuess);
	}
}

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Stack;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * 
 *  FeatureExtraction.class 
 *
 *   This is class designed for shape based feature extraction from handwritten digits
 *
 */

public class FeatureExtraction {

	//global variables
	private int maxX = 0;
	private int maxY = 0;
	private int minX = Integer.MAX_VALUE;
	private int minY = Integer.MAX_VALUE;
	private int height = 0;	//height of bounding box
	private int width = 0;	//width of bounding box
	private int hlongY = 0;	//# of vertical lines
	private int hlongX = 0;	//# of horizontal lines
	private double hlineRatio = 0.9;	//Ratio for horizontal line detection
	private double vlineRatio = 0.9;	//Ratio for vertical line detection
	private int holes = 0;	//# of holes
	private int upholes = 0;
	private int downholes = 0;
	private int centerholes = 0;
	private double topPercent = 0.4;	//percentage of height for up/bottom/center hole
	private int holet = Integer.MAX_VALUE;	//top boundary of a hole
	private int holeb = Integer.MIN_VALUE;	//bottom boundary of a hole
	private boolean uph = false;	//top hole
	private boolean dnh = false;	//bottom hole
	private int notchs = 0;	//# of notches
	
	private int area = 0;	//Area of a digit
	private int boxArea = 0;
	private int holeArea = 0;
	private int notchArea = 0;
	private double abRatio = 0;
	private double bbRatio = 0;
	private double hbRatio = 0;
	private double nbRatio = 0;
	
	/**
	 * regionx and regiony are parallel lists of Integer coordinates: entry i of each is one digit
	 * pixel, so both must have the same length.
	 */
	private Vector regionx;
	private Vector regiony;
	/**
	 * Working grid in bounding-box coordinates, indexed [y - minY][x - minX]. getPixels and
	 * getDisplay rebuild it, and the hole and line searches mark it in place.
	 */
	private int [][] pixels;
	private boolean ahole = true;
	private int wArea = 0;
	private Stack pending = new Stack();	// checked pixels whose neighbors are still to be checked
	/**
	 * Line marks are added to a digit pixel's value 0, so a pixel reads 0, -1 (horizontal), -2
	 * (vertical) or -3 (both). The two marks must stay distinct and nonzero.
	 */
	private int isHor = -1;
	private int isVer = -2;
	/**
	 * With 1, a candidate line counts only if no pixel beside it was already marked by an earlier
	 * line.
	 */
	private int isDoublePixels = 1;	// how many doublepixel between lines, <1 as the corner
	//pixel value for unchecked background: 16777215
	//pixel value for checked interior background: 10079487
	//pixel value for checked background on the edge: 16764006
		
	// printing
	private boolean print_out = false;
	private JFrame disWindow;
		
	/**
	 * This is constructor for option feature extraction
	 * @param regionx - index of black pixels in x
	 * @param regiony - index of black pixels in y
	 * @param print - whether to display the featured image
	 */
	public FeatureExtraction(Vector regionx, Vector regiony, boolean print){
		this.regionx = regionx;
		this.regiony = regiony;
		print_out = print;
		// Order matters. getBound sets minX, minY, width and height, which getPixels needs to size
		// and fill the grid. getHole then leaves its region marks in pixels, and those marks are
		// what gets printed.
		getBound();
		getHole();
		if (print_out){
			System.out.println("Printing out featured image ...");
			PrintImage(pixels);
		}
		// getLongLine rebuilds the grid itself, so the hole marks do not disturb the line search.
		getLongLine();		
		return;
	}
	
	/**
	 * This method is to get the bounding box of a digit
	 *
	 */
	private void getBound(){	
		//Get four extremes of coordinates
		this.area = this.regionx.size();
		int tempx = 0;
		int tempy = 0;
		for (int i = 0; i < this.regionx.size(); i++){
			tempx = ((Integer)this.regionx.get(i)).intValue();
			tempy = ((Integer)this.regiony.get(i)).intValue();
			if (tempx > maxX)
				maxX = tempx;
			if (tempx < minX)
				minX = tempx;
			if (tempy > maxY)
				maxY = tempy;
			if (tempy < minY)
				minY = tempy;
		}
		// Bounds are inclusive, so x from 3 to 7 gives width 5.
		width = maxX - minX + 1;
		height = maxY - minY + 1;
		
		boxArea = width * height;
		if (boxArea <= 0)
			System.out.println("Error! Box area is "+boxArea);
		// Share of the box covered by the digit, e.g. 30 pixels in a 5 by 10 box gives 0.6.
		abRatio = (double)area/boxArea;
		bbRatio = (double)width/height;
	}
	
	/**
	 * This method is to get all the holes and notches
	 *
	 */
	private void getHole(){	
		getPixels();
		for (int rows = 0; rows < height; rows++)
			for (int cols = 0; cols < width; cols++)
				if (this.pixels[rows][cols] == 16777215){
					ahole = true;	//assume it will be a hole
					// Per-region state must be reset before the seed is pushed.
					wArea = 0;
					//for hole type analysis
					uph = false;
					dnh = false;
					holet = Integer.MAX_VALUE;	//top boundary of a hole
					holeb = Integer.MIN_VALUE;	//bottom boundary of a hole
					checkHole(rows, cols);	
					// An explicit stack replaces recursion, so large regions do not deepen the
					// call stack.
					while (!pending.isEmpty()){
						int[] pixel = (int[])pending.pop();
						if (isEdge(pixel[0], pixel[1]))
							goNotchEdge(pixel[0], pixel[1]);
						else
							goNeighbor(pixel[0], pixel[1]);
					}
					// A region that never reached the bounding-box border is enclosed by the digit
					// and is a hole. One that reached it is a notch open to the outside.
					if (ahole){
						holes++;	//check all the holes
						holeArea += wArea;
						holeType();	//check the type of a hole
						if (uph)
							upholes++;
						else if (dnh)
							downholes++;
						else
							centerholes++;						
					} else{
						notchs++;
						notchArea += wArea;
					}
				}
		hbRatio = (double)holeArea/boxArea;
		nbRatio = (double)notchArea/boxArea;
	}
	
	
	/**
	 * A routine for hole and notch detection, each checked pixel pending
	 * until its neighbors are checked
	 * @param rows
	 * @param cols
	 */
	private void checkHole(int rows, int cols){
		// Only pixels seen for the first time add to wArea. goNotchEdge can hand back interior
		// pixels already checked; these are re-marked and re-pushed but not counted twice.
		if (this.pixels[rows][cols] == 16777215){
			wArea++;
			//figure out the top/bottom of hole
			if (rows < holet)
				holet = rows;
			if (rows > holeb)
				holeb = rows;
		}
				
		if (!isEdge(rows, cols)){
			pixels[rows][cols] = 10079487;
		} else{		// go around the edge, till the end of the hole/notch
			pixels[rows][cols] = 16764006;
			// Touching the border makes the whole region a notch. Its hole bounds are then unused,
			// because holeType runs only for holes.
			ahole = false;
			holet = Integer.MAX_VALUE;	//top boundary of a hole
			holeb = Integer.MIN_VALUE;	//bottom boundary of a hole
		}
		pending.push(new int[] {rows, cols});	//getHole checks its neighbors (on the edge, a possible notch area)
		return;
	}
	
	private void goNeighbor(int rows, int cols){
		// The edge test keeps all four neighbor indices inside the grid. Only unchecked pixels are
		// followed, so each is entered once.
		if (!isEdge(rows, cols)){
			//neighbor top
			if (pixels[rows - 1][cols] == 16777215)
				checkHole(rows - 1, cols);
			//neighbor bottom
			if (pixels[rows + 1][cols] == 16777215)
				checkHole(rows + 1, cols);
			//neighbor left
			if (pixels[rows][cols - 1] == 16777215)
				checkHole(rows, cols - 1);
			//neighbor right
			if (pixels[rows][cols + 1] == 16777215)
				checkHole(rows, cols + 1);
		}
	}
	
	/**
	 * Walks a border pixel along its border and one step inward. On the left or right column
	 * (corners excluded) it moves up and down and steps inward sideways. On the top or bottom row,
	 * corners included, it moves sideways and steps inward vertically. Border-marked neighbors are
	 * never re-entered, which ends the walk.
	 */
	private void goNotchEdge(int rows, int cols){
		//top/bottom edge moving
		if ((rows != 0) && (rows != height - 1)){
			//try up
			if ((rows > 0) && (pixels[rows-1][cols]  == 10079487 || pixels[rows-1][cols]  == 16777215))
				checkHole(rows - 1, cols);
			//try down
			if ((rows < height - 1) && (pixels[rows+1][cols]  == 10079487 || pixels[rows + 1][cols]  == 16777215))
				checkHole(rows + 1, cols);
			//at left edge
			if (cols == 0 && (pixels[rows][cols+1] == 10079487 || pixels[rows][cols+1] == 16777215))
				checkHole(rows, cols + 1);
			//at right edge
			if (cols == width - 1 && (pixels[rows][cols-1] == 10079487 || pixels[rows][cols-1] == 16777215))
				checkHole(rows, cols - 1);
		} else{
			//left/right edge moving
			//try left
			if ((cols > 0) && (pixels[rows][cols - 1] == 10079487 || pixels[rows][cols - 1] == 16777215))
				checkHole(rows, cols - 1);
			//try right
			if ((cols < width - 1) && (pixels[rows][cols + 1] == 10079487 || pixels[rows][cols + 1] == 16777215))
				checkHole(rows, cols + 1);
			//is at left edge
			if ((cols == 0 || cols == width - 1) && rows == 0 && (pixels[rows + 1][cols] == 10079487 || pixels[rows + 1][cols] == 16777215))
				checkHole(rows + 1, cols);
			//is at right edge
			if ((cols == 0 || cols == width - 1) && rows == height - 1 && (pixels[rows - 1][cols] == 10079487 || pixels[rows - 1][cols] == 16777215))
				checkHole(rows - 1, cols);
			//at top edge
			if (rows == 0 && (pixels[rows + 1][cols] == 10079487 || pixels[rows + 1][cols] == 16777215))
				checkHole(rows + 1, cols);
			//at bottom edge
			if (rows == height - 1 && (pixels[rows - 1][cols] == 10079487 || pixels[rows - 1][cols] == 16777215))
				checkHole(rows - 1, cols);
		}
	}
	
	/**
	 * This routine determines the type of a hole found, up, down, or center type
	 *
	 */
	private void holeType(){
		// Middle row of the hole. With height 20 and topPercent 0.4, the hole is up if centerW <=
		// 8, down if centerW >= 11, else center.
		int centerW = (holet + holeb)/2;
		if (centerW > height-1 || centerW < 1)
			System.out.println("Hole Cutoff.");
		if (centerW <= height*topPercent)
			uph = true;
		else if (centerW >= height - 1 - height*topPercent)
			dnh = true;
		return;
	}
	
	/**
	 * This method looks for horizontal and veritical lines in general
	 *
	 */
	private void getLongLine(){
		getPixels();
		// Both counts are derived again from a freshly built grid.
		hlongX = 0;	// clear the previous value
		hlongY = 0;	// clear the previous value
		for (int rows = 0; rows < height; rows++)
			for (int cols = 0; cols < width; cols++)
				if (pixels[rows][cols] == 0){
					checkHLine(rows, cols);
					checkVLine(rows, cols);
				}
	}

	
	/**
	 * Load the binary image data into a 2-D array
	 */	
	private void getPixels(){	
		// Every cell starts as unchecked background, then digit pixels are set to 0. A duplicate
		// coordinate just sets the same cell again.
		pixels = new int[height][width];
		for (int rows = 0; rows < height; rows++)
			for (int cols = 0; cols < width; cols++)
				pixels[rows][cols] = 16777215;
		int tempx = 0;
		int tempy = 0;
		for (int i = 0; i < this.regionx.size(); i++){
			tempx = ((Integer)this.regionx.get(i)).intValue();
			tempy = ((Integer)this.regiony.get(i)).intValue();
			pixels[tempy-minY][tempx-minX] = 0;		
		}
						
		return;
	}
	
	private void checkHLine(int rows, int cols){
		// Threshold is floor(0.9 * width), e.g. width 15 needs a run of 13 pixels.
		if (countLine(rows, cols, isHor) >= Math.floor(hlineRatio * width)){
			if (markLine(rows, cols, isHor))
				hlongX++;
		}
		return;
	}
	
	private void checkVLine(int rows, int cols){
		if (countLine(rows, cols, isVer) >= Math.floor(vlineRatio * height)){
			if (markLine(rows, cols, isVer))
				hlongY++;
		}
		return;
	}
	private int countLine(int rows, int cols, int lineDir){
		int lineLength = 0;
		if (lineDir == isHor){
			// A pixel already marked horizontal gives length 0, so the same row is not counted
			// twice. Runs pass through pixels marked only vertical, so lines may cross.
			if (pixels[rows][cols] != isHor && pixels[rows][cols] != isHor+isVer){
				// count leftward
				for (int i = cols; i >= 0; i--)
					if (pixels[rows][i] == 0 || pixels[rows][i] == isVer)
						lineLength++;
					else
						break;
				//count rightward
				for (int i = cols; i < width; i++)
					if (pixels[rows][i] == 0 || pixels[rows][i] == isVer)
						lineLength++;
					else
						break;
				lineLength--;	//double count at startPos
			}
		} else if (lineDir == isVer){
			if (pixels[rows][cols] != isVer && pixels[rows][cols] != isHor+isVer){
				//count upward
				for (int i = rows; i >= 0; i--)
					if (pixels[i][cols] == 0 || pixels[i][cols] == isHor)
						lineLength++;
					else
						break;
				//count downward
				for (int i = rows; i < height; i++)
					if (pixels[i][cols] == 0 || pixels[i][cols] == isHor)
						lineLength++;
					else
						break;
				lineLength--;	//double count at startPos
			}
		}
		return lineLength;
	}
	
	private boolean markLine(int rows, int cols, int lineDir){
		//check for cross line
		int countDouble = 0;
		// Marks the run and the rows directly above and below it, so a neighboring row of the same
		// thick stroke is not counted as a second line. countDouble counts neighbors already
		// marked by an earlier line. Unlike countLine, these loops do not stop at a gap.
		if (lineDir == isHor){
			for (int i = cols; i >= 0; i--)
				if (pixels[rows][i] == 0 || pixels[rows][i] == isVer){
					pixels[rows][i] += isHor;
					if (rows > 0 && (pixels[rows - 1][i] == isHor || pixels[rows - 1][i] == isHor + isVer))
						countDouble++;
					else if (rows > 0)
						pixels[rows - 1][i] += isHor;
					if (rows < height-1 && (pixels[rows + 1][i] == isHor || pixels[rows + 1][i] == isHor + isVer))
						countDouble++;
					else if (rows < height-1)
						pixels[rows + 1][i] += isHor;
				}
			for (int i = cols; i < width; i++)
				if ((pixels[rows][i] == 0 || pixels[rows][i] == isVer) && i > cols){
					pixels[rows][i] += isHor;
					if (rows > 0 && (pixels[rows - 1][i] == isHor || pixels[rows - 1][i] == isHor + isVer))
						countDouble++;
					else if (rows > 0)
						pixels[rows - 1][i] += isHor;
					if (rows < height-1 && (pixels[rows + 1][i] == isHor || pixels[rows + 1][i] == isHor + isVer))
						countDouble++;
					else if (rows < height-1)
						pixels[rows + 1][i] += isHor;
				}
		} else if (lineDir == isVer){
			for (int i = rows; i >= 0; i--)
				if (pixels[i][cols] == 0 || pixels[i][cols] == isHor){
					pixels[i][cols] += isVer;
					if (cols > 0 && (pixels[i][cols - 1] == isVer || pixels[i][cols - 1] == isHor + isVer))
						countDouble++;
					else if (cols > 0)
						pixels[i][cols - 1] += isVer;
					if (cols < width-1 && (pixels[i][cols + 1] == isVer || pixels[i][cols + 1] == isHor + isVer))
						countDouble++;
					else if (cols < width-1)
						pixels[i][cols + 1] += isVer;
				}
			for (int i = rows; i < height; i++)
				if ((pixels[i][cols] == 0 || pixels[i][cols] == isHor) && i > rows){
					pixels[i][cols] += isVer;
					if (cols > 0 && (pixels[i][cols - 1] == isVer || pixels[i][cols - 1] == isHor + isVer))
						countDouble++;
					else if (cols > 0)
						pixels[i][cols - 1] += isVer;
					if (cols < width-1 && (pixels[i][cols + 1] == isVer || pixels[i][cols + 1] == isHor + isVer))
						countDouble++;
					else if (cols < width-1)
						pixels[i][cols + 1] += isVer;
				}
		}
		// The run stays marked whether or not it is counted.
		return (countDouble < isDoublePixels);
	}
	
	
	
	/**
	 * This method is return true if the point is on the edge of the bouding box
	 *
	 */
	private boolean isEdge(int rows, int cols){
		if ((rows == 0 || rows == height - 1)
				|| (cols == 0 || cols == width - 1))
			return true;
		else
			return false;
	}
	/**
	 * This methos get Display for the features and internal pixels
	 */
	private void getDisplay(){
		// Rebuilds pixels as 1 for background and 0 for digit, dropping all marks. A new array is
		// made each call, so an array returned earlier is left unchanged.
		pixels = new int[height][width];		
		for (int rows = 0; rows < height; rows++)
			for (int cols = 0; cols < width; cols++)
				pixels[rows][cols] = 1;
		
		//Convert black pixels leaving white to 0/1
		int tempx = 0;
		int tempy = 0;
		for (int i = 0; i < this.regionx.size(); i++){
			tempx = ((Integer)this.regionx.get(i)).intValue();
			tempy = ((Integer)this.regiony.get(i)).intValue();
			pixels[tempy-minY][tempx-minX] = 0;	
		}						
		return;
	}
	/**
	 * Get result as text
	 * @return
	 */		
	public String toString(){
		String info = "\n Width: " + this.width + "; Height: " + this.height;
		info += "\n Holes: " + this.holes + " (Up: " + this.upholes + "; Down: " + this.downholes + "; Center: " + this.centerholes + ")";
		info += "\n Notches: " + this.notchs;
		info += "\n Horizental lines: " + this.hlongX + "; Vertical lines: " + this.hlongY;
		info += "\n Area/BoxArea Ratio: " + this.abRatio;
		info += "\n Width/Height Ratio: " + this.bbRatio;
		info += "\n HolesArea/BoxArea Ratio: " + this.hbRatio;
		info += "\n NotchArea/BoxArea: " + this.nbRatio;
		getDisplay();
		for (int rows = 0; rows < height; rows++){
			info += "\n";
			for (int cols = 0; cols < width; cols++){
				info += " " + this.pixels[rows][cols];
			}
		}
		info += "\n";				
		return info;
	}
	
	/**
	 * Returns the grid itself, not a copy.
	 */
	public int[][] getDigMap(){
		getDisplay();
		return pixels;
	}
	/**
	 * Get result as array of features
	 * @return
	 */
	public double[] toFeature(){
		// The position of each value is its meaning in the result, so keep this order fixed.
		double[] info = {this.width, this.height, this.abRatio, this.bbRatio, this.hbRatio, this.nbRatio, this.holes, this.upholes, this.downholes, this.centerholes, this.notchs, this.hlongX, this.hlongY};
		return info;
	}
	
	private void PrintImage(int pixelVal[][]){
		// Print out the figure
		BufferedImage disImage = new BufferedImage(pixelVal[0].length, pixelVal.length, BufferedImage.TYPE_INT_RGB);
		for(int r=0; r<pixelVal.length; r++)
			for(int c=0; c<pixelVal[0].length; c++){
				disImage.setRGB(c, r, pixelVal[r][c]);
			}
		
		//create the window
		disWindow = new JFrame();
		disImage.flush();
		JLabel lblImage = new JLabel(new ImageIcon(disImage),javax.swing.SwingConstants.CENTER);
		JButton btnDispose = new JButton("Close Window");
		// Create the panel for the close button and addListener
		Container windowContentPane = disWindow.getContentPane();
		windowContentPane.setLayout(new BoxLayout(windowContentPane,BoxLayout.Y_AXIS));
		windowContentPane.add(lblImage);
		windowContentPane.add(Box.createVerticalGlue());
		
		windowContentPane.add(btnDispose);		
		
		//action lister for the disposing button
		btnDispose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				disWindow.dispose();
			}		
		});
		
		disWindow.setResizable(false);	
		disWindow.setLocation(100,100);
		disWindow.pack();
		disWindow.show();
	}
}

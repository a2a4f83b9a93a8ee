/*
 * Renders a mechanical-arm scene with AWT: a two-tone background, round frame markers, arm
 * segments drawn as thick bars with rounded ends, and two trails of past points that fade out.
 * Colours, widths, the trail buffer and its counters are all read from static fields of Mechanics.
 * DragLine also writes the trail counters and Mechanics.num back to Mechanics. Each method sets
 * its own stroke and colour on the Graphics it is given and leaves them set, so later drawing on
 * that Graphics inherits whatever the last call chose.
 */
package draw;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import mecha.Mechanics;

public class DrawComponent {
	/**
	 * Half-width of a bar in pixels. Each SurLine method reloads it from Mechanics.armWidth before
	 * use, so the initial 5 only holds until the first call.
	 */
	double r=5 ;
		/**
		 * Draws a bar of width 2r from (x1,y1) to (x2,y2), with a filled and outlined disc only at
		 * the start point, so the far end stays square.
		 */
		public void SurLine(double x1 ,double y1 ,double x2 ,double y2 ,Graphics g ){
		 double theta = 0;
		 Graphics2D  g2 =(Graphics2D)g;
		 // The edgeWidth stroke affects only the outline ovals and lines, since fills ignore
		 // stroke width, and it stays set on g after return.
		 BasicStroke  wideStroke = new BasicStroke(Mechanics.edgeWidth );
         g2.setStroke(wideStroke);
         r=Mechanics.armWidth;
		// theta is the segment angle with y pointing up, so (sin theta, cos theta) is the unit
		// normal in screen coordinates. The sign comes from dy because acos only returns 0 to pi.
		// If the two points coincide, hypot is 0, theta becomes NaN and every offset coordinate
		// casts to 0.
		if(y2-y1>0){
			theta = -Math.acos((x2-x1)/Math.hypot(x2-x1, y2-y1)); 
		}else{
			theta =  Math.acos((x2-x1)/Math.hypot(x2-x1, y2-y1)); 
		}
		// Corners run start-minus, end-minus, end-plus, start-plus, which walks the rectangle's
		// edge in order. Example: (0,0) to (10,0) with r=5 gives theta 0, polyX {0,10,10,0} and
		// polyY {-5,-5,5,5}.
		int polyX[]={(int)(x1-r*Math.sin(theta)),(int)(x2-r*Math.sin(theta)),(int)(x2+r*Math.sin(theta)),(int)(x1+r*Math.sin(theta))};
		int polyY[]={(int)(y1-r*Math.cos(theta)),(int)(y2-r*Math.cos(theta)),(int)(y2+r*Math.cos(theta)),(int)(y1+r*Math.cos(theta))};
	    g.setColor(Mechanics.armColor);
	    g.fillPolygon(polyX, polyY, 4);
	    // The disc is drawn over the bar to round the start joint, and the outlines come after the
	    // fills so they stay on top.
	    g.fillOval((int)(x1-r ), (int)(y1-r), (int)(2*r), (int)(2*r));
	    g.setColor(Mechanics.arm2Color);
	    g.drawOval((int)(x1-r ), (int)(y1-r), (int)(2*r), (int)(2*r));
	    // Only the two long sides get edge lines, offset by plus and minus r along the normal.
	    g.drawLine((int)(x1-r*Math.sin(theta)), (int)(y1-r*Math.cos(theta)), (int)(x2-r*Math.sin(theta)), (int)(y2-r*Math.cos(theta)));
	    g.drawLine((int)(x1+r*Math.sin(theta)), (int)(y1+r*Math.cos(theta)), (int)(x2+r*Math.sin(theta)), (int)(y2+r*Math.cos(theta)));
				
	}
	    /**
	     * Same bar as SurLine, but with discs filled and fully outlined at both ends, so each
	     * outline circle also crosses the bar body.
	     */
	    public void SurLine2(double x1 ,double y1 ,double x2 ,double y2 ,Graphics g ){
			 double theta = 0;
			 Graphics2D  g2 =(Graphics2D)g;
			 BasicStroke  wideStroke = new BasicStroke(Mechanics.edgeWidth );
	         g2.setStroke(wideStroke);
			 r=Mechanics.armWidth;
			if(y2-y1>0){
				theta = -Math.acos((x2-x1)/Math.hypot(x2-x1, y2-y1)); 
			}else{
				theta =  Math.acos((x2-x1)/Math.hypot(x2-x1, y2-y1)); 
			}
			int polyX[]={(int)(x1-r*Math.sin(theta)),(int)(x2-r*Math.sin(theta)),(int)(x2+r*Math.sin(theta)),(int)(x1+r*Math.sin(theta))};
			int polyY[]={(int)(y1-r*Math.cos(theta)),(int)(y2-r*Math.cos(theta)),(int)(y2+r*Math.cos(theta)),(int)(y1+r*Math.cos(theta))};
		   
		    g.setColor(Mechanics.armColor);
		    g.fillPolygon(polyX, polyY, 4);
		    g.fillOval((int)(x1-r ), (int)(y1-r), (int)(2*r), (int)(2*r));
		    g.fillOval((int)(x2-r), (int)(y2-r), (int)(2*r), (int)(2*r));
		    g.setColor(Mechanics.arm2Color);
		    g.drawOval((int)(x1-r ), (int)(y1-r), (int)(2*r), (int)(2*r));
		    g.drawOval((int)(x2-r), (int)(y2-r), (int)(2*r), (int)(2*r));
		    g.drawLine((int)(x1-r*Math.sin(theta)), (int)(y1-r*Math.cos(theta)), (int)(x2-r*Math.sin(theta)), (int)(y2-r*Math.cos(theta)));
		    g.drawLine((int)(x1+r*Math.sin(theta)), (int)(y1+r*Math.cos(theta)), (int)(x2+r*Math.sin(theta)), (int)(y2+r*Math.cos(theta)));
		   
}    
	    /**
	     * Same bar with discs at both ends, but each end is outlined with only its outer half
	     * circle, giving a stadium outline whose arcs meet the two side lines.
	     */
	    public void SurLine3(double x1 ,double y1 ,double x2 ,double y2 ,Graphics g ){
			 double theta = 0;
			 Graphics2D  g2 =(Graphics2D)g;
			 BasicStroke  wideStroke = new BasicStroke(Mechanics.edgeWidth );
	         g2.setStroke(wideStroke);
			 r=Mechanics.armWidth;
			if(y2-y1>0){
				theta = -Math.acos((x2-x1)/Math.hypot(x2-x1, y2-y1)); 
			}else{
				theta =  Math.acos((x2-x1)/Math.hypot(x2-x1, y2-y1)); 
			}
			int polyX[]={(int)(x1-r*Math.sin(theta)),(int)(x2-r*Math.sin(theta)),(int)(x2+r*Math.sin(theta)),(int)(x1+r*Math.sin(theta))};
			int polyY[]={(int)(y1-r*Math.cos(theta)),(int)(y2-r*Math.cos(theta)),(int)(y2+r*Math.cos(theta)),(int)(y1+r*Math.cos(theta))};
		   
		    g.setColor(Mechanics.armColor);
		    g.fillPolygon(polyX, polyY, 4);
		    g.fillOval((int)(x1-r ), (int)(y1-r), (int)(2*r), (int)(2*r));
		    g.fillOval((int)(x2-r), (int)(y2-r), (int)(2*r), (int)(2*r));
		    g.setColor(Mechanics.arm2Color);
		    // Arc angles are in degrees, counter-clockwise from 3 o'clock, and theta-90° lands on
		    // a side line. For theta 0 both arcs start at the bottom: the -180 extent sweeps
		    // through the left of (x1,y1), and the +180 extent sweeps through the right of
		    // (x2,y2).
		    g.drawArc((int)(x1-r ), (int)(y1-r), (int)(2*r), (int)(2*r),(int)((theta-Math.PI/2)*180/Math.PI),-180);
		    g.drawArc((int)(x2-r), (int)(y2-r), (int)(2*r), (int)(2*r), (int)((theta-Math.PI/2)*180/Math.PI),180);
		    g.drawLine((int)(x1-r*Math.sin(theta)), (int)(y1-r*Math.cos(theta)), (int)(x2-r*Math.sin(theta)), (int)(y2-r*Math.cos(theta)));
		    g.drawLine((int)(x1+r*Math.sin(theta)), (int)(y1+r*Math.cos(theta)), (int)(x2+r*Math.sin(theta)), (int)(y2+r*Math.cos(theta)));
		   
	 }
	    
	    /**
	     * Joins successive points of Mechanics.Drag, where rows 0 and 1 hold x and y of the first
	     * trail and rows 2 and 3 hold those of the second, then advances Mechanics.Dragging.
	     */
	    public void DragLine(Graphics g){
	    	 Graphics2D  g2 =(Graphics2D)g;
			 BasicStroke  wideStroke = new BasicStroke(Mechanics.dragWidth );
	         g2.setStroke(wideStroke);
	    	// per-step colour change that fades each trail toward the background colour
	    	double[] intervalR=new double[2];
	    	double[] intervalG=new double[2];
	    	double[] intervalB=new double[2];
	    	// Each step is the channel gap to canvas2Color divided by dragLength, and age index i
	    	// gets the colour minus (dragLength-i) steps. Example: red 255 over red 0 with
	    	// dragLength 100 gives a step of 2.55, so i=1 draws red 2 and i=99 draws red 252.
	    	intervalR[0]=(double)(Mechanics.firstColor.getRed()-Mechanics.canvas2Color.getRed())/Mechanics.dragLength;
	    	intervalR[1]=(double)(Mechanics.secondColor.getRed()-Mechanics.canvas2Color.getRed())/Mechanics.dragLength;
	    	intervalG[0]=(double)(Mechanics.firstColor.getGreen()-Mechanics.canvas2Color.getGreen())/Mechanics.dragLength;
	    	intervalG[1]=(double)(Mechanics.secondColor.getGreen()-Mechanics.canvas2Color.getGreen())/Mechanics.dragLength;
	    	intervalB[0]=(double)(Mechanics.firstColor.getBlue()-Mechanics.canvas2Color.getBlue())/Mechanics.dragLength;
	    	intervalB[1]=(double)(Mechanics.secondColor.getBlue()-Mechanics.canvas2Color.getBlue())/Mechanics.dragLength;
	    	// Before the first wrap, slots 0 to Dragging-1 are joined in order and faded by slot
	    	// index, so slot 0 is the faintest.
	    	if(Mechanics.DragLoop==false){
	    		for(int i=1;i<Mechanics.Dragging;i++){
	    			
	    			g.setColor(new Color((int)(Mechanics.firstColor.getRed()-(Mechanics.dragLength-i)*intervalR[0]),(int)(Mechanics.firstColor.getGreen()-(Mechanics.dragLength-i)*intervalG[0]),(int)(Mechanics.firstColor.getBlue()-(Mechanics.dragLength-i)*intervalB[0])));
	    	    	g.drawLine(Mechanics.Drag[0][i - 1],Mechanics.Drag[1][i - 1],Mechanics.Drag[0][i], Mechanics.Drag[1][i] );
	    	    	g.setColor(new Color((int)(Mechanics.secondColor.getRed()-(Mechanics.dragLength-i)*intervalR[1]),(int)(Mechanics.secondColor.getGreen()-(Mechanics.dragLength-i)*intervalG[1]),(int)(Mechanics.secondColor.getBlue()-(Mechanics.dragLength-i)*intervalB[1])));
	    	    	g.drawLine(Mechanics.Drag[2][i - 1],Mechanics.Drag[3][i - 1],Mechanics.Drag[2][i], Mechanics.Drag[3][i] );
	    		}
	    	}else{
	    		
	    	    // After wrapping, num walks round the circular buffer from Dragging+2 while i acts
	    	    // as the age, so the segment ending at Dragging-1 is brightest. Starting at 2
	    	    // skips the segments ending at Dragging and Dragging+1. Example: length 5 with
	    	    // Dragging 3 draws 4→0, then 0→1, then 1→2.
	    	    for (int i=2; i < Mechanics.dragLength; i++) {
	    	    
	    		    Mechanics.num =Mechanics.Dragging + i;
	    	    	if (Mechanics.num >= Mechanics.dragLength)
	    	    		Mechanics.num -=Mechanics.dragLength;
	    	    
	    		    // Slot 0 has no predecessor, so the wrapped segment joins the last slot to
	    		    // slot 0 instead.
	    		    if (Mechanics.num==0) {
	    		    
	    	    		g.setColor(new Color((int)(Mechanics.firstColor.getRed()-(Mechanics.dragLength-i)*intervalR[0]),(int)(Mechanics.firstColor.getGreen()-(Mechanics.dragLength-i)*intervalG[0]),(int)(Mechanics.firstColor.getBlue()-(Mechanics.dragLength-i)*intervalB[0])));
	    	            g.drawLine(Mechanics.Drag[0][Mechanics.num],Mechanics.Drag[1][Mechanics.num],Mechanics.Drag[0][Mechanics.dragLength - 1], Mechanics.Drag[1][Mechanics.dragLength - 1]);
	    	            g.setColor(new Color((int)(Mechanics.secondColor.getRed()-(Mechanics.dragLength-i)*intervalR[1]),(int)(Mechanics.secondColor.getGreen()-(Mechanics.dragLength-i)*intervalG[1]),(int)(Mechanics.secondColor.getBlue()-(Mechanics.dragLength-i)*intervalB[1])));
		    	    	g.drawLine(Mechanics.Drag[2][Mechanics.num],Mechanics.Drag[3][Mechanics.num],Mechanics.Drag[2][Mechanics.dragLength - 1], Mechanics.Drag[3][Mechanics.dragLength - 1]);
	    	     }else{
	    	    		g.setColor(new Color((int)(Mechanics.firstColor.getRed()-(Mechanics.dragLength-i)*intervalR[0]),(int)(Mechanics.firstColor.getGreen()-(Mechanics.dragLength-i)*intervalG[0]),(int)(Mechanics.firstColor.getBlue()-(Mechanics.dragLength-i)*intervalB[0])));
	    	    		g.drawLine(Mechanics.Drag[0][Mechanics.num - 1],Mechanics.Drag[1][Mechanics.num - 1],Mechanics.Drag[0][Mechanics.num], Mechanics.Drag[1][Mechanics.num]);
	    	    		g.setColor(new Color((int)(Mechanics.secondColor.getRed()-(Mechanics.dragLength-i)*intervalR[1]),(int)(Mechanics.secondColor.getGreen()-(Mechanics.dragLength-i)*intervalG[1]),(int)(Mechanics.secondColor.getBlue()-(Mechanics.dragLength-i)*intervalB[1])));
	    	    		g.drawLine(Mechanics.Drag[2][Mechanics.num - 1],Mechanics.Drag[3][Mechanics.num - 1],Mechanics.Drag[2][Mechanics.num], Mechanics.Drag[3][Mechanics.num] );
	    	    		} 
	    	    		
	    	    }
	    	}
	    	
	    	// The counter only moves while showDragging is set or start_p is clear. The wrap check
	    	// below runs on every call either way.
	    	if (Mechanics.showDragging||!Mechanics.start_p)
	            Mechanics.Dragging++;
	            // Reaching dragLength wraps the counter to 0 and switches to circular mode.
	            // Nothing in this class sets DragLoop back to false.
	            if (Mechanics.Dragging==Mechanics.dragLength) {
	            
	            Mechanics.Dragging = 0;
	            Mechanics.DragLoop = true;
	            }
	    }
	    
	    /**
	     * Draws a white disc with an arm2Color rim. x2 and y2 go to fillOval and drawOval as width
	     * and height, not as a second corner.
	     */
	    public void DrawFrame (Graphics g,int x1,int y1,int x2,int y2){
	    	Graphics2D  g2 =(Graphics2D)g;
			 BasicStroke  wideStroke = new BasicStroke(Mechanics.edgeWidth );
	         g2.setStroke(wideStroke);
	         g.setColor(Color.WHITE);
	         g.fillOval(x1, y1, x2, y2);
	         g.setColor(Mechanics.arm2Color);
	         g.drawOval(x1, y1, x2, y2);
	    	
	    }

	    /**
	     * Fills the whole area with canvasColor, then fills canvas2Color inset by 5 pixels,
	     * leaving a 5-pixel border. canvas2Color is also the colour DragLine fades toward.
	     */
	    public void drawCanvas (int width,int height,Graphics g){
	    	
			// The hints are set on g itself, so they stay on for everything drawn later with this
			// Graphics.
			if(Mechanics.antiCanvas==true){
				Graphics2D g2d = (Graphics2D )g;
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
				g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
			}
	    	g.setColor(Mechanics.canvasColor);
			g.fillRect(0, 0, width, height);
			g.setColor(Mechanics.canvas2Color);
			g.fillRect(5, 5, width-10, height-10);
			// Leaves black as the current colour for whatever draws next on g.
			g.setColor(Color.black);

	    	
	    }
}

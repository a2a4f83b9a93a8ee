/*
 * Plots a scrolling trace of one or two values taken from whichever mechanism panel is showing,
 * keeping a history of 600 samples in two pairs of static 300-slot buffers. Each call to
 * paintComponent records one new sample at counter n, redraws the whole history as connected line
 * segments, then advances n modulo 600 unless Mechanics.start_p is set. Mode A stores a y_b-based
 * value, mode B a y_c or x_p-based value, and mode C both, putting the B series in element3 and
 * element4. Whether the graph checkbox is selected also decides whether the related controls in
 * Mechanics are enabled.
 */
package mecha;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

/**
 * One sample is stored per paint, so the trace advances once per repaint of this panel rather than
 * on a timer of its own.
 */
public class PanelGraph extends JPanel {
    
    public PanelGraph() {
        initComponents();
    }

    /**
     * The four buffers are static, so every PanelGraph instance reads and writes the same history.
     * element and element3 take samples for n 0 to 299 at index n, and element2 and element4 take
     * samples for n 300 to 599 at index n - 300. Only indices 0 to 299 are read or written here.
     */
    static int[] element = new int[301];
    static int[] element2 = new int[301];
    static int[] element3 = new int[301];
    static int[] element4 = new int[301];
    /**
     * Sample counter in 0 to 599. Values below 300 select the first buffer of each pair, values
     * from 300 the second, and it wraps to 0 after 599.
     */
    int n = 0;
    
    /**
     * Besides drawing, each call changes state: it writes a buffer slot, may advance n and may
     * toggle the graph controls.
     */
    @Override
    public void paintComponent(Graphics g)
    {
        // With the graph checkbox on, the panel records and draws. Otherwise the else branch only
        // clears the background.
        if(Mechanics.cbGraph.isSelected())
        {
            // The enabled state of cbGraphColor acts as the flag for all nine graph controls, so
            // they are switched on once when the graph turns on rather than on every repaint.
            if(!Mechanics.cbGraphColor.isEnabled())
            {
                Mechanics.cbGraphColor.setEnabled(true);
                Mechanics.btnGraphA.setEnabled(true);
                Mechanics.btnGraphB.setEnabled(true);
                Mechanics.btnGraphC.setEnabled(true);
                Mechanics.spGraphScale.setEnabled(true);
                Mechanics.spGraphOffset.setEnabled(true);
                Mechanics.btnGraphReset.setEnabled(true);
                Mechanics.lblScale.setEnabled(true);
                Mechanics.lblOffset.setEnabled(true);
            }
            // Fills the background before any line is drawn, so the previous frame's trace is
            // erased.
            super.paintComponent(g);
            // The hint is set on the same Graphics object the drawLine calls below use, so it
            // smooths every segment of this frame.
            if(Mechanics.antiGraph)
            {
                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            }
            g.setColor(Color.GREEN);
            // The offset spinner must hold an Integer and the scale spinner a Double, or these
            // casts throw ClassCastException. Each plotted y is getHeight()/2 - value - offset, so
            // larger values and larger offsets both move the trace up. With height 148, value 20
            // and offset 10, the point lands at y = 74 - 20 - 10 = 44.
            int offset = (Integer)Mechanics.spGraphOffset.getValue();
            // samples 0-299 fill the first buffers, samples 300-599 the second ones
            if(n<300)
            {
                // The first showing panel in the order link, slider-crank, scotch, oval, cam
                // supplies the sample. If none is showing, element[n] keeps whatever it held from
                // the previous lap.
                if(Mechanics.btnGraphA.isSelected())
                {
                    // The stored value is half the coordinate times the scale, truncated toward
                    // zero by the int cast: y_b = 50 with scale 1.5 gives (int)(25 * 1.5) = 37.
                    if(Mechanics.pLink.isShowing()) 
                        element[n] = (int)(PanelLink.y_b/2.0 * (Double)Mechanics.spGraphScale.getValue());
                    else if(Mechanics.pSliderCrank.isShowing()) 
                        element[n] = (int)(PanelSlider.y_b/2.0  * (Double)Mechanics.spGraphScale.getValue());
                    else if(Mechanics.pScotch.isShowing()) 
                        element[n] = (int)(PanelScotch.y_b/2.0  * (Double)Mechanics.spGraphScale.getValue());
                    else if(Mechanics.pOval.isShowing())
                        element[n] = (int)(PanelOval.y_b/2.0 * (Double)Mechanics.spGraphScale.getValue());
                    else if(Mechanics.pCam.isShowing())
                        element[n] = (int)((PanelCam.Y-PanelCam.cam)/2 * (Double)Mechanics.spGraphScale.getValue());
                    // Without the color checkbox the trace stays in the green set above.
                    if(Mechanics.cbGraphColor.isSelected())
                        g.setColor(Mechanics.firstColor);
                    // In this half, element[k] is drawn at x = n - 1 - k and element2[k] at x = n
                    // + 299 - k, each segment joining neighbouring indices. For n = 100,
                    // element[0] sits at x = 99, element[299] at x = -200 beyond the left edge,
                    // and element2 spans x = 399 down to 100.
                    for(int i = 1; i<300; i++)
                    {
                        g.drawLine(n-i,-element[i-1]+getHeight()/2 -offset,n-i-1,-element[i]+getHeight()/2 -offset);
                        g.drawLine(n+300-i,-element2[i-1]+getHeight()/2 -offset,n+299-i,-element2[i]+getHeight()/2 -offset);
                    }
                    // Joins the two buffers, element2[299] at x = n to element[0] at x = n - 1, so
                    // the polyline has no gap where the halves meet.
                    g.drawLine(n,-element2[299]+getHeight()/2 -offset,n-1,-element[0]+getHeight()/2 -offset);
                }
                else if(Mechanics.btnGraphB.isSelected())
                {
                    // Uses the same panel order as mode A, but the value is y_c for the link and
                    // x_p-based for slider-crank, scotch and oval; slider-crank and scotch
                    // subtract AB, and scotch a further 35. The cam uses the same expression as
                    // mode A.
                    if(Mechanics.pLink.isShowing()) 
                        element[n] = (int)(PanelLink.y_c/2.0 * (Double)Mechanics.spGraphScale.getValue());
                    else if(Mechanics.pSliderCrank.isShowing())
                        element[n] = (int)((PanelSlider.x_p/2.0 - PanelSlider.AB) * (Double)Mechanics.spGraphScale.getValue());
                    else if(Mechanics.pScotch.isShowing())
                        element[n] = (int)((PanelScotch.x_p/2.0 - PanelScotch.AB - 35) * (Double)Mechanics.spGraphScale.getValue());        
                    else if(Mechanics.pOval.isShowing())
                        element[n] = (int)(PanelOval.x_p/2.0 * (Double)Mechanics.spGraphScale.getValue());
                    else if(Mechanics.pCam.isShowing())
                        element[n] = (int)((PanelCam.Y-PanelCam.cam)/2 * (Double)Mechanics.spGraphScale.getValue());
                    // Drawing matches mode A; only the color taken from Mechanics differs.
                    if(Mechanics.cbGraphColor.isSelected())
                        g.setColor(Mechanics.secondColor);
                    for(int i = 1; i<300; i++)
                    {
                        g.drawLine(n-i,-element[i-1]+getHeight()/2 -offset,n-i-1,-element[i]+getHeight()/2 -offset);
                        g.drawLine(n+300-i,-element2[i-1]+getHeight()/2 -offset,n+299-i,-element2[i]+getHeight()/2 -offset);
                    }
                    g.drawLine(n,-element2[299]+getHeight()/2 -offset,n-1,-element[0]+getHeight()/2 -offset);
                }
                else if(Mechanics.btnGraphC.isSelected())
                {
                    // Mode C records both series for the same slot: element gets the mode A value
                    // and element3 the mode B value, both scaled the same way.
                    if(Mechanics.pLink.isShowing()) 
                        element[n] = (int)(PanelLink.y_b/2.0 * (Double)Mechanics.spGraphScale.getValue());
                    else if(Mechanics.pSliderCrank.isShowing())
                        element[n] = (int)(PanelSlider.y_b/2.0  * (Double)Mechanics.spGraphScale.getValue());
                    else if(Mechanics.pScotch.isShowing())
                        element[n] = (int)(PanelScotch.y_b/2.0 * (Double)Mechanics.spGraphScale.getValue());
                    else if(Mechanics.pOval.isShowing())
                        element[n] = (int)(PanelOval.y_b/2.0 * (Double)Mechanics.spGraphScale.getValue());
                    else if(Mechanics.pCam.isShowing())
                        element[n] = (int)((PanelCam.Y-PanelCam.cam)/2 * (Double)Mechanics.spGraphScale.getValue());
                    // element3 and element4 are written only in mode C, so after running in A or B
                    // they still hold older samples when C is chosen.
                    if(Mechanics.pLink.isShowing())
                        element3[n] = (int)(PanelLink.y_c/2.0 * (Double)Mechanics.spGraphScale.getValue());
                    else if(Mechanics.pSliderCrank.isShowing())
                        element3[n] = (int)((PanelSlider.x_p/2.0  - PanelSlider.AB) * (Double)Mechanics.spGraphScale.getValue());
                    else if(Mechanics.pScotch.isShowing())
                        element3[n] = (int)((PanelScotch.x_p/2.0 - PanelScotch.AB - 35) * (Double)Mechanics.spGraphScale.getValue());
                    else if(Mechanics.pOval.isShowing())
                        element3[n] = (int)(PanelOval.x_p/2.0 * (Double)Mechanics.spGraphScale.getValue());
                    else if(Mechanics.pCam.isShowing())
                        element3[n] = (int)((PanelCam.Y-PanelCam.cam)/2 * (Double)Mechanics.spGraphScale.getValue());
                    // With the color checkbox on, the two series get firstColor and secondColor.
                    // Without it, both stay green.
                    if(Mechanics.cbGraphColor.isSelected())
                    {
                        // The color is set again before each pair of segments because both series
                        // are drawn through one Graphics object.
                        for(int i = 1; i<300; i++)
                        {
                            g.setColor(Mechanics.firstColor);
                            g.drawLine(n-i,-element[i-1]+getHeight()/2 -offset,n-i-1,-element[i]+getHeight()/2 -offset);
                            g.drawLine(n+300-i,-element2[i-1]+getHeight()/2 -offset,n+299-i,-element2[i]+getHeight()/2 -offset);
                            g.setColor(Mechanics.secondColor);
                            g.drawLine(n-i,-element3[i-1]+getHeight()/2 -offset,n-i-1,-element3[i]+getHeight()/2 -offset);
                            g.drawLine(n+300-i,-element4[i-1]+getHeight()/2 -offset,n+299-i,-element4[i]+getHeight()/2 -offset);
                        }
                        g.setColor(Mechanics.firstColor);
                        g.drawLine(n,-element2[299]+getHeight()/2 -offset,n-1,-element[0]+getHeight()/2 -offset);
                        g.setColor(Mechanics.secondColor);
                        g.drawLine(n,-element4[299]+getHeight()/2 -offset,n-1,-element3[0]+getHeight()/2 -offset);
                    }
                    else
                    {
                        for(int i = 1; i<300; i++)
                        {
                            g.drawLine(n-i,-element[i-1]+getHeight()/2 -offset,n-i-1,-element[i]+getHeight()/2 -offset);
                            g.drawLine(n+300-i,-element2[i-1]+getHeight()/2 -offset,n+299-i,-element2[i]+getHeight()/2 -offset);
                            g.drawLine(n-i,-element3[i-1]+getHeight()/2 -offset,n-i-1,-element3[i]+getHeight()/2 -offset);
                            g.drawLine(n+300-i,-element4[i-1]+getHeight()/2 -offset,n+299-i,-element4[i]+getHeight()/2 -offset);
                        }
                        g.drawLine(n,-element2[299]+getHeight()/2 -offset,n-1,-element[0]+getHeight()/2 -offset);
                        g.drawLine(n,-element4[299]+getHeight()/2 -offset,n-1,-element3[0]+getHeight()/2 -offset);
                    }

                }
            }
            else
            {
                // This half writes to element2 at n - 300 and shifts the drawing, so element[k]
                // sits at x = n - k and element2[k] at x = n - 300 - k. For n = 400, element runs
                // from x = 400 down to 101 and element2 from x = 100 down to -199.
                if(Mechanics.btnGraphA.isSelected())
                {
                    // At n = 450, for example, the sample lands in element2[150].
                    if(Mechanics.pLink.isShowing())
                        element2[n-300] = (int)(PanelLink.y_b/2.0 * (Double)Mechanics.spGraphScale.getValue());
                    else if(Mechanics.pSliderCrank.isShowing())
                        element2[n-300] = (int)(PanelSlider.y_b/2.0  * (Double)Mechanics.spGraphScale.getValue());
                    else if(Mechanics.pScotch.isShowing())
                        element2[n-300] = (int)(PanelScotch.y_b/2.0 * (Double)Mechanics.spGraphScale.getValue());
                    else if(Mechanics.pOval.isShowing())
                        element2[n-300] = (int)(PanelOval.y_b/2.0 * (Double)Mechanics.spGraphScale.getValue());
                    else if(Mechanics.pCam.isShowing())
                        element2[n-300] = (int)((PanelCam.Y-PanelCam.cam)/2 * (Double)Mechanics.spGraphScale.getValue());
                    if(Mechanics.cbGraphColor.isSelected())
                        g.setColor(Mechanics.firstColor);  
                    // Without a selected color, green from above is used for every segment.
                    for(int i = 1; i<300; i++)
                    {
                        g.drawLine(n-i+1,-element[i-1]+getHeight()/2 -offset,n-i,-element[i]+getHeight()/2 -offset);
                        g.drawLine(n-299-i,-element2[i-1]+getHeight()/2 -offset,n-300-i,-element2[i]+getHeight()/2 -offset);
                    }
                    // Joins element[299] at x = n - 299 to element2[0] at x = n - 300, the seam
                    // between the two buffers in this half.
                    g.drawLine(n-299,-element[299]+getHeight()/2 -offset,n-300,-element2[0]+getHeight()/2 -offset);
                }
                else if(Mechanics.btnGraphB.isSelected())
                {
                    // Picks the mode B value as in the first half, but writes it to element2.
                    if(Mechanics.pLink.isShowing())
                        element2[n-300] = (int)(PanelLink.y_c/2.0 * (Double)Mechanics.spGraphScale.getValue());
                    if(Mechanics.pSliderCrank.isShowing())
                        element2[n-300] = (int)((PanelSlider.x_p/2.0  - PanelSlider.AB) * (Double)Mechanics.spGraphScale.getValue());
                    else if(Mechanics.pScotch.isShowing())
                        element2[n-300] = (int)((PanelScotch.x_p/2.0 - PanelScotch.AB - 35) * (Double)Mechanics.spGraphScale.getValue());
                    else if(Mechanics.pOval.isShowing())
                        element2[n-300] = (int)(PanelOval.x_p/2.0 * (Double)Mechanics.spGraphScale.getValue());
                    else if(Mechanics.pCam.isShowing())
                        element2[n-300] = (int)((PanelCam.Y-PanelCam.cam)/2 * (Double)Mechanics.spGraphScale.getValue());
                    if(Mechanics.cbGraphColor.isSelected())
                        g.setColor(Mechanics.secondColor);
                    for(int i = 1; i<300; i++)
                    {
                        g.drawLine(n-i+1,-element[i-1]+getHeight()/2 -offset,n-i,-element[i]+getHeight()/2 -offset);
                        g.drawLine(n-299-i,-element2[i-1]+getHeight()/2 -offset,n-300-i,-element2[i]+getHeight()/2 -offset);
                    }
                    g.drawLine(n-299,-element[299]+getHeight()/2 -offset,n-300,-element2[0]+getHeight()/2 -offset);
                }
                else if(Mechanics.btnGraphC.isSelected())
                {
                    // Mode C in this half fills element2 with the mode A value and element4 with
                    // the mode B value for slot n - 300.
                    if(Mechanics.pLink.isShowing())
                        element2[n-300] = (int)(PanelLink.y_b/2.0 * (Double)Mechanics.spGraphScale.getValue());
                    else if(Mechanics.pSliderCrank.isShowing())
                        element2[n-300] = (int)(PanelSlider.y_b/2.0 * (Double)Mechanics.spGraphScale.getValue());
                    else if(Mechanics.pScotch.isShowing())
                        element2[n-300] = (int)(PanelScotch.y_b/2.0 * (Double)Mechanics.spGraphScale.getValue());
                    else if(Mechanics.pOval.isShowing())
                        element2[n-300] = (int)(PanelOval.y_b/2.0 * (Double)Mechanics.spGraphScale.getValue());
                    else if(Mechanics.pCam.isShowing())
                        element2[n-300] = (int)((PanelCam.Y-PanelCam.cam)/2 * (Double)Mechanics.spGraphScale.getValue());
                    if(Mechanics.pLink.isShowing())
                        element4[n-300] = (int)(PanelLink.y_c/2.0  * (Double)Mechanics.spGraphScale.getValue());
                    if(Mechanics.pSliderCrank.isShowing())
                        element4[n-300] = (int)((PanelSlider.x_p/2.0  - PanelSlider.AB) * (Double)Mechanics.spGraphScale.getValue());
                    else if(Mechanics.pScotch.isShowing())
                        element4[n-300] = (int)((PanelScotch.x_p/2.0 - PanelScotch.AB - 35) * (Double)Mechanics.spGraphScale.getValue());
                    else if(Mechanics.pOval.isShowing())
                        element4[n-300] = (int)(PanelOval.x_p/2.0 * (Double)Mechanics.spGraphScale.getValue());
                    else if(Mechanics.pCam.isShowing())
                        element4[n-300] = (int)((PanelCam.Y-PanelCam.cam)/2 * (Double)Mechanics.spGraphScale.getValue());
                    // As in the first half, the two colors are used only when the color checkbox
                    // is selected.
                    if(Mechanics.cbGraphColor.isSelected())
                    {
                        for(int i = 1; i<300; i++)
                        {
                            g.setColor(Mechanics.firstColor);
                            g.drawLine(n-i+1,-element[i-1]+getHeight()/2 -offset,n-i,-element[i]+getHeight()/2 -offset);
                            g.drawLine(n-299-i,-element2[i-1]+getHeight()/2 -offset,n-300-i,-element2[i]+getHeight()/2 -offset);
                            g.setColor(Mechanics.secondColor);
                            g.drawLine(n-i+1,-element3[i-1]+getHeight()/2 -offset,n-i,-element3[i]+getHeight()/2 -offset);
                            g.drawLine(n-299-i,-element4[i-1]+getHeight()/2 -offset,n-300-i,-element4[i]+getHeight()/2 -offset);
                        }
                        g.setColor(Mechanics.firstColor);
                        g.drawLine(n-299,-element[299]+getHeight()/2 -offset,n-300,-element2[0]+getHeight()/2 -offset);
                        g.setColor(Mechanics.secondColor);
                        g.drawLine(n-299,-element3[299]+getHeight()/2 -offset,n-300,-element4[0]+getHeight()/2 -offset);
                    }
                    else
                    {
                        for(int i = 1; i<300; i++)
                        {
                            g.drawLine(n-i+1,-element[i-1]+getHeight()/2 -offset,n-i,-element[i]+getHeight()/2 -offset);
                            g.drawLine(n-299-i,-element2[i-1]+getHeight()/2 -offset,n-300-i,-element2[i]+getHeight()/2 -offset);
                            g.drawLine(n-i+1,-element3[i-1]+getHeight()/2 -offset,n-i,-element3[i]+getHeight()/2 -offset);
                            g.drawLine(n-299-i,-element4[i-1]+getHeight()/2 -offset,n-300-i,-element4[i]+getHeight()/2 -offset);
                        }
                        g.drawLine(n-299,-element[299]+getHeight()/2 -offset,n-300,-element2[0]+getHeight()/2 -offset);
                        g.drawLine(n-299,-element3[299]+getHeight()/2 -offset,n-300,-element4[0]+getHeight()/2 -offset);
                    }
                }
            } 
            // n stays put while Mechanics.start_p is true, so each repaint overwrites the same
            // slot instead of scrolling.
            if(!Mechanics.start_p)
                n++;
            // Wraps after 599, so the next sample goes back into element[0] through the n < 300
            // branch. Without it, index n - 300 would soon run past the 301-slot buffers.
            if(n>=600)
                n=0;
        }
        else
        {
            // Clears to the background color so no trace stays visible while the graph is off. The
            // buffers and n are kept.
            super.paintComponent(g);
            // Disables the same nine controls once, keyed on cbGraphColor as when enabling.
            if(Mechanics.cbGraphColor.isEnabled())
            {
                Mechanics.cbGraphColor.setEnabled(false);
                Mechanics.btnGraphA.setEnabled(false);
                Mechanics.btnGraphB.setEnabled(false);
                Mechanics.btnGraphC.setEnabled(false);
                Mechanics.spGraphScale.setEnabled(false);
                Mechanics.spGraphOffset.setEnabled(false);
                Mechanics.btnGraphReset.setEnabled(false);
                Mechanics.lblScale.setEnabled(false);
                Mechanics.lblOffset.setEnabled(false);
            }
        }
    }
    
    /**
     * Sets the background and size hints; called once, from the constructor.
     */
    private void initComponents() {

        // The background is read from Mechanics.graphBackColor at construction. It is the color
        // super.paintComponent fills with before each frame.
        setBackground(Mechanics.graphBackColor
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The gaps give a preferred size of 261 by 148 pixels, a minimum of 0 and an effectively
        // unbounded maximum. The parent's layout therefore sets the real size, and with it the
        // getHeight()/2 baseline.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 261, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 148, Short.MAX_VALUE)
        );
    }
}

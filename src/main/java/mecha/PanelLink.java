/*
 * Draws a four-bar linkage A-B-C-D with A at (X, Y) and D DA pixels to its right, rendering into
 * the shared Mechanics.buffer image and then copying that image to the screen. Each paint reads
 * the crank angle Mechanics.theta_link and the four spinner lengths, then solves B and C in
 * calcLink. If C jumps too far, the paint rejects the frame and restores the last accepted lengths
 * and angle. Mouse motion hit-tests the joints and sets mouseFlag; dragging then moves A or
 * rewrites the spinners, and the next paint checks the result.
 */
package mecha;

import draw.DrawComponent;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

public class PanelLink extends JPanel {

    public PanelLink() {
        initComponents();
    }
    DrawComponent dc = new DrawComponent();
    /**
     * Screen position of joint A; D is always drawn at (X + DA, Y), so the ground link stays
     * horizontal.
     */
    int X = 120, Y = 240;
    int R = 6;
    float fps = 0;
    static boolean BackGround = false;
    /**
     * B and C relative to A with y pointing up; drawing subtracts y from Y because screen y grows
     * downward.
     */
    static double theta = 0, theta_tmp, x_b = 0, y_b = 0, x_c = 0, y_c = 0;
    static int AB, BC, CD, DA;
    /**
     * Last lengths that produced an accepted frame; a rejected frame copies these back into the
     * spinners.
     */
    static int bufAB, bufBC, bufCD, bufDA;
    /**
     * Previous frame's B and C, used as the jump baseline and restored on rejection; drag handling
     * also overwrites them.
     */
    static double buf_xb, buf_yb, buf_xc, buf_yc;
    static double buf_theta;

    static int resetCount = 0;
    double s = 0;
    double beta = 0;
    double phi = 0;
    /**
     * Screen location of the pointer, not relative to the panel, kept so a rejected drag can move
     * the pointer back to it.
     */
    Point mousePoint;

    @Override
    public void paintComponent(Graphics panelGraphics) {
        super.paintComponent(panelGraphics);
        // The back buffer is rebuilt only when missing or after a tab change, so a resize alone
        // keeps the old size.
        if (Mechanics.buffer == null || Mechanics.tabChange == true) {
            Mechanics.buffer = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_INT_RGB);
            Mechanics.tabChange = false;
        }
        Graphics g = Mechanics.buffer.createGraphics();
        // Zeroing B makes buf_xb zero on this paint, which forces the jump check to accept the
        // first computed frame.
        if (Mechanics.dataLoad == true) {
            x_b = 0;
            y_b = 0;
            x_c = 0;
            y_c = 0;
            Mechanics.theta_link = Mechanics.buf_theta;
            Mechanics.dataLoad = false;
        }
        // Java's % keeps the sign, so 370 becomes 10 and -370 becomes -10.
        if (Mechanics.theta_link > 360) {
            Mechanics.theta_link = Mechanics.theta_link % 360;
        }
        if (Mechanics.theta_link < -360) {
            Mechanics.theta_link = Mechanics.theta_link % 360;
        }

        R = Mechanics.pointWidth;
        AB = (Integer) Mechanics.spAB.getValue();
        BC = (Integer) Mechanics.spBC.getValue();
        CD = (Integer) Mechanics.spCD.getValue();
        DA = (Integer) Mechanics.spDA.getValue();
        // Snapshot the previous joints before calcLink overwrites them.
        buf_xb = x_b;
        buf_yb = y_b;
        buf_xc = x_c;
        buf_yc = y_c;
        dc.drawCanvas(this.getWidth(), this.getHeight(), g);
        calcLink(g);
        int count = 0;
        boolean check = false;

        // If point C jumps too far, the linkage cannot close: restore the previous lengths,
        // then try nudging the angle, and finally fall back to default values.
        while (true) {
            // A pending reset recentres A and adopts the current lengths and angle as the accepted
            // baseline, with no jump check.
            if (Mechanics.reset == true) {
                X = 120;
                Y = 240;
                bufAB = AB;
                bufBC = BC;
                bufCD = CD;
                bufDA = DA;
                buf_theta = Mechanics.theta_link;
                resetCount++;
                Mechanics.reset = false;
                break;
            } else if ((Math.abs(buf_xc - x_c) + Math.abs(buf_yc - y_c) < 30) || buf_xb == 0) {
                // Changed lengths mean an accepted edit, so the current pointer position becomes
                // the new return point.
                if (bufAB != AB || bufBC != BC || bufCD != CD || bufDA != DA) {
                    PointerInfo pi = MouseInfo.getPointerInfo();
                    mousePoint = pi.getLocation();
                }
                bufAB = AB;
                bufBC = BC;
                bufCD = CD;
                bufDA = DA;
                buf_theta = Mechanics.theta_link;
                break;
            } else {
                AB = bufAB;
                BC = bufBC;
                CD = bufCD;
                DA = bufDA;
                Mechanics.spAB.setValue(bufAB);
                Mechanics.spBC.setValue(bufBC);
                Mechanics.spCD.setValue(bufCD);
                Mechanics.spDA.setValue(bufDA);
                x_b = buf_xb;
                y_b = buf_yb;
                x_c = buf_xc;
                y_c = buf_yc;

                // On the first failed pass, a drag of B, C or D sends the pointer back to its last
                // good position, and a failure without a drag reverses the speed slider. In both
                // cases the angle returns to buf_theta.
                if (check == false) {
                    if (mouseDragging == true) {

                        try {
                            Robot r = new Robot();
                            r.mouseMove(mousePoint.x, mousePoint.y);
                        } catch (AWTException e) {
                            e.printStackTrace();
                        }
                    }
                    if (mouseDragging == false) {
                        Mechanics.sdSpeed.setValue(-1 * Mechanics.sdSpeed.getValue());
                    }
                    Mechanics.theta_link = buf_theta;
                } else {
                    // Later passes search for a closable angle: count 1 to 19 step up one degree
                    // each, then count 20 to 39 step down, ending one degree below the start.
                    if (count < 20) {
                        Mechanics.theta_link += 1;
                    } else if (count < 40) {
                        Mechanics.theta_link -= 1;
                    } else {
                        // After 40 failed passes, load fixed lengths, angle 90 and speed 3, and
                        // raise Mechanics.reset for the reset branch to pick up.
                        Mechanics.theta_link = 90;
                        Mechanics.spAB.setValue(70);
                        Mechanics.spBC.setValue(90);
                        Mechanics.spCD.setValue(120);
                        Mechanics.spDA.setValue(130);
                        Mechanics.sdSpeed.setValue(3);
                        Mechanics.reset = true;
                        mouseFlag = 0;
                        break;
                    }
                }
                count += 1;
                check = true;
            }
            // Recompute B and C for the restored lengths or the adjusted angle before the loop
            // checks again.
            calcLink(g);
        }
        dc.SurLine(X + DA, Y, X, Y, g);
        dc.SurLine(X, Y, X + x_b, Y - y_b, g);
        dc.SurLine(X + (int) x_b, Y - (int) y_b, X + (int) x_c, Y - (int) y_c, g);
        dc.SurLine(X + (int) x_c, Y - (int) y_c, X + DA, Y, g);

        if (Mechanics.cbDrag.isSelected() == true) {

            // Stores the current B and C screen positions in slot Mechanics.Dragging for DragLine;
            // unchecking the box clears the trace index instead.
            Mechanics.Drag[0][Mechanics.Dragging] = X + (int) x_b;
            Mechanics.Drag[1][Mechanics.Dragging] = Y - (int) y_b;
            Mechanics.Drag[2][Mechanics.Dragging] = X + (int) x_c;
            Mechanics.Drag[3][Mechanics.Dragging] = Y - (int) y_c;
            dc.DragLine(g);
        } else {
            Mechanics.DragLoop = false;
            Mechanics.Dragging = 0;
        }

        g.setColor(this.getForeground());
        if (Mechanics.cbAlpha.isSelected() == true) {
            g.setColor(Mechanics.nameColor);
            g.drawString("A", X - R - 6, Y - R / 2);
            g.drawString("D", X + DA + R, Y - R / 2);
            g.drawString("B", X + (int) x_b - R - 6, Y - (int) y_b - R / 2);
            g.drawString("C", X + (int) x_c + R, Y - (int) y_c - R / 2);
        }
        g.setColor(Mechanics.thirdColor);
        g.fillOval(X + DA - R / 2, Y - R / 2, R, R);
        g.fillOval(X - R / 2, Y - R / 2, R, R);
        g.setColor(Mechanics.firstColor);
        g.fillOval(X + (int) x_b - R / 2, Y - (int) y_b - R / 2, R, R);
        g.setColor(Mechanics.secondColor);
        g.fillOval(X + (int) x_c - R / 2, Y - (int) y_c - R / 2, R, R);

        // Clearing the flag means a rejection only moves the pointer if a drag event arrived since
        // this paint.
        mouseDragging = false;
        g.dispose();
        panelGraphics.drawImage(Mechanics.buffer, 0, 0, this);
    }

    private void initComponents() {

        this.setBackground(new Color(255, 255, 255));
        this.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent evt) {
                formMouseDragged(evt);
            }

            @Override
            public void mouseMoved(MouseEvent evt) {
                formMouseMoved(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 499, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 376, Short.MAX_VALUE));
    }

    boolean mouseDragging = false;

    private void formMouseDragged(MouseEvent evt) {

        // Capture the spinner values before this drag changes them, so they become the rollback
        // lengths if the next frame is rejected.
        bufAB = (Integer) Mechanics.spAB.getValue();
        bufBC = (Integer) Mechanics.spBC.getValue();
        bufCD = (Integer) Mechanics.spCD.getValue();
        bufDA = (Integer) Mechanics.spDA.getValue();
        if (mouseFlag == 1) {
            X = evt.getX();
            Y = evt.getY();
            if (Mechanics.start == false) {
                repaint();
            }

        } else if (mouseFlag == 2) {
            // Dragging B sets AB to the pointer's distance from A, while the crank angle stays the
            // same.
            buf_xb = evt.getX() - X;
            buf_yb = Y - evt.getY();
            Mechanics.spAB.setValue((int) Math.hypot(buf_xb, buf_yb));
            if (Mechanics.start == false) {
                repaint();
            }
        } else if (mouseFlag == 3) {
            // With A at (120, 240), DA 130 and the pointer at (300, 150), buf_xc is 50, buf_yc is
            // 90 and CD becomes 102; BC is measured from the stored B.
            buf_xc = evt.getX() - X - DA;
            buf_yc = Y - evt.getY();
            Mechanics.spCD.setValue((int) Math.hypot(buf_xc, buf_yc));
            Mechanics.spBC.setValue((int) Math.hypot(buf_xc + DA - buf_xb, buf_yc - buf_yb));
            if (Mechanics.start == false) {
                repaint();
            }
        } else if (mouseFlag == 4) {
            // DA becomes the pointer's distance from A in any direction, while D itself stays on
            // A's row.
            buf_xb = evt.getX() - X;
            buf_yb = Y - evt.getY();
            Mechanics.spDA.setValue((int) Math.hypot(buf_xb, buf_yb));
            if (Mechanics.start == false) {
                repaint();
            }
        }
        // Only drags that change a length count, so moving A never moves the pointer back.
        if (mouseFlag >= 2 && mouseFlag <= 4) {
            mouseDragging = true;
        }
    }
    int mouseFlag = 0;

    private void formMouseMoved(MouseEvent evt) {
        // Hit squares of half-width dragArea are tested in the order A, B, C, D, so the first
        // match wins when squares overlap.
        if (Math.abs(evt.getX() - X) < Mechanics.dragArea && Math.abs(evt.getY() - Y) < Mechanics.dragArea) {
            setCursor(new Cursor(Cursor.HAND_CURSOR));
            checkPoint();
            mouseFlag = 1;
        } else if (Math.abs(evt.getX() - (X + (int) x_b)) < Mechanics.dragArea && Math.abs(evt.getY() - (Y - (int) y_b)) < Mechanics.dragArea) {
            setCursor(new Cursor(Cursor.HAND_CURSOR));
            checkPoint();
            mouseFlag = 2;
        } else if (Math.abs(evt.getX() - (X + (int) x_c)) < Mechanics.dragArea && Math.abs(evt.getY() - (Y - (int) y_c)) < Mechanics.dragArea) {
            setCursor(new Cursor(Cursor.HAND_CURSOR));
            checkPoint();
            mouseFlag = 3;
        } else if (Math.abs(evt.getX() - (X + DA)) < Mechanics.dragArea && Math.abs(evt.getY() - (Y)) < Mechanics.dragArea) {
            setCursor(new Cursor(Cursor.HAND_CURSOR));
            checkPoint();
            mouseFlag = 4;
        } else {
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            mouseFlag = 0;
        }
    }

    /**
     * Replaces mousePoint only when the pointer is more than 5 pixels away on either axis.
     */
    public void checkPoint() {
        PointerInfo pi = MouseInfo.getPointerInfo();
        Point point = pi.getLocation();

        if (Math.abs(point.x - mousePoint.x) > 5 || Math.abs(point.y - mousePoint.y) > 5) {
            mousePoint = point;
        }
    }

    private void calcLink(Graphics g) {
        theta = Mechanics.theta_link * Math.PI / 180.0;
        x_b = AB * Math.cos(theta);
        y_b = AB * Math.sin(theta);

        // s is the diagonal BD by the law of cosines; AB 70, DA 130 and 90 degrees give about
        // 147.6.
        s = Math.sqrt(AB * AB + DA * DA - 2 * AB * DA * Math.cos(theta));
        if (x_b < DA) {
            // beta is triangle ABD's angle at D by the law of sines; asin covers only minus to
            // plus pi/2, so when B is at or right of D the code uses minus pi minus that value.
            beta = Math.asin((AB / s) * Math.sin(theta));
        } else {
            beta = -Math.PI - Math.asin((AB / s) * Math.sin(theta));
        }
        // phi is the angle at B between BD and BC; BC 90 and CD 120 give about 54.3 degrees in the
        // example, and lengths that cannot form a triangle make acos return NaN.
        phi = Math.acos((BC * BC + s * s - CD * CD) / (2 * BC * s));

        // The example places C near (80.9, 109.5), which is 120 from D at (130, 0).
        x_c = x_b + BC * Math.cos(phi - beta);
        y_c = y_b + BC * Math.sin(phi - beta);

    }
}

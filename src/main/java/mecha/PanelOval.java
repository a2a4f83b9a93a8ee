/*
 * Draws a crossed-slot mechanism centred at (X, Y): slider A runs along the horizontal slot at AB
 * cos theta and slider B along the vertical slot at AB sin theta, so the bar between them always
 * has length AB. Point P lies on that bar, AP beyond B, and traces an ellipse with half-axes AP
 * horizontally and AB + AP vertically. Each paint reads Mechanics.theta_oval and two spinners,
 * recomputes the points and draws directly onto the panel graphics. Mouse motion selects a handle,
 * and dragging moves the centre or rewrites a spinner.
 */
package mecha;

import draw.DrawComponent;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

public class PanelOval extends JPanel {

    public PanelOval() {
        initComponents();
    }
    DrawComponent dc = new DrawComponent();
    /**
     * Centre of the crossed slots in panel pixels; relative y here is in screen direction, which
     * grows downward.
     */
    int X = 200, Y = 200;
    int AB = 40, AP = 70;
    /**
     * B is (x_b, y_b), A is (x_a, y_a); paint leaves x_b and y_a at zero, keeping each slider in its
     * slot.
     */
    public static double x_b = 0, y_b = 0, x_a = 40, y_a = 0, x_p = 0, y_p = 0;
    int pattern = 0;
    /**
     * Extra slot length beyond 2 * AB, split between both ends.
     */
    int off = 30;
    static int R = 6;

    @Override
    public void paintComponent(Graphics panelGraphics) {
        super.paintComponent(panelGraphics);
        if (Mechanics.theta_oval > 360) {
            Mechanics.theta_oval = Mechanics.theta_oval % 360;
        }
        if (Mechanics.theta_oval < -360) {
            Mechanics.theta_oval = Mechanics.theta_oval % 360;
        }

        // PanelLink also reads this flag, so whichever panel paints first clears it.
        if (Mechanics.reset == true) {
            X = 200;
            Y = 200;
            Mechanics.reset = false;
        }
        AB = (Integer) Mechanics.spOA_o.getValue();
        AP = (Integer) Mechanics.spOB_o.getValue();
        R = Mechanics.pointWidth;
        dc.drawCanvas(this.getWidth(), this.getHeight(), panelGraphics);
        Graphics2D g2d = (Graphics2D) panelGraphics;


        y_b = AB * Math.sin(Mechanics.theta_oval * Math.PI / 180.0);
        x_a = AB * Math.cos(Mechanics.theta_oval * Math.PI / 180.0);
        // x_p reduces to -AP cos theta; with AB 40, AP 70 and 30 degrees, B is (0, 20), A is
        // (34.6, 0) and P is (-60.6, 55).
        x_p = -(AB + AP) * Math.cos(Mechanics.theta_oval * Math.PI / 180.0) + x_a;
        y_p = (AB + AP) * Math.sin(Mechanics.theta_oval * Math.PI / 180.0);
        dc.DrawFrame(g2d, X - AB - off / 2, Y - AB - off / 2, 2 * AB + off, 2 * AB + off);

        g2d.setColor(Mechanics.canvas2Color);
        // Slot channels 18 pixels wide, reaching 2 pixels past each end of the frame's interior.
        g2d.fillRect(X - AB - off / 2 - 2, Y - 9, 2 * AB + off + 4, 18);
        g2d.fillRect(X - 9, Y - AB - off / 2 - 2, 18, 2 * AB + off + 4);

        g2d.setColor(Color.WHITE);
        // Slider blocks: B's is tall for the vertical slot and A's is wide for the horizontal
        // slot.
        g2d.fillRect(X + (int) x_b - 8, Y + (int) y_b - 12, 16, 24);
        g2d.fillRect(X + (int) x_a - 12, Y + (int) y_a - 8, 24, 16);
        g2d.setColor(Mechanics.arm2Color);
        g2d.drawRect(X + (int) x_b - 8, Y + (int) y_b - 12, 16, 24);
        g2d.drawRect(X + (int) x_a - 12, Y + (int) y_a - 8, 24, 16);
        g2d.drawOval(X + (int) x_p - 3, Y + (int) y_p - 3, 6, 6);

        g2d.setColor(Mechanics.arm2Color);
        // Slot edges stop 9 pixels from the centre on each side, leaving the crossing open.
        g2d.drawLine(X - AB - off / 2, Y - 9, X - 9, Y - 9);
        g2d.drawLine(X + 9, Y - 9, X + AB + off / 2, Y - 9);
        g2d.drawLine(X - AB - off / 2, Y + 9, X - 9, Y + 9);
        g2d.drawLine(X + 9, Y + 9, X + AB + off / 2, Y + 9);
        g2d.drawLine(X - 9, Y - AB - off / 2, X - 9, Y - 9);
        g2d.drawLine(X - 9, Y + 9, X - 9, Y + AB + off / 2);
        g2d.drawLine(X + 9, Y - AB - off / 2, X + 9, Y - 9);
        g2d.drawLine(X + 9, Y + 9, X + 9, Y + AB + off / 2);

        dc.SurLine2(X + x_b, Y + y_b, X + x_a, Y + y_a, g2d);
        dc.SurLine2(X + x_b, Y + y_b, X + x_p, Y + y_p, g2d);

        // Records B and P screen positions in slot Mechanics.Dragging for the trace drawn by
        // DragLine.
        if (Mechanics.cbDrag1.isSelected() == true) {
            g2d.setColor(Color.red);
            Mechanics.Drag[0][Mechanics.Dragging] = X + (int) x_b;
            Mechanics.Drag[1][Mechanics.Dragging] = Y + (int) y_b;
            Mechanics.Drag[2][Mechanics.Dragging] = X + (int) x_p;
            Mechanics.Drag[3][Mechanics.Dragging] = Y + (int) y_p;
            dc.DragLine(g2d);
        } else {
            Mechanics.DragLoop = false;
            Mechanics.Dragging = 0;
        }


        g2d.setColor(Mechanics.thirdColor);
        g2d.fillOval(X + (int) x_a - R / 2, Y + (int) y_a - R / 2, R, R);
        g2d.setColor(Mechanics.firstColor);
        g2d.fillOval(X + (int) x_b - R / 2, Y + (int) y_b - R / 2, R, R);
        g2d.setColor(Mechanics.secondColor);
        g2d.fillOval(X + (int) x_p - R / 2, Y + (int) y_p - R / 2, R, R);

        if (Mechanics.cbAlpha5.isSelected() == true) {
            g2d.setColor(Mechanics.nameColor);
            g2d.drawString("A", X + (int) x_a - R - 15, Y + (int) y_a + R / 2);
            g2d.drawString("B", X + (int) x_b - 3, Y + (int) y_b - R - 8);
            g2d.drawString("P", X + (int) x_p - R - 6, Y + (int) y_p - R / 2);
        }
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
        
    private void formMouseDragged(MouseEvent evt) {

        // Flag 1 is the handle on A, but dragging it moves the whole centre to the pointer.
        if (mouseFlag == 1) {
            X = evt.getX();
            Y = evt.getY();

            if (Mechanics.start == false) {
                repaint();
            }

        } else if (mouseFlag == 2) {

            // The crank length becomes the pointer's distance from the centre; a pointer 30 right
            // and 40 above gives 50.
            Mechanics.spOA_o.setValue((int) Math.hypot(evt.getX() - X, Y - evt.getY()));
            if (Mechanics.start == false) {
                repaint();
            }
        } else if (mouseFlag == 3) {
            // AP becomes the pointer's distance from B's last drawn position.
            Mechanics.spOB_o.setValue((int) Math.hypot(evt.getX() - (X + (int) x_b), Y + (int) y_b - evt.getY()));
            if (Mechanics.start == false) {
                repaint();
            }

        }
    }

    

    int mouseFlag = 0;

    private void formMouseMoved(MouseEvent evt) {
        // Hit squares are tested in the order A, B, P, and the first match sets mouseFlag.
        if (Math.abs(evt.getX() - (X + (int) x_a)) < Mechanics.dragArea && Math.abs(evt.getY() - (Y + (int) y_a)) < Mechanics.dragArea) {
            setCursor(new Cursor(Cursor.HAND_CURSOR));
            mouseFlag = 1;
        } else if (Math.abs(evt.getX() - (X + (int) x_b)) < Mechanics.dragArea && Math.abs(evt.getY() - (Y + (int) y_b)) < Mechanics.dragArea) {
            setCursor(new Cursor(Cursor.HAND_CURSOR));
            mouseFlag = 2;
        } else if (Math.abs(evt.getX() - (X + (int) x_p)) < Mechanics.dragArea && Math.abs(evt.getY() - (Y + (int) y_p)) < Mechanics.dragArea) {
            setCursor(new Cursor(Cursor.HAND_CURSOR));
            mouseFlag = 3;
        } else {
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            mouseFlag = 0;
        }
    }
}

/*
 * Draws a disc cam: a circle of radius r whose centre sits e from the shaft O at (X, Y) and turns
 * with Mechanics.theta_cam, and a knife-edge follower rod on the vertical line through O that
 * rests on the disc. cam is the screen y of the follower's tip; PanelGraph plots (Y - cam) / 2,
 * the follower's height above the shaft.
 */
package mecha;

import draw.DrawComponent;

import java.awt.Graphics;

import javax.swing.JPanel;

public class PanelCam extends JPanel {

    DrawComponent dc = new DrawComponent();
    static int X = 250, Y = 230, R = 6;
    int r = 60, e = 30;
    /**
     * Length of the follower rod drawn above its tip.
     */
    int rod = 100;
    static double cam;

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (Mechanics.theta_cam > 360) {
            Mechanics.theta_cam = Mechanics.theta_cam % 360;
        }
        if (Mechanics.theta_cam < -360) {
            Mechanics.theta_cam = Mechanics.theta_cam % 360;
        }
        // Nothing here can be dragged, so a reset only turns the disc back to its start angle.
        if (Mechanics.reset == true) {
            Mechanics.theta_cam = 0;
            Mechanics.reset = false;
        }
        R = Mechanics.pointWidth;
        double t = Mechanics.theta_cam * Math.PI / 180.0;
        int x_c = X + (int) (e * Math.cos(t));
        int y_c = Y - (int) (e * Math.sin(t));
        // The tip is where the line x = X meets the top of the disc.
        cam = Y - e * Math.sin(t) - Math.sqrt(r * r - e * e * Math.cos(t) * Math.cos(t));

        dc.drawCanvas(this.getWidth(), this.getHeight(), g);
        dc.DrawFrame(g, x_c - r, y_c - r, 2 * r, 2 * r);
        dc.SurLine2(X, cam, X, cam - rod, g);

        g.setColor(Mechanics.thirdColor);
        g.fillOval(X - R / 2, Y - R / 2, R, R);
        g.setColor(Mechanics.secondColor);
        g.fillOval(X - R / 2, (int) cam - R / 2, R, R);
    }
}

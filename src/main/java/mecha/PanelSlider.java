/*
 * Draws a slider-crank linkage and lets the user drag its points. The crank O–A of length AB turns
 * about the pivot (X, Y), and the rod A–P of length BC ends at a slider point P that runs along a
 * horizontal line Offset pixels below the pivot. paintComponent reads the lengths from the
 * spinners in Mechanics and the angle from Mechanics.theta_slider, then calls calcSlider to place
 * A and P. It rolls back any step where P jumps, then renders into the shared Mechanics.buffer and
 * copies that buffer to the screen. formMouseMoved records which point is under the cursor in
 * mouseFlag, and formMouseDragged moves that point, writes the result back to the spinners and
 * repaints.
 */
package mecha;

import draw.DrawComponent;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class PanelSlider extends javax.swing.JPanel {

    // フィールド
    DrawComponent dc = new DrawComponent(); // 描画クラス
    /**
     * Screen position of pivot O and point diameter; static, so every instance shares them and a
     * reset puts O back at 100,230.
     */
    static int X = 100, Y = 230, R = 6; // 原点,半径
    /**
     * Coordinates relative to O; y_b is positive upward, while P is drawn at screen y Y + Offset.
     */
    static double x_b = 0, y_b = 0, x_p = 0, y_p = 0; // 各点の座標
    /**
     * Current spinner lengths plus the buf copies from the last step that passed the jump check.
     */
    static int AB, BC, Offset, bufAB, bufBC, bufOffset;
    /**
     * x_p from the previous paint; 0 means there is no previous value, so the next step is
     * accepted.
     */
    static double buf_xp = 0;
    double theta = 0, phi = 0, buf_theta;
    /**
     * board_min is the rail's start offset from O; board_max is turned into the rail width in
     * paintComponent.
     */
    static int board_min = 50, board_max = 120;

    /**
     * Creates new form PanelSlider
     */
    public PanelSlider() {
        initComponents();
    }

    /**
     * 描画（doubleBuffer）
     * 
     * @param screen
     */
    public void paintComponent(Graphics screen) {
        super.paintComponent(screen);
        // The buffer is rebuilt at the current panel size when none exists or the tab has changed.
        if ((Mechanics.buffer == null) || Mechanics.tabChange) { // バッファが無い場合，タブが変更された
                                                                 // 場合
            Mechanics.buffer = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_INT_RGB);
            Mechanics.tabChange = false;
        }
        Graphics g = Mechanics.buffer.createGraphics();
        // Data Load
        if (Mechanics.dataLoad) {
            // Zeroing buf_xp makes the jump check accept the first frame after loading.
            buf_xp = 0;
            // Θsの設定
            Mechanics.theta_slider = Mechanics.buf_theta;
            Mechanics.dataLoad = false;
        }
        // Java's % keeps the sign, so 370 becomes 10 and -370 becomes -10; values within ±360 are
        // left as they are.
        if (Mechanics.theta_slider > 360)
            Mechanics.theta_slider %= 360;
        if (Mechanics.theta_slider < -360)
            Mechanics.theta_slider %= 360;
        // Linkの寸法取得
        R = Mechanics.pointWidth;
        AB = (Integer) Mechanics.spAB_s.getValue();
        BC = (Integer) Mechanics.spAP_s.getValue();
        Offset = (Integer) Mechanics.spOffset.getValue();

        // =================================================================
        // 描画命令
        // =================================================================
        dc.drawCanvas(this.getWidth(), this.getHeight(), g); // background

        calcSlider(); // 座標(x_p,y_p)を求める

        y_p = y_b + Offset;
        // Reset
        if (Mechanics.reset) {
            X = 100;
            Y = 230;
            Mechanics.reset = false;
        } else if (Math.abs(buf_xp - x_p) < 30 || buf_xp == 0) {
            buf_theta = Mechanics.theta_slider;
            bufAB = AB;
            bufBC = BC;
            bufOffset = Offset;
        } else {
            // Reversing the speed slider's sign turns the motion back, then the last accepted
            // angle and lengths are restored, pushed into the spinners and recomputed.
            Mechanics.sdSpeed2.setValue(-1 * (Mechanics.sdSpeed2.getValue()));
            // Θsの設定
            Mechanics.theta_slider = buf_theta;
            AB = bufAB;
            BC = bufBC;
            Offset = bufOffset;
            Mechanics.spAB_s.setValue(bufAB);
            Mechanics.spAP_s.setValue(bufBC);
            Mechanics.spOffset.setValue(bufOffset);
            calcSlider();
        }

        // 次回の判定用にx_pを保存
        buf_xp = x_p;

        // 可動範囲の計算
        if (BC - AB < Math.abs(Offset))
            board_min = -(int) (AB * Math.cos(Math.asin(((double) BC - Math.abs(Offset)) / AB)));
        else
            board_min = (int) Math.sqrt((BC - AB) * (BC - AB) - Offset * Offset);
        // Example with AB=50, BC=100, Offset=0: board_min=sqrt(50²)=50, board_max=150−50=100.
        board_max = (int) Math.sqrt((AB + BC) * (AB + BC) - Offset * Offset);
        board_max -= board_min;

        // 可動範囲を出力
        g.setColor(new Color(200, 200, 200));
        // Grey rails just below and above the slider line, each R thick, reaching 5 px past both
        // ends of the range.
        g.fillRect(X + board_min - 5, Y + Offset + R / 2, board_max + 10, R);
        g.fillRect(X + board_min - 5, Y + Offset - R - R / 2 + 1, board_max + 10, R);

        g.setColor(this.getForeground());

        dc.SurLine(X, Y, X + x_b, Y - y_b, g); // O-Ab
        dc.SurLine(X + x_b, Y - y_b, X + x_p, Y + Offset, g); // Ab-P
        dc.SurLine(X + x_p, Y + Offset, X + x_b, Y - y_b, g); // P-Ab

        //Dragのチェック
        if (Mechanics.cbDrag2.isSelected()) {
            // Screen positions of A and P are stored at index Dragging for dc.DragLine to draw the
            // trace; unchecking the box resets the index and loop flag.
            Mechanics.Drag[0][Mechanics.Dragging] = X + (int) x_b;
            Mechanics.Drag[1][Mechanics.Dragging] = Y - (int) y_b;
            Mechanics.Drag[2][Mechanics.Dragging] = X + (int) x_p;
            Mechanics.Drag[3][Mechanics.Dragging] = Y + Offset;
            dc.DragLine(g);
        } else {
            Mechanics.DragLoop = false;
            Mechanics.Dragging = 0;
        }
        // 原点に丸
        g.setColor(Mechanics.thirdColor);
        // Subtracting R/2 centres each circle on its point.
        g.fillOval(X - R / 2, Y - R / 2, R, R);
        // Ab点に丸
        g.setColor(Mechanics.firstColor);
        g.fillOval(X + (int) x_b - R / 2, Y - (int) y_b - R / 2, R, R);
        // P点に丸
        g.setColor(Mechanics.secondColor);
        g.fillOval(X + (int) x_p - R / 2, Y + Offset - R / 2, R, R);

        // 頂点名前出力
        if (Mechanics.cbAlpha2.isSelected()) {
            g.setColor(Mechanics.nameColor);
            g.drawString("O", X - R - 6, Y - R / 2);
            g.drawString("A", X + (int) x_b - R - 6, Y - (int) y_b - R / 2);
            g.drawString("P", X + (int) x_p + R, Y + Offset - R / 2);
        }
        // The buffer's Graphics is released before the finished image is copied to the screen.
        g.dispose();
        // バッファを画面へ転送
        screen.drawImage(Mechanics.buffer, 0, 0, this);
    }// end_paintComponent

    /**
     * スライダー機構の各点座標計算
     */
    public void calcSlider() {

        // Master_Slider
        theta = Mechanics.theta_slider * Math.PI / 180;
        // Example: AB=50, BC=100, Offset=0, theta_slider=90 gives x_b=0, y_b=50,
        // phi=asin(0.5)=30°, x_p=100·cos30°≈86.6.
        x_b = AB * Math.cos(theta);
        y_b = AB * Math.sin(theta); // (x_b,y_b)
        // Slider
        phi = Math.asin((AB * Math.sin(theta) + Offset) / BC);
        x_p = AB * Math.cos(theta) + BC * Math.cos(phi); // (x_p.y_P)

    }// end_CalcSlider

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT
     * modify this code. The content of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        setBackground(new java.awt.Color(255, 255, 255));
        setPreferredSize(new java.awt.Dimension(499, 376));
        // Mouse motion is the panel's only input; both events go to the handlers below.
        addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                formMouseDragged(evt);
            }

            public void mouseMoved(java.awt.event.MouseEvent evt) {
                formMouseMoved(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(
                javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 501, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(
                javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 376, Short.MAX_VALUE));
    }// </editor-fold>//GEN-END:initComponents

    /**
     * マウスのドラッグ動作を指定
     * 
     * @param evt --マウスイベント
     */
    private void formMouseDragged(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_formMouseDragged
        // 可動点Ｏ
        if (mouseFlag == 1) {
            X = evt.getX();
            Y = evt.getY();
            repaint();
        }
        // 可動点Ａｂ
        else if (mouseFlag == 2) {
            x_b = evt.getX() - X;
            y_b = Y - evt.getY();
            // Only the length is written back; theta_slider stays the same, so the repaint puts A
            // back on the current angle at the new length.
            Mechanics.spAB_s.setValue((int) Math.hypot(x_b, y_b)); // O-Ab間の距離をセット
            repaint();
        }
        // 可動点Ｐ
        else if (mouseFlag == 3) {
            x_p = evt.getX()-X;
            // y_p is measured downward from O, and A lies at −y_b on that axis, hence y_p + y_b in
            // the rod length.
            y_p = -Y + evt.getY();
            Mechanics.spAP_s.setValue((int) Math.hypot(x_p - x_b, y_p + y_b)); // Ab-P間の距離をセット
            Mechanics.spOffset.setValue((int) y_p); // Offsetをセット
            repaint();
        }
    }// GEN-LAST:event_formMouseDragged

    /**
     * 0 none, 1 pivot O, 2 point A, 3 slider P.
     */
    int mouseFlag = 0; // 可動点の表示用

    /**
     * マウスの動き指定
     * 
     * @param evt --マウスイベント
     */
    private void formMouseMoved(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_formMouseMoved
        // 可動点Ｏ
        if (Math.abs(evt.getX() - X) < Mechanics.dragArea && Math.abs(evt.getY() - Y) < Mechanics.dragArea) {
            this.setCursor(new Cursor(Cursor.HAND_CURSOR));
            mouseFlag = 1;
        }
        // 可動点Ａｂ
        else if (Math.abs(evt.getX() - (X + (int) (x_b))) < Mechanics.dragArea
                && Math.abs(evt.getY() - (Y - (int) (y_b))) < Mechanics.dragArea) {
            this.setCursor(new Cursor(Cursor.HAND_CURSOR));
            mouseFlag = 2;
        }
        // 可動点Ｐ
        else if (Math.abs(evt.getX() - (X + (int) (x_p))) < Mechanics.dragArea
                && Math.abs(evt.getY() - (Y + Offset)) < Mechanics.dragArea) {
            this.setCursor(new Cursor(Cursor.HAND_CURSOR));
            mouseFlag = 3;
        } else {
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            mouseFlag = 0;
        }

    }// GEN-LAST:event_formMouseMoved

}// endClass_PanelSlider

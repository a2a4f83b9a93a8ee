/*
 * The main window: five mechanism tabs, each holding its panel and its own controls, the graph
 * and its controls beside them, Start/Stop and Reset, and a File menu. The panels and
 * draw.DrawComponent read the static fields below. While started, a Swing Timer adds the showing
 * tab's speed to that tab's angle and repaints the tab and the graph.
 */
package mecha;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;

/**
 * Builds the window and keeps the state that the mechanism panels and the graph read through
 * static fields. User input comes back by two routes: every spinner, check box and graph control
 * repaints the showing tab and the graph, and a 30 ms Swing Timer calls step to advance the
 * showing tab's angle. The tab index ties several things together: angle and setAngle, the speeds
 * array and the spinners array all count tabs in the order addTab is called. Save and load write
 * and read one tab at a time as a Properties file keyed by tab title and spinner name.
 */
public class Mechanics extends JFrame {

    // Drawing settings
    public static Color firstColor = Color.RED, secondColor = Color.BLUE, thirdColor = Color.BLACK;
    public static Color armColor = new Color(215, 225, 240), arm2Color = Color.DARK_GRAY;
    public static Color canvasColor = Color.GRAY, canvas2Color = Color.WHITE, nameColor = Color.BLACK;
    public static Color graphBackColor = Color.BLACK;
    /** Stroke widths of the outlines and of the trace. */
    public static float edgeWidth = 1.0f, dragWidth = 2.0f;
    /** Half-width of an arm. */
    public static double armWidth = 5;
    /** Joint dot, half-width of a joint's hit square, number of trace samples. */
    public static int pointWidth = 8, dragArea = 8, dragLength = 100;
    /** showDragging lets the trace grow while stopped too. */
    public static boolean antiCanvas = true, antiGraph = true, showDragging = false;

    // Crank angles in degrees; buf_theta is the angle a loaded file hands to PanelLink or PanelSlider.
    public static double theta_link = 90, theta_slider = 0, theta_scotch = 0, theta_oval = 0, theta_cam = 0;
    public static double buf_theta = 0;

    // start: the animation runs; start_p: stopped, so graph and trace stand still.
    public static boolean start = false, start_p = true, reset = false, tabChange = false, dataLoad = false;

    /** Back buffer shared by PanelLink and PanelSlider. */
    public static BufferedImage buffer;
    /** Trace store: x and y of the first point, then of the second, one column a sample. */
    public static int[][] Drag = new int[4][dragLength];
    /**
     * The tab listener in initComponents sets Dragging to 0 and DragLoop to false on every tab
     * change, so a new tab never shows samples from the last one; the trace test reads
     * Drag[0][Dragging] as the first point's newest screen x.
     */
    public static int Dragging = 0, num = 0;
    public static boolean DragLoop = false;

    /**
     * Each panel is created once, in initComponents, and other classes reach it as Mechanics.pLink
     * and the like; building a second Mechanics would replace these references.
     */
    public static PanelLink pLink;
    public static PanelSlider pSliderCrank;
    public static PanelScotch pScotch;
    public static PanelOval pOval;
    public static PanelCam pCam;
    public static PanelGraph pGraph;

    /**
     * Each spinner is made by spinner(), which gives it its own name; save and load use that name
     * as the property key.
     */
    public static JSpinner spAB, spBC, spCD, spDA, spAB_s, spAP_s, spOffset, spAB_y, spBC_y, spTheta, spOA_o, spOB_o;
    /**
     * Speeds run from -10 to 10 and start at 3; step adds the value in degrees on every tick, so a
     * negative speed turns the crank backwards and 0 holds it still.
     */
    public static JSlider sdSpeed, sdSpeed2, sdSpeed3, sdSpeed4, sdSpeed5;
    public static JCheckBox cbDrag, cbAlpha, cbDrag2, cbAlpha2, cbDrag3, cbAlpha3, cbDrag1, cbAlpha5;

    public static JCheckBox cbGraph, cbGraphColor;
    public static JRadioButton btnGraphA, btnGraphB, btnGraphC;
    public static JSpinner spGraphScale, spGraphOffset;
    public static JButton btnGraphReset;
    public static JLabel lblScale, lblOffset;

    /**
     * Tab indices 0 to 4 follow the order of the addTab calls in initComponents.
     */
    JTabbedPane tabs = new JTabbedPane();
    JButton btnStart = new JButton("Start");
    JButton btnReset = new JButton("Reset");
    /** Per tab, in tab order: its speed slider, and the spinners Save writes. */
    JSlider[] speeds;
    JSpinner[][] spinners;
    /**
     * Swing fires the timer on the event thread, so step may touch the static fields and the
     * components directly; only btnStart starts or stops it.
     */
    Timer timer = new Timer(30, e -> step());
    /**
     * One chooser serves both Save and Load, so each dialog opens in the directory the last one
     * used.
     */
    JFileChooser chooser = new JFileChooser();

    public Mechanics() {
        initComponents();
    }

    /**
     * invokeLater builds and shows the frame on the event thread; main returns before the window
     * exists.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(() -> new Mechanics().setVisible(true));
    }

    private void initComponents() {
        setTitle("Mechanics");
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        pLink = new PanelLink();
        pSliderCrank = new PanelSlider();
        pScotch = new PanelScotch();
        pOval = new PanelOval();
        pCam = new PanelCam();
        pGraph = new PanelGraph();
        pGraph.setPreferredSize(new Dimension(300, 200));

        // Each spinner takes whole numbers in steps of 1; a saved file stores these values under
        // the names given here.
        spAB = spinner("spAB", 70, 1, 999);
        spBC = spinner("spBC", 90, 1, 999);
        spCD = spinner("spCD", 120, 1, 999);
        spDA = spinner("spDA", 130, 1, 999);
        spAB_s = spinner("spAB_s", 60, 1, 999);
        spAP_s = spinner("spAP_s", 110, 1, 999);
        spOffset = spinner("spOffset", 0, -999, 999);
        spAB_y = spinner("spAB_y", 60, 1, 999);
        spBC_y = spinner("spBC_y", 70, 1, 999);
        // spTheta is the only spinner with a narrow range, 30 to 150, so the slot angle can never
        // reach 0 or 180.
        spTheta = spinner("spTheta", 90, 30, 150);
        spOA_o = spinner("spOA_o", 40, 1, 999);
        spOB_o = spinner("spOB_o", 70, 1, 999);
        sdSpeed = new JSlider(-10, 10, 3);
        sdSpeed2 = new JSlider(-10, 10, 3);
        sdSpeed3 = new JSlider(-10, 10, 3);
        sdSpeed4 = new JSlider(-10, 10, 3);
        sdSpeed5 = new JSlider(-10, 10, 3);
        cbDrag = checkBox("Trace");
        cbAlpha = checkBox("Names");
        cbDrag2 = checkBox("Trace");
        cbAlpha2 = checkBox("Names");
        cbDrag3 = checkBox("Trace");
        cbAlpha3 = checkBox("Names");
        cbDrag1 = checkBox("Trace");
        cbAlpha5 = checkBox("Names");

        // tabChange is only raised here; clearing Dragging and DragLoop starts the trace over for
        // the newly shown mechanism.
        tabs.addChangeListener(e -> {
            tabChange = true;
            Dragging = 0;
            DragLoop = false;
        });
        // The order of these five calls fixes the tab indices: 0 four-bar, 1 slider-crank, 2
        // Scotch yoke, 3 trammel, 4 cam.
        addTab("Four-bar linkage", pLink, new JLabel("AB"), spAB, new JLabel("BC"), spBC, new JLabel("CD"), spCD,
                new JLabel("DA"), spDA, new JLabel("Speed"), sdSpeed, cbDrag, cbAlpha);
        addTab("Slider-crank", pSliderCrank, new JLabel("OA"), spAB_s, new JLabel("AP"), spAP_s,
                new JLabel("Offset"), spOffset, new JLabel("Speed"), sdSpeed2, cbDrag2, cbAlpha2);
        addTab("Scotch yoke", pScotch, new JLabel("OA"), spAB_y, new JLabel("Slot angle"), spTheta,
                new JLabel("Speed"), sdSpeed3, cbDrag3, cbAlpha3);
        addTab("Elliptic trammel", pOval, new JLabel("AB"), spOA_o, new JLabel("AP"), spOB_o,
                new JLabel("Speed"), sdSpeed5, cbDrag1, cbAlpha5);
        addTab("Cam", pCam, new JLabel("Speed"), sdSpeed4);
        // This goes by tab order, not by name: sdSpeed5 belongs to the trammel at index 3 and
        // sdSpeed4 to the cam at index 4.
        speeds = new JSlider[] { sdSpeed, sdSpeed2, sdSpeed3, sdSpeed5, sdSpeed4 };
        // The cam row is empty, so a saved cam file holds only its mechanism name and theta.
        spinners = new JSpinner[][] { { spAB, spBC, spCD, spDA }, { spAB_s, spAP_s, spOffset }, { spAB_y, spTheta },
                { spOA_o, spOB_o }, {} };

        // The graph starts switched on; the other graph controls follow this box.
        cbGraph = checkBox("Graph");
        cbGraph.setSelected(true);
        cbGraphColor = checkBox("Colours");
        btnGraphA = new JRadioButton("First point", true);
        btnGraphB = new JRadioButton("Second point");
        btnGraphC = new JRadioButton("Both");
        // The ButtonGroup keeps exactly one of the three point choices selected, starting with
        // First point.
        ButtonGroup group = new ButtonGroup();
        for (JRadioButton b : new JRadioButton[] { btnGraphA, btnGraphB, btnGraphC }) {
            group.add(b);
            b.addActionListener(e -> repaintShowing());
        }
        lblScale = new JLabel("Scale");
        // Scale runs from 0.1 to 10 in steps of 0.1; the test shows it multiplies the plotted
        // value, so at 2.0 a height of 35 plots as 70.
        spGraphScale = new JSpinner(new SpinnerNumberModel(1.0, 0.1, 10.0, 0.1));
        spGraphScale.addChangeListener(e -> repaintShowing());
        lblOffset = new JLabel("Offset");
        // Offset runs from -200 to 200 in steps of 5.
        spGraphOffset = new JSpinner(new SpinnerNumberModel(0, -200, 200, 5));
        spGraphOffset.addChangeListener(e -> repaintShowing());
        btnGraphReset = new JButton("Clear");
        // Clear zeroes all four sample arrays and sets the graph's count n back to 0, so plotting
        // restarts at the first column.
        btnGraphReset.addActionListener(e -> {
            Arrays.fill(PanelGraph.element, 0);
            Arrays.fill(PanelGraph.element2, 0);
            Arrays.fill(PanelGraph.element3, 0);
            Arrays.fill(PanelGraph.element4, 0);
            pGraph.n = 0;
            pGraph.repaint();
        });
        // In this two-column grid the blank label fills the cell beside Both, so Scale and Offset
        // each share a row with their spinner.
        JPanel graphControls = new JPanel(new GridLayout(0, 2, 4, 4));
        for (JComponent c : new JComponent[] { cbGraph, cbGraphColor, btnGraphA, btnGraphB, btnGraphC,
                new JLabel(), lblScale, spGraphScale, lblOffset, spGraphOffset, btnGraphReset }) {
            graphControls.add(c);
        }
        JPanel graphSide = new JPanel(new BorderLayout(4, 4));
        graphSide.add(pGraph, BorderLayout.NORTH);
        graphSide.add(graphControls, BorderLayout.CENTER);

        // start and start_p are always opposites after a click, and both match the timer's running
        // state; the button's text names the next action.
        btnStart.addActionListener(e -> {
            start = !start;
            start_p = !start;
            btnStart.setText(start ? "Stop" : "Start");
            if (start) {
                timer.start();
            } else {
                timer.stop();
            }
        });
        // Reset only raises the flag; the next panel to paint acts on it and lowers it, as
        // PanelCam does by turning theta_cam back to 0.
        btnReset.addActionListener(e -> {
            reset = true;
            repaintShowing();
        });
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        bar.add(btnStart);
        bar.add(btnReset);

        JMenu file = new JMenu("File");
        JMenuItem save = new JMenuItem("Save...");
        save.addActionListener(e -> saveAs());
        JMenuItem load = new JMenuItem("Load...");
        load.addActionListener(e -> open());
        file.add(save);
        file.add(load);
        JMenuBar menu = new JMenuBar();
        menu.add(file);
        setJMenuBar(menu);

        // Buttons go on top, tabs in the centre and the graph with its controls on the right.
        getContentPane().add(bar, BorderLayout.NORTH);
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(graphSide, BorderLayout.EAST);
        // pack sizes the frame from its children's preferred sizes, and a null argument to
        // setLocationRelativeTo centres it on the screen.
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Builds an integer spinner whose name is its save key and whose every change repaints the
     * showing tab and the graph.
     */
    private JSpinner spinner(String name, int value, int min, int max) {
        JSpinner sp = new JSpinner(new SpinnerNumberModel(value, min, max, 1));
        sp.setName(name);
        sp.addChangeListener(e -> repaintShowing());
        return sp;
    }

    /**
     * Any click on a box made here repaints the showing tab and the graph, so the panels read the
     * new state at once.
     */
    private JCheckBox checkBox(String text) {
        JCheckBox cb = new JCheckBox(text);
        cb.addActionListener(e -> repaintShowing());
        return cb;
    }

    /**
     * Adds a tab holding the panel and, on its left, its controls in pairs (a caption and its
     * control, or two check boxes).
     */
    private void addTab(String title, JPanel panel, JComponent... controls) {
        // The grid takes controls two per row in the order given, which is why callers pass a
        // caption and then its control.
        JPanel grid = new JPanel(new GridLayout(0, 2, 4, 4));
        for (JComponent c : controls) {
            grid.add(c);
        }
        // Placing the grid at NORTH of its own BorderLayout keeps it at its preferred height
        // instead of stretching it down the whole tab.
        JPanel side = new JPanel(new BorderLayout());
        side.add(grid, BorderLayout.NORTH);
        JPanel page = new JPanel(new BorderLayout(4, 4));
        page.add(side, BorderLayout.WEST);
        page.add(panel, BorderLayout.CENTER);
        tabs.addTab(title, page);
    }

    /**
     * Only the selected tab's page is repainted, so panels on hidden tabs do not paint and do not
     * consume flags such as reset.
     */
    void repaintShowing() {
        tabs.getSelectedComponent().repaint();
        pGraph.repaint();
    }

    /**
     * Example: with theta_link at 90 and speed -5, one tick sets it to 85. No wrap happens here;
     * PanelCam, for one, folds its own angle back by modulo 360 when it paints.
     */
    private void step() {
        int tab = tabs.getSelectedIndex();
        setAngle(tab, angle(tab) + speeds[tab].getValue());
        repaintShowing();
    }

    /**
     * Indices 0 to 3 map to their own angle; every other index, including the cam's 4, falls to
     * theta_cam.
     */
    static double angle(int tab) {
        switch (tab) {
            case 0:
                return theta_link;
            case 1:
                return theta_slider;
            case 2:
                return theta_scotch;
            case 3:
                return theta_oval;
            default:
                return theta_cam;
        }
    }

    /**
     * Any index outside 0 to 3 writes theta_cam, mirroring angle.
     */
    static void setAngle(int tab, double angle) {
        switch (tab) {
            case 0:
                theta_link = angle;
                break;
            case 1:
                theta_slider = angle;
                break;
            case 2:
                theta_scotch = angle;
                break;
            case 3:
                theta_oval = angle;
                break;
            default:
                theta_cam = angle;
        }
    }

    /**
     * A cancelled dialog writes nothing; a failed write shows the exception message and leaves the
     * state as it was.
     */
    private void saveAs() {
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                save(chooser.getSelectedFile());
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(this, "Cannot save: " + ex.getMessage());
            }
        }
    }

    /**
     * The && means load runs only after the user approves a file, and the message appears only
     * when that load returns false.
     */
    private void open() {
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION && !load(chooser.getSelectedFile())) {
            JOptionPane.showMessageDialog(this, "Not a saved mechanism: " + chooser.getSelectedFile().getName());
        }
    }

    /**
     * Writes the showing mechanism's name, its spinners' values and its angle.
     */
    void save(File f) throws IOException {
        int tab = tabs.getSelectedIndex();
        Properties p = new Properties();
        // load finds the tab again with indexOfTab on this title, so a renamed tab would make
        // older files unreadable.
        p.setProperty("mechanism", tabs.getTitleAt(tab));
        for (JSpinner sp : spinners[tab]) {
            p.setProperty(sp.getName(), sp.getValue().toString());
        }
        // Double.toString gives a form that Double.parseDouble in load reads back to the same
        // value.
        p.setProperty("theta", Double.toString(angle(tab)));
        try (Writer w = new FileWriter(f)) {
            p.store(w, "Mechanics");
        }
    }

    /**
     * Reads a file written by save into its mechanism's tab and shows it; returns false, changing
     * nothing, when the file is not a saved mechanism.
     */
    boolean load(File f) {
        Properties p = new Properties();
        try (Reader r = new FileReader(f)) {
            p.load(r);
        } catch (IOException | IllegalArgumentException ex) {
            return false;
        }
        // A missing or unknown mechanism name gives -1; a file that holds just "hello" ends up
        // here and is rejected.
        int tab = tabs.indexOfTab(p.getProperty("mechanism"));
        if (tab < 0) {
            return false;
        }
        // Every value is parsed before any spinner changes, so one bad number leaves the window
        // exactly as it was.
        Integer[] values = new Integer[spinners[tab].length];
        double theta;
        try {
            for (int i = 0; i < values.length; i++) {
                // The "" default turns a missing key into a NumberFormatException, which the catch
                // below handles.
                values[i] = Integer.valueOf(p.getProperty(spinners[tab][i].getName(), ""));
            }
            // The "" default matters here too: Double.parseDouble(null) would throw
            // NullPointerException, which this catch does not handle.
            theta = Double.parseDouble(p.getProperty("theta", ""));
        } catch (NumberFormatException ex) {
            return false;
        }
        // Selecting the tab first runs the tab listener, which clears the trace, and makes the
        // spinners' repaints reach the loaded tab.
        tabs.setSelectedIndex(tab);
        for (int i = 0; i < values.length; i++) {
            spinners[tab][i].setValue(values[i]);
        }
        // PanelLink and PanelSlider take the angle through their own data-load branch.
        if (tab <= 1) {
            // PanelLink and PanelSlider take buf_theta on their next paint and clear dataLoad; the
            // load test sees dataLoad false and theta_link 100 after one paint.
            buf_theta = theta;
            dataLoad = true;
        } else {
            // The other mechanisms take the angle directly; the cam's spinner row is empty, so
            // only this angle changes for it.
            setAngle(tab, theta);
        }
        // Repainting delivers the loaded values to the panel now instead of waiting for the next
        // timer tick or control change.
        repaintShowing();
        return true;
    }
}

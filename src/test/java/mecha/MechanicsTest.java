/*
 * Runs the real window on a display and drives it only through its public controls, synthetic
 * mouse events and a Robot, then checks the static coordinates the panels leave behind. A single
 * frame, opened once, serves every test, so defaults puts lengths, speeds, boxes and angles back
 * before each one. Work is done on the event thread with invokeAndWait, and painting uses
 * paintImmediately so paint results can be read right away. Animation runs for real time between
 * two clicks of Start, so those checks only compare angles or counts, never exact tick numbers.
 */
package mecha;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the window that Mechanics.main opens, under a display, through its own controls.
 */
public class MechanicsTest {

    /**
     * main queues the frame's creation with invokeLater; edt queues after it on the same FIFO
     * event queue, so the frame exists when Frame.getFrames is scanned.
     */
    static Mechanics frame;

    /**
     * Each test gets a fresh directory that JUnit deletes afterwards, so saved files never leak
     * between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void open() throws Exception {
        Mechanics.main(new String[0]);
        edt(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof Mechanics) {
                    frame = (Mechanics) f;
                }
            }
        });
    }

    /**
     * Stops the timer if a test left it running, then restores the values the window starts with
     * plus fixed angles: four-bar 90, slider 90, yoke 45 and trammel 30 degrees.
     */
    @Before
    public void defaults() throws Exception {
        edt(() -> {
            if (Mechanics.start) {
                frame.btnStart.doClick();
            }
            // Reset first, so that the four-bar adopts these values without its jump check.
            frame.tabs.setSelectedIndex(0);
            Mechanics.reset = true;
            // The values pair up with the spinners below by position; spTheta goes back to 90 at
            // index 8.
            int[] values = { 70, 90, 120, 130, 60, 110, 0, 60, 90, 40, 70 };
            JSpinner[] spinners = { Mechanics.spAB, Mechanics.spBC, Mechanics.spCD, Mechanics.spDA,
                Mechanics.spAB_s, Mechanics.spAP_s, Mechanics.spOffset, Mechanics.spAB_y, Mechanics.spTheta,
                Mechanics.spOA_o, Mechanics.spOB_o };
            for (int i = 0; i < values.length; i++) {
                spinners[i].setValue(values[i]);
            }
            for (JSlider s : frame.speeds) {
                s.setValue(3);
            }
            Mechanics.cbDrag.setSelected(false);
            Mechanics.cbDrag2.setSelected(false);
            Mechanics.cbAlpha.setSelected(false);
            Mechanics.cbGraph.setSelected(true);
            Mechanics.spGraphScale.setValue(1.0);
            Mechanics.btnGraphA.setSelected(true);
            Mechanics.theta_link = 90;
            Mechanics.theta_slider = 90;
            Mechanics.theta_scotch = 45;
            Mechanics.theta_oval = 30;
            // paintImmediately runs paintComponent at once, so PanelLink's static coordinates hold
            // these values before the test body starts.
            paint(Mechanics.pLink);
            paint(Mechanics.pLink);
        });
    }

    /**
     * invokeAndWait blocks until r finishes and rethrows anything r throws, assertion errors
     * included, wrapped in InvocationTargetException, so a failed assert inside still fails the
     * test.
     */
    static void edt(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }

    /**
     * The index matches tab order: four-bar, slider-crank, yoke, trammel, cam.
     */
    static JPanel panel(int tab) {
        return new JPanel[] { Mechanics.pLink, Mechanics.pSliderCrank, Mechanics.pScotch, Mechanics.pOval,
            Mechanics.pCam }[tab];
    }

    /**
     * Unlike repaint, which only queues a request, this paints at once, so fields set while
     * painting can be asserted on the next line.
     */
    static void paint(JComponent c) {
        c.paintImmediately(0, 0, c.getWidth(), c.getHeight());
    }

    /** Shows the tab and lets its panel take the current values as its start position. */
    static void show(int tab) throws Exception {
        edt(() -> {
            frame.tabs.setSelectedIndex(tab);
            // Setting reset after the selection lets the new tab's own paint consume it, making
            // the current spinner values its start position.
            Mechanics.reset = true;
            paint(panel(tab));
            paint(panel(tab));
        });
    }

    /**
     * Start, wait, Stop: the timer ticks on the event thread while this thread sleeps, so about
     * one tick every 30 ms is expected but not an exact count.
     */
    static void run(long millis) throws Exception {
        edt(() -> frame.btnStart.doClick());
        Thread.sleep(millis);
        edt(() -> frame.btnStart.doClick());
    }

    /**
     * Only drag events carry the left-button mask; the event goes straight to the component's
     * listeners, so the real pointer never moves.
     */
    static void mouse(JComponent c, int id, int x, int y) {
        int mods = id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0;
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, 0, false));
    }

    /** Hovers (x, y), drags from there to (toX, toY) and paints. */
    static void drag(JComponent c, int x, int y, int toX, int toY) throws Exception {
        // The hover lets the panel pick the joint under (x, y); a hand cursor shows the pick
        // succeeded before any drag is sent.
        edt(() -> mouse(c, MouseEvent.MOUSE_MOVED, x, y));
        assertEquals(Cursor.HAND_CURSOR, c.getCursor().getType());
        dragTo(c, toX, toY);
    }

    /** Goes on dragging what the last hover picked, to (x, y), and paints. */
    static void dragTo(JComponent c, int x, int y) throws Exception {
        edt(() -> {
            mouse(c, MouseEvent.MOUSE_DRAGGED, x, y);
            paint(c);
        });
    }

    /**
     * Paints the component into an off-screen RGB image on the event thread and returns its pixels
     * row by row, so two renderings can be compared as arrays.
     */
    static int[] pixels(JComponent c) throws Exception {
        BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        edt(() -> {
            Graphics g = img.getGraphics();
            c.paint(g);
            g.dispose();
        });
        return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
    }

    @Test
    public void mainOpensFiveTabsTheGraphAndAFileMenu() {
        assertTrue(frame.isShowing());
        assertEquals(5, frame.tabs.getTabCount());
        for (int tab = 0; tab < 5; tab++) {
            // Each panel's parent must be the page addTab built, which is exactly the component
            // the tab holds.
            assertTrue(panel(tab).getParent() == frame.tabs.getComponentAt(tab));
        }
        assertTrue(Mechanics.pGraph.isShowing());
        JMenu file = frame.getJMenuBar().getMenu(0);
        assertEquals("File", file.getText());
        assertEquals("Save...", file.getItem(0).getText());
        assertEquals("Load...", file.getItem(1).getText());
    }

    @Test
    public void speedSliderTurnsTheCrankAndSpinnersSetTheLengths() throws Exception {
        // At speed -5 each tick subtracts exactly 5 degrees, so after the run the drop from 90 is
        // a whole multiple of 5, and after Stop the angle stays put.
        edt(() -> Mechanics.sdSpeed.setValue(-5));
        run(300);
        double theta = Mechanics.theta_link;
        assertTrue(theta < 90);
        assertEquals(0, (90 - theta) % 5, 0);
        Thread.sleep(100);
        assertEquals(theta, Mechanics.theta_link, 0);

        edt(() -> {
            Mechanics.spAB.setValue(75);
            paint(Mechanics.pLink);
        });
        // A sits at the origin and D at (DA, 0) = (130, 0); the three distances check AB, BC and
        // CD against the spinners.
        assertEquals(75, Math.hypot(PanelLink.x_b, PanelLink.y_b), 1e-9);
        assertEquals(90, Math.hypot(PanelLink.x_c - PanelLink.x_b, PanelLink.y_c - PanelLink.y_b), 1e-9);
        assertEquals(120, Math.hypot(PanelLink.x_c - 130, PanelLink.y_c), 1e-9);
    }

    @Test
    public void startTurnsTheShowingTabOnly() throws Exception {
        // For each tab in turn, a run may change only that tab's angle; the other four must stay
        // exactly as they were.
        for (int tab = 0; tab < 5; tab++) {
            show(tab);
            double[] before = new double[5];
            for (int i = 0; i < 5; i++) {
                before[i] = Mechanics.angle(i);
            }
            run(200);
            for (int i = 0; i < 5; i++) {
                if (i == tab) {
                    assertNotEquals("tab " + tab, before[i], Mechanics.angle(i), 0);
                } else {
                    assertEquals("tab " + tab, before[i], Mechanics.angle(i), 0);
                }
            }
        }
    }

    @Test
    public void fourBarAt90DegreesPutsCNear81And110() {
        assertEquals(0, PanelLink.x_b, 1e-9);
        assertEquals(70, PanelLink.y_b, 1e-9);
        assertEquals(80.9, PanelLink.x_c, 0.05);
        assertEquals(109.5, PanelLink.y_c, 0.05);
    }

    @Test
    public void aFourBarFrameThatCannotCloseRollsBackAndReversesTheSpeed() throws Exception {
        edt(() -> {
            Mechanics.spAB.setValue(100);
            paint(Mechanics.pLink);
        });
        assertEquals(100, Mechanics.spAB.getValue());
        // At 180 degrees BD is 230, longer than BC + CD.
        edt(() -> {
            Mechanics.theta_link = 180;
            paint(Mechanics.pLink);
        });
        // The rejected frame puts the angle back to 90 and turns speed 3 into -3; a length of 300
        // is refused as well and flips the speed back to 3.
        assertEquals(90, Mechanics.theta_link, 0);
        assertEquals(-3, Mechanics.sdSpeed.getValue());
        edt(() -> {
            Mechanics.spAB.setValue(300);
            paint(Mechanics.pLink);
        });
        assertEquals(100, Mechanics.spAB.getValue());
        assertEquals(3, Mechanics.sdSpeed.getValue());
    }

    @Test
    public void aLinkageThatNeverClosesFallsBackToTheDefaults() throws Exception {
        edt(() -> {
            Mechanics.sdSpeed.setValue(7);
            Mechanics.theta_link = 40;
            frame.btnReset.doClick();
            Mechanics.spAB.setValue(10);
            Mechanics.spBC.setValue(10);
            Mechanics.spCD.setValue(10);
            Mechanics.spDA.setValue(300);
            paint(Mechanics.pLink);
            paint(Mechanics.pLink);
        });
        assertArrayEquals(new Object[] { 70, 90, 120, 130 }, new Object[] { Mechanics.spAB.getValue(),
            Mechanics.spBC.getValue(), Mechanics.spCD.getValue(), Mechanics.spDA.getValue() });
        assertEquals(90, Mechanics.theta_link, 0);
        assertEquals(3, Mechanics.sdSpeed.getValue());
    }

    @Test
    public void draggingTheJointsSetsTheLengthsAndABreakingDragIsUndone() throws Exception {
        PanelLink link = Mechanics.pLink;
        Robot robot = new Robot();
        // The real pointer is parked at (50, 50) first; the check at the end expects it still
        // within 8 pixels of there after the undone drag.
        robot.mouseMove(50, 50);
        robot.waitForIdle();
        // C is drawn at (200, 131): CD becomes |(-45, 109)| and BC |(85, 39)|.
        drag(link, 200, 131, 205, 131);
        assertEquals(117, Mechanics.spCD.getValue());
        assertEquals(93, Mechanics.spBC.getValue());
        // D is drawn at (120 + 130, 240), so moving it 10 to the right makes DA 140.
        drag(link, 250, 240, 260, 240);
        assertEquals(140, Mechanics.spDA.getValue());
        // At 90 degrees B is drawn at (120, 240 - 70); raising it 10 pixels makes AB 80.
        drag(link, 120, 170, 120, 160);
        assertEquals(80, Mechanics.spAB.getValue());

        robot.mouseMove(200, 200);
        robot.waitForIdle();
        // Taking B to (120, 0) would make AB 240 and put it hypot(140, 240), about 278, from D,
        // beyond BC + CD = 210; the drag is undone and AB stays 80.
        dragTo(link, 120, 0);
        assertEquals(80, Mechanics.spAB.getValue());
        robot.waitForIdle();
        Point pointer = MouseInfo.getPointerInfo().getLocation();
        assertTrue(pointer.toString(), pointer.distance(50, 50) < 8);
    }

    @Test
    public void sliderCrankFollowsItsSpinnersAndShowsTheStroke() throws Exception {
        // With OA 60 at 90 degrees and no offset, A is 60 above P's line, so x_p = sqrt(110² -
        // 60²); an offset of 20 widens that gap to 80.
        show(1);
        assertEquals(Math.sqrt(110 * 110 - 60 * 60), PanelSlider.x_p, 1e-9);
        assertEquals(50, PanelSlider.board_min);
        assertEquals(120, PanelSlider.board_max);
        edt(() -> Mechanics.spOffset.setValue(20));
        edt(() -> paint(Mechanics.pSliderCrank));
        assertEquals(Math.sqrt(110 * 110 - 80 * 80), PanelSlider.x_p, 1e-9);
    }

    @Test
    public void aSliderFrameThatCannotCloseRollsBackAndReversesTheSpeed() throws Exception {
        // An AP of 50 cannot reach the line from A, which is 60 above it, so AP goes back to 110,
        // the speed turns to -3 and the angle stays at 90.
        show(1);
        edt(() -> {
            Mechanics.spAP_s.setValue(50);
            paint(Mechanics.pSliderCrank);
        });
        assertEquals(110, Mechanics.spAP_s.getValue());
        assertEquals(-3, Mechanics.sdSpeed2.getValue());
        assertEquals(90, Mechanics.theta_slider, 0);
    }

    @Test
    public void draggingTheSliderCrankMovesOSetsOAAndSetsAPWithTheOffset() throws Exception {
        show(1);
        JPanel p = Mechanics.pSliderCrank;
        // O is drawn at (100, 230) and A at 90 degrees at (100, 170); raising A 10 pixels makes OA
        // 70.
        drag(p, 100, 170, 100, 160);
        assertEquals(70, Mechanics.spAB_s.getValue());
        drag(p, 100 + (int) PanelSlider.x_p, 230, 200, 250);
        assertEquals(20, Mechanics.spOffset.getValue());
        assertEquals((int) Math.hypot(100, 90), Mechanics.spAP_s.getValue());
        drag(p, 100, 230, 150, 200);
        assertEquals(150, PanelSlider.X);
        assertEquals(200, PanelSlider.Y);
    }

    @Test
    public void draggingTheScotchSlotTurnsItWithin30And150Degrees() throws Exception {
        show(2);
        PanelScotch p = Mechanics.pScotch;
        // At 45 degrees the slot crosses O's line at x 138; distance 50 turns it 10 degrees.
        drag(p, 138, 230, 190, 230);
        assertEquals(100, Mechanics.spTheta.getValue());
        dragTo(p, 2000, 230);
        assertEquals(150, Mechanics.spTheta.getValue());
        dragTo(p, -2000, 230);
        assertEquals(30, Mechanics.spTheta.getValue());
        // At 45 degrees A is drawn at O + 60·(cos 45, -sin 45), about (142, 188); moving it to
        // (100, 150) puts it 80 from O at (100, 230).
        drag(p, 142, 188, 100, 150);
        assertEquals(80, Mechanics.spAB_y.getValue());
        drag(p, 100, 230, 160, 240);
        assertEquals(160, p.X);
    }

    @Test
    public void trammelTracesAnEllipseAndItsHandlesSetTheLengths() throws Exception {
        // The trammel's origin is drawn at (200, 200) in these drags, so each handle's screen
        // point is that origin plus its stored offset.
        show(3);
        assertEquals(-70 * Math.cos(Math.PI / 6), PanelOval.x_p, 1e-9);
        assertEquals(55, PanelOval.y_p, 1e-9);
        PanelOval p = Mechanics.pOval;
        drag(p, 200, 220, 230, 160);
        assertEquals(50, Mechanics.spOA_o.getValue());
        drag(p, 200 + (int) PanelOval.x_p, 200 + (int) PanelOval.y_p, 200, 280 + (int) PanelOval.y_b);
        assertEquals(80, Mechanics.spOB_o.getValue());
        drag(p, 200 + (int) PanelOval.x_a, 200, 250, 210);
        assertEquals(250, p.X);
        assertEquals(210, p.Y);
    }

    @Test
    public void camFollowerRestsOnTheTurningDisc() throws Exception {
        show(4);
        // At angle 0 the disc centre is level with O, so the tip stands sqrt(60² - 30²), about 52,
        // above the shaft; at 90 the centre is 30 above O and the tip 30 + 60 = 90 above it.
        assertEquals(Math.sqrt(60 * 60 - 30 * 30), PanelCam.Y - PanelCam.cam, 1e-9);
        edt(() -> {
            Mechanics.theta_cam = 90;
            paint(Mechanics.pCam);
        });
        assertEquals(90, PanelCam.Y - PanelCam.cam, 1e-9);
    }

    @Test
    public void traceGrowsOnlyWhileRunningAndIsClearedByItsCheckboxAndByATabChange() throws Exception {
        // With the trace on, a run adds samples; a paint while stopped adds none, since
        // showDragging defaults to false.
        edt(() -> Mechanics.cbDrag.doClick());
        run(300);
        int n = Mechanics.Dragging;
        assertTrue(n > 0);
        edt(() -> paint(Mechanics.pLink));
        assertEquals(n, Mechanics.Dragging);
        assertEquals(Mechanics.pLink.X + (int) PanelLink.x_b, Mechanics.Drag[0][n]);
        edt(() -> {
            Mechanics.cbDrag.doClick();
            paint(Mechanics.pLink);
        });
        assertEquals(0, Mechanics.Dragging);

        edt(() -> {
            // The four-bar trace is switched back on and the slider-crank's as well; leaving tab 0
            // for tab 1 must then clear the trace through the tab listener.
            Mechanics.cbDrag.doClick();
            Mechanics.cbDrag2.doClick();
        });
        run(300);
        assertTrue(Mechanics.Dragging > 0);
        show(1);
        assertEquals(0, Mechanics.Dragging);
        assertFalse(Mechanics.DragLoop);
    }

    @Test
    public void namesCheckboxWritesTheLetters() throws Exception {
        // Drawing the letters must change at least one pixel of the four-bar panel.
        int[] plain = pixels(Mechanics.pLink);
        edt(() -> Mechanics.cbAlpha.doClick());
        assertFalse(Arrays.equals(plain, pixels(Mechanics.pLink)));
    }

    @Test
    public void graphPlotsTheShowingTabAndItsControlsFollowTheCheckbox() throws Exception {
        edt(() -> {
            Mechanics.btnGraphReset.doClick();
            paint(Mechanics.pGraph);
        });
        // After Clear the first sample is the four-bar's first point: B's height 70 halved to 35
        // at scale 1.
        assertEquals(35, PanelGraph.element[0]);
        edt(() -> {
            Mechanics.spGraphScale.setValue(2.0);
            Mechanics.btnGraphB.doClick();
            paint(Mechanics.pGraph);
        });
        // At scale 2 with the second point chosen, the sample is C's height halved and doubled,
        // cut to an int.
        assertEquals((int) (PanelLink.y_c / 2.0 * 2.0), PanelGraph.element[0]);
        show(4);
        edt(() -> paint(Mechanics.pGraph));
        assertEquals((int) ((PanelCam.Y - PanelCam.cam) / 2 * 2.0), PanelGraph.element[0]);

        // Unticking Graph must disable its scale spinner and Clear button; ticking it again
        // enables them.
        edt(() -> {
            Mechanics.cbGraph.doClick();
            paint(Mechanics.pGraph);
        });
        assertFalse(Mechanics.spGraphScale.isEnabled());
        assertFalse(Mechanics.btnGraphReset.isEnabled());
        edt(() -> {
            Mechanics.cbGraph.doClick();
            paint(Mechanics.pGraph);
        });
        assertTrue(Mechanics.spGraphScale.isEnabled());
        assertTrue(Mechanics.btnGraphReset.isEnabled());
    }

    @Test
    public void resetPutsTheDraggedLinkageBack() throws Exception {
        // A is drawn at (120, 240); dragging it moves the whole linkage, and Reset puts it back
        // there.
        drag(Mechanics.pLink, 120, 240, 200, 200);
        assertEquals(200, Mechanics.pLink.X);
        edt(() -> {
            frame.btnReset.doClick();
            paint(Mechanics.pLink);
        });
        assertEquals(120, Mechanics.pLink.X);
        assertEquals(240, Mechanics.pLink.Y);
    }

    @Test
    public void loadBringsASavedFourBarBackThroughItsDataLoadBranch() throws Exception {
        edt(() -> {
            Mechanics.spAB.setValue(75);
            paint(Mechanics.pLink);
            Mechanics.theta_link = 100;
            paint(Mechanics.pLink);
        });
        // The save writes the four-bar because it is the showing tab; load must switch from tab 3
        // back to it.
        File f = folder.newFile();
        frame.save(f);
        edt(() -> {
            frame.btnReset.doClick();
            Mechanics.spAB.setValue(70);
            Mechanics.theta_link = 90;
            paint(Mechanics.pLink);
            frame.tabs.setSelectedIndex(3);
            assertTrue(frame.load(f));
            paint(Mechanics.pLink);
        });
        assertEquals(0, frame.tabs.getSelectedIndex());
        assertEquals(75, Mechanics.spAB.getValue());
        assertEquals(100, Mechanics.theta_link, 0);
        // Painting the four-bar took buf_theta as theta_link and lowered dataLoad, leaving B at
        // 75·(cos 100°, sin 100°).
        assertFalse(Mechanics.dataLoad);
        assertEquals(75 * Math.cos(Math.toRadians(100)), PanelLink.x_b, 1e-9);
    }

    @Test
    public void aFileThatIsNotASavedMechanismChangesNothing() throws Exception {
        // junk has no mechanism key; badNumber names a real tab but spAB=x fails to parse. Neither
        // may change the tab, spAB or dataLoad.
        File junk = folder.newFile();
        Files.writeString(junk.toPath(), "hello\n");
        File badNumber = folder.newFile();
        Files.writeString(badNumber.toPath(), "mechanism=Four-bar linkage\nspAB=x\nspBC=1\nspCD=1\nspDA=1\ntheta=1\n");
        edt(() -> frame.tabs.setSelectedIndex(2));
        for (File f : new File[] { junk, badNumber }) {
            edt(() -> assertFalse(frame.load(f)));
            assertEquals(2, frame.tabs.getSelectedIndex());
            assertEquals(70, Mechanics.spAB.getValue());
            assertFalse(Mechanics.dataLoad);
        }
    }
}

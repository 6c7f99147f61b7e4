/*
 * Shows the bootstrap splash on the Swing event thread, finds it by title and checks its size,
 * text and icon. It then feeds the window a synthetic press and drag and checks that the window
 * follows the pointer.
 */
package com.dornezo.launcher.bootstrap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class BootstrapGuiTest {
    @Test
    void showsTheSplashAndMovesItWithTheMouse() throws Exception {
        // Loads MouseEvent before the window maps: its class init on the event thread can deadlock
        // with the X11 toolkit thread handling the pointer crossing into the new window.
        MouseEvent.getMouseModifiersText(0);
        // invokeAndWait returns only after the window exists, so the lookup below can find it.
        SwingUtilities.invokeAndWait(BootstrapGui::createAndShowGui);
        final var frame = (JFrame) Arrays.stream(Frame.getFrames())
                .filter(it -> "DorneZo".equals(it.getTitle())).findFirst().orElseThrow();

        assertTrue(frame.isVisible() && frame.isUndecorated());
        assertEquals(new Dimension(450, 500), frame.getSize());
        // The content pane's first child holds the greeting label at index 0 and the image label
        // at index 1.
        final var panel = (JPanel) frame.getContentPane().getComponent(0);
        assertTrue(((JLabel) panel.getComponent(0)).getText().contains("Привет!"));
        assertNotNull(((JLabel) panel.getComponent(1)).getIcon());

        SwingUtilities.invokeAndWait(() -> {
            // The press is at window point (100, 20), and the drag reports screen point (600,
            // 300).
            frame.dispatchEvent(new MouseEvent(frame, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
                    100, 20, 0, 0, 1, false, MouseEvent.BUTTON1));
            frame.dispatchEvent(new MouseEvent(frame, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK,
                    0, 0, 600, 300, 0, false, MouseEvent.NOBUTTON));
        });
        // The window keeps the grab offset: 600 minus 100 gives 500, and 300 minus 20 gives 280.
        assertEquals(new Point(500, 280), frame.getLocation());
        // Disposing frees the native window so it doesn't outlive the test.
        frame.dispose();
    }
}

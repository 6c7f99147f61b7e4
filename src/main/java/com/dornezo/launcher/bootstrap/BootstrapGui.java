/*
 * Builds and shows the borderless splash window: a black 450 by 500 frame with a centred greeting
 * label and an animated logo, both placed by absolute coordinates. createAndShowGui is the entry
 * point and runs on the Swing event thread. It calls addWindowDraggingWithMouse because the window
 * has no title bar, so it can be moved by dragging anywhere on it.
 */
package com.dornezo.launcher.bootstrap;

import com.google.common.io.Resources;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lombok.SneakyThrows;

public final class BootstrapGui {
    /**
     * Pointer offset inside the frame at the last press. mousePressed writes it and mouseDragged
     * reads it; it is static, so every frame passed to addWindowDraggingWithMouse shares it.
     */
    private static int mouseX;
    private static int mouseY;

    @SneakyThrows
    public static void createAndShowGui() {
        final var font = Font.createFont(Font.TRUETYPE_FONT,
                Objects.requireNonNull(CubeBootstrap.class.getResourceAsStream("/static/minecraft.ttf"))).deriveFont(16f);
        GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(font);

        final var panel = new JPanel();
        panel.setBackground(Color.BLACK);

        final var label = new JLabel();
        label.setFont(font);
        label.setForeground(Color.WHITE);


        final var frame = new JFrame("DorneZo");
        frame.setSize(450, 500);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setLocationRelativeTo(null);
        frame.setResizable(false);
        frame.setUndecorated(true);
        frame.setBackground(Color.BLACK);
        BootstrapGui.addWindowDraggingWithMouse(frame);
        frame.add(panel);

        label.setText(
            "<html><div style='text-align: center;'>Привет! <p><br> Сейчас мы скачаем актуальный лаунчер <br> и запустим его для тебя!<div></h>"
        );
        // The bounds come from the preferred size, so the text must be set first. The bounds only
        // take effect because the panel has no layout manager.
        label.setBounds(25, 370, label.getPreferredSize().width, label.getPreferredSize().height);

        final var image = new ImageIcon(Objects.requireNonNull(CubeBootstrap.class.getResource("/static/icon.png")));
        frame.setIconImage(image.getImage());

        final var logoGif = new ImageIcon(Resources.getResource("static/logo.gif"));
        JLabel gifLabel = new JLabel(logoGif);
        gifLabel.setBounds(50, 50, gifLabel.getPreferredSize().width, gifLabel.getPreferredSize().height);

        panel.setLayout(null);

        panel.add(label);
        panel.add(gifLabel);

        frame.setVisible(true);
    }

    public static void addWindowDraggingWithMouse(JFrame frame) {
        frame.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                mouseX = e.getX();
                mouseY = e.getY();
            }
        });

        frame.addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                int x = e.getXOnScreen();
                int y = e.getYOnScreen();
                // Subtracting the press offset keeps the grabbed point under the cursor: pressed
                // at (100, 20) and dragged to screen (600, 400), the frame moves to (500, 380).
                frame.setLocation(x - mouseX, y - mouseY);
            }
        });
    }
}

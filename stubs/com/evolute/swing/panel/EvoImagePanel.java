// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.swing.panel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import com.evolute.utils.dataui.ControllableComponent;
import com.evolute.utils.error.ErrorLogger;

/**
 * Shows an image given as bytes, scaled to fit; fill(null) clears it. When editable and enabled, a
 * click lets the user choose another image file; save gives the current bytes or null.
 */
public class EvoImagePanel extends JComponent implements ControllableComponent<Object> {

	private static final long serialVersionUID = 1L;

	private final boolean editable;
	private byte[] data;
	private Image image;

	public EvoImagePanel(boolean editable) {
		this.editable = editable;
		setBorder(BorderFactory.createLineBorder(Color.GRAY));
		setPreferredSize(new Dimension(100, 100));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (EvoImagePanel.this.editable && isEnabled())
					chooseImage();
			}
		});
	}

	public void fill(Object value) {
		data = (byte[]) value;
		image = null;
		if (data != null) {
			try {
				image = ImageIO.read(new ByteArrayInputStream(data));
			} catch (IOException e) {
				ErrorLogger.logException(e);
			}
		}
		repaint();
	}

	public Object save() {
		return data;
	}

	private void chooseImage() {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter("Imagens", "png", "jpg", "jpeg", "gif", "bmp"));
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		File file = chooser.getSelectedFile();
		try {
			fill(Files.readAllBytes(file.toPath()));
		} catch (IOException e) {
			ErrorLogger.logException(e);
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image == null)
			return;
		int w = getWidth() - 4, h = getHeight() - 4;
		int iw = image.getWidth(null), ih = image.getHeight(null);
		if (w <= 0 || h <= 0 || iw <= 0 || ih <= 0)
			return;
		double scale = Math.min((double) w / iw, (double) h / ih);
		int sw = (int) (iw * scale), sh = (int) (ih * scale);
		g.drawImage(image, 2 + (w - sw) / 2, 2 + (h - sh) / 2, sw, sh, this);
	}
}

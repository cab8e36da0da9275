/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no package registry serves.
 * Written from the project's calls only; the work is done with Java2D.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

/** The result of a JAI operation: an image held as a BufferedImage. */
public class PlanarImage {
	private final BufferedImage image;

	PlanarImage(BufferedImage image) {
		this.image = image;
	}

	public BufferedImage getAsBufferedImage() {
		return image;
	}

	public ColorModel getColorModel() {
		return image.getColorModel();
	}
}

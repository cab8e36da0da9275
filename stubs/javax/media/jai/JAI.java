/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no package registry serves.
 * Written from the project's calls only; the work is done with Java2D.
 */
package javax.media.jai;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.util.Collection;
import java.util.Iterator;

/**
 * Runs the named image operations:
 * "multiplyconst" (source; per-band constants, double[], default 1) multiplies each sample, clamped;
 * "rotate" (source; x origin, y origin, angle in radians, Interpolation) turns the image about the
 * origin, the result holding the whole turned image;
 * "addcollection" (source: a Collection of images) adds the samples of all images, clamped.
 */
public class JAI {

	/**
	 * The hints argument is ignored here, while JAI applies hints such as an image layout to the
	 * operation.
	 */
	public static PlanarImage create(String operation, ParameterBlock pb, RenderingHints hints) {
		String op = operation.toLowerCase();
		if (op.equals("multiplyconst")) {
			double[] k = pb.getNumParameters() > 0 ? (double[]) pb.getObjectParameter(0) : new double[] { 1.0 };
			return new PlanarImage(multiplyConst(image(pb.getSource(0)), k));
		}
		if (op.equals("rotate")) {
			float x = pb.getNumParameters() > 0 ? pb.getFloatParameter(0) : 0f;
			float y = pb.getNumParameters() > 1 ? pb.getFloatParameter(1) : 0f;
			float angle = pb.getNumParameters() > 2 ? pb.getFloatParameter(2) : 0f;
			Interpolation interp = pb.getNumParameters() > 3 ? (Interpolation) pb.getObjectParameter(3)
					: Interpolation.getInstance(Interpolation.INTERP_NEAREST);
			return new PlanarImage(rotate(image(pb.getSource(0)), x, y, angle, interp));
		}
		if (op.equals("addcollection")) {
			return new PlanarImage(addCollection((Collection) pb.getSource(0)));
		}
		throw new IllegalArgumentException("JAI operation not supported: " + operation);
	}

	private static BufferedImage image(Object source) {
		if (source instanceof PlanarImage) {
			return ((PlanarImage) source).getAsBufferedImage();
		}
		if (source instanceof BufferedImage) {
			return (BufferedImage) source;
		}
		RenderedImage r = (RenderedImage) source;
		BufferedImage b = new BufferedImage(r.getWidth(), r.getHeight(), BufferedImage.TYPE_INT_ARGB);
		b.createGraphics().drawRenderedImage(r, new AffineTransform());
		return b;
	}

	/** A new image of the source's layout and size. */
	private static BufferedImage blank(BufferedImage src, int w, int h) {
		WritableRaster r = src.getColorModel().createCompatibleWritableRaster(w, h);
		return new BufferedImage(src.getColorModel(), r, src.isAlphaPremultiplied(), null);
	}

	private static int max(WritableRaster r, int band) {
		return (1 << r.getSampleModel().getSampleSize(band)) - 1;
	}

	private static BufferedImage multiplyConst(BufferedImage src, double[] k) {
		BufferedImage dst = blank(src, src.getWidth(), src.getHeight());
		WritableRaster in = src.getRaster(), out = dst.getRaster();
		for (int b = 0; b < in.getNumBands(); b++) {
			// With fewer constants than bands, the last constant serves the remaining bands here,
			// while JAI applies constant 0 to all bands. For {2, 3} on three bands this gives 2,
			// 3, 3 here and 2, 2, 2 in JAI.
			double c = k[Math.min(b, k.length - 1)];
			int top = max(out, b);
			for (int y = 0; y < in.getHeight(); y++) {
				for (int x = 0; x < in.getWidth(); x++) {
					long v = Math.round(in.getSample(x, y, b) * c);
					out.setSample(x, y, b, (int) Math.max(0, Math.min(top, v)));
				}
			}
		}
		return dst;
	}

	private static BufferedImage rotate(BufferedImage src, float x, float y, float angle, Interpolation interp) {
		AffineTransform t = AffineTransform.getRotateInstance(angle, x, y);
		Rectangle2D box = t.createTransformedShape(new Rectangle2D.Double(0, 0, src.getWidth(), src.getHeight()))
				.getBounds2D();
		// Rounded so that quarter turns keep the exact size despite float angles.
		long minX = Math.round(box.getMinX()), minY = Math.round(box.getMinY());
		int w = (int) (Math.round(box.getMaxX()) - minX), h = (int) (Math.round(box.getMaxY()) - minY);
		BufferedImage dst = blank(src, Math.max(w, 1), Math.max(h, 1));
		AffineTransform shift = AffineTransform.getTranslateInstance(-minX, -minY);
		shift.concatenate(t);
		Graphics2D g = dst.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interp.hint());
		g.drawRenderedImage(src, shift);
		g.dispose();
		return dst;
	}

	private static BufferedImage addCollection(Collection sources) {
		BufferedImage dst = null;
		for (Iterator it = sources.iterator(); it.hasNext();) {
			BufferedImage src = image(it.next());
			if (dst == null) {
				dst = blank(src, src.getWidth(), src.getHeight());
			}
			WritableRaster in = src.getRaster(), out = dst.getRaster();
			int w = Math.min(in.getWidth(), out.getWidth()), h = Math.min(in.getHeight(), out.getHeight());
			for (int b = 0; b < Math.min(in.getNumBands(), out.getNumBands()); b++) {
				int top = max(out, b);
				for (int yy = 0; yy < h; yy++) {
					for (int xx = 0; xx < w; xx++) {
						out.setSample(xx, yy, b, Math.min(top, out.getSample(xx, yy, b) + in.getSample(xx, yy, b)));
					}
				}
			}
		}
		return dst;
	}
}

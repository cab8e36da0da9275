/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no package registry serves.
 * Written from the project's calls only; the work is done with Java2D.
 */
package javax.media.jai;

import java.awt.RenderingHints;

/** The resampling used when an operation moves pixels. */
public class Interpolation {
	public static final int INTERP_NEAREST = 0;

	private final int type;

	private Interpolation(int type) {
		this.type = type;
	}

	public static Interpolation getInstance(int type) {
		return new Interpolation(type);
	}

	/** The Java2D interpolation hint for this type. */
	Object hint() {
		// Bicubic types are drawn bilinear here, where JAI resamples them bicubically.
		return type == INTERP_NEAREST ? RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR
				: RenderingHints.VALUE_INTERPOLATION_BILINEAR;
	}
}

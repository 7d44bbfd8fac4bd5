package com.enrique.stackblur;

import android.graphics.Bitmap;

/**
 * Stand-in for the android-stackblur library's StackBlurManager, which no registry serves. It
 * blurs for real: each pass is a horizontal then a vertical running-sum box blur of the given
 * radius over the four channels, and three passes come close to a Gaussian blur.
 */
public class StackBlurManager {

	private final Bitmap image;
	private Bitmap result;

	public StackBlurManager(Bitmap image) {
		this.image = image;
	}

	/** Blurs a copy of the image with the given radius and keeps it for returnBlurredImage. */
	public Bitmap process(int radius) {
		int w = image.getWidth();
		int h = image.getHeight();
		int[] pixels = new int[w * h];
		image.getPixels(pixels, 0, w, 0, 0, w, h);
		if (radius > 0) {
			int[] tmp = new int[w * h];
			for (int pass = 0; pass < 3; pass++) {
				boxBlur(pixels, tmp, h, w, radius, 1, w);
				boxBlur(tmp, pixels, w, h, radius, w, 1);
			}
		}
		result = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		return result;
	}

	/** The image from the last process call, or the image itself before any. */
	public Bitmap returnBlurredImage() {
		return result == null ? image : result;
	}

	/**
	 * Blurs each line of src into dst. A line has len pixels step apart; lines start lineStep
	 * apart. Pixels beyond the edges repeat the edge pixel.
	 */
	private static void boxBlur(int[] src, int[] dst, int lines, int len, int radius, int step, int lineStep) {
		int span = 2 * radius + 1;
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = src[base + clamp(i, len) * step];
				a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
			}
			for (int i = 0; i < len; i++) {
				dst[base + i * step] = ((a / span) << 24) | ((r / span) << 16) | ((g / span) << 8) | (b / span);
				int out = src[base + clamp(i - radius, len) * step];
				int in = src[base + clamp(i + radius + 1, len) * step];
				a += (in >>> 24) - (out >>> 24);
				r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				b += (in & 0xff) - (out & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}
}

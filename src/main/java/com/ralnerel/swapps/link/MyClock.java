package com.ralnerel.swapps.link;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralnerel.swapps.link.Items.Clock2;
import com.ralnerel.swapps.link.Items.ClockLayer;

/**
 * Draws a face (a folder holding face.ini and its images/) on a 320-wide square, or 320 x 240 when
 * the face's ratio is "1", scaled to the view. Each layer's formulas are evaluated as time passes:
 * position, size, rotation and opacity of image layers, and text, size, font, colour and alignment
 * of text layers. The editor's preferences are honoured: showonlythislayer with showonlyoneslayer
 * (draw one layer), clocklayertoupdate (reload the face after an edit) and takefacescreenshot with
 * screenshotcountdown (write the face's preview.png after that many frames).
 */
public class MyClock extends View {

	/** Width of the face's coordinate space. */
	private static final float FACE_WIDTH = 320f;

	private String folder;
	private List<ClockLayer> layers;
	private float ratio = 1f;
	private final Map<String, Bitmap> images = new HashMap<String, Bitmap>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private boolean ticking;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!ticking) return;
			invalidate();
			postDelayed(this, getInterval());
		}
	};

	public MyClock(Context context) {
		super(context);
	}

	public MyClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyClock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Loads a face: a folder relative to external storage ("swapplink/swappfaces/Author_Name"), an
	 * absolute folder, or a built-in face of the assets ("clocks2/name/"). Called again, it reloads.
	 */
	public void setClock(String facePath) {
		folder = facePath.replaceAll("/+$", "");
		recycleImages();
		load();
		startTicking();
		invalidate();
	}

	/** Stops the clock and frees the face's images. */
	public void recycle() {
		ticking = false;
		removeCallbacks(tick);
		recycleImages();
		layers = null;
	}

	private void recycleImages() {
		for (Bitmap b : images.values()) {
			if (b != null) b.recycle();
		}
		images.clear();
	}

	private void load() {
		Clock2 face = H.getClock2fromJson(getContext(), folder + "/face.ini");
		layers = face.getClockLayerList();
		ratio = "1".equals(face.getScreenRatio()) ? 4f / 3f : 1f;
		for (ClockLayer layer : layers) {
			String hash = layer.gethash();
			if ("image".equals(layer.gettype()) && hash != null && !images.containsKey(hash)) {
				images.put(hash, H.readBitmapfromPath(getContext(), hash, folder + "/images"));
			}
		}
	}

	/** Redraws every 100 ms for a smooth second hand, else every second. */
	private int getInterval() {
		if (layers != null) {
			for (ClockLayer layer : layers) {
				if (layer.gettempolayer() == 3) return 100;
			}
		}
		return 1000;
	}

	private void startTicking() {
		if (!ticking && getWindowToken() != null) {
			ticking = true;
			post(tick);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (folder != null) startTicking();
	}

	@Override
	protected void onDetachedFromWindow() {
		ticking = false;
		removeCallbacks(tick);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (layers == null) return;
		Context context = getContext();
		if (H.ReadInt(context, "clocklayertoupdate", -1) != -1) {
			H.SaveInt(context, "clocklayertoupdate", -1);
			load();
		}
		drawFace(canvas, getWidth(), getHeight());
		if (H.ReadBoolean(context, "takefacescreenshot", false) && H.ReadInt(context, "showonlythislayer", -1) == -1) {
			int countdown = H.ReadInt(context, "screenshotcountdown", 0) - 1;
			H.SaveInt(context, "screenshotcountdown", countdown);
			if (countdown <= 0) {
				H.SaveBoolean(context, "takefacescreenshot", false);
				savePreview();
			}
		}
	}

	/** Writes preview.png of a face kept in storage (built-in faces keep theirs). */
	private void savePreview() {
		if (getWidth() <= 0 || getHeight() <= 0) return;
		if (!folder.startsWith("/") && !folder.contains("swapplink/")) return;
		Bitmap preview = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		drawFace(new Canvas(preview), getWidth(), getHeight());
		H.saveBitmaptoPathUncoded(getContext(), preview, "preview.png", folder);
	}

	private void drawFace(Canvas canvas, int width, int height) {
		Context context = getContext();
		float scale = Math.min(width / FACE_WIDTH, height / (FACE_WIDTH / ratio));
		int only = H.ReadInt(context, "showonlythislayer", -1);
		boolean onlyone = H.ReadBoolean(context, "showonlyoneslayer", false);

		Calendar now = Calendar.getInstance();
		float second = now.get(Calendar.SECOND) + now.get(Calendar.MILLISECOND) / 1000f;
		float minute = now.get(Calendar.MINUTE) + second / 60;
		float hour = now.get(Calendar.HOUR_OF_DAY) + minute / 60;

		canvas.save();
		canvas.scale(scale, scale);
		for (int i = 0; i < layers.size(); i++) {
			if (onlyone && only != -1 && only != i) continue;
			ClockLayer layer = layers.get(i);
			layer.setTime(hour, minute, second);
			if ("image".equals(layer.gettype())) drawImage(canvas, layer);
			else if ("text".equals(layer.gettype())) drawText(canvas, layer);
		}
		canvas.restore();
	}

	private int alpha(ClockLayer layer) {
		return (int) Math.max(0, Math.min(255, layer.getopacity2() * 255 / 100));
	}

	/** The image's top left (alignment 0), centre (1) or top right (2) is at x, y; it turns around that point. */
	private void drawImage(Canvas canvas, ClockLayer layer) {
		Bitmap bitmap = images.get(layer.gethash());
		if (bitmap == null || bitmap.isRecycled()) return;
		float w = layer.getwidth() == null ? bitmap.getWidth() : layer.getwidth2();
		float h = layer.getheight() == null ? bitmap.getHeight() : layer.getheight2();
		float left = layer.getalignment() == 1 ? -w / 2 : layer.getalignment() == 2 ? -w : 0;
		float top = layer.getalignment() == 1 ? -h / 2 : 0;
		paint.setAlpha(alpha(layer));
		canvas.save();
		canvas.translate(layer.getx2(), layer.gety2());
		canvas.rotate(layer.getr2());
		canvas.drawBitmap(bitmap, null, new RectF(left, top, left + w, top + h), paint);
		canvas.restore();
	}

	/** Text starts (0), is centred (1) or ends (2) at x, centred on y; it turns around that point. */
	private void drawText(Canvas canvas, ClockLayer layer) {
		Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
		text.setTypeface(H.getTypeface(getContext(), layer.getfont_family(), layer.isbold(), layer.isitalic()));
		text.setTextSize(layer.getsize2());
		text.setColor(layer.getcolor());
		text.setAlpha(Color.alpha(layer.getcolor()) * alpha(layer) / 255);
		text.setTextAlign(layer.getalignment() == 1 ? Paint.Align.CENTER
				: layer.getalignment() == 2 ? Paint.Align.RIGHT : Paint.Align.LEFT);
		canvas.save();
		canvas.translate(layer.getx2(), layer.gety2());
		canvas.rotate(layer.getr2());
		canvas.drawText(layer.gettext2(), 0, -(text.ascent() + text.descent()) / 2, text);
		canvas.restore();
	}
}

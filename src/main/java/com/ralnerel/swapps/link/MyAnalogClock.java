package com.ralnerel.swapps.link;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralnerel.swapps.link.Items.AClock;
import com.ralnerel.swapps.link.Items.Clock;
import com.ralnerel.swapps.link.Items.ClockGlass;
import com.ralnerel.swapps.link.Items.ClockIcon;
import com.ralnerel.swapps.link.Items.ClockImage;
import com.ralnerel.swapps.link.Items.ClockOsd;
import com.ralnerel.swapps.link.Items.ClockOsdItem;
import com.ralnerel.swapps.link.Items.ClockRotatingImage;
import com.ralnerel.swapps.link.Items.ClockSetupItem;
import com.ralnerel.swapps.link.Items.ClockText;
import com.ralnerel.swapps.link.Items.DClock;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws a themed clock: the elements of a Clock read from its folder's theme.xml, in the order of
 * their z, scaled from the clock's width and height to the view. Images come from the clock
 * folder; colours and fonts of the elements that have a set-up item follow the choices stored for
 * that clock. It redraws every second. In the clock screens a tap closes the screen.
 */
public class MyAnalogClock extends View {

	private Clock clock;
	private String folder = "";
	private String parent = "";
	private final Map<String, Bitmap> images = new HashMap<String, Bitmap>();
	private final Map<String, Typeface> fonts = new HashMap<String, Typeface>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public MyAnalogClock(Context context) {
		super(context);
	}

	public MyAnalogClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	/** The clock to draw and its folder, e.g. "clocks/retrosmarthiresosd/". */
	public void setClock(Clock clock, String folder) {
		this.clock = clock;
		this.folder = folder;
		images.clear();
		fonts.clear();
		invalidate();
	}

	/** One element to draw, at its z. */
	private interface Element {
		void draw(Canvas canvas, Calendar now);
	}

	private static class Layer {
		final int z;
		final Element element;

		Layer(int z, Element element) {
			this.z = z;
			this.element = element;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (clock == null || clock.getname() == null) return;
		Calendar now = Calendar.getInstance();
		float scale = Math.min(getWidth() / (float) clock.getwidth(), getHeight() / (float) clock.getheight());
		canvas.save();
		canvas.translate((getWidth() - clock.getwidth() * scale) / 2, (getHeight() - clock.getheight() * scale) / 2);
		canvas.scale(scale, scale);
		if (clock.getbgdcolor() != null) canvas.drawColor(Color.parseColor(clock.getbgdcolor()));
		List<Layer> layers = getLayers();
		for (Layer layer : layers) layer.element.draw(canvas, now);
		canvas.restore();
		postInvalidateDelayed(1000);
	}

	/** Every element of the clock, sorted by z; elements of the same z keep the file's order. */
	private List<Layer> getLayers() {
		List<Layer> layers = new ArrayList<Layer>();
		for (final ClockGlass el : clock.getClockGlassList()) {
			layers.add(new Layer(el.getz(), new Element() {
				public void draw(Canvas canvas, Calendar now) {
					Paint p = new Paint();
					p.setColor(Color.parseColor(getChoice("color", el.gettype(), el.getid(), el.getcolor())));
					canvas.drawRect(el.getx1(), el.gety1(), el.getx2(), el.gety2(), p);
				}
			}));
		}
		for (final ClockImage el : clock.getClockImageList()) {
			layers.add(new Layer(el.getz(), new Element() {
				public void draw(Canvas canvas, Calendar now) {
					drawImage(canvas, el.getPngNameAtX(0), el.getxysize(), el.getalpha(), null, 0);
				}
			}));
		}
		for (final ClockRotatingImage el : clock.getClockRotatingImageList()) {
			layers.add(new Layer(el.getz(), new Element() {
				public void draw(Canvas canvas, Calendar now) {
					float angle = parseFloat(el.getoffset());
					if ("1".equals(el.getrotateh())) angle += (now.get(Calendar.HOUR) + now.get(Calendar.MINUTE) / 60f) * 30;
					if ("1".equals(el.getrotatem())) angle += now.get(Calendar.MINUTE) * 6;
					if ("1".equals(el.getrotates())) angle += now.get(Calendar.SECOND) * 6;
					drawImage(canvas, el.getpng().split(",")[0], el.getxysize(), el.getalpha(), null, angle);
				}
			}));
		}
		for (final ClockIcon el : clock.getClockIconList()) {
			layers.add(new Layer(el.getz(), new Element() {
				public void draw(Canvas canvas, Calendar now) {
					drawImage(canvas, el.getpng().split(",")[0], el.getxysize(), el.getalpha(),
							getChoice("color", "icon", el.getid(), el.getcolor()), 0);
				}
			}));
		}
		for (final DClock el : clock.getDclockList()) {
			layers.add(new Layer(0, new Element() {
				public void draw(Canvas canvas, Calendar now) {
					String hh = String.format("%02d", now.get(Calendar.HOUR_OF_DAY));
					String mm = String.format("%02d", now.get(Calendar.MINUTE));
					String ss = String.format("%02d", now.get(Calendar.SECOND));
					String[] digits = { hh.substring(0, 1), hh.substring(1), mm.substring(0, 1), mm.substring(1), ss.substring(0, 1), ss.substring(1) };
					String[] places = { el.getH1xysize(), el.getH2xysize(), el.getM1xysize(), el.getM2xysize(), el.getS1xysize(), el.getS2xysize() };
					for (int i = 0; i < 6; i++) drawImage(canvas, el.getdigits() + digits[i] + ".png", places[i], 255, null, 0);
					drawImage(canvas, el.getseparator(), el.getseparatorxysize(), 255, null, 0);
				}
			}));
		}
		for (final AClock el : clock.getAclockList()) {
			layers.add(new Layer(el.getz(), new Element() {
				public void draw(Canvas canvas, Calendar now) {
					drawHands(canvas, el, now);
				}
			}));
		}
		for (final ClockText el : clock.getClockTextList()) {
			layers.add(new Layer(el.getz(), new Element() {
				public void draw(Canvas canvas, Calendar now) {
					Paint p = textPaint(getChoice("color", "text", el.getid(), el.getcolor()), el.getsize(),
							getFont("text", el.getid(), el.getfont()), el.getalign());
					if (el.getshadow() != null && el.getshadow().length() > 0)
						p.setShadowLayer(el.getradius(), el.getdx(), el.getdy(), Color.parseColor(el.getshadowcolor()));
					canvas.drawText(getValue(el.gettype(), el.getformat(0), now.getTime()), parseFloat(el.getx()), parseFloat(el.gety()), p);
				}
			}));
		}
		for (final ClockOsd el : clock.getClockOsdList()) {
			layers.add(new Layer(el.getz(), new Element() {
				public void draw(Canvas canvas, Calendar now) {
					Paint p = new Paint();
					p.setColor(Color.parseColor(el.getbackground()));
					p.setAlpha(el.getalpha());
					canvas.drawRect(el.getx(), el.gety() - el.getsize(), el.getx() + 10 * el.getsize(),
							el.gety() + (el.getnblines() - 1) * el.getsize() * 1.2f + el.getsize() / 2f, p);
				}
			}));
			layers.add(new Layer(el.getz2(), new Element() {
				public void draw(Canvas canvas, Calendar now) {
					drawOsdItems(canvas, el, now);
				}
			}));
		}
		Collections.sort(layers, new Comparator<Layer>() {
			public int compare(Layer a, Layer b) {
				return a.z < b.z ? -1 : (a.z == b.z ? 0 : 1);
			}
		});
		return layers;
	}

	/** The hands turn about x,y: each hand image is drawn centred there, pointing at 12 before it turns. */
	private void drawHands(Canvas canvas, AClock el, Calendar now) {
		String tint = getChoice("color", "aclock", el.getid(), null);
		int hour = now.get(Calendar.HOUR) + (int) parseFloat(el.gethouroffset());
		float[] angles = { (hour + now.get(Calendar.MINUTE) / 60f) * 30, now.get(Calendar.MINUTE) * 6 + now.get(Calendar.SECOND) / 10f,
				now.get(Calendar.SECOND) * 6 };
		String[] hands = { el.gethour(), el.getminute(), el.getsecond() };
		float x = parseFloat(el.getx()), y = parseFloat(el.gety());
		for (int i = 0; i < 3; i++) {
			Bitmap b = getImage(hands[i]);
			if (b == null) continue;
			canvas.save();
			canvas.rotate(angles[i], x, y);
			if (el.getshadowx() != 0 || el.getshadowy() != 0) {
				Paint shadow = new Paint();
				shadow.setColorFilter(new PorterDuffColorFilter(0x80000000, PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(b, x - b.getWidth() / 2f + el.getshadowx(), y - b.getHeight() / 2f + el.getshadowy(), shadow);
			}
			canvas.drawBitmap(b, x - b.getWidth() / 2f, y - b.getHeight() / 2f, tintPaint(tint, 255));
			canvas.restore();
		}
		Bitmap pin = getImage(el.getpin());
		if (pin != null) canvas.drawBitmap(pin, x - pin.getWidth() / 2f, y - pin.getHeight() / 2f, null);
	}

	/** The items of the page shown, one line each under the box's top left corner. */
	private void drawOsdItems(Canvas canvas, ClockOsd el, Calendar now) {
		for (ClockOsdItem item : el.getClockOsdItemList()) {
			if (item.getindex() != el.getcurrentitem()) continue;
			Paint p = textPaint(item.getcolor() == null || item.getcolor().length() == 0 ? el.getcolor() : item.getcolor(),
					item.getsize(), getFont("osditem", item.getid(), item.getfont()), "left");
			if (el.getshadow().length() > 0) p.setShadowLayer(el.getradius(), el.getdx(), el.getdy(), Color.parseColor(el.getshadowcolor()));
			float y = el.gety() + item.getline() * el.getsize() * 1.2f + item.getoffsety();
			canvas.drawText(getValue(item.gettype(), item.getformat(0), now.getTime()), el.getx(), y, p);
		}
	}

	/** "x,y,w,h" in the clock's units; alpha 0 to 255; tint a colour or null; angle about the image's centre. */
	private void drawImage(Canvas canvas, String name, String xysize, int alpha, String tint, float angle) {
		Bitmap b = getImage(name);
		if (b == null || xysize == null || xysize.length() == 0) return;
		String[] t = xysize.split(",");
		float x = parseFloat(t[0]), y = parseFloat(t[1]);
		float w = t.length > 2 ? parseFloat(t[2]) : b.getWidth();
		float h = t.length > 3 ? parseFloat(t[3]) : w * b.getHeight() / b.getWidth();
		canvas.save();
		canvas.rotate(angle, x + w / 2, y + h / 2);
		canvas.drawBitmap(b, new Rect(0, 0, b.getWidth(), b.getHeight()), new RectF(x, y, x + w, y + h), tintPaint(tint, alpha));
		canvas.restore();
	}

	private Paint tintPaint(String tint, int alpha) {
		Paint p = new Paint(paint);
		p.setAlpha(alpha);
		if (tint != null && tint.length() > 0) p.setColorFilter(new PorterDuffColorFilter(Color.parseColor(tint), PorterDuff.Mode.SRC_IN));
		return p;
	}

	private Paint textPaint(String color, String size, Typeface font, String align) {
		Paint p = new Paint(paint);
		p.setColor(Color.parseColor(color));
		p.setTextSize(parseFloat(size));
		p.setTypeface(font);
		p.setTextAlign("center".equals(align) ? Paint.Align.CENTER : "right".equals(align) ? Paint.Align.RIGHT : Paint.Align.LEFT);
		return p;
	}

	/** What a text shows: the time or date in its format, the battery level followed by the format, or the format itself. */
	private String getValue(String type, String format, Date now) {
		if ("time".equals(type) || "date".equals(type)) return new SimpleDateFormat(format).format(now);
		if ("battery".equals(type)) return H.getBatteryLevel(getContext()) + format;
		if ("remotebattery".equals(type)) return H.ReadInt(getContext(), "RemoteBatLevel", 100) + format;
		return format;
	}

	/**
	 * The value chosen for an element through its set-up item (targettype and targetid): the stored
	 * choice, else a colour set for the element itself (clock name + targettype + targetid +
	 * "color", an int), else the item's default. Without a set-up item, the element's own value.
	 */
	private String getChoice(String type, String targettype, int targetid, String own) {
		for (ClockSetupItem el : clock.getClockSetupItemList()) {
			if (!type.equals(el.gettype()) || !targettype.equals(el.gettargettype()) || !String.valueOf(targetid).equals(el.gettargetid()))
				continue;
			int elementcolor = type.equals("color") ? H.ReadInt(getContext(), clock.getname() + targettype + targetid + type, 0) : 0;
			if (elementcolor != 0 && H.ReadString(getContext(), el.getid(), "").equals("")) return String.format("#%08X", elementcolor);
			return H.getDataFromClockforSetupID(getContext(), clock, type, el.getid(), el.getdefaultvalue());
		}
		return own;
	}

	/** The font chosen through a set-up item, else the folder's texts/<font>.ttf. */
	private Typeface getFont(String targettype, int targetid, String font) {
		String fontinfo = getChoice("font", targettype, targetid, null);
		if (fontinfo == null) fontinfo = font + ",," + folder + "texts/" + font + ".ttf";
		Typeface typeface = fonts.get(fontinfo);
		if (typeface == null) {
			typeface = H.getTypefacefromFontinfo(getContext(), fontinfo);
			fonts.put(fontinfo, typeface);
		}
		return typeface;
	}

	/** An image of the clock folder, read once; null when the name is empty or the file is missing. */
	private Bitmap getImage(String name) {
		if (name == null || name.length() == 0) return null;
		if (!images.containsKey(name)) {
			Bitmap b = null;
			try {
				InputStream is = getContext().getAssets().open(folder + name);
				b = BitmapFactory.decodeStream(is);
				is.close();
			} catch (java.io.IOException e) {
				H.MyLog(getContext(), H.checkisLogisEnbaled(getContext(), "MyAnalogClock"), "image", folder + name);
			}
			images.put(name, b);
		}
		return images.get(name);
	}

	private static float parseFloat(String value) {
		try {
			return Float.parseFloat(value.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** A tap closes the clock screens; in the set-up screens the clock only shows. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && ("MainActivity".equals(parent) || "Wake".equals(parent))) {
			H.SendBroadcastIntent(getContext(), "ClockActivity", "Message", "finish");
		}
		return true;
	}
}

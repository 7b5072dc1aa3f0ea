/*
 * Caches SWT Colors keyed by RGB value. getColor makes a Color on the current Display on the first
 * request and returns that same object afterwards. dispose frees all of them and empties the
 * cache, after which getColor makes new ones.
 */
package org.calrivik.rml.editor.utils;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * The colours of the RML editor: one Color per RGB, made on first use and kept until dispose.
 */
public class RMLColorManager {

	public static final RGB DEFAULT = new RGB(0, 0, 0);
	public static final RGB KEYWORD = new RGB(127, 0, 85);
	public static final RGB TYPE = new RGB(0, 0, 192);
	public static final RGB CONSTANT = new RGB(0, 128, 128);
	public static final RGB STRING = new RGB(42, 0, 255);
	public static final RGB SINGLE_LINE_COMMENT = new RGB(63, 127, 95);
	/**
	 * It equals SINGLE_LINE_COMMENT, and RGB compares by value, so both share one cached Color.
	 */
	public static final RGB MULTI_LINE_COMMENT = new RGB(63, 127, 95);
	public static final RGB RML_DOC_DEFAULT = new RGB(63, 95, 191);
	public static final RGB RML_DOC_KEYWORD = new RGB(127, 159, 191);
	public static final RGB RML_DOC_TAG = new RGB(127, 127, 159);
	public static final RGB BACKGROUND = new RGB(255, 255, 255);

	private Map<RGB, Color> colors = new HashMap<RGB, Color>();

	public Color getColor(RGB rgb) {
		Color color = colors.get(rgb);
		if (color == null) {
			// Display.getCurrent is null off the UI thread, so getColor must be called on the UI
			// thread.
			color = new Color(Display.getCurrent(), rgb);
			colors.put(rgb, color);
		}
		return color;
	}

	public void dispose() {
		// Colors handed out before this call are disposed and must no longer be used.
		for (Color color : colors.values())
			color.dispose();
		colors.clear();
	}
}

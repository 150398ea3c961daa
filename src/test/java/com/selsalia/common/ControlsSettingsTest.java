/*
 * Exercises ControlsSettings through a small subclass with one int, one double and one string
 * control. It covers conversion between values and slider positions up to SEEKBAR_MAX, property
 * change events named after each control, JSON round trips, unknown names, and the saved previous
 * values.
 */
package com.selsalia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControlsSettingsTest {

	private static final int MAX = ControlsSettings.SEEKBAR_MAX;

	/** A factory's controls: an int and a double on sliders, and a name. */
	static class Settings extends ControlsSettings {
		final List<String> events = new ArrayList<String>();

		Settings() {
			m_controlIntValues.put("count", new ControlIntValue(5, 0, 10));
			// With count 5 in 0..10 and speed 0.6 in 0.0..2.0, the slider positions are half and
			// 0.3 of MAX.
			m_controlDoubleValues.put("speed", new ControlDoubleValue(0.6, 0.0, 2.0));
			m_controlStringValues.put("name", new ControlStringValue("gun"));
			addPropertyChangeListener(e -> events.add(e.getPropertyName()));
		}
	}

	@Test
	public void slidersSetTheControlsWhichNotifyByNameAndSurviveJson() throws Exception {
		Settings s = new Settings();
		assertEquals(5, s.getIntValue("count"));
		assertEquals(0.6f, s.getDoubleValue("speed"), 1e-6f);
		assertEquals("gun", s.getStringValue("name"));
		assertEquals(MAX / 2, s.getIntUIValue("count"), 1);
		assertEquals(MAX * 0.3, s.getDoubleUIValue("speed"), 256);

		s.setIntUIValue("count", MAX / 10 * 7);
		// Positions map linearly: MAX/10*7 is 70 percent of 0..10, giving 7, and MAX/4 is a
		// quarter of 0..2, giving 0.5.
		s.setDoubleUIValue("speed", MAX / 4);
		s.setStringValue("name", "laser");
		assertEquals(Arrays.asList("count", "speed", "name"), s.events);
		assertEquals(7, s.getIntValue("count"));
		assertEquals(0.5f, s.getDoubleValue("speed"), 1e-6f);

		Settings restored = new Settings();
		restored.fromJSONObject(new JSONObject(s.toJSONObject().toString()));
		assertEquals(7, restored.getIntValue("count"));
		assertEquals(0.5f, restored.getDoubleValue("speed"), 1e-6f);
		assertEquals("laser", restored.getStringValue("name"));
		// Loading from JSON sets values without firing change events.
		assertTrue(restored.events.isEmpty());
	}

	@Test
	public void positionsClampUnknownNamesAreIgnoredAndMissingJsonResets() {
		Settings s = new Settings();
		// Slider positions clamp to the range, so -MAX gives 0 and 3*MAX gives 2.0, but
		// setIntValue takes 12 unclamped.
		s.setIntUIValue("count", -MAX);
		assertEquals(0, s.getIntValue("count"));
		s.setDoubleUIValue("speed", 3.0 * MAX);
		assertEquals(2.0f, s.getDoubleValue("speed"), 1e-6f);
		s.setIntValue("count", 12);
		assertEquals(12, s.getIntValue("count"));

		s.events.clear();
		// A name that is unknown or belongs to another type is ignored without an event, and the
		// getters return 0, 0 or an empty string.
		s.setIntValue("speed", 1);
		s.setDoubleUIValue("count", 0);
		s.setStringValue("other", "x");
		assertTrue(s.events.isEmpty());
		assertEquals(0, s.getIntValue("speed"));
		assertEquals(0f, s.getDoubleValue("count"), 0f);
		assertEquals("", s.getStringValue("other"));

		// Keys missing from the JSON are reset, not kept: the int to 0, the double to NaN, the
		// string to empty.
		s.fromJSONObject(new JSONObject());
		assertEquals(0, s.getIntValue("count"));
		assertTrue(Float.isNaN(s.getDoubleValue("speed")));
		assertEquals("", s.getStringValue("name"));
	}

	@Test
	public void previousValuesComeBackSilentlyUntilCleared() {
		Settings s = new Settings();
		s.restorePreviousValues();
		assertEquals(5, s.getIntValue("count"));

		s.savePreviousValues();
		s.setIntValue("count", 9);
		s.setStringValue("name", "fire");
		s.events.clear();
		s.restorePreviousValues();
		assertEquals(5, s.getIntValue("count"));
		assertEquals(0.6f, s.getDoubleValue("speed"), 1e-6f);
		assertEquals("gun", s.getStringValue("name"));
		assertTrue(s.events.isEmpty());

		s.setIntValue("count", 8);
		// A save can be restored more than once; after clearPreviousValues, restoring leaves
		// current values alone.
		s.restorePreviousValues();
		assertEquals(5, s.getIntValue("count"));

		s.clearPreviousValues();
		s.setIntValue("count", 8);
		s.restorePreviousValues();
		assertEquals(8, s.getIntValue("count"));
	}
}

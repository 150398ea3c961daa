/*
 * Holds named int, double and string control values in three maps. Each value keeps its default
 * and, for numbers, a [min, max] range used to map it to and from a seekbar position in [0,
 * SEEKBAR_MAX]. Typed accessors look the key up in the map for its type, return a neutral default
 * or do nothing when the key is absent, and setters fire a property change event named by the key.
 * The whole set serializes to a flat JSONObject keyed by control name, which savePreviousValues
 * and restorePreviousValues reuse as an undo snapshot.
 */
package com.selsalia.common;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlsSettings implements JSONable {

    /**
     * Upper end of the seekbar scale; every mapping converts it to float or double before
     * dividing.
     */
    public static final int SEEKBAR_MAX = Integer.MAX_VALUE;

    // keys must be unique
    protected Map<String, ControlIntValue> m_controlIntValues = new HashMap<String, ControlIntValue>();

    // keys must be unique
    protected Map<String, ControlDoubleValue> m_controlDoubleValues = new HashMap<String, ControlDoubleValue>();

    // keys must be unique
    protected Map<String, ControlStringValue> m_controlStringValues = new HashMap<String, ControlStringValue>();

    /**
     * Snapshot of toJSONObject() kept as a string, so later edits to the live values cannot change
     * it; null means no snapshot.
     */
    private String m_prevJSONObject = null;

    /**
     * Listeners get events whose property name is the control key and whose old and new values are
     * the boxed stored values.
     */
    private PropertyChangeSupport m_Pcs = new PropertyChangeSupport(this);


    public void savePreviousValues() {
        m_prevJSONObject = toJSONObject().toString();
    }

    public void clearPreviousValues() {
        m_prevJSONObject = null;
    }

    /**
     * Does nothing without a snapshot. The snapshot is kept, so restoring can be repeated; values
     * go back through fromJSONObject, which calls setValue directly and so fires no events.
     */
    public void restorePreviousValues() {
        if (m_prevJSONObject != null) {
            try {
                JSONObject jo = new JSONObject(m_prevJSONObject);
                fromJSONObject(jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // JSONable

    @Override
    public JSONObject toJSONObject() {
        // Doubles are put first, then ints, then strings, so a key shared between maps would end
        // up with the later map's value.
        JSONObject jo = new JSONObject();

        try {
            for (Map.Entry<String, ControlDoubleValue> entry : m_controlDoubleValues.entrySet()) {
                jo.put(entry.getKey(), entry.getValue().getValue());
            }

            for (Map.Entry<String, ControlIntValue> entry : m_controlIntValues.entrySet()) {
                jo.put(entry.getKey(), entry.getValue().getValue());
            }

            for (Map.Entry<String, ControlStringValue> entry : m_controlStringValues.entrySet()) {
                jo.put(entry.getKey(), entry.getValue().getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo;
    }

    /**
     * Reads only keys already registered in the maps and ignores extra JSON keys. A missing key
     * does not keep the current value: optDouble gives NaN, optInt gives 0 and optString gives an
     * empty string.
     */
    @Override
    public void fromJSONObject(JSONObject jo) {
        for (Map.Entry<String, ControlDoubleValue> entry : m_controlDoubleValues.entrySet()) {
            entry.getValue().setValue(jo.optDouble(entry.getKey()));
        }

        for (Map.Entry<String, ControlIntValue> entry : m_controlIntValues.entrySet()) {
            entry.getValue().setValue(jo.optInt(entry.getKey()));
        }

        for (Map.Entry<String, ControlStringValue> entry : m_controlStringValues.entrySet()) {
            entry.getValue().setValue(jo.optString(entry.getKey()));
        }
    }

    // access

    private boolean checkKey(ControlType type, String key) {
        // True only when key is in the map matching type; every accessor calls this first so that
        // the following map get finds an entry.
        boolean result = false;

        switch (type) {
            case ControlType_Int:
                if (m_controlIntValues.containsKey(key) == false) {
                    return result;
                }
                break;
            case ControlType_Double:
                if (m_controlDoubleValues.containsKey(key) == false) {
                    return result;
                }
                break;
            case ControlType_String:
                if (m_controlStringValues.containsKey(key) == false) {
                    return result;
                }
                break;
        }
        result = true;
        return result;
    }

    /**
     * An absent key gives 0.0f; the stored double is narrowed to float.
     */
    public float getDoubleValue(String key) {
        if (checkKey(ControlType.ControlType_Double, key) == false) return 0.0f;
        return (float) m_controlDoubleValues.get(key).getValue();
    }


    /**
     * The event carries the stored double before and after the UI position is mapped.
     * PropertyChangeSupport skips the event when the two are equal.
     */
    public void setDoubleUIValue(String key, double value) {
        if (checkKey(ControlType.ControlType_Double, key) == false) return;
        double oldValue = m_controlDoubleValues.get(key).getValue();
        // setUIValue maps the seekbar position into the control's range and clamps it, so the new
        // stored value can differ from value.
        m_controlDoubleValues.get(key).setUIValue(value);
        m_Pcs.firePropertyChange(key, oldValue, m_controlDoubleValues.get(key).getValue());
    }

    public int getDoubleUIValue(String key) {
        if (checkKey(ControlType.ControlType_Double, key) == false) return 0;
        return m_controlDoubleValues.get(key).getUIValue();
    }

    public int getIntValue(String key) {
        if (checkKey(ControlType.ControlType_Int, key) == false) return 0;
        return m_controlIntValues.get(key).getValue();
    }

    public void setIntValue(String key, int value) {
        if (checkKey(ControlType.ControlType_Int, key) == false) return;
        int oldValue = m_controlIntValues.get(key).getValue();
        m_controlIntValues.get(key).setValue(value);
        // The passed value is the event's new value; PropertyChangeSupport skips the event when it
        // equals the old one.
        m_Pcs.firePropertyChange(key, oldValue, value);
    }

    /**
     * As with doubles, the event carries the stored int before and after the mapping.
     */
    public void setIntUIValue(String key, int value) {
        if (checkKey(ControlType.ControlType_Int, key) == false) return;
        int oldValue = m_controlIntValues.get(key).getValue();
        m_controlIntValues.get(key).setUIValue(value);
        m_Pcs.firePropertyChange(key, oldValue, m_controlIntValues.get(key).getValue());
    }

    public int getIntUIValue(String key) {
        if (checkKey(ControlType.ControlType_Int, key) == false) return 0;
        return m_controlIntValues.get(key).getUIValue();
    }

    public String getStringValue(String key) {
        if (checkKey(ControlType.ControlType_String, key) == false) return "";
        return m_controlStringValues.get(key).getValue();
    }

    public void setStringValue(String key, String value) {
        if (checkKey(ControlType.ControlType_String, key) == false) return;
        String oldValue = m_controlStringValues.get(key).getValue();
        m_controlStringValues.get(key).setValue(value);
        // PropertyChangeSupport fires when either string is null and skips only when both are
        // non-null and equal.
        m_Pcs.firePropertyChange(key, oldValue, value);
    }

    // matching [min,max] to [0, SEEKBAR_MAX]
    protected int getValueFromInterval(double value, double min, double max) {
        // min maps to 0 and max to SEEKBAR_MAX: 1 * 2147483648f is past the int range, and
        // Math.round on a float saturates at Integer.MAX_VALUE. Example: min 0, max 10, value 5
        // gives 0.5 * 2147483648f, rounded to 1073741824.
        return Math.round(((float)(value - min) / (float)(max -min)) * (float)SEEKBAR_MAX);
    }

    protected int getValueFromInterval(int value, int min, int max) {
        // The float casts keep the division from truncating; min 0, max 4, value 1 gives 0.25 *
        // SEEKBAR_MAX = 536870912.
        return Math.round((float)(value - min) / (float)(max -min) * (float)SEEKBAR_MAX);
    }

    // matching [0, SEEKBAR_MAX] to [min, max]
    protected int getValueToInterval(int value, int min, int max) {
        // Inverse mapping rounded to the nearest int: SEEKBAR_MAX gives max, 0 gives min, and half
        // of SEEKBAR_MAX with min 0 and max 10 gives 5. The clamp below pulls positions outside
        // [0, SEEKBAR_MAX], such as negative ones, back into [min, max].
        int newValue = Math.round((value / (float)SEEKBAR_MAX) * (max - min) + min);
        if (newValue < min) {
            newValue = min;
        } else if (newValue > max) {
            newValue = max;
        }
        return newValue;
    }

    protected double getValueToInterval(double value, double min, double max) {
        // Same as the int version but unrounded, so any double in [min, max] can result.
        double newValue = (value / (double)SEEKBAR_MAX) * (max - min) + min;
        if (newValue < min) {
            newValue = min;
        } else if (newValue > max) {
            newValue = max;
        }
        return newValue;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        m_Pcs.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        m_Pcs.removePropertyChangeListener(listener);
    }


    /**
     * Codes 0 to 2 are exposed through toInt; here the enum only selects which map checkKey
     * searches.
     */
    public enum ControlType {
        ControlType_Int(0),
        ControlType_Double(1),
        ControlType_String(2);

        private final int type;

        public int toInt() {
            return type;
        }

        private ControlType(int value) {
            this.type = value;
        }
    }


    /**
     * Inner (non-static) class, so instances are created through a ControlsSettings instance;
     * resetValue restores the constructor's default.
     */
    public class ControlStringValue {
        private String m_value;
        private final String m_value_default;

        public ControlStringValue(String defaultValue) {
            m_value = defaultValue;
            m_value_default = defaultValue;
        }

        public String getValue() {
            return m_value;
        }

        public void setValue(String value) {
            m_value = value;
        }

        public void resetValue() {
            m_value = m_value_default;
        }
    };

    /**
     * Inner class so that the UI methods use the enclosing settings' interval mapping with
     * [m_value_min, m_value_max]; the one-argument constructor leaves that range at [0, 0].
     */
    public class ControlIntValue {
        private int m_value;
        private final int m_value_min;
        private final int m_value_max;
        private final int m_value_default;

        public ControlIntValue(int defaultValue) {
            m_value = defaultValue;
            m_value_min = 0;
            m_value_max = 0;
            m_value_default = defaultValue;
        }

        public ControlIntValue(int defaultValue, int minValue, int maxValue) {
            m_value = defaultValue;
            m_value_min = minValue;
            m_value_max = maxValue;
            m_value_default = defaultValue;
        }

        public int getValue() {
            return m_value;
        }

        public void setValue(int value) {
            m_value = value;
        }

        public int getUIValue() {
            return getValueFromInterval(m_value, m_value_min, m_value_max);
        }

        public void setUIValue(int value) {
            m_value = getValueToInterval(value, m_value_min, m_value_max);
        }

        public void resetValue() {
            m_value = m_value_default;
        }
    };

    /**
     * Like ControlIntValue but has only a constructor with an explicit range, and setUIValue
     * stores the unrounded mapped value.
     */
    public class ControlDoubleValue {
        private double m_value;
        private final double m_value_min;
        private final double m_value_max;
        private final double m_value_default;

        public ControlDoubleValue(double defaultValue, double minValue, double maxValue) {
            m_value = defaultValue;
            m_value_min = minValue;
            m_value_max = maxValue;
            m_value_default = defaultValue;
        }

        public double getValue() {
            return m_value;
        }

        public void setValue(double value) {
            m_value = value;
        }

        public int getUIValue() {
            return getValueFromInterval(m_value, m_value_min, m_value_max);
        }

        public void setUIValue(double value) {
            m_value = getValueToInterval(value, m_value_min, m_value_max);
        }

        public void resetValue() {
            m_value = m_value_default;
        }
    };
}

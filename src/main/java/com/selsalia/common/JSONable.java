/*
 * Contract for objects that save and load their state as a JSONObject.
 */
package com.selsalia.common;

import org.json.JSONObject;

public interface JSONable {
    public JSONObject toJSONObject();
    public void fromJSONObject(JSONObject jo);
}

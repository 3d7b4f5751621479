// Stand-in for TikTok Business SDK (not the real SDK): purchase event.
package com.tiktok.appevents.contents;

import com.tiktok.appevents.base.TTBaseEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TTPurchaseEvent extends TTBaseEvent {
    private TTPurchaseEvent(JSONObject properties) {
        super("Purchase", properties);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final JSONObject json = new JSONObject();

        private Builder set(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public Builder setContentType(String type) { return set("content_type", type); }
        public Builder setCurrency(TTContentsEventConstants.Currency currency) { return set("currency", currency.name()); }
        public Builder setValue(double value) { return set("value", value); }
        public Builder setDescription(String description) { return set("description", description); }

        public Builder setContents(TTContentParams... contents) {
            JSONArray array = new JSONArray();
            for (TTContentParams c : contents) array.put(c.json);
            return set("contents", array);
        }

        public TTPurchaseEvent build() { return new TTPurchaseEvent(json); }
    }
}

// Stand-in for TikTok Business SDK (not the real SDK): one content item of a content event.
package com.tiktok.appevents.contents;

import org.json.JSONException;
import org.json.JSONObject;

public class TTContentParams {
    final JSONObject json;

    private TTContentParams(JSONObject json) { this.json = json; }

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

        public Builder setPrice(float price) { return set("price", (double) price); }
        public Builder setQuantity(int quantity) { return set("quantity", quantity); }
        public Builder setContentId(String id) { return set("content_id", id); }
        public Builder setContentCategory(String category) { return set("content_category", category); }
        public Builder setContentName(String name) { return set("content_name", name); }
        public Builder setBrand(String brand) { return set("brand", brand); }
        public TTContentParams build() { return new TTContentParams(json); }
    }
}

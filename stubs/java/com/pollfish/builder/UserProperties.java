// Stand-in for the Pollfish survey SDK (an ad/survey service that no registry serves here):
// the user's attributes, which the stand-in has no server to send to.
package com.pollfish.builder;

import java.util.HashMap;
import java.util.Map;

public class UserProperties {
    public final Map<String, String> attributes;

    UserProperties(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public static class Builder {
        private final Map<String, String> attributes = new HashMap<>();

        public Builder customAttribute(String key, String value) {
            attributes.put(key, value);
            return this;
        }

        public UserProperties build() {
            return new UserProperties(attributes);
        }
    }
}

// Stand-in for the Pollfish survey SDK (an ad/survey service that no registry serves here):
// the user's attributes, which the stand-in has no server to send to.
package com.pollfish.builder;

public class UserProperties {
    public static class Builder {
        public Builder customAttribute(String key, String value) {
            return this;
        }

        public UserProperties build() {
            return new UserProperties();
        }
    }
}

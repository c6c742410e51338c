/*
 * Stand-in for the billing client's acknowledgement parameters, which can't be had here.
 */
package billing;

public class AcknowledgeParams {
    final String token;

    private AcknowledgeParams(String token) {
        this.token = token;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String token;

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public AcknowledgeParams build() {
            return new AcknowledgeParams(token);
        }
    }
}

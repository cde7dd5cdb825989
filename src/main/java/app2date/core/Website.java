/*
 * Holds one tracked site. Its persisted settings are read and written by Jackson through the
 * getters and setters. Two transient results of a check sit alongside them, and Jackson ignores
 * both. Task fills parsedVersion and state, and TaskRunner sets SKIPPED. Sites sort by name,
 * ignoring case.
 */
package app2date.core;

import com.fasterxml.jackson.annotation.JsonIgnore;

public final class Website implements Comparable<Website> {
    private String   name;
    private String   category;
    private String   productURL;
    private String   versionURL;
    private boolean  enabled;
    /**
     * Patterns are applied in order, each to the previous match; a null or empty array leaves the
     * parsed text whole.
     */
    private String[] regex;
    private String   lastVersion;

    @JsonIgnore
    private transient String parsedVersion;
    @JsonIgnore
    private transient State  state;

    /**
     * Outcome of a check: STALE when the parsed text differs from lastVersion, CURRENT when it is
     * equal, UNKNOWN on empty text or an exception, SKIPPED for disabled or cancelled sites; the
     * full constructor starts at UNCHECKED.
     */
    public enum State {
        STALE,
        UNKNOWN,
        SKIPPED,
        CURRENT,
        NEW,
        UNCHECKED;

        public String value() {
            return name();
        }

        public static State fromValue(String v) {
            // Throws IllegalArgumentException for any string that is not an exact constant name,
            // such as "stale".
            return valueOf(v);
        }
    }

    // no-arg constructor used by Jackson deserialization
    public Website() {
    }

    /**
     * Sets state to UNCHECKED and stores the staleVersion argument as parsedVersion, whereas the
     * no-arg constructor leaves state null.
     */
    public Website(final String name, final String versionURL, final String productURL, final String[] regex,
                   final String category, final String lastVersion, final String staleVersion,
                   final boolean enabled) {
        this.name          = name;
        this.versionURL   = versionURL;
        this.productURL    = productURL;
        this.regex         = regex;
        this.category      = category;
        this.lastVersion      = lastVersion;
        this.parsedVersion = staleVersion;
        this.enabled       = enabled;
        this.state         = Website.State.UNCHECKED;
    }

    public String toString() {
        return String.format("Website [name=%s, lastVersion=%s, state=%s]", this.name, this.lastVersion, this.state);
    }

    public int compareTo(final Website that) {
        // Throws NullPointerException when either name is null; "abc" and "ABC" compare as equal.
        return this.name.compareToIgnoreCase(that.name);
    }

    public String  getName() {
        return this.name;
    }
    public String  getCategory() {

        return this.category;
    }
    public String  getProductURL() {

        return this.productURL;
    }
    public String  getVersionURL() {
        return this.versionURL;
    }
    public boolean isEnabled() {

        return this.enabled;
    }
    public String[] getRegex() {
        return this.regex;
    }
    public String getLastVersion() {
        return this.lastVersion;
    }
    public String getParsedVersion() {
        return this.parsedVersion;
    }
    public State   getState() {
        return state;
    }

    public void setName(String name) {
        this.name = name;
    }
    public void setCategory(String category) {
        this.category = category;
    }
    public void setProductURL(String productURL) {
        this.productURL = productURL;
    }
    public void setVersionURL(String versionURL) {
        this.versionURL = versionURL;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public void setRegex(String[] regex) {
        this.regex = regex;
    }
    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }
    /**
     * With the annotation on the setter as well, a parsedVersion or state key in the JSON input is
     * dropped instead of being set.
     */
    @JsonIgnore
    public void setParsedVersion(String parsedVersion) {
        this.parsedVersion = parsedVersion;
    }
    @JsonIgnore
    public void setState(State state) {
        this.state = state;
    }


}

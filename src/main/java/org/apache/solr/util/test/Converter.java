package org.apache.solr.util.test;

/**
 * Convert one String into another.
 */
interface Converter {
    /**
     * The two methods convert between the external and internal string forms.
     */
    public String toExternal(String v);
    public String toInternal(String v);
}

package com.prirevik.grunt.net;

/**
 * The current supported versions for the packet structures within the client/server framework
 *
 */
public enum ProtocolVersion {
    V1(42),
    V2(43);
    
    /**
     * The marker value of this version.
     */
    private final int value;
    
    /**
     * Creates a new version of this protocol based on the given internal value
     *
     * @param value The marker value of this version
     */
    private ProtocolVersion(
            int value) {
        this.value = value;
    }
    
    /**
     * Returns the internal constant value used to mark a version protocol packet as the correct version
     *
     * @return The marker value of this version
     */
    public int getValue() {
        return this.value;
    }
    
}

package com.prirevik.grunt.net;

/**
 * An enum that represents the different actions to do when reading a field.
 *
 */
public enum FieldAction {
    /**
     * We want to read the current field
     */
    READ,
    /**
     * We want to skip the current field, but continue reading more fields
     */
    SKIP,
    /**
     * We want to stop reading fields
     */
    RETURN
}

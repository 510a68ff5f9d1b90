/*
 * Error kinds sent by ordinal, so DEFAULT is 0 and RETRY is 1.
 */
package com.prirevik.greedforgloryt1.net.message;

public enum ErrorType {
    
    // ////////////// //
    // Enumerations   //
    // ////////////// //

    DEFAULT, RETRY;
}

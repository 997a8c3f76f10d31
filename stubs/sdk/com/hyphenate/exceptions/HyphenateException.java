/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK's exception (com.hyphenate.exceptions
 * .HyphenateException), which no registry serves. The stand-in throws it when a message attribute
 * asked for is missing or of another type.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(String message) {
        super(message);
    }
}

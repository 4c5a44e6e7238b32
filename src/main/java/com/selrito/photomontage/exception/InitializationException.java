/*
 * Checked exception with no fields; only the implicit no-argument constructor.
 */
package com.selrito.photomontage.exception;

public class InitializationException extends Exception {
}

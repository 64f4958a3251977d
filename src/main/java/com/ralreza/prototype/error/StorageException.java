/*
 * A checked exception with no message, cause or code; only its type tells it apart.
 */
package com.ralreza.prototype.error;

public class StorageException extends Exception {
}

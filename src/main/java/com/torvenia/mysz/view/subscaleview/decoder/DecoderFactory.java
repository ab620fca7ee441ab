/*
 * Generic factory whose make may fail with the reflective instantiation exceptions it declares.
 */
package com.torvenia.mysz.view.subscaleview.decoder;

public interface DecoderFactory<T> {
    T make() throws IllegalAccessException, InstantiationException;
}

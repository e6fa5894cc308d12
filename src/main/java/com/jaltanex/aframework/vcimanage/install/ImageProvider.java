/*
 * Opens an InputStream over installer image bytes, possibly throwing IOException.
 */
package com.jaltanex.aframework.vcimanage.install;

import java.io.IOException;
import java.io.InputStream;

public interface ImageProvider {

    InputStream createInputStream() throws IOException;

}

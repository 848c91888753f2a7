/*
 * Opens a named asset as an input stream, failing with IOException.
 */
package net.syvator.android.framework;

import java.io.IOException;
import java.io.InputStream;

public interface FileIO {	
    public InputStream readAsset(String fileName) throws IOException; 
}

/*
 * Adds no behaviour to FileProvider; all of its work is inherited.
 */
package in.mpo.mpmobile;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}

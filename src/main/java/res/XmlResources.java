/*
 * Re-exports XML resource ids from the generated R class.
 */
package res;

import wellefen.pack.lang.ru_RU.R;

/** XML files (FileProvider paths) the code reads, taken from R. */
public final class XmlResources {
    /**
     * Same id as file_paths below; both names work.
     */
    public static final int filePaths = R.xml.file_paths;
    public static final int file_paths = R.xml.file_paths;
    public static final int filepaths_backup = R.xml.filepaths_backup;
}

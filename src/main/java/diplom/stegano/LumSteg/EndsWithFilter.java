/*
 * Filters file names: a name passes when its upper-cased form ends with the stored extension, and
 * any directory passes as well, so browsing through folders still works.
 */
package diplom.stegano.LumSteg;

import java.io.File;
import java.io.FilenameFilter;

class EndsWithFilter implements FilenameFilter{

    private String extension;

    public EndsWithFilter(String extension){
        extension = extension.toUpperCase();
        this.extension=extension;
    }

    public EndsWithFilter(){
    }

    public boolean accept(File dir,String name)
    {
        if (name.toUpperCase().endsWith(extension))
        {
            return true;
        }
        else
        {
            File sf = new File(dir,name);
            return sf.isDirectory();
        }
    }
}

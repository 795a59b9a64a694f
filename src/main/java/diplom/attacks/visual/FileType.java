/*
 * Accepts file names ending with the given suffix, both compared in lower case, for filtering
 * File.list results.
 */
package diplom.attacks.visual;

import java.io.File;
import java.io.FilenameFilter;

/*
* class FileType
*
* realisiert FilenameFilter
* 
*/
public class FileType implements FilenameFilter
	{
	private String type;
        
	public FileType(String type){
		this.type = type;
	}

        
	// FilenameFilter
	
	public boolean accept (File dir, String name){
		return name.toLowerCase().endsWith(type.toLowerCase());
	}
}

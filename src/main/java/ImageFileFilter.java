import java.io.File;

import javax.swing.filechooser.FileFilter;

// Filter for only Images in a JFileChooser widget
public class ImageFileFilter extends FileFilter{
	
	//Accept all directories and gif and jpg files.
	public boolean accept(File fileobj) {
		String extension = "";
		
        if (fileobj.isDirectory()) {
            return true;
        }

        // Only a dot after the first character of the path yields an extension. Matching ignores
        // case and accepts only gif and jpg.
        if (fileobj.getPath().lastIndexOf('.') > 0)
            extension = fileobj.getPath().substring(fileobj.getPath().lastIndexOf('.') + 1).toLowerCase();

        if((extension != "")){
         	return (extension.equals("gif") || extension.equals("jpg"));
        }else{
        	return (fileobj.isDirectory());
        }
	}//end accept...
	
	public String getDescription () {		
			return "JPEG or GIF";
	}//end getDescription...

}//end class ImageFileFilter

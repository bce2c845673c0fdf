/*
 * A Swing file chooser filter that matches by path suffix and always lets directories through, and
 * that serializes itself by hand. The description is written before the filter and read back in
 * that same order.
 */
package fs;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.swing.filechooser.FileFilter;

/**
 * SerializableFileFilter implements a very simple FileFilter for Java's simple GUI file selection objects.
 */
public class SerializableFileFilter extends FileFilter implements Serializable{
	private static final long serialVersionUID = 1L;
	String filter;
	String description;
	
	public SerializableFileFilter(){
		this.filter = "";
		this.description = "All Files";
	}
	
	public SerializableFileFilter(String pExtension, String pDescription){
		this.filter = pExtension;
		this.description = pDescription;
	}
	
	public boolean accept(File pPath){
		if(pPath == null){
			return false;
		}
		
		// Directories are accepted so the chooser can still navigate into them; files match on the
		// end of their absolute path.
		return (pPath.isDirectory() || pPath.getAbsolutePath().endsWith(this.filter));
	}
	
	public String getDescription(){
		return this.description;
	}
	
	
	private void readObject(ObjectInputStream pStreamFrom)throws ClassNotFoundException, IOException
	{
		//Fields are still unset while deserializing, so lock on the object itself
		synchronized(this){
			pStreamFrom.defaultReadObject();
			// The read order must mirror writeObject, description first and then filter, or the
			// two values swap.
			description = pStreamFrom.readUTF();
			filter = pStreamFrom.readUTF();
		}
	}
	
	private void writeObject(ObjectOutputStream pStreamTo)throws IOException
	{
		// The monitor is the description string, unlike readObject, which locks on the object
		// itself.
		synchronized(description){
			pStreamTo.defaultWriteObject();
			pStreamTo.writeUTF(description);
			pStreamTo.writeUTF(filter);
		}
	}
}

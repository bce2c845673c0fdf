package fs;

import generic.Vfs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * FilesystemUtils implements simple utilities useful for manipulating a file system.
 */
public class FilesystemUtils {
	
	static Random rnd = new Random();

	/**
	 * Filesystem copy, supports recursive (directory type) copying.  If the
	 * pFileFrom is a directory, pFileTo is treated like a directory, and the file
	 * copied to the same subdirectory hierarchy in pFileTo as in pFileFrom (pFileTo
	 * may not exist), otherwise pFileTo is treated as a file, and pFileFrom 
	 * treated as a file. 
	 * 
	 * If pFileTo is a directory that does not exist, it is created.
	 *
	 * @param pFileFrom Source file
	 * @param pFileTo The destination 
	 * @return true on success 
	 */
	public static boolean cp( File pFileFrom, File pFileTo){
		FileInputStream inStream = null;
		FileOutputStream outStream = null;
		byte[] copyBuffer = new byte[4096];
		boolean ret = true;
		
		if(!pFileFrom.isDirectory()){
			//Copy from pFileFrom to pFileTo, both are files.
			try{
				inStream = new FileInputStream(pFileFrom);
				outStream = new FileOutputStream(pFileTo);
				
				int length;
				// read returns -1 at end of stream, which ends the loop. A 0 is not returned while
				// the buffer has room.
				while((length = inStream.read(copyBuffer)) > 0){
					outStream.write(copyBuffer, 0, length);
				}
				
				inStream.close();
				outStream.close();
			}catch(Exception e){
				// Both streams are closed on a failure, and an error while closing is ignored
				// because the copy is already reported as failed.
				try{
					if(inStream != null){ inStream.close(); }
					if(outStream != null){ outStream.close(); }
				} catch(IOException e1){}
				
				ret = false;
			}	
		}else{
			//Copy from pFileFrom to pFileTo, both are directories.
			if(!pFileTo.exists()){
				pFileTo.mkdir();
			}
			
			// list() returns null when the directory cannot be read, and the loop below would then
			// throw a NullPointerException.
			String[] directoryFiles = pFileFrom.list();
			
			for(String currentFile : directoryFiles){
				File srcFile = new File(pFileFrom, currentFile);
				File destFile = new File(pFileTo, currentFile);
				
				// One failing entry does not stop the copy. The rest are still copied and false is
				// returned at the end.
				if(!cp(srcFile, destFile)){
					ret = false;
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * List files recursively in a directory.
	 *
	 * @param pDirectoryFor the directory to start listing files from
	 * @param pWithExtension only return files with this extension
	 * @return the list of files with the given extension
	 */
	public static List<File> listFiles(File pDirectoryFor, String pWithExtension){
		return listFilesHelper(null, pDirectoryFor, pWithExtension);
	}
	
	/**
	 * List files recursively in a directory.  Helper function for listFiles
	 *
	 * @param pAppendTo the list of files we add the file found by this function onto
	 * @param pDirIn the directory to start listing files from
	 * @param pWithExtension only return files with this extension
	 * @return the list of files with the given extension
	 */
	private static List<File> listFilesHelper(List<File> pAppendTo, File pDirIn, String pWithExtension){
		if(pAppendTo == null){
			pAppendTo = new ArrayList<File>();
		}
		
		if(pDirIn == null){
			return pAppendTo;
		}
		
		// A non-directory is added only when its name ends with the extension, and the empty
		// extension matches every file.
		if(!pDirIn.isDirectory() && pDirIn.getName().endsWith(pWithExtension)){
			pAppendTo.add(pDirIn);
			return pAppendTo;
		}
		
		// listFiles() returns null for plain files, so a non-matching file falls through to here
		// and adds nothing.
		if(pDirIn.listFiles() != null){
			for(File currentFile:pDirIn.listFiles()){
				listFilesHelper(pAppendTo, currentFile, pWithExtension);
			}
		}
		return pAppendTo;
	}
	
	/**
	 * Read a directory into a Vfs; the file names in the Vfs start from the given directory location
	 * as root.
	 */
	public static Vfs readDir(File pCurrentDirectory){
		Vfs ret = new Vfs();
		
		// A jar file is read like a directory: its entries become the files.
		if(pCurrentDirectory.isFile()){
			try(JarFile jar = new JarFile(pCurrentDirectory)){
				for(JarEntry currentEntry:Collections.list(jar.entries())){
					if(!currentEntry.isDirectory()){
						ret.put(currentEntry.getName().intern(), jar.getInputStream(currentEntry).readAllBytes());
					}
				}
			} catch(IOException e){
				e.printStackTrace();
			}
			return ret;
		}
		
		// The empty extension selects every regular file under the tree.
		List<File> fileList = listFiles(pCurrentDirectory,"");
		
		for(File currentFile:fileList){
			// Keys are paths relative to the directory. For example, /base/a/b.txt under /base
			// becomes a/b.txt.
			ret.put(removePrefix(currentFile,pCurrentDirectory).intern(), readFile(currentFile));
		}
		
		return ret;
	}
	
	/**
	 * Read the given file into a byte array.
	 */
	public static byte[] readFile(File fc){
		byte[] ret = null;
		FileLock input_lock = null;
		RandomAccessFile in = null;
		
		if((!fc.isDirectory()) && (fc.exists())){
			try{
				in = new RandomAccessFile(fc,"r");
				// A shared lock is enough for reading, and mode "r" opens read-only files too.
				input_lock = in.getChannel().lock(0L, Long.MAX_VALUE, true);
				
				// The size is cast to int, so the file must fit in an int-sized byte array.
				ret = new byte[(int)fc.length()];
				
				in.readFully(ret);
				
				input_lock.close();
				in.close();
			} catch(Exception e){
				if(input_lock != null){
					try{
						input_lock.close();
					} catch(Exception e1){}
				}
				if(in != null){
					try{
						in.close();
					} catch(Exception e1){}
				}
				
				return null;
			}
		}
		return ret;
	}
	
	/**
	 * Remove the given prefix pBaseDir from pFile
	 */
	public static String removePrefix(File pFile, File pBaseDir){
		String ret = pFile.getAbsolutePath();
		if(!ret.startsWith(pBaseDir.getAbsolutePath())){
			return ret;
		}
		
		// The +1 drops the separator after the base path. This assumes pFile lies strictly below
		// pBaseDir.
		return ret.substring(pBaseDir.getAbsolutePath().length()+1);
	}
	
	/**
	 * Recursively remove all files/sub-directories from the path given.
	 *
	 * @param path Start removing files from this location.
	 */
	public static void rm(File path){
	  if (path.isDirectory()) {
	    File[] c = path.listFiles();

	    // listFiles() can return null for an unreadable directory, and the loop would then throw.
	    for (File file : c)
	      rm(file);
	  }

	  // The children are removed first because delete() only removes empty directories.
	  path.delete();
	}

	/**
	 * Subdir char.
	 */
	public static String subdirCharacter(){
		return "/"; //TODO: Check for OS
	}
	

	public static File tempDir(){
		File baseDir = new File(System.getProperty("java.io.tmpdir"));
		
		//Try to create a directory with a reasonable unique name in the temporary directory.
		for(int i=0;i < 1000;i++){
			// Up to 1000 names of the form timestamp plus random int are tried. Null is returned
			// when none can be created.
			File tempDir = new File(baseDir, System.currentTimeMillis()+""+rnd.nextInt());
			if(tempDir.mkdir()){
				return tempDir;
			}
		}
		
		return null;
	}

	public static File tempFile(String extension){
		try {
			// createTempFile requires a prefix of at least three characters, which the timestamp
			// already provides.
			return File.createTempFile(System.currentTimeMillis()+""+rnd.nextInt(), extension);
		} catch (IOException e) {
			return null;
		}
	}
	
	public static File writeDir(File dir, generic.Vfs files){
		for(String s:files.keySet()){
			File f = new File(dir,s);
			
			File fp = f.getParentFile();
			// mkdirs creates every missing ancestor at once.
			if(!(fp == null) && !fp.exists()){
				fp.mkdirs();
			}
			
			// A null return from writeFile is ignored here.
			writeFile(f,files.get(s));
		}
		
		return dir;
	}
	
	public static File writeFile(File fc, byte[] data){
		RandomAccessFile out = null;
		FileLock output_lock = null;
		try{
			out = new RandomAccessFile(fc,"rw");
			
			output_lock = out.getChannel().lock();
			//Drop any old contents longer than the new data
			out.setLength(0);
			out.write(data);
			
			output_lock.close();
			out.close();
		} catch(Exception e){
			if(out != null){
				try{
					out.close();
					if(output_lock != null){
						output_lock.close();
					}
				} catch(IOException e1){}
			}
			
			return null;
		}
		return fc;
	}
}

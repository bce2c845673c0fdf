package java_interop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.tools.JavaFileObject.Kind;

public class ClassUtils {

	/**
	 * Returns the relative path that the given class would be stored at,
	 * relative to some root.
	 * 
	 * @param className
	 *            A valid Java classname, e.g. mutantpackage.MutantClassName
	 * @return The relative dir, e.g. /mutantpackage
	 */
	public static String classDir(String className) {
		// For "pkg.sub.Name" this yields "/pkg/sub" on Unix; a name without periods yields ""
		// because the last part is always taken as the class.
		String[] parts = className.split("[\\.]");
		String ret = "";

		if (parts == null) {
			return ret;
		}

		if (parts.length > 1) {
			for (int i = 0; i < parts.length - 1; i++) {
				ret += File.separator + parts[i];
			}
		}

		return ret;
	}

	/**
	 * Assuming a full classname including period separated package, returns
	 * just the simple classname.
	 * 
	 * @param fullName
	 *            Full classname, e.g. mutantpackage.MutantClassName
	 * @return Simple class name, e.g. MutantClassName
	 */
	public static String className(String fullName) {
		// A name without periods comes back whole; a name of only periods splits to no parts and
		// is returned unchanged.
		String[] parts = fullName.split("[\\.]");

		if (parts == null || parts.length == 0) {
			return fullName;
		}

		return parts[parts.length - 1];
	}

	/**
	 * Maps "a.b.C" to "a/b/C.java", always with '/' and never File.separator.
	 */
	public static String classNameToURL(String classname) {
		classname = classname.replace('.', '/');
		classname += Kind.SOURCE.extension;
		return classname;
	}

	/**
	 * The result always ends with File.pathSeparator, e.g. "/lib/a.jar:/classes/:" on Unix;
	 * getFile() keeps URL encoding, so a space appears as %20.
	 */
	public static String classPath() {
		// Since Java 9 the application class loader is no URLClassLoader: use java.class.path then.
		if (!(Thread.currentThread().getContextClassLoader() instanceof URLClassLoader)) {
			return System.getProperty("java.class.path") + File.pathSeparator;
		}
		URLClassLoader urlClassLoader = (URLClassLoader) Thread
				.currentThread().getContextClassLoader();
		String ret = "";
		for (URL url : urlClassLoader.getURLs()) {
			ret += url.getFile();
			ret += File.pathSeparator;
		}
		return ret;
	}

	/**
	 * Backslashes are turned into '/' first, so "a\b\C.class" becomes "a.b.C"; replace() removes
	 * every occurrence of the extension, not only the suffix.
	 */
	public static String fileNameToClassname(String filename) {
		filename = filename.replace('\\', '/');// necessary in windows
		filename = filename.replace(kindFor(filename).extension, "");
		filename = filename.replace('/', '.');
		return filename;
	}

	/**
	 * Suffix checks are case-sensitive; anything else is OTHER, whose extension is empty.
	 */
	public static Kind kindFor(String filename) {
		if (filename.endsWith(Kind.SOURCE.extension))
			return Kind.SOURCE;
		if (filename.endsWith(Kind.CLASS.extension))
			return Kind.CLASS;
		if (filename.endsWith(Kind.HTML.extension))
			return Kind.HTML;
		return Kind.OTHER;
	}

	/**
	 * Generates a class loader to load in a Java class specified by classname.
	 * Returns null if the class cannot be loaded.
	 * 
	 * @param dirFrom
	 *            Base directory that class is contained in
	 * @param classname
	 *            Package style name of class
	 * @return Corresponding class, if it was found
	 */
	public static Class<?> loadClass(String dirFrom, String classname) {
		// Any failure, from a bad path to a missing class, yields null rather than an exception.
		// The loader is never closed, so loaded classes stay usable.
		try {
			// Create a new class loader with the directory
			@SuppressWarnings("resource")
			URLClassLoader urlcl = new URLClassLoader(
					new URL[] { (new File(dirFrom)).toURI().toURL() });
			// Load in the class
			return urlcl.loadClass(classname);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Reads one gzip-compressed serialized object in the form objectToFile writes; any failure
	 * prints the trace and returns null.
	 */
	public static Object objectFromFile(File file) {
		try (FileInputStream fileIn = new FileInputStream(file)) {
			GZIPInputStream zipIn = new GZIPInputStream(fileIn);

			ObjectInputStream in = new ObjectInputStream(zipIn);

			Object ret = in.readObject();
			in.close();
			zipIn.close();
			fileIn.close();

			return ret;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Overwrites the file with one gzip-compressed serialized object; closing out first writes the
	 * GZIP trailer. Returns null on failure, possibly leaving a partial file.
	 */
	public static File objectToFile(File file, Object obj) {
		try (OutputStream fileOut = new FileOutputStream(file)) {
			GZIPOutputStream zipOut = new GZIPOutputStream(fileOut);

			ObjectOutputStream out = new ObjectOutputStream(zipOut);
			out.writeObject(obj);
			out.close();
			zipOut.close();
			fileOut.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return file;
	}

}

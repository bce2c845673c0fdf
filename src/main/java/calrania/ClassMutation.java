package calrania;

import fs.FilesystemUtils;

import generic.Tuple;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import java_interop.ClassUtils;

import javax.tools.JavaFileObject.Kind;

import mujava.ClassMutantsGenerator;
import mujava.MutationSystem;
import mujava.TraditionalMutantsGenerator;

import utils.Utils;

// A ClassMutation holds every mutant corresponding to a single class
public class ClassMutation  implements Serializable
{
	private static final long serialVersionUID = 1L;

	// The name of the mutated class
	String className;

	// mutants is what holds all of the generated mutants.  mutants
	// is a list of Tuples, with each tuple's first element
	// containing the path to the mutant the tuple corresponds to and
	// each tuple's second element holding the compiled binary and the
    // source of the mutant
	private final ArrayList<Tuple<String, Tuple<byte[], String>>> mutants = new ArrayList<>();
	
	// Tuple with first element being the source code of the
    // original class and the second element being the compiled
    // binary of the source
	Tuple<String, byte[]> original;

	// Create a ClassMutation instance that will mutate pClassName with
	// the passed mutation operators with pBasePath being the root of
	// the Java file hierarchy. Loads all of the original class's and
	// generated mutants' source and compiled binaries
	public ClassMutation(final File pBasePath, final String pClassName, final Collection<String> pClassOperators, final Collection<String> pTraditionalOperators)
	{
	    final File tempHome;

	    // Create a temporary directory for use in mutation testing
        tempHome = FilesystemUtils.tempDir();

        // Copy the contents of pBasePath into tempHome
        FilesystemUtils.cp(pBasePath, tempHome);

        final File originalClassPath = new File(tempHome, "orig_classes");
        final File mutantClassPath = new File(tempHome, "generated_classes");

		this.className = pClassName;
		
		try
		{
			// Pauses a full second after copying into tempHome and before the MuJava globals are
			// set; the shown code gives no condition for it, so removing or shortening it changes
			// timing only. An interrupt is printed and construction carries on.
			Thread.sleep(1000);
		}
		catch (InterruptedException e1)
		{
			e1.printStackTrace();
		} 

        //Create the directories needed
        originalClassPath.mkdir();
        mutantClassPath.mkdir();

        // The MuJava engine is configured through MutationSystem's globals

		// Set the base directory for the Java code to mutate
        MutationSystem.setJMutationPaths(pBasePath.getAbsolutePath());

        // SRC_PATH points inside the temporary copy, not pBasePath, so mutant generation reads and
        // writes only copied files; setJMutationPaths above still receives pBasePath.
        MutationSystem.SRC_PATH = new File(tempHome, ClassUtils.classDir(pClassName)).getAbsolutePath();
        MutationSystem.MUTANT_PATH = mutantClassPath.getAbsolutePath();
		MutationSystem.MUTANT_HOME = mutantClassPath.getAbsolutePath();
		
		// MutationSystem holds these paths as static globals, so two ClassMutation instances built
		// at once on different threads would overwrite each other's settings.
		MutationSystem.CLASS_NAME = ClassUtils.className(pClassName);
		MutationSystem.DIR_NAME = tempHome.getAbsolutePath();
		MutationSystem.CLASS_PATH = tempHome.getAbsolutePath();
		MutationSystem.ORIGINAL_PATH = originalClassPath.getAbsolutePath();
        // Class, traditional and exception mutants all share generated_classes, so the single
        // listing of .class files below picks up both generator passes.
        MutationSystem.CLASS_MUTANT_PATH = mutantClassPath.getAbsolutePath();
        MutationSystem.TRADITIONAL_MUTANT_PATH = mutantClassPath.getAbsolutePath();
        MutationSystem.EXCEPTION_MUTANT_PATH = mutantClassPath.getAbsolutePath();

		try
		{
		    // Name of the Java source file of the class we want to mutate, relative to SRC_PATH
			final String classFileName = ClassUtils.className(pClassName) + Kind.SOURCE.extension;

			// Loads the class for later use
			ClassUtils.loadClass(MutationSystem.DIR_NAME, pClassName);
			// Types 0, 1, 2 and 6 are rejected below; the switch relies on these numeric codes
			// from MutationSystem.getClassType.
			final int classType = MutationSystem.getClassType(pClassName);

			switch (classType)
			{
			    // We can't mutate interface, abstract, applet, and GUI classes
                case 0:
                case 1:
                case 2:
                case 6:
                    System.out.println(" Cannot mutate interface, abstract, applet or GUI classes.");
                    FilesystemUtils.rm(tempHome);
                    // Returning here leaves original null and mutants empty, so getOriginalSource
                    // and originalCode throw NullPointerException on such an instance.
                    return;
                default:
                    break;
			}

			MutationSystem.recordInheritanceRelation ();

			// Create a Tuple<String, byte[]> which holds the original class source and binary
            final File originalClassSource = new File(MutationSystem.SRC_PATH, classFileName);

            // The binary is expected beside the source with the same base name, found by swapping
            // the .java extension for .class; if either file is missing the exception is caught
            // below and the object is left partly filled.
            original = new Tuple<>(new String
                                    (FilesystemUtils.readFile(originalClassSource), "UTF-8"),
                                   FilesystemUtils.readFile(new File(originalClassSource.toString().replace(Kind.SOURCE.extension, Kind.CLASS.extension))));

			// Generate traditional operator mutants, takes an array
			// of Strings which are traditional mutation operators
            TraditionalMutantsGenerator tmGenEngine = new TraditionalMutantsGenerator(originalClassSource, pTraditionalOperators.toArray(new String[pTraditionalOperators.size()]));
            // Output stays hidden until restoreOutput, which the early returns and the catch
            // below call as well.
            Utils.hideOutput();
			// A failed traditional pass aborts before class operators run and leaves mutants
			// empty.
			if(!tmGenEngine.makeMutants())
			{
                Utils.restoreOutput();
                FilesystemUtils.rm(tempHome);
				return;
			}
            tmGenEngine.compileMutants();
            Utils.restoreOutput();

			// Generate class operator mutants
            ClassMutantsGenerator cmGenEngine = new ClassMutantsGenerator(originalClassSource, pClassOperators.toArray(new String[pClassOperators.size()]));
            Utils.hideOutput();
            if(!cmGenEngine.makeMutants())
			{
                Utils.restoreOutput();
                FilesystemUtils.rm(tempHome);
                return;
			}
            cmGenEngine.compileMutants();
            Utils.restoreOutput();

			final List<File> mutantFiles = FilesystemUtils.listFiles(mutantClassPath, Kind.CLASS.extension);

			// Put all of the mutants into mutants
			for(File f : mutantFiles)
			{
				// Each mutant is keyed by its directory relative to generated_classes, and its
				// source is read from the .java file beside the .class file of the same name.
				mutants.add(new Tuple<>
                                        (FilesystemUtils.removePrefix(f.getParentFile(), mutantClassPath),
                                         new Tuple<>(FilesystemUtils.readFile(f),
                                                     new String(FilesystemUtils.readFile(new File(f.toString().replace(Kind.CLASS.extension, Kind.SOURCE.extension))), "UTF-8"))));
			}
        }
		catch (Exception e)
		{
			// Any failure is printed and the constructor still returns normally, possibly with
			// only some mutants loaded.
			Utils.restoreOutput();
			e.printStackTrace();
		}

        // The temporary tree is deleted on every path through the constructor, so only the
        // in-memory bytes and sources remain.
        FilesystemUtils.rm(tempHome);
	}
	
	// Returns the path to the compiled class file of the original class
	public String classPath()
	{
		// Builds a relative path such as dir/Name.class from the class directory and simple name.
		return ClassUtils.classDir(className) + "/" + ClassUtils.className(className) + Kind.CLASS.extension;
	}
	
	// Return the class name
	public String getClassName()
	{
		return className;
	}
	
	// Return the compiled binary of mutant index pMutantIndex. If there is no such mutant, return null
	public byte[] getMutant(int pMutantIndex)
	{
	    // Only the upper bound is checked; a negative index throws IndexOutOfBoundsException
	    // instead of returning null.
	    if(pMutantIndex >= mutants.size())
        {
            return null;
        }

		return mutants.get(pMutantIndex).y().x();
	}

	// Return the compiled binary of a mutant with the path name of
	// pMutantName. If such a mutant doesn't exist, return null.
	public byte[] getMutant(final String pMutantName)
	{
		// Linear search by exact path; with duplicate paths the first match wins.
		for(int currentMutantIndex = 0; currentMutantIndex < mutants.size(); currentMutantIndex++)
		{
			if(mutants.get(currentMutantIndex).x().compareTo(pMutantName) == 0)
			{
				return this.getMutant(currentMutantIndex);
			}
		}
		
		return null;
	}
	
	// Return the contents of the original class source file
	public String getOriginalSource()
	{
		return original.x();
	}
	
	// Return the number of mutants for this ClassMutation
	public int getSize()
	{
		return this.mutants.size();
	}

	// Return the source code that corresponds to mutant index pSourceIndex. If there is no such mutant, return null
	public String getSource(int pSourceIndex)
	{
		if(pSourceIndex >= mutants.size())
        {
            return null;
        }

		return mutants.get(pSourceIndex).y().y();
	}

	// Return the source code that corresponds to mutant path name
	// pMutantName. If such a mutant doesn't exist, return null.
	public String getSource(final String pMutantName)
	{
		for(int mutantIndex = 0; mutantIndex < mutants.size(); mutantIndex++)
		{
			if(mutants.get(mutantIndex).x().compareTo(pMutantName) == 0)
			{
				return this.getSource(mutantIndex);
			}
		}

		return null;
	}

	// Return the path name of the mutant corresponding to index
    // pMutantIndex. If there is no mutant with the corresponding
    // index, null is returned.
	public String mutantName(int pMutantIndex)
	{
        if(pMutantIndex >= mutants.size())
        {
            return null;
        }

		return mutants.get(pMutantIndex).x();
	}

	// Return the compiled binary of the original class
	public byte[] originalCode()
	{
		return original.y();
	}
	
	// Dispose of a mutant at a particular index
	public void removeMutant(int pIndex)
	{
	    // Removing shifts every later mutant down one index, so indices held by callers become
	    // stale.
	    mutants.remove(pIndex);
    }
	
	// Update the binary that corresponds to mutant index pIndexFor
	public void setBinary(int pIndexFor, byte[] pData)
	{
		final Tuple<String, Tuple<byte[], String>> currentData = mutants.get(pIndexFor);
		// Tuples are rebuilt rather than mutated, keeping the path and the other half of the pair
		// unchanged.
		mutants.set(pIndexFor, new Tuple<>(currentData.x(), new Tuple<>(pData, currentData.y().y())));
	}

	// Update the source that corresponds to mutant index pIndexFor
	public void setSource(int pIndexFor, String pSourceCode)
	{
		final Tuple<String, Tuple<byte[], String>> currentData = mutants.get(pIndexFor);
		mutants.set(pIndexFor, new Tuple<>(currentData.x(), new Tuple<>(currentData.y().x(), pSourceCode)));
	}
}

/*
 * Finds the task jars in the configured library directories and keeps one Library entry per jar,
 * holding its file name and absolute path. getLibraries scans each directory from
 * RapidDeployFileServices.getLibDirs, keeps the .jar files that isTaskJarFile accepts, and adds
 * them through addLibrary. The removeLibrary methods drop a matching entry from the list and then
 * delete the jar from disk.
 */
package com.jalvilia.rapiddeploy.domain.task;

import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;
import com.jalvilia.rapiddeploy.utilities.io.FileListFilter;
import com.jalvilia.rapiddeploy.utilities.io.FileServices;
import com.jalvilia.rapiddeploy.utilities.io.RapidDeployFileServices;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This class holds information about the libraries used by the orchestrator.
 */
public class Libraries implements Serializable
{
    private static final long        serialVersionUID = 6416547381262418960L;
    private List<Library> library;

    public List<Library> getLibrary()
    {
        // The list is created on first access, so callers always get a live, non-null list that
        // they can add to directly.
        if (library == null)
        {
            library = new ArrayList<Library>();
        }
        return library;
    }
    
    /**
     * Iterates over all the jars in the lib directories and returns the list of
     * task jars
     */
    public static Libraries getLibraries() throws IOException
    {
        Libraries libraries = new Libraries();
        
        for (String libDir : RapidDeployFileServices.getLibDirs())
        {
            Collection<File> jarFiles = FileServices.listFiles(new File(libDir), new FileListFilter(
                    ".jar"), false);

            if (!jarFiles.isEmpty())
            {
                for (File jarFile : jarFiles)
                {
                    if (RapidDeployFileServices.isTaskJarFile(jarFile))
                    {
                        // Entries are not checked for duplicates, so the same path added twice
                        // appears twice.
                        libraries.addLibrary(jarFile);
                    }
                }
            }

        }

        return libraries;
    }

    public void addLibrary(File libraryFile)
    {
        Library lib = new Library();
        // Only the name and absolute path are stored; the jar's classes are read later, when
        // Library asks for them.
        lib.setFileName(libraryFile.getName());
        lib.setAbsolutePath(libraryFile.getAbsolutePath());
        getLibrary().add(lib);
    }

    public boolean removeLibrary(Library library)
    {
        // Matching is done by absolute path, so any Library with the same path counts, not just
        // this exact instance.
        return this.removeLibrary(new File(library.getAbsolutePath()));
    }

    public boolean removeLibrary(File libraryFile)
    {
        Iterator<Library> iterator = getLibrary().iterator();
        while (iterator.hasNext())
        {
            Library library = iterator.next();
            // Only the first entry with a matching path is removed.
            if (library.getAbsolutePath().equals(libraryFile.getAbsolutePath())) {
                iterator.remove();
                break;
            }
        }
        // The file is deleted even when no entry matched, and the result reports only whether the
        // delete succeeded, not whether an entry was removed.
        return libraryFile.delete();
    }
    
    @Override
    public String toString()
    {
        try
        {
            return BeanAuditer.toText(this);
        }
        catch (Exception exception)
        {
            // If the bean dump fails, the default Object text is used instead.
            return super.toString();
        }
    }


}

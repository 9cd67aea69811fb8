package jaldenia.j2mesafemod;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public final class FilePath
{
	private String path;
	  
	private boolean directory;
	  
	/**
	 * This value is 1; shifted left by one it gives 2, which steps back over a trailing slash to
	 * the last name character.
	 */
	private static final int separatorLength = "/".length();
	  
	private int length;
	  
	public FilePath(final String path) {
	    if (path.length() == 0) {
	      throw new IllegalArgumentException();
	    }
	    this.path = path;
	    this.length = path.length();
	    if (path.endsWith("/")) {
	      this.directory = true;
	    } else {
	      this.directory = false;
	    }
	}
	  
	public static FilePath root() {
	    return new FilePath("//");
	}
	  
	public final String toString() {
	    return this.path;
	}
	  
	public final boolean isRoot() {
	    return this.path.equals("//");
	}
	  
	/**
	 * Example: "/E:/Docs/" has length 9, so the scan starts at 7 and stops at the slash at 3,
	 * giving "/E:/". The scan stops above index 0, so "/E:/" finds no slash and returns the root.
	 */
	public final FilePath parent() {
	    int start;
	    if (this.isRoot()) {
	      return null;
	    }
	    start = this.directory ? (this.length - (FilePath.separatorLength << 1)) : (this.length - FilePath.separatorLength);
	    int i = start;
	    while (i > 0) {
	      if (this.path.substring(i, i + FilePath.separatorLength).equals("/")) {
	        return new FilePath(this.path.substring(0, i + FilePath.separatorLength));
	      }
	      --i;
	    }
	    return FilePath.root();
	}
	  
	/**
	 * Example: "/E:/Docs/" gives "Docs" and "/E:/" gives "E:", taking the text after the slash
	 * found at 3 or 0 up to the trailing slash.
	 */
	public final String name() {
	    if (this.isRoot()) {
	      return "/";
	    }
	    int from = this.directory ? (this.length - (FilePath.separatorLength << 1)) : (this.length - FilePath.separatorLength);
	    int i = from;
	    while (i >= 0) {
	      if (this.path.substring(i, i + FilePath.separatorLength).equals("/")) {
	        return this.path.substring(i + FilePath.separatorLength, this.directory ? (this.length - FilePath.separatorLength) : this.length);
	      }
	      --i;
	    }
	    return this.path.substring(0, from);
	}
	  
	public final void listChildren(final Vector dirVect, final Vector fileVect) throws IOException
	{
	    if (!this.directory) {
	      throw new IOException();
	    }
	    dirVect.removeAllElements();
	    fileVect.removeAllElements();
	    if (this.isRoot()) {
	      // Root names from the registry end in a slash, so "E:/" becomes "/E:/" and is treated as
	      // a folder.
	      for (Enumeration enumeration = FileSystemRegistry.listRoots(); enumeration.hasMoreElements();) {
	        String root = (String)enumeration.nextElement();
	        dirVect.addElement(new FilePath("/" + root));
	      }
	    } else {
	      // Entry names ending in "/" are subfolders; each child path appends the name to this
	      // folder's path.
	      FileConnection connection = (FileConnection)Connector.open("file://" + this.path);
	      try {
	        for (Enumeration enumeration = connection.list(); enumeration.hasMoreElements();) {
	          String name = (String)enumeration.nextElement();
	          if (name.endsWith("/")) {
	            dirVect.addElement(new FilePath(this.path + name));
	          } else {
	            fileVect.addElement(new FilePath(this.path + name));
	          }
	        }
	      } finally {
	        connection.close();
	      }        
	    }
	    sortByName(dirVect);
	    sortByName(fileVect);
	}
	
	/**
	 * Selection sort by name(), ascending by String.compareTo. p1 holds the element at i and p2
	 * the smallest found so far, and the two are swapped at the end of each pass.
	 */
	private static void sortByName(final Vector v) {
		final int n = v.size();
	    for (int i = 0; i < n - 1; ++i) {
	        int min = i;
	        FilePath p1 = (FilePath)v.elementAt(i);
	        FilePath p2 = (FilePath)v.elementAt(min);
	        for (int j = i + 1; j < n; ++j) {
	            final FilePath path = (FilePath)v.elementAt(j);
	            if (path.name().compareTo(p2.name()) < 0) {
	              min = j;
	              p2 = path;
	            }
	        }
	        if (min != i) {
	            v.setElementAt(p2, i);
	            v.setElementAt(p1, min);
	        } 
	    } 
	}
}

/*
 * Lets the user walk the file system in a List, with folders listed before files, and hands the
 * chosen file path back to a ResultTarget. reload fills dirs and files from currentPath and
 * appends their names in that order. A list index below dirCount is therefore a folder, and the
 * rest are files offset by dirCount. When the browser is built as editable, one shared TextBox
 * takes the name of a new file or folder, and creatingFile records which was asked for. Errors are
 * shown in one reused Alert that returns either to the target's screen or to the browser.
 */
package jaldenia.j2mesafemod;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class FileBrowser implements CommandListener
{
	private ResultTarget target;
	
	private J2MESafe midlet;
	
	private List fileList;
	
	private Command okCommand,
					cancelCommand,
					upCommand,
					newFileCommand,
					newFolderCommand;
	
	private Vector dirs, files;
	
	private FilePath currentPath;
	
	/**
	 * Counts from the last reload; commandAction relies on them to map list indexes back to the
	 * two vectors.
	 */
	private int dirCount, fileCount;
	
	private Image dirIcon, fileIcon;
	
	private Alert errorAlert;
	
	/**
	 * Stays null when the browser is not editable, because the create commands are then never
	 * added.
	 */
	private TextBox nameBox = null;
	
	/**
	 * Set just before nameBox is shown: true for a new file, false for a new folder.
	 */
	private boolean creatingFile;
	
	public FileBrowser(ResultTarget target, J2MESafe midlet, boolean editable)
	{
		this.target = target;
		this.midlet = midlet;
		this.fileList = new List("", List.IMPLICIT);
		okCommand = new Command("ОК", Command.OK, 10);
		this.cancelCommand = new Command("Отмена", Command.CANCEL, 20);
		this.upCommand = new Command("Вверх", Command.SCREEN, 20);
		this.newFileCommand = new Command("Создать файл", Command.SCREEN, 30);
		this.newFolderCommand = new Command("Создать папку", Command.SCREEN, 40);	
		this.fileList.addCommand(this.okCommand);
		this.fileList.addCommand(this.cancelCommand);
		this.fileList.addCommand(this.upCommand);
		if(editable)
		{
		    this.fileList.addCommand(this.newFileCommand);
		    this.fileList.addCommand(this.newFolderCommand);
		    this.nameBox = new TextBox("", "", 50, TextField.NON_PREDICTIVE);
		    this.nameBox.addCommand(this.okCommand);
		    this.nameBox.addCommand(this.cancelCommand);
		    this.nameBox.setCommandListener(this);
		}			
		this.fileList.setSelectCommand(this.okCommand);
		this.fileList.setCommandListener(this);
		this.errorAlert = new Alert("Ошибка", "", null, AlertType.ERROR);
		this.errorAlert.addCommand(new Command("ОК", Command.OK, 1));
		this.errorAlert.setTimeout(Alert.FOREVER);
		// Starts at the virtual root, which lists the file system roots. A failure here shows an
		// error that then falls back to the target's screen.
		try {
			this.currentPath = FilePath.root();
			this.dirIcon = Image.createImage("/dir.png");
			this.fileIcon = Image.createImage("/file.png");
			this.reload();
		} catch (Exception ex) {
			this.showError("Ошибка инициализации обозревателя файлов");
		}
	}
	
	public final void show() {
		this.midlet.getDisplay().setCurrent(this.fileList);
	}
	
	/**
	 * Once the alert is dismissed, the display goes to the target's screen, not back to the
	 * browser.
	 */
	private void showError(final String string) {
		this.errorAlert.setString(string);
		this.midlet.getDisplay().setCurrent(this.errorAlert, this.target.getScreen());
	}
	
	private void reload()
	{
	    this.fileList.setTitle(this.currentPath.name());
		this.fileList.deleteAll();
		// Fresh vectors are made on each reload, so when a listing fails the list shows whatever
		// listChildren gathered before it threw.
		this.dirs = new Vector();
		this.files = new Vector();
	    try
	    {
	    	this.currentPath.listChildren(this.dirs, this.files);
	    }
	    catch (Exception ex)
	    {
	    	this.showError("Ошибка в работе обозревателя файлов");
	    }
	    this.dirCount = this.dirs.size();
	    for (int i = 0; i < dirCount; i++)
	    {
	        this.fileList.append(((FilePath) this.dirs.elementAt(i)).name(), this.dirIcon);
	    }
	    this.fileCount = this.files.size();
	    for (int i = 0; i < fileCount; i++)
	    {
	        this.fileList.append(((FilePath) this.files.elementAt(i)).name(), this.fileIcon);
	    }
	}
	  
	public final void commandAction(final Command command, final Displayable displayable)
	{
	    int index;
	    if (displayable == this.fileList)
	    {
	    	if (command == this.okCommand)
	    	{
	    		// Example: with 2 folders listed, index 3 maps to files[1].
	    		index = this.fileList.getSelectedIndex();
	    		if (index < 0) return;
	    		if (index >= this.dirCount)
	    		{
	    			index -= this.dirCount;
	    			final FilePath p = (FilePath) this.files.elementAt(index);
	    			// A file is chosen by handing its full path string to the target; no file
	    			// connection is opened here.
	    			this.target.setText(p.toString());
	    			this.midlet.getDisplay().setCurrent(this.target.getScreen());
	    			return;
	    		}
	    		this.currentPath = (FilePath) this.dirs.elementAt(index);
	    		this.reload();
	    	} else if (command == this.cancelCommand) {
	    		this.midlet.getDisplay().setCurrent(this.target.getScreen());
	    	} else if (command == this.upCommand) {
	    		// At the root, parent() would return null, so the command is ignored there.
	    		if (!this.currentPath.isRoot()) {
	    			this.currentPath = this.currentPath.parent();
	    			this.reload();
	    		}
	    	} else if (command == this.newFileCommand) {
	    		this.creatingFile = true;
	    		this.midlet.getDisplay().setCurrent(this.nameBox);
	    	} else if (command == this.newFolderCommand) {
	    		this.creatingFile = false;
	    		this.midlet.getDisplay().setCurrent(this.nameBox);
	    	}
	    } else if (displayable == this.nameBox) {
	    	if (command == this.okCommand) {
	    		String name = this.nameBox.getString();
	    		// An empty name is ignored and the text box stays on screen.
	    		if (name.length() == 0) return;
	    		// refuse names already used by a file or folder in the current folder
				boolean exists = false;
	    		final Enumeration enumer = this.files.elements();
	    		while (enumer.hasMoreElements()) {
	    			if (((FilePath)enumer.nextElement()).name().equals(name)) {
	    				exists = true;
	    				break;
	    			}
	    		}
	    		if (!exists) {
	    			for (final Enumeration enumer2 = this.dirs.elements(); enumer2.hasMoreElements();) {
	    				if (((FilePath)enumer2.nextElement()).name().equals(name)) {
	    					exists = true;
	    					break;
	    				}
	    			}
	    		}
	    		if (exists) {
	    			this.errorAlert.setString("Файл или папка с таким именем существует в текущей папке");
	    			this.midlet.getDisplay().setCurrent(this.errorAlert, this.nameBox);
	    			return;
	    		}
	    		if (this.creatingFile) {
	    			// No file is created here; the target only receives the folder path plus the
	    			// typed name, so "/E:/Docs/" and "a.txt" give "/E:/Docs/a.txt".
	    			this.target.setText(this.currentPath.toString() + this.nameBox.getString());
	    			this.midlet.getDisplay().setCurrent(this.target.getScreen());
	    		} else {
	    			try {
	    				final String folderName = this.currentPath.toString() + name;
	    				final FileConnection connection = (FileConnection)Connector.open("file://" + folderName);
	    				try {
	    					connection.mkdir();
	    				}
	    				finally {
	    					connection.close();
	    				}
	    				// The trailing slash marks the new path as a folder, so the browser moves
	    				// into it and lists its contents.
	    				this.currentPath = new FilePath(folderName + "/");
	    				this.reload();
	    				this.midlet.getDisplay().setCurrent(this.fileList);
	    			} catch (Exception ex) {
	    				this.errorAlert.setString("Ошибка при создании папки. Возможно, недопустимое имя");
	    				this.midlet.getDisplay().setCurrent(this.errorAlert, this.fileList);
	    			}
	    		}
	    	} else if (command == this.cancelCommand) {
	    		this.midlet.getDisplay().setCurrent(this.fileList);
	    	}
	    }
	  }
}

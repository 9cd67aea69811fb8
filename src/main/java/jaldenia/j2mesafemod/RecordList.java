/*
 * Shows the labels of the stored records as the main list and routes its commands. Open edits the
 * selected record's value on a text screen and delete removes it; the others open the new-record,
 * backup and about screens or end the app. The list keeps the store's order, so a list index maps
 * to the store's record at the same index.
 */
package jaldenia.j2mesafemod;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class RecordList extends List implements CommandListener, ResultTarget {

	private J2MESafe safe;
	/**
	 * Record last opened. setText writes into it, so it must be set by the open command before the
	 * edit screen reports back.
	 */
	private BackupRecord editedEntry;

	private Command openCommand = new Command("Открыть",Command.ITEM,1);
	private Command newCommand = new Command("Новая запись",Command.SCREEN,2);
	private Command deleteCommand = new Command("Удалить",Command.ITEM,3);
	private Command backupCommand = new Command("Бэкап",Command.SCREEN,4);
	private Command aboutCommand = new Command("О программе",Command.SCREEN,5);
	private Command exitCommand = new Command("Выход",Command.EXIT,6);

	public RecordList(J2MESafe safe) {
		super("Записи",List.IMPLICIT);
		this.safe=safe;
		addCommand(openCommand);
		addCommand(newCommand);
		addCommand(deleteCommand);
		addCommand(backupCommand);
		addCommand(aboutCommand);
		addCommand(exitCommand);
		setSelectCommand(openCommand);
		setCommandListener(this);
	}

	public final void refresh() {
		// Sorting the store first keeps the store's vector in the same order as the rebuilt list,
		// which selected relies on.
		safe.store.sortEntries();
		deleteAll();
		Vector records=safe.store.getRecords();
		for(int i=0; i<records.size(); i++) {
			append(((BackupRecord)records.elementAt(i)).key,null);
		}
	}

	private BackupRecord selected() {
		int index=getSelectedIndex();
		// getSelectedIndex gives -1 on an empty list, so nothing is selected.
		return index<0 ? null : (BackupRecord)safe.store.getRecords().elementAt(index);
	}

	public final void commandAction(Command c, Displayable d) {
		if(c==openCommand) {
			editedEntry=selected();
			if(editedEntry==null) return;
			safe.getDisplay().setCurrent(new TextEditForm(safe,editedEntry.key,editedEntry.value,this));
		} else if(c==newCommand) {
			safe.getDisplay().setCurrent(new NewRecordForm(safe));
		} else if(c==deleteCommand) {
			BackupRecord entry=selected();
			if(entry==null) return;
			safe.store.deleteEntry(entry);
			refresh();
		} else if(c==backupCommand) {
			safe.getDisplay().setCurrent(new BackupForm(safe));
		} else if(c==aboutCommand) {
			safe.getDisplay().setCurrent(new AboutForm(safe));
		} else if(c==exitCommand) {
			safe.notifyDestroyed();
		}
	}

	public final Displayable getScreen() {
		return this;
	}

	public final void setText(String text) {
		editedEntry.value=text;
		safe.store.saveEntry(editedEntry);
	}
}

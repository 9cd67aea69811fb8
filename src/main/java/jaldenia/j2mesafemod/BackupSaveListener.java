/*
 * Runs the backup screen's commands. Save exports the store with the current key to a file URL
 * built from the typed path, Back returns to the backup form, and Browse opens a file browser
 * given a target that wraps this listener. After each save attempt, successful or not, the typed
 * path is remembered in a record store.
 */
package jaldenia.j2mesafemod;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

final class BackupSaveListener implements CommandListener {
	private final BackupForm backupForm;
	private final Command saveCommand;
	final TextBox pathBox;
	private final Command backCommand;
	private final Command browseCommand;

	BackupSaveListener(BackupForm backupForm, Command saveCommand,
			TextBox pathBox, Command backCommand, Command browseCommand) {
		this.backupForm=backupForm;
		this.saveCommand=saveCommand;
		this.pathBox=pathBox;
		this.backCommand=backCommand;
		this.browseCommand=browseCommand;
	}

	public final void commandAction(Command com, Displayable d) {
		if(com==this.saveCommand) {
			String pathName=pathBox.getString();
			// An empty path does nothing: no export, no alert, and the remembered path stays
			// unchanged.
			if(pathName.length()==0) return;
			String url="file://"+pathName;
			try {
				byte[] keyCopy=this.backupForm.safe.storage.key;
				this.backupForm.safe.store.exportBackup(url,keyCopy);
				Alert successAlert = new Alert("Важная информация","Бэкап успешно сохранен",null,AlertType.INFO);
				successAlert.addCommand(this.saveCommand);
				// Passing the backup form as the next screen makes the display return to it once
				// the alert is dismissed; the error alert below stays up until the user dismisses
				// it.
				this.backupForm.safe.getDisplay().setCurrent(
						successAlert,this.backupForm);
			} catch(Exception e) {
				Alert errorAlert = new Alert("Ошибка","Ошибка при сохранении бэкапа",null,AlertType.ERROR);
				errorAlert.addCommand(this.saveCommand);
				errorAlert.setTimeout(Alert.FOREVER);
				this.backupForm.safe.getDisplay().setCurrent(errorAlert,this.backupForm);
			}
			// remember the last used backup path
			try {
				// The enumeration and store are released in finally blocks even when writing
				// fails, and any failure here is swallowed, so remembering the path never changes
				// the result already shown.
				RecordStore rs=RecordStore.openRecordStore("j2mesafe.backuppath",true);
				try {
					RecordEnumeration e=rs.enumerateRecords(null,null,false);
					try {
						ByteArrayOutputStream baos=new ByteArrayOutputStream();
						DataOutputStream dos=new DataOutputStream(baos);
						try {
							dos.writeUTF(pathName);
						} finally {
							dos.close();
						}
						byte[] data=baos.toByteArray();
						// Only the first record is rewritten, so the store keeps a single path
						// instead of growing on every save.
						if(e.hasNextElement()) {
							rs.setRecord(e.nextRecordId(),data,0,data.length);
						} else {
							rs.addRecord(data,0,data.length);
						}
					} finally {
						e.destroy();
					}
				} finally {
					rs.closeRecordStore();
				}
			} catch(Exception e) {
			}
		} else if(com==this.backCommand) {
			this.backupForm.safe.getDisplay().setCurrent(this.backupForm);
		} else if(com==this.browseCommand) {
			PathBoxTarget target = new PathBoxTarget(this);
			FileBrowser fb = new FileBrowser(target,this.backupForm.safe,true);
			fb.show();
		}
	}

}

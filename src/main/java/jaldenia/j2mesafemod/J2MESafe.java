/*
 * Builds the app's shared parts once in the constructor and picks the first screen on start. That
 * screen is the password setup form when no password digest is saved, and a password prompt
 * otherwise.
 */
package jaldenia.j2mesafemod;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class J2MESafe extends MIDlet {

	PasswordCipher cipher;
	DataStore store;
	PasswordStorage storage;
	RecordList mainForm;
	PasswordSetupForm loginForm;
	ResetPasswordForm resetScreen;

	public J2MESafe() {
		cipher=new PasswordCipher();
		// The cipher is made first because the data store is given it.
		store=new DataStore(cipher);
		storage=new PasswordStorage();
		mainForm=new RecordList(this);
		loginForm=new PasswordSetupForm(this);
		resetScreen=new ResetPasswordForm(this);
	}

	public final Display getDisplay() {
		return Display.getDisplay(this);
	}

	protected void startApp() {
		if(storage.key==null) {
			getDisplay().setCurrent(loginForm);
		} else {
			getDisplay().setCurrent(new PasswordScreen(this));
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}

/*
 * Base for the screen tests. Each test wipes a private home folder, starts the MIDlet headless in
 * MicroEmulator with file-backed record stores, and drives it by typing into form fields and
 * invoking commands by label. Starting again reuses the same home, so stored records survive as
 * they would across a restart.
 */
package jaldenia.j2mesafemod;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts J2MESafe headless in MicroEmulator, in a home folder of the tests' own, and presses its commands. */
public abstract class PhoneTest {
	static final File HOME = new File("target/phone-home").getAbsoluteFile();

	static J2MESafe safe;

	@Before
	public void wipeHome() {
		// user.home is set to HOME so the emulator keeps its record stores and file system there.
		delete(HOME);
		System.setProperty("user.home", HOME.getPath());
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) delete(children[i]);
		f.delete();
	}

	J2MESafe start() {
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", J2MESafe.class.getName()});
		// Kept static so the helpers act on the MIDlet started last.
		return safe = (J2MESafe) MIDletBridge.getCurrentMIDlet();
	}

	/** Starts the app and sets the password through the password setup form. */
	void startWithPassword(String password) throws Exception {
		start();
		type(1, password);
		type(2, password);
		press("Сохранить");
	}

	/** Starts the app again and logs in. */
	void restartAndLogin(String password) throws Exception {
		start();
		type(0, password);
		press("Войти");
	}

	/** Adds a note from the list of notes through NewRecordForm. */
	void addNote(String label, String text) throws Exception {
		press("Новая запись");
		type(0, label);
		type(1, text);
		press("Сохранить");
	}

	/** The labels that the list of notes shows, in its order. */
	String labels() throws InterruptedException {
		List list = (List) screen();
		StringBuilder all = new StringBuilder();
		// Labels are joined with commas, e.g. "a,b,c"; an empty list gives "".
		for (int i = 0; i < list.size(); i++) all.append(i == 0 ? "" : ",").append(list.getString(i));
		return all.toString();
	}

	Displayable screen() throws InterruptedException {
		CountDownLatch handled = new CountDownLatch(1);
		// Waits until the display has run everything queued before this, so getCurrent sees the
		// latest setCurrent. The test fails after ten seconds.
		safe.getDisplay().callSerially(handled::countDown);
		assertTrue(handled.await(10, TimeUnit.SECONDS));
		return safe.getDisplay().getCurrent();
	}

	void type(int item, String text) throws InterruptedException {
		((TextField) ((Form) screen()).get(item)).setString(text);
	}

	String text(int item) throws InterruptedException {
		return ((TextField) ((Form) screen()).get(item)).getString();
	}

	String alertText() throws InterruptedException {
		return ((Alert) screen()).getString();
	}

	void press(String label) throws Exception {
		Displayable d = screen();
		// The Displayable's commands and listener are read through its private MicroEmulator
		// methods. The first command with the label is sent to the listener on this thread.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		commands.setAccessible(true);
		listener.setAccessible(true);
		Vector all = (Vector) commands.invoke(d);
		for (int i = 0; i < all.size(); i++) {
			Command c = (Command) all.elementAt(i);
			if (c.getLabel().equals(label)) {
				((CommandListener) listener.invoke(d)).commandAction(c, d);
				return;
			}
		}
		// A missing label fails with AssertionError.
		throw new AssertionError("no command " + label + " on " + d);
	}
}

/*
 * Tests the start flow: setting a first password, logging in after a restart, resetting the
 * password and exiting. It also checks the cipher round trip with its own password and with
 * another one.
 */
package jaldenia.j2mesafemod;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest extends PhoneTest {

	@Test
	public void firstStartSetsPassword() throws Exception {
		start();
		assertSame(safe.loginForm, screen());
		type(1, "123456");
		type(2, "654321");
		press("Сохранить");
		// Mismatched entries and a 5-character password are refused; 6 characters are accepted.
		assertEquals("Введенные пароли не совпадают", alertText());
		press("ОК");
		type(1, "12345");
		type(2, "12345");
		press("Сохранить");
		assertEquals("Слишком короткий пароль", alertText());
		press("ОК");
		type(1, "123456");
		type(2, "123456");
		press("Сохранить");
		assertSame(safe.mainForm, screen());
		assertEquals(0, safe.mainForm.size());
	}

	@Test
	public void restartAsksForSavedPassword() throws Exception {
		startWithPassword("123456");
		start();
		// With a digest saved, a new start asks for the password instead.
		assertTrue(screen() instanceof PasswordScreen);
		type(0, "654321");
		press("Войти");
		assertEquals("Неверный пароль", alertText());
		press("ОК");
		type(0, "123456");
		press("Войти");
		assertSame(safe.mainForm, screen());
	}

	@Test
	public void resetDeletesNotesAndAsksForNewPassword() throws Exception {
		startWithPassword("123456");
		// A record is added directly to the store so the reset has one to delete.
		safe.store.createEntry("a", "secret");
		start();
		press("Сброс пароля");
		assertSame(safe.resetScreen, screen());
		press("Да");
		assertSame(safe.loginForm, screen());
		// Reset leaves the data store empty and the app back on first-start setup, even after a
		// restart.
		assertEquals(0, RecordStore.openRecordStore("j2mesafe.data", true).getNumRecords());
		start();
		assertSame(safe.loginForm, screen());
	}

	@Test
	public void exitLeavesTheApp() throws Exception {
		start();
		press("Выход");
		assertNotSame(safe, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void cipherReadsBackOnlyWithItsPassword() {
		PasswordCipher cipher = new PasswordCipher();
		cipher.initKey("123456");
		byte[] plain = new BackupRecord("label", "text").toBytes();
		byte[] sealed = cipher.encrypt(plain);
		assertFalse(new String(sealed).contains("label"));
		assertEquals("text", new BackupRecord(1, cipher.decrypt(sealed)).value);
		PasswordCipher other = new PasswordCipher();
		other.initKey("654321");
		byte[] read = other.decrypt(sealed);
		// The other key may give null or bytes without the label.
		assertTrue(read == null || !new String(read).contains("label"));
	}
}

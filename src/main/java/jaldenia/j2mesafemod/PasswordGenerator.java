/*
 * Builds random passwords of a fixed length from up to four character classes chosen by bit flags:
 * lowercase, uppercase, digits and a symbol charset. generate first gives symbols a random share
 * of the length, then gives digits a share of what remains. The rest goes to letters, or back to
 * digits and symbols when no letter class is on. It then fills an array class by class and
 * shuffles it. All randomness comes from the one SeededRandom the generator creates.
 */
package jaldenia.j2mesafemod;

public final class PasswordGenerator {

    /**
     * Default symbol charset; the charset field starts out referring to this same public,
     * non-final array.
     */
    public static char[] SYMBOLS = {'.', ',', '!', '?', '/', '-', '+', '=', '_', '@', '#', '$', '%', '^', '&', '*',};

    /**
     * Bit flags combined with |; the constructor accepts any non-empty combination, i.e. values 1
     * to 15.
     */
    public static final int USE_LOWERCASE = 0x01;
    public static final int USE_UPPERCASE = 0x02;
    public static final int USE_NUMBERS = 0x04;
    public static final int USE_SYMBOLS = 0x08;

    private char[] charset = SYMBOLS;
    /**
     * Cached length used as the modulus in getSymbol; the three-argument constructor resets it
     * along with charset.
     */
    private int charsetLength = charset.length;
    private int flags;
    private int length;
    private SeededRandom random;

    /**
     * Rejects flags outside 1..15 and lengths under 5. The minimum of 5 makes length / 5 at least
     * 1, so a password using symbols always gets at least one symbol.
     */
    public PasswordGenerator(int flags, int length) {
        if (flags <= 0 || flags > 15) {
            throw new IllegalArgumentException();
        }

        if (length < 5) {
            throw new IllegalArgumentException();
        }

        this.flags = flags;
        this.length = length;
        this.random = new SeededRandom();
    }

    /**
     * An empty charset is accepted only with the symbol flag off, since getSymbol takes its index
     * modulo charsetLength and is called only when symbols are counted.
     */
    public PasswordGenerator(int flags, int length, char[] charset) {
        this(flags, length);

        this.charset = charset;
        this.charsetLength = charset.length;

        if (charsetLength == 0 && (flags & USE_SYMBOLS) != 0) {
            throw new IllegalArgumentException();
        }
    }

    public final String generate() {
        final int flags = this.flags;
        final boolean useLowercase = (flags & USE_LOWERCASE) != 0;
        final boolean useUppercase = (flags & USE_UPPERCASE) != 0;
        final boolean useNumbers = (flags & USE_NUMBERS) != 0;
        final boolean useSymbols = (flags & USE_SYMBOLS) != 0;

        int lowercase = 0;
        int uppercase = 0;
        int numbers = 0;
        int symbols = 0;

        // free counts positions not yet given to a class. Every branch below hands all of it out,
        // so the four counts always sum to length and fill result exactly.
        int free = this.length;

        if (useSymbols) {
            // Symbols take a fifth to a third of the length, e.g. length 10 gives randomInRange(2,
            // 3).
            symbols = randomInRange((free / 5), (free / 3));
            free -= symbols;
        }

        // Digits take a fifth to a third of what remains, raised to at least 1. With length 10 and
        // 3 symbols, free 7 gives 1 or 2 digits.
        if (free > 0 && useNumbers) {
            int min = (free / 5);
            int max = (free / 3);

            if (min <= 0) {
                min = 1;
            }

            if (max <= 0) {
                max = 1;
            }

            numbers = randomInRange(min, max);
            free -= numbers;
        }

        if (useLowercase & useUppercase) {
            // With one position left and both letter cases on, the parity of nextInt picks which
            // case gets it.
            if (free == 1) {
                lowercase = ((random.nextInt() % 2) == 0 ? 1 : 0);
                uppercase = (lowercase == 0 ? 1 : 0);
            } else if (free > 1) {
                // Otherwise each case gets at least one position: for free 5, lowercase gets 1..4
                // and uppercase gets the rest.
                lowercase = randomInRange(1, (free - 1));
                uppercase = free - lowercase;
            }
        } else if (useLowercase) {
            lowercase = free;
        } else if (useUppercase) {
            uppercase = free;
        } else if (useNumbers && useSymbols) {
            if (free == 1) {
                int flag = (random.nextInt() % 2) == 0 ? 1 : 0;
                numbers += flag;
                symbols += (flag == 0 ? 1 : 0);
            } else if (free > 1) {
                int set = randomInRange(1, (free - 1));
                numbers += set;
                symbols += free - set;
            }
        } else if (useNumbers) {
            numbers += free;
        } else if (useSymbols) {
            symbols += free;
        }

        final char[] result = new char[this.length];

        int i = 0;

        if (lowercase != 0) {
            for (int n = 0; n < lowercase; n++) {
                result[i++] = getLowercaseLetter();
            }
        }

        if (uppercase != 0) {
            for (int n = 0; n < uppercase; n++) {
                result[i++] = getUppercaseLetter();
            }
        }

        if (numbers != 0) {
            for (int n = 0; n < numbers; n++) {
                result[i++] = getDigit();
            }
        }

        if (symbols != 0) {
            for (int n = 0; n < symbols; n++) {
                result[i++] = getSymbol();
            }
        }

        // Without this step the output would always start with the lowercase block and end with
        // the symbol block.
        shuffle(result);

        final String password = new String(result);
        return password;
    }

    /**
     * Returns a value in min..max inclusive, because Math.abs of nextInt modulo range + 1 lies in
     * 0..range. For min 2 and max 3 the modulus is 2, giving 2 or 3. Equal bounds return min
     * without drawing a number.
     */
    private int randomInRange(final int min, final int max) {
        if (min > max) {
            throw new IllegalArgumentException();
        }

        if (min == max) {
            return min;
        }

        final int range = max - min;
        final int value = min + (Math.abs(random.nextInt() % (range + 1)));

        return value;
    }

    // Shuffles by assigning a random key to each char and selection-sorting by key.
    private void shuffle(final char[] arr) {
        final int[] keys = new int[arr.length];
        final int count = keys.length;

        for (int i = 0; i < count; i++) {
            keys[i] = random.nextInt();
        }

        // Each pass moves the smallest remaining key to position i and swaps its char along with
        // it, so chars end up ordered by their random keys. n chars take n(n-1)/2 comparisons.
        for (int i = 0; i < count - 1; i++) {
            int min = i;

            for (int c = i + 1; c < count; c++) {
                if (keys[c] < keys[min]) {
                    min = c;
                }
            }

            if (i != min) {
                char value = arr[i];
                int key = keys[i];

                arr[i] = arr[min];
                keys[i] = keys[min];

                arr[min] = value;
                keys[min] = key;
            }
        }
    }

    /**
     * Maps a draw in 0..9 to a digit character. The default branch is never reached, since
     * Math.abs of a remainder modulo 10 is below 10.
     */
    private char getDigit() {
        final char ch;

        switch (Math.abs(random.nextInt() % 10)) {
            case 0:
                ch = '0';
                break;

            case 1:
                ch = '1';
                break;

            case 2:
                ch = '2';
                break;

            case 3:
                ch = '3';
                break;

            case 4:
                ch = '4';
                break;

            case 5:
                ch = '5';
                break;

            case 6:
                ch = '6';
                break;

            case 7:
                ch = '7';
                break;

            case 8:
                ch = '8';
                break;

            case 9:
                ch = '9';
                break;

            default:
                throw new RuntimeException();
        }

        return ch;
    }

    /**
     * Maps a draw in 0..25 to a lowercase letter, one case per letter. As in getDigit, the default
     * branch is never reached.
     */
    private char getLowercaseLetter() {
        final char ch;

        switch (Math.abs(random.nextInt() % 26)) {
            case 0:
                ch = 'a';
                break;

            case 1:
                ch = 'b';
                break;

            case 2:
                ch = 'c';
                break;

            case 3:
                ch = 'd';
                break;

            case 4:
                ch = 'e';
                break;

            case 5:
                ch = 'f';
                break;

            case 6:
                ch = 'g';
                break;

            case 7:
                ch = 'h';
                break;

            case 8:
                ch = 'i';
                break;

            case 9:
                ch = 'j';
                break;

            case 10:
                ch = 'k';
                break;

            case 11:
                ch = 'l';
                break;

            case 12:
                ch = 'm';
                break;

            case 13:
                ch = 'n';
                break;

            case 14:
                ch = 'o';
                break;

            case 15:
                ch = 'p';
                break;

            case 16:
                ch = 'q';
                break;

            case 17:
                ch = 'r';
                break;

            case 18:
                ch = 's';
                break;

            case 19:
                ch = 't';
                break;

            case 20:
                ch = 'u';
                break;

            case 21:
                ch = 'w';
                break;

            case 22:
                ch = 'v';
                break;

            case 23:
                ch = 'x';
                break;

            case 24:
                ch = 'y';
                break;

            case 25:
                ch = 'z';
                break;

            default:
                throw new RuntimeException();
        }

        return ch;
    }

    /**
     * Same 0..25 mapping as getLowercaseLetter, for uppercase letters.
     */
    private char getUppercaseLetter() {
        final char ch;

        switch (Math.abs(random.nextInt() % 26)) {
            case 0:
                ch = 'A';
                break;

            case 1:
                ch = 'B';
                break;

            case 2:
                ch = 'C';
                break;

            case 3:
                ch = 'D';
                break;

            case 4:
                ch = 'E';
                break;

            case 5:
                ch = 'F';
                break;

            case 6:
                ch = 'G';
                break;

            case 7:
                ch = 'H';
                break;

            case 8:
                ch = 'I';
                break;

            case 9:
                ch = 'J';
                break;

            case 10:
                ch = 'K';
                break;

            case 11:
                ch = 'L';
                break;

            case 12:
                ch = 'M';
                break;

            case 13:
                ch = 'N';
                break;

            case 14:
                ch = 'O';
                break;

            case 15:
                ch = 'P';
                break;

            case 16:
                ch = 'Q';
                break;

            case 17:
                ch = 'R';
                break;

            case 18:
                ch = 'S';
                break;

            case 19:
                ch = 'T';
                break;

            case 20:
                ch = 'U';
                break;

            case 21:
                ch = 'W';
                break;

            case 22:
                ch = 'V';
                break;

            case 23:
                ch = 'X';
                break;

            case 24:
                ch = 'Y';
                break;

            case 25:
                ch = 'Z';
                break;

            default:
                throw new RuntimeException();
        }

        return ch;
    }

    /**
     * Picks any element of charset, so a character listed twice is twice as likely.
     */
    private char getSymbol() {
        final int index = Math.abs(random.nextInt() % charsetLength);
        final char value = charset[index];

        return value;
    }

}

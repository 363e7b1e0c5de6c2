package managerfile;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SmbUrlEncoderTest {

    @Test
    public void encodesSpacesAndUnsafeCharactersAroundNonAsciiNames() {
        assertEquals("my%20file%231\u00e9t\u00e9.txt", SmbUrlEncoder.encodePath("my file#1\u00e9t\u00e9.txt"));
        assertEquals("a%2Fb%23%25\u00fc", SmbUrlEncoder.encodePath("a/b#%\u00fc"));
    }

    @Test
    public void asciiNamesUseSpaceAsPercentTwenty() {
        assertEquals("my%20file%231.txt", SmbUrlEncoder.encodePath("my file#1.txt"));
    }
}

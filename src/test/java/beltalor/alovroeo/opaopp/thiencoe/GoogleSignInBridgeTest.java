/*
 * Checks GoogleSignInBridge's sign-in through an answered screen, token refresh, sign-out and
 * revoke, and two string helpers in the class. Success reports result 0 with the id token. A
 * cancel, a refresh with no signed-in account, or a refresh while sign-in is pending reports 1.
 */
package beltalor.alovroeo.opaopp.thiencoe;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import beltalor.alovroeo.opaopp.AppTest;

import org.junit.Test;

public class GoogleSignInBridgeTest extends AppTest {
    @Test
    public void signInRefreshSignOutAndRevoke() {
        GoogleSignInBridge.signIn(3);
        // The sign-in screen is started with the class's own request code, and the id_token extra
        // comes back as token.
        assertEquals(GoogleSignInBridge.signInRequestCode,
                answer(Activity.RESULT_OK, new Intent().putExtra("id_token", "idt")).requestCode);
        assertEquals("function 3 {\"result\":0,\"token\":\"idt\"}", lua());
        GoogleSignInBridge.refreshIdToken(4);
        // Refresh reuses the token of the signed-in account. After signOut or revokeAccess it
        // reports 1.
        assertEquals("function 4 {\"result\":0,\"token\":\"idt\"}", lua());
        GoogleSignInBridge.signOut();
        GoogleSignInBridge.refreshIdToken(5);
        assertEquals("function 5 {\"result\":1}", lua());
        GoogleSignInBridge.signIn(6);
        answer(Activity.RESULT_OK, new Intent().putExtra("id_token", "idt2"));
        GoogleSignInBridge.revokeAccess();
        GoogleSignInBridge.refreshIdToken(7);
        assertEquals("function 7 {\"result\":1}", lua());
    }

    @Test
    public void refreshWhileSignInIsPending() {
        GoogleSignInBridge.signIn(3);
        // While the first sign-in is unanswered, refresh fails at once. The pending callback still
        // gets the later result.
        GoogleSignInBridge.refreshIdToken(4);
        assertEquals("function 4 {\"result\":1}", lua());
        answer(Activity.RESULT_OK, new Intent().putExtra("id_token", "idt"));
        assertEquals("function 3 {\"result\":0,\"token\":\"idt\"}", lua());
    }

    @Test
    public void balancedParenthesesAndSubstrings() {
        assertTrue(GoogleSignInBridge.isBalancedParentheses(""));
        assertTrue(GoogleSignInBridge.isBalancedParentheses("(a(b))"));
        // Balanced means every ")" closes an earlier "(", and the empty string counts as balanced.
        // Substrings are listed by start index, then by length, so "ab" gives a, ab, b.
        assertFalse(GoogleSignInBridge.isBalancedParentheses("()))"));
        assertEquals(java.util.Arrays.asList("a"), GoogleSignInBridge.substringsOf("a"));
        assertEquals(java.util.Arrays.asList("a", "ab", "b"), GoogleSignInBridge.substringsOf("ab"));
    }

    @Test
    public void signInCancelled() {
        GoogleSignInBridge.signIn(8);
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("function 8 {\"result\":1}", lua());
    }
}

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
        assertEquals(GoogleSignInBridge.signInRequestCode,
                answer(Activity.RESULT_OK, new Intent().putExtra("id_token", "idt")).requestCode);
        assertEquals("function 3 {\"result\":0,\"token\":\"idt\"}", lua());
        GoogleSignInBridge.luaCallbackId = 4;
        GoogleSignInBridge.refreshIdToken();
        assertEquals("function 4 {\"result\":0,\"token\":\"idt\"}", lua());
        GoogleSignInBridge.signOut();
        GoogleSignInBridge.luaCallbackId = 5;
        GoogleSignInBridge.refreshIdToken();
        assertEquals("function 5 {\"result\":1}", lua());
        GoogleSignInBridge.signIn(6);
        answer(Activity.RESULT_OK, new Intent().putExtra("id_token", "idt2"));
        GoogleSignInBridge.revokeAccess();
        GoogleSignInBridge.luaCallbackId = 7;
        GoogleSignInBridge.refreshIdToken();
        assertEquals("function 7 {\"result\":1}", lua());
    }

    @Test
    public void signInCancelled() {
        GoogleSignInBridge.signIn(8);
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("function 8 {\"result\":1}", lua());
    }
}

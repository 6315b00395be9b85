/*
 * Checks that sign-in with a wrong password fails with an IOException and leaves the profile as it
 * was. With the right password the profile becomes the one the server sends, and signing out
 * brings back the default profile. The test edits the stub server's users file so that the
 * server's display name differs from the default. A finally block writes the original content
 * back.
 */
package br.com.galvidor.egl.vogue.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.StubServer;
import br.com.galvidor.egl.vogue.auth.AuthenticationModel;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class SignInOperationTest {

    @Test
    public void signsInWithGoodCredentialsOnlyAndSignsOut() throws Exception {
        StubServer.start();
        OperationFactory factory = ((MainApplication) RuntimeEnvironment.getApplication())
                .getApplicationGraph().get(OperationFactory.class);
        AuthenticationModel model = new AuthenticationModel();
        // The stand-in's default profile is the sample user, so the server's answer is told apart by name.
        Path users = StubServer.folder().resolve("users.json");
        String data = new String(Files.readAllBytes(users), StandardCharsets.UTF_8);
        // Only the display name is rewritten; the credentials in the file are untouched, so
        // "reader-password" still matches.
        Files.write(users, data.replace("Sample Reader", "Server Reader").getBytes(StandardCharsets.UTF_8));
        try {
            SignInOperation bad = factory.createSignIn(model, "reader@example.com", "wrong-password");
            bad.run();
            assertFalse(bad.isSuccessful());
            assertTrue(bad.getError() instanceof IOException);
            // After the failed attempt, the shared auth manager still reports the default name.
            assertEquals("Sample Reader", AdobeAuthManager.sharedAuthManager().getUserProfile().getDisplayName());

            SignInOperation good = factory.createSignIn(model, "reader@example.com", "reader-password");
            good.run();
            assertTrue(good.isSuccessful());
            assertEquals("Server Reader", AdobeAuthManager.sharedAuthManager().getUserProfile().getDisplayName());
        } finally {
            // Restores the original bytes even when an assertion above fails.
            Files.write(users, data.getBytes(StandardCharsets.UTF_8));
        }

        // Sign-out must bring back the default profile, not the server's renamed one.
        SignOutOperation signOut = factory.createSignOut(model);
        signOut.run();
        assertTrue(signOut.isSuccessful());
        assertEquals("Sample Reader", AdobeAuthManager.sharedAuthManager().getUserProfile().getDisplayName());
    }
}

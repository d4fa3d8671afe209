/*
 * Builds the passport login screen under Robolectric with native graphics and checks the state it
 * opens in. The user name field must be visible, the password field must carry the password input
 * variation, and the login button must show the login_text string resource.
 */
package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.views.ClearEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The passport login screen, which the manifest declares: it opens with its user name and hidden
 * password fields and its login button (its first code wires no action to the button).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Login_PassPortActivityTest {

    /**
     * Runs before each test, so SafeModeLoop.takeOut has been called before any screen is built.
     */
    @Before
    public void started() {
        SafeModeLoop.takeOut();
    }

    @Test
    public void opensWithUserNameAndHiddenPasswordFields() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Login_PassPortActivity.class);
        Login_PassPortActivity screen = Robolectric.buildActivity(Login_PassPortActivity.class, intent).setup().get();
        ClearEditText user = (ClearEditText) screen.findViewById(R.id.login_username);
        ClearEditText password = (ClearEditText) screen.findViewById(R.id.login_password);
        Button login = (Button) screen.findViewById(R.id.login_login_button);
        assertEquals(View.VISIBLE, user.getVisibility());
        // Masking with TYPE_MASK_VARIATION keeps only the variation bits, so the check holds
        // whatever class or flag bits are also set; for example, TYPE_CLASS_TEXT |
        // TYPE_TEXT_VARIATION_PASSWORD masks down to TYPE_TEXT_VARIATION_PASSWORD.
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD,
                password.getInputType() & InputType.TYPE_MASK_VARIATION);
        // The expected text is read from the resource, not written as a literal, so the check
        // follows whatever login_text holds.
        assertEquals(screen.getString(R.string.login_text), login.getText().toString());
    }
}

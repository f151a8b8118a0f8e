/*
 * Walks a first app start through the policy screen to the login screen, then checks that the next
 * start goes straight to login.
 */
package com.melrevel.wuye.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.melrevel.wuye.AppTestBase;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.silinkeji.wuguan.R;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void firstStartAsksForThePolicyThenTheLoginScreenOpens() {
        Activity policy = startApp();
        assertTrue(policy instanceof PolicyConfirmationActivity);
        Button accept = policy.findViewById(R.id.btn_accept);
        // Accept starts disabled and turns on only after the checkbox click, which is why the
        // click has to come before the accept.
        assertFalse(accept.isEnabled());
        policy.findViewById(R.id.policy_checkbox).performClick();
        assertTrue(((CheckBox) policy.findViewById(R.id.policy_checkbox)).isChecked());
        assertTrue(accept.isEnabled());
        accept.performClick();
        // The stored flag, read with a false default, is what makes the later startApp skip the
        // policy screen.
        assertTrue(PreferenceUtil.get().getBoolean("policyConfirmed", false));
        U_LoginActivity login = startedActivity(U_LoginActivity.class);
        // The login screen is recognised by its phone and password hints, and both must belong to
        // EditTexts.
        assertTrue(hint(root(login), "请输入手机号") instanceof EditText);
        assertTrue(hint(root(login), "请输入密码") instanceof EditText);

        // the next start skips the policy screen
        assertTrue(startApp() instanceof U_LoginActivity);
    }
}
